/*
 * Holds one decoded barcode symbol. The constructor takes a code-type bit mask, text, raw bytes
 * and an integer schema value, and derives a symbology name once through type2name. Getters come
 * in two naming styles that read the same fields; for example, get_Text and symbolText both return
 * text. The macro fields start as a standalone symbol (index -1, count 1, id -1) and are
 * package-visible, so code in this package can change them after construction. Metas and position
 * are the only fields with public setters.
 */
package com.ixlevex.fitqr;

public final class FitBarSymbol {

	/**
	 * Bit mask of symbology flags; type2name and FitBarCodeTypes.getCodeType each turn it into a
	 * type independently.
	 */
	private final int codeType;
	private final String text;
	private final byte[] data;
	private final int schemas;

	private final String codeTypeName;
	
	//目前保留，可选(=null)
	private final FitBarSchemas _schema;
	/**
	 * Package-private and not final, so same-package code can rewrite these three after
	 * construction; the constructor sets them to -1, 1 and -1.
	 */
	int _macro_index;
	int _macro_count;
	int _macro_id;
	private FitBarSymbol[] _macro_symbols;
	
	private String[] _metas; //目前保留，可选(=null)
	
	/**
	 * Final and set to 0 by the constructor, so charsets() always resolves id 0 through
	 * FitBarCharsets.id2obj.
	 */
	private final int _charsets; //=0, 目前保留
	private final FitBarImage _image; //目前保留, 可选(=null)

	private int[] _pos;  //=null 暂时设保留

	// maps a code-type bit mask to the name of the first matching symbology
	private String type2name(int aCodeType)
	{
		// Tests the masks in this order and returns at the first nonzero AND, so overlapping masks
		// resolve by position. For example, 0x801 matches 0x80400003 through its low bit and
		// yields code_QRStd even though 0x800 is also set, and any value with the top bit set
		// stops at this first test. A value with none of the tested bits gives code_None.
		if ((aCodeType & 0x80400003)!=0) return FitBarCodeTypes.code_QRStd.name();
		else if ((aCodeType & 0x8000000c)!=0) return FitBarCodeTypes.code_DMStd.name();
		else if ((aCodeType & 0x80000030)!=0) return FitBarCodeTypes.code_PDF417.name();
		else if ((aCodeType & 0x800)!=0) return FitBarCodeTypes.code_EAN13.name();
		else if ((aCodeType & 0x1000)!=0) return FitBarCodeTypes.code_EAN8.name();
		else if ((aCodeType & 0x10000)!=0) return FitBarCodeTypes.code_UPC_A.name();
		else if ((aCodeType & 0x20000)!=0) return FitBarCodeTypes.code_UPC_E.name();
		else if ((aCodeType & 0x200)!=0) return FitBarCodeTypes.code_Code39.name();
		else if ((aCodeType & 0x400)!=0) return FitBarCodeTypes.code_Code128.name();
		else if ((aCodeType & 0x100)!=0) return FitBarCodeTypes.code_Codabar.name();
		else if ((aCodeType & 0x2000)!=0) return FitBarCodeTypes.code_i2of5.name();
		else if ((aCodeType & 0x4000)!=0) return FitBarCodeTypes.code_2of5.name();
		else if ((aCodeType & 0x40)!=0) return FitBarCodeTypes.code_Hanxin.name();
		else if ((aCodeType & 0x8000)!=0) return FitBarCodeTypes.code_Code93.name();
		else if ((aCodeType & 0x80000)!=0) return FitBarCodeTypes.code_c2of5.name();
		else if ((aCodeType & 0x40000)!=0) return FitBarCodeTypes.code_m2of5.name();
		else if ((aCodeType & 0x1000000)!=0) return FitBarCodeTypes.code_Databar.name();
		else if ((aCodeType & 0x4000000)!=0) return FitBarCodeTypes.code_DatabarExpanded.name();
		else if ((aCodeType & 0x2000000)!=0) return FitBarCodeTypes.code_DatabarLimited.name();
		else if ((aCodeType & 0x200000)!=0) return FitBarCodeTypes.code_Maxicode.name();
		else if ((aCodeType & 0x80)!=0) return FitBarCodeTypes.code_Aztec.name();
		else return FitBarCodeTypes.code_None.name();
	}
	
	/**
	 * Stores text and the data array as given, without copying, so later changes to the caller's
	 * array show through get_Data and symbolData; the type name is computed only here.
	 */
	public FitBarSymbol(int _codeType, String _text, byte[] _data, int _schemas)
	{
		super();
		this.codeType = _codeType;
		this.text = _text;
		this.data = _data;
		this.schemas = _schemas;
		this.codeTypeName = type2name(_codeType);
		this._schema = null;
		this._macro_index = -1;
		this._macro_count = 1;
		this._macro_id = -1;
		this._macro_symbols = null;
		this._metas = null;
		this._charsets = 0;
		this._image = null;
		this._pos = null;
	}
	
	public String description()
	{
		// Joins the name, text and schema number with no separators, and a null text appears as
		// the literal "null" between them.
		return "Detailed Infors\n"+this.codeTypeName+this.text+this.schemas;
	}
	
	final public int get_CodeType()
	{
		return this.codeType;
	}
	
	final public String get_CodeTypeName()
	{
		return this.codeTypeName;
	}
	
	final public String get_Text()
	{
		return this.text;
	}
	
	final public byte[] get_Data()
	{
		// Returns the stored array itself, not a copy, so writes by the caller change this
		// symbol's data.
		return this.data;
	}
	
	final public int get_DataSize()
	{
		// A null array counts as size 0 instead of throwing.
		return this.data==null?0:this.data.length;
	}
	
	final public int get_Schemas()
	{
		return this.schemas;
	}
	
	final public int get_MacroIndex()
	{
		return this._macro_index;
	}
	
	final public int get_MacroID()
	{
		return this._macro_id;
	}
	
	final public int get_MacroCount()
	{
		return this._macro_count;
	}
	
	public final String symbolText()
	{
		return this.text;
	}

	public final byte[] symbolData()
	{
		return this.data;
	}

	public final int macro_count()
	{
		return this._macro_count;
	}

	public final int macro_index()
	{
		return this._macro_index;
	}

	public final int macro_id()
	{
		return this._macro_id;
	}

	final public FitBarSymbol[] macro_symbols()
	{
		return this._macro_symbols;
	}
	
	public final FitBarSchemas symbolSchema()
	{
		return this._schema;
	}
	
	public final int symbolSchemas(){return this.schemas;}

	public final FitBarCodeTypes symbolType() {
		// Resolves through FitBarCodeTypes.getCodeType on every call instead of using the cached
		// codeTypeName, so symbolTypeName and get_CodeTypeName come from separate mappings.
		return FitBarCodeTypes.getCodeType(this.codeType);
	}

	public final String symbolTypeName() {
		return FitBarCodeTypes.getCodeType(this.codeType).name();
	}

	public final FitBarCharsets charsets() {
		return FitBarCharsets.id2obj(this._charsets);
	}

	/**
	 * Returns the schema object, like symbolSchema; the integer schema value is read through
	 * get_Schemas or symbolSchemas.
	 */
	public final FitBarSchemas schemas() {
		return this._schema;
	}

	public final FitBarImage image() {
		return this._image;
	}

	final public String[] metas()
	{
		return this._metas;
	}
	
	final public void set_metas(String[] _metas)
	{
		this._metas = _metas;
	}
	
	final public int[] get_SymbolPos() {
		// Null until set_SymbolPos is called; the array is stored and returned by reference.
		return this._pos;
	}

	public final void set_SymbolPos(int[] pos) {
		this._pos = pos;
	}
}
