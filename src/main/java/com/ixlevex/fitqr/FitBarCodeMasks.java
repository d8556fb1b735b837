/*
 * Holds barcode type bit masks, one bit per type in the low 28 bits plus the sign bit for
 * structured symbols, and group masks built by OR-ing those bits. Each ...Clear constant is the
 * bitwise complement of its group, so ANDing a type mask with it removes that group.
 */
package com.ixlevex.fitqr;

class FitBarCodeMasks
{
	public static final int codeQRStd		= 0x01;
	public static final int codeQRGBT		= 0x02;
	public static final int codeDMStd		= 0x04;
	public static final int codeDM000		= 0x08;
	
	public static final int codePDF417Std	= 0x10;
	public static final int codePDF417Mini	= 0x20;
	/**
	 * Shares bit 0x20 with codePDF417Mini, as codeM2of5 shares 0x40000 with codeISBN13 and
	 * codeC2of5 shares 0x80000 with codeISBN10, so a mask cannot tell these pairs apart.
	 */
	public static final int codeMicro417	= 0x20;
	public static final int codeHanxin		= 0x40;
	public static final int codeAztec		= 0x80;
	
	public static final int codeCodabar     = 0x100;
	public static final int codeCode39      = 0x200;
	public static final int codeCode128     = 0x400;
	public static final int codeEAN13       = 0x800;
	public static final int codeEAN8        = 0x1000;
	public static final int codeUPC_A       = 0x10000;
	public static final int codeUPC_E       = 0x20000;
	public static final int codeISBN13      = 0x40000;
	public static final int codeM2of5       = 0x40000;

	public static final int codeISBN10      = 0x80000;
	public static final int code2of5        = 0x4000;
	public static final int codeC2of5       = 0x80000;
	public static final int codei2of5       = 0x2000;
	public static final int codeCode93      = 0x8000;
	public static final int codeMaxicode    = 0x200000;
	public static final int codeQRMacro     = 0x400000;
	public static final int codeDatabar     = 0x1000000;
	public static final int codeDatabarLimited = 0x2000000;
	public static final int codeDatabarExpanded = 0x4000000;
	public static final int codeGS1CompositeA = 0x10000000;
	public static final int codeGS1CompositeB = 0x20000000;
	public static final int codeGS1CompositeC = 0x40000000;
	public static final int codeGS1Composites = 0x70000000;
	
	/**
	 * Structured forms set codeStructured 0x80000000 on top of the base bit, which makes them
	 * negative ints; codeQRs also adds QRGBT and QRMacro.
	 */
	public static final int codePDF417Structured = 0x80000010;
	public static final int codePDF417s         = 0x80000030;
	/**
	 * Complement of codePDF417s: codeAll & 0x7FFFFFCF drops PDF417Std, PDF417Mini and the
	 * structured bit.
	 */
	public static final int codePDF417sClear = 0x7FFFFFCF;

	public static final int codeQRStructured = 0x80000001;
	public static final int codeQRs         = 0x80400003;
	public static final int codeQRsClear = 0x7FBFFFFC;
	
	public static final int codeDMStructured = 0x80000004;
	public static final int codeDMs         = 0x8000000C;
	public static final int codeDMsClear = 0x7FFFFFF3;
	public static final int codeEAN128      = 0x30000400;
	public static final int codeEAN13CCA    = 0x10000800;
	public static final int codeStacked     = 0x08000000;
	public static final int codeStructured  = 0x80000000;
	public static final int codeCCx         = 0x70000000;
	public static final int codeDatabarStacked = 0x09000000;
	public static final int codeDatabarExpandedStacked = 0x0C000000;
	/**
	 * Databar, Limited, Expanded and the codeStacked bit.
	 */
	public static final int codeDatabars    = 0x0F000000;
	
	public static final int codeDatabarsClear = 0xF0FFFFFF;
	/**
	 * Equals codeCommodity | codeNCommodity, and codeAll below equals code1Ds | code2Ds.
	 */
	public static final int code1Ds         = 0x0F03FF00;
	public static final int codeCommodity   = 0x00031800;
	/**
	 * Written in decimal but still the complement of codeCommodity 0x31800, i.e. 0xFFFCE7FF.
	 */
	public static final int codeCommodityClear = -202753;
	public static final int codeNCommodity   = 0x0F00E700;
	public static final int codeNCommodityClear = -251717377;
	
	
	public static final int code1DsClear = 0xF0FC00FF;
	public static final int code2Ds         = 0x806000FF;
	public static final int code2DsClear    = 0x7F9FFF00;
	public static final int codeAll         = 0x8F63FFFF;
	/**
	 * The low 28 bits, leaving out the GS1 composite bits and codeStructured.
	 */
	public static final int codeBasicTypes  = 0x0FFFFFFF;
	/**
	 * code2Ds without the PDF417 bits 0x30.
	 */
	public static final int codeSquares         = 0x806000CF;
	

}
