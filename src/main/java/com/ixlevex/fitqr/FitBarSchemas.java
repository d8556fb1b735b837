/*
 * Names the data encoding schemes a symbol's content can use, grouped by symbology: QR,
 * Datamatrix, PDF417 and the linear codes. Each is a bit mask with a display name and an optional
 * FitBarSchemasProvider. The per-symbology constants Schema_QR, Schema_DM and Schema_PDF417 are
 * the OR of their family's single-scheme masks. Masks are reused across families, so a mask alone
 * does not identify a constant.
 */
package com.ixlevex.fitqr;

public final class FitBarSchemas {    
    public static final FitBarSchemas Schema_None = new FitBarSchemas(0x0000, "None");
    public static final FitBarSchemas Schema_Numbers = new FitBarSchemas(0x0001, "Numeric");
    public static final FitBarSchemas Schema_Binary = new FitBarSchemas(0x0002, "Binary");
    public static final FitBarSchemas Schema_Alphabet = new FitBarSchemas(0x0004, "Alphabet");
    public static final FitBarSchemas Schema_GB2312 = new FitBarSchemas(0x0008, "QR-GB2312");
    public static final FitBarSchemas Schema_SJIS = new FitBarSchemas(0x0010, "QR-SJIS");
    /**
     * 0x1F is Numbers 0x01 | Binary 0x02 | Alphabet 0x04 | GB2312 0x08 | SJIS 0x10.
     */
    public static final FitBarSchemas Schema_QR = new FitBarSchemas(0x001F, "QR-Schemas");
    public static final FitBarSchemas Schema_X40 = new FitBarSchemas(0x0020, "DM-X40");
    public static final FitBarSchemas Schema_Edif = new FitBarSchemas(0x0040, "DM-Edif");
    public static final FitBarSchemas Schema_X11 = new FitBarSchemas(0x0080, "DM-X11");
    public static final FitBarSchemas Schema_ASCII = new FitBarSchemas(0x0100, "DM-ASCII");
    /**
     * Base256 reuses 0x0002, the same bit as Schema_Binary, and contributes that bit to Schema_DM.
     */
    public static final FitBarSchemas Schema_Base256 = new FitBarSchemas(0x0002, "DM-Base256");
    /**
     * 0x1E2 = ASCII 0x100 + X11 0x80 + Edif 0x40 + X40 0x20 + Base256 0x02.
     */
    public static final FitBarSchemas Schema_DM = new FitBarSchemas(0x01E2, "DM-Schemas");
    public static final FitBarSchemas Schema_NC = new FitBarSchemas(0x0001, "PDF417-NC");
    public static final FitBarSchemas Schema_TC_Upper = new FitBarSchemas(0x0200, "PDF417-TC-Upper");
    public static final FitBarSchemas Schema_TC_Lower = new FitBarSchemas(0x0400, "PDF417-TC-Lower");
    public static final FitBarSchemas Schema_TC_Mixed = new FitBarSchemas(0x0800, "PDF417-Mixed");
    public static final FitBarSchemas Schema_TC_Punc = new FitBarSchemas(0x1000, "PDF417-Punc");
    public static final FitBarSchemas Schema_BC = new FitBarSchemas(0x0002, "PDF417-BC");
    /**
     * 0x1E03 = Punc 0x1000 + Mixed 0x800 + Lower 0x400 + Upper 0x200 + BC 0x02 + NC 0x01.
     */
    public static final FitBarSchemas Schema_PDF417 = new FitBarSchemas(0x1E03, "PDF417-Schemas"); 
    public static final FitBarSchemas Schema_EAN13 = new FitBarSchemas(0x0001, "EAN13s");  
    public static final FitBarSchemas Schema_EAN8 = new FitBarSchemas(0x0001, "EAN8s");  
    public static final FitBarSchemas Schema_UPCA = new FitBarSchemas(0x0001, "UPCAs");  
    public static final FitBarSchemas Schema_UPCE = new FitBarSchemas(0x0001, "UPCEs");  
    public static final FitBarSchemas Schema_Code39 = new FitBarSchemas(0x0003, "Code39");  
    public static final FitBarSchemas Schema_Codabar = new FitBarSchemas(0x0001, "Codabars");  
    public static final FitBarSchemas Schema_CharsetA = new FitBarSchemas(0x0002, "CharSetA");   
    public static final FitBarSchemas Schema_CharsetB = new FitBarSchemas(0x0002, "CharSetB");   
    public static final FitBarSchemas Schema_CharsetC = new FitBarSchemas(0x0002, "CharSetC");   
    /**
     * 0x0003 is the bit 0x02 shared by CharsetA, CharsetB and CharsetC, plus 0x01.
     */
    public static final FitBarSchemas Schema_Code128 = new FitBarSchemas(0x0003, "Code128s");  
    public static final FitBarSchemas Schema_i20f5 = new FitBarSchemas(0x0001, "i2of5s");  
    public static final FitBarSchemas Schema_2of5 = new FitBarSchemas(0x0001, "2of5s"); 
    
    
    private final int _mask;
    private final String _name;
    /**
     * Null for the built-in constants; set only through CreateUserSchemas.
     */
    private final FitBarSchemasProvider _proc;
    int mask() { return _mask; }
    String name(){ return _name; }
    FitBarSchemasProvider provider(){ return _proc; }
    private FitBarSchemas(int mask,String name){ _mask = mask; _name = name; _proc = null; }
    private FitBarSchemas(FitBarSchemasProvider p,int mask,String name) { _mask = mask; _name = name; _proc = p; }
    
    public static FitBarSchemas CreateUserSchemas(FitBarSchemasProvider p,int mask,String name) {
        return new FitBarSchemas(p,mask,name);
    }
    
    static FitBarSchemas id2obj(int id) {
        return Schema_None;
    }
}
