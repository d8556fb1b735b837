/*
 * Provides a fixed set of charset constants, each pairing a bit mask with a display name; the
 * private constructor allows no other instances, and mask() and name() read the two fields back.
 * Several constants share a mask, so a mask alone does not identify the constant.
 */
package com.ixlevex.fitqr;

public final class FitBarCharsets
{
	public static final FitBarCharsets FITBAR_CHARSET_None		 	= new FitBarCharsets(0x00,"None");

	public static final FitBarCharsets FITBAR_CHARSET_Number		= new FitBarCharsets(0x01,"Numbers");
	public static final FitBarCharsets FITBAR_CHARSET_Upper			= new FitBarCharsets(0x02,"Uppers");
	public static final FitBarCharsets FITBAR_CHARSET_Lower			= new FitBarCharsets(0x04,"Lowers");
	/**
	 * 0x07 is Number | Upper | Lower.
	 */
	public static final FitBarCharsets FITBAR_CHARSET_Alpha			= new FitBarCharsets(0x07,"Alphabet");
	
	public static final FitBarCharsets FITBAR_CHARSET_Punc01		= new FitBarCharsets(0x08,"Punc01");
	public static final FitBarCharsets FITBAR_CHARSET_Punc02		= new FitBarCharsets(0x10,"Punc02");
	public static final FitBarCharsets FITBAR_CHARSET_Punc03		= new FitBarCharsets(0x20,"Punc03");
	public static final FitBarCharsets FITBAR_CHARSET_Other		 	= new FitBarCharsets(0x40,"Others");
		
	/**
	 * 0x7F sets every group bit from Number to Other; Full adds Binary 0x80 to give 0xFF.
	 */
	public static final FitBarCharsets FITBAR_CHARSET_ASCII		 	= new FitBarCharsets(0x7F,"ASCII");
	public static final FitBarCharsets FITBAR_CHARSET_BINARY		= new FitBarCharsets(0x80,"Binary");
	public static final FitBarCharsets FITBAR_CHARSET_Full		 	= new FitBarCharsets(0xFF,"Full");
	
	/**
	 * The per-symbology masks are unions of group bits, e.g. Code39 0x2F is Alphabet 0x07 plus
	 * Punc01 0x08 and Punc03 0x20.
	 */
	public static final FitBarCharsets Charsets_QR				 	= new FitBarCharsets(0xFF,"QRs");
	public static final FitBarCharsets Charsets_DM				 	= new FitBarCharsets(0xFF,"DMs");
	public static final FitBarCharsets Charsets_PDF417			 	= new FitBarCharsets(0x1F,"PDF417");
	public static final FitBarCharsets Charsets_Code39			 	= new FitBarCharsets(0x2F,"Code39");
	public static final FitBarCharsets Charsets_Code128			 	= new FitBarCharsets(0x3F,"Code128");

	/**
	 * 0x1B is Number, Upper, Punc01 and Punc02, without Lower; the types below allow Numbers only.
	 */
	public static final FitBarCharsets Charsets_Codabar			 	= new FitBarCharsets(0x1B,"Codabar");
	public static final FitBarCharsets Charsets_EAN8			 	= new FitBarCharsets(0x01,"EAN8");
	public static final FitBarCharsets Charsets_EAN13			 	= new FitBarCharsets(0x01,"EAN13");
	public static final FitBarCharsets Charsets_UPCA			 	= new FitBarCharsets(0x01,"UPCA");
	public static final FitBarCharsets Charsets_UPCE			 	= new FitBarCharsets(0x01,"UPCE");
	public static final FitBarCharsets Charsets_i2of5			 	= new FitBarCharsets(0x01,"i2of5");
	public static final FitBarCharsets Charsets_2of5				= new FitBarCharsets(0x01,"2of5");

	/**
	 * Returns FITBAR_CHARSET_Full for any id.
	 */
	static FitBarCharsets id2obj(int id)
	{
		return FITBAR_CHARSET_Full;
	}
	
	int mask()
	{
		return _mask;
	}
	
	String name()
	{
		return _name;
	}
	
	private final int _mask;
	private final String _name;
	
	private FitBarCharsets(int mask,String name)
	{
		_mask = mask;
		_name = name;
	}
	

}
