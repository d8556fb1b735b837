/*
 * Holds the outcome of one decode call: an error code, the array of decoded symbols, and the time,
 * pass and frame counts passed to the constructor. Plain getters return the stored values as
 * given. The convenience methods read the first symbol and return a fixed fallback when the error
 * code is nonzero or the array is null. A nonzero error code therefore hides the symbols from
 * get_Count and the first-symbol methods, but not from count, get_Symbols or symbols.
 */
package com.ixlevex.fitqr;

public final class FitBarResult {    
    private final FitBarSymbol[] _symbols;
    private final int costtimes;
    private final int decodePass;
    private final int _frames;
    private final int _error;
    public FitBarResult(int error,FitBarSymbol[] symbols,int times,int pass,int frames) {
        _error = error;
        _symbols = symbols;
        costtimes = times;
        decodePass = pass;
        _frames = frames;
    }
    
    /**
     * Returns 0 whenever the error code is nonzero, even if symbols were stored. count, by
     * contrast, looks only at the array.
     */
    public int get_Count() {        
        if(_symbols==null)
            return 0;
        if(_error!=0)
            return 0;
        return _symbols.length;
    }    
    public FitBarSymbol[] get_Symbols() {
        return _symbols;
    }
    public int get_CostTime(){        
        return costtimes;
    }
    public int get_DecodePass(){
        return decodePass;
    }
    public int get_ErrorCode() {
        return _error;
    }
    
    public int count(){
        return _symbols==null?0:_symbols.length;
    }
    
    FitBarSymbol[] symbols() {
        return _symbols;
    }
    
    public int costTimes() {        
        return costtimes;
    }
    
    public int frames(){
        return _frames;
    }

    /**
     * Reads element 0, so callers rely on a non-null array holding at least one symbol.
     */
    public String symbolText() {
        if(_error!=0) return null;
        if(_symbols==null) return null;
        return _symbols[0].get_Text();  
    }

    public byte[] symbolData() {
        if(_error!=0) return null;
        if(_symbols==null) return null;
        return _symbols[0].get_Data();
    }
    
    /**
     * Fallbacks differ by method: -1 for index, id and type; 0 for count; null for text and data;
     * "Unknown" or a None constant for the rest.
     */
    public int macro_index(){
        if(_error!=0) return -1;
        if(_symbols==null) return -1;
        return _symbols[0].macro_index();
    }
    
    public int macro_count(){
        if(_error!=0) return 0;
        if(_symbols==null) return 0;
        return _symbols[0].macro_count();
    }
    
    public int macro_id(){
        if(_error!=0) return -1;
        if(_symbols==null) return -1;
        return _symbols[0].macro_id();
    }
    
    public byte[] macro_data() {
        return null;
    }
    
    public int decodingPass() {
        return decodePass;
    }

    public int symbolType() {
        if(_error!=0) return -1;
        if(_symbols==null) return -1;
        return _symbols[0].get_CodeType();
    }
    
    public FitBarCodeTypes symbolCodeTypes(){
        if(_error!=0) return FitBarCodeTypes.code_None;
        if(_symbols==null) return FitBarCodeTypes.code_None;
        return _symbols[0].symbolType();
    }

    public String symbolTypeName() {
        if(_error!=0) return "Unknown";
        if(_symbols==null) return "Unknown";
        return _symbols[0].symbolTypeName();
    }

    /**
     * This method and schemas also return the None constant when element 0 itself is null, which
     * the methods above do not check.
     */
    public FitBarCharsets charsets() {
        if(_error!=0) return FitBarCharsets.FITBAR_CHARSET_None;
        if(_symbols==null) return FitBarCharsets.FITBAR_CHARSET_None;
        if(_symbols[0] == null) return FitBarCharsets.FITBAR_CHARSET_None;
        return _symbols[0].charsets();
    }

    public FitBarSchemas schemas() {
        if(_error!=0) return FitBarSchemas.Schema_None;
        if(_symbols==null) return FitBarSchemas.Schema_None;
        if(_symbols[0] == null) return FitBarSchemas.Schema_None;
        return _symbols[0].schemas();
    }
}
