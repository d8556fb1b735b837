/*
 * Defines a closed set of named option categories, each a FitBarOptions instance that pairs an int
 * id with a display name, and maps raw ids back to those instances. The private int constants
 * supply the ids. The public static instances are built from them when the class initializes, and
 * the private constructor stops any other instance from being made. fromValue compares the id
 * against each instance in a fixed sequence and falls back to FITBAR_OPTION_UNKNOWN, and isValid
 * uses that fallback to accept or reject an id.
 */
package com.ixlevex.fitqr;

public final class FitBarOptions {
    /**
     * Ids run from 0 to 60 with no repeats. Several of them, such as 18 and 20 through 47, have no
     * public instance below, so fromValue maps them to FITBAR_OPTION_UNKNOWN and isValid rejects
     * them.
     */
    private static final int optionUnknown = 0;
    private static final int optionGlobal = 1;                      //Global Options
    private static final int optionDecoding = 2;                    //Decoder Options
    private static final int optionQR = 3;                          //QR Code Options
    private static final int optionDM = 4;                          //Datamatrix Options
    private static final int optionPDF417 = 5;                      //PDF417 Options
    private static final int optionCodabar = 6;                     //Codabar Options
    private static final int optionCode128 = 7;                     //Code128 Options
    private static final int optionCode39 = 8;                      //Code39 Options
    private static final int optionEAN13 = 9;                       //EAN13 Options
    private static final int optionEAN8 = 10;                       //EAN8 Options
    private static final int optionUPCA = 11;                       //UPC-A Options
    private static final int optionUPCE = 12;                       //UPC-E Options
    private static final int optionI2of5 = 13;                      //Interleaved 2Of5 Options
    private static final int option2of5 = 14;                       //Standard 2Of5 Options
    private static final int optionCode93 = 15;                     //Code 93 Options
    private static final int optionDatabar = 16;                    //RSS Options
    private static final int optionDatabarLimited = 17;             //RSS-Limited
    private static final int optionDatabarStacked = 18;             //RSS-Stacked
    private static final int optionDatabarExpanded = 19;            //RSS-Expanded
    private static final int optionDatabarExpandedStacked = 20;     //RSS-Expanded-Stacked
    /**
     * The composite ids 21 to 47 have no matching public instance, so an id in this range never
     * comes back from fromValue as anything but FITBAR_OPTION_UNKNOWN.
     */
    private static final int optionGS1CompositeA = 21;
    private static final int optionGS1CompositeB = 22;
    private static final int optionGS1CompositeC = 23;
    private static final int optionGS1Composites = 24;
    private static final int optionCCAEAN8 = 25;
    private static final int optionCCA_EAN13 = 26;
    private static final int optionCCA_UPCE = 27;
    private static final int optionCCA_UPCA = 28;
    private static final int optionCCA_GS1128 = 29;
    private static final int optionCCA_DataBarOmni = 30;
    private static final int optionCCA_DataBarLimited = 31;
    private static final int optionCCA_DataBarStacked = 32;
    private static final int optionCCA_DataBarExpanded = 33;
    private static final int optionCCA_DataBarExpandedStacked = 34;
    private static final int optionCCA_DataBars = 35;
    private static final int optionCCB_EAN8 = 36;
    private static final int optionCCB_EAN13 = 37;
    private static final int optionCCB_UPCE = 38;
    private static final int optionCCB_UPCA = 39;
    private static final int optionCCB_GS1128 = 40;
    private static final int optionCCB_DataBarOmni = 41;
    private static final int optionCCB_DataBarLimited = 42;
    private static final int optionCCB_DataBarStacked = 43;
    private static final int optionCCB_DataBarExpanded = 44;
    private static final int optionCCB_DataBarExpandedStacked = 45;
    private static final int optionCCB_DataBars = 46;
    private static final int optionCCC_GS1128 = 47;
    private static final int optionCommodity = 48;
    private static final int optionNCommodity = 49;
    private static final int option1Ds = 50;
    private static final int option2Ds = 51;
    private static final int optionSymbols = 52;
    private static final int optionDebug = 53;
    private static final int optionReserved = 54;
    private static final int optionITF = 55;
    private static final int optionHanxin = 56;
    private static final int optionAztec = 57;
    private static final int optionMaxicode = 58;
    private static final int optionM2of5 = 59;
    private static final int optionC2of5 = 60;
    
    

    /**
     * Each instance pairs one id constant with a display name. The name is free text and need not
     * match the constant name: optionNCommodity is shown as NonCommodity and optionITF as ITF
     * Code.
     */
    public static final FitBarOptions FITBAR_OPTION_UNKNOWN 	        = new FitBarOptions(optionUnknown, "Unknown");
    public static final FitBarOptions FITBAR_OPTION_GLOBAL 		        = new FitBarOptions(optionGlobal, "Global");
    public static final FitBarOptions FITBAR_OPTION_DECODING 	  	    = new FitBarOptions(optionDecoding, "Decoding");
    public static final FitBarOptions FITBAR_OPTION_QR 			        = new FitBarOptions(optionQR, "QR");
    public static final FitBarOptions FITBAR_OPTION_DM 			        = new FitBarOptions(optionDM, "Datamatrix");
    public static final FitBarOptions FITBAR_OPTION_PDF417 		        = new FitBarOptions(optionPDF417, "PDF417");
    public static final FitBarOptions FITBAR_OPTION_Codabar		      = new FitBarOptions(optionCodabar, "Codabar");   
    public static final FitBarOptions FITBAR_OPTION_Code128 		      = new FitBarOptions(optionCode128, "Code128");   
    public static final FitBarOptions FITBAR_OPTION_Code39  		      = new FitBarOptions(optionCode39, "Code39");   
    public static final FitBarOptions FITBAR_OPTION_EAN13  		      = new FitBarOptions(optionEAN13, "EAN13");   
    public static final FitBarOptions FITBAR_OPTION_EAN8  		      = new FitBarOptions(optionEAN8, "EAN8");   
    public static final FitBarOptions FITBAR_OPTION_UPCA  		      = new FitBarOptions(optionUPCA, "UPCA");   
    public static final FitBarOptions FITBAR_OPTION_UPCE  		      = new FitBarOptions(optionUPCE, "UPCE");   
    public static final FitBarOptions FITBAR_OPTION_I2of5  		      = new FitBarOptions(optionI2of5, "i2of5");   
    public static final FitBarOptions FITBAR_OPTION_2of5  		      = new FitBarOptions(option2of5, "2of5"); 
    public static final FitBarOptions FITBAR_OPTION_Code93  	      = new FitBarOptions(optionCode93, "Code93");  
    public static final FitBarOptions FITBAR_OPTION_Databar   	    = new FitBarOptions(optionDatabar, "Databar");
    /**
     * Databar-Expanded (19) is declared before Databar-Limited (17). Declaration order has no
     * effect on lookup, because fromValue matches on id.
     */
    public static final FitBarOptions FITBAR_OPTION_DatabarExpanded   = new FitBarOptions(optionDatabarExpanded, "Databar-Expanded");
    public static final FitBarOptions FITBAR_OPTION_DatabarLimited    = new FitBarOptions(optionDatabarLimited, "Databar-Limited");
    public static final FitBarOptions FITBAR_OPTION_Commodity  	      = new FitBarOptions(optionCommodity, "Commodity");
    public static final FitBarOptions FITBAR_OPTION_NCommodity  	    = new FitBarOptions(optionNCommodity, "NonCommodity");
    public static final FitBarOptions FITBAR_OPTION_1Ds  	            = new FitBarOptions(option1Ds, "1Ds"); 
    public static final FitBarOptions FITBAR_OPTION_2Ds  	            = new FitBarOptions(option2Ds, "2Ds");
    public static final FitBarOptions FITBAR_OPTION_Symbols  	        = new FitBarOptions(optionSymbols, "Symbols");
    public static final FitBarOptions FITBAR_OPTION_DEBUG  	          = new FitBarOptions(optionDebug, "Debug");
    public static final FitBarOptions FITBAR_OPTION_RESERVED  	      = new FitBarOptions(optionReserved, "Reserved");
    public static final FitBarOptions FITBAR_OPTION_HANXIN  	        = new FitBarOptions(optionHanxin, "Hanxin");
    public static final FitBarOptions FITBAR_OPTION_AZTEC  	          = new FitBarOptions(optionAztec, "Aztec");
    public static final FitBarOptions FITBAR_OPTION_MAXICODE  	      = new FitBarOptions(optionMaxicode, "Maxicode");
    public static final FitBarOptions FITBAR_OPTION_M2of5  	          = new FitBarOptions(optionM2of5, "Matrix 2of5");
    public static final FitBarOptions FITBAR_OPTION_C2of5  	          = new FitBarOptions(optionC2of5, "Chinese Postal 2of5");
    /**
     * A new instance added here also needs its own line in fromValue. Without it, the instance's
     * id resolves to FITBAR_OPTION_UNKNOWN and isValid reports it invalid.
     */
    public static final FitBarOptions FITBAR_OPTION_ITF  	            = new FitBarOptions(optionITF, "ITF Code");
    
    
    
    /**
     * Both fields are final and set only by the private constructor, so each instance's id and
     * name stay fixed for its lifetime and one instance can be shared by all callers.
     */
    private final int _id;
    private final String _name;
    private FitBarOptions(int id, String name) { _id = id; _name = name; } 
    /**
     * The id and name accessors are package-private, so only code in com.ixlevex.fitqr can read an
     * option's id or name.
     */
    int id() { return _id; }
    String name(){ return _name; }
    
    
    /**
     * Compares id against each public instance in turn and returns the first match. No two
     * instances share an id, so the order of checks does not change the result. Any unmatched id,
     * including negatives and values above 60, yields FITBAR_OPTION_UNKNOWN, so the result is
     * never null. Example: fromValue(57) returns FITBAR_OPTION_AZTEC, while fromValue(25) returns
     * FITBAR_OPTION_UNKNOWN.
     */
    static FitBarOptions fromValue(int id) {
        if (id == FITBAR_OPTION_1Ds.id()) return FITBAR_OPTION_1Ds;
        if (id == FITBAR_OPTION_2Ds.id()) return FITBAR_OPTION_2Ds;
        if (id == FITBAR_OPTION_2of5.id()) return FITBAR_OPTION_2of5;
        if (id == FITBAR_OPTION_Codabar.id()) return FITBAR_OPTION_Codabar;
        if (id == FITBAR_OPTION_Code128.id()) return FITBAR_OPTION_Code128;
        if (id == FITBAR_OPTION_Code39.id()) return FITBAR_OPTION_Code39;
        if (id == FITBAR_OPTION_Commodity.id()) return FITBAR_OPTION_Commodity;
        if (id == FITBAR_OPTION_DEBUG.id()) return FITBAR_OPTION_DEBUG;
        if (id == FITBAR_OPTION_DECODING.id()) return FITBAR_OPTION_DECODING;
        if (id == FITBAR_OPTION_DM.id()) return FITBAR_OPTION_DM;
        if (id == FITBAR_OPTION_EAN13.id()) return FITBAR_OPTION_EAN13;
        if (id == FITBAR_OPTION_EAN8.id()) return FITBAR_OPTION_EAN8;
        if (id == FITBAR_OPTION_GLOBAL.id()) return FITBAR_OPTION_GLOBAL;
        if (id == FITBAR_OPTION_I2of5.id()) return FITBAR_OPTION_I2of5;
        if (id == FITBAR_OPTION_NCommodity.id()) return FITBAR_OPTION_NCommodity;
        if (id == FITBAR_OPTION_PDF417.id()) return FITBAR_OPTION_PDF417;
        if (id == FITBAR_OPTION_QR.id()) return FITBAR_OPTION_QR;
        if (id == FITBAR_OPTION_RESERVED.id()) return FITBAR_OPTION_RESERVED;
        if (id == FITBAR_OPTION_Symbols.id()) return FITBAR_OPTION_Symbols;
        // Matching id 0 here returns the same object as the fallback below, so both paths give
        // FITBAR_OPTION_UNKNOWN.
        if (id == FITBAR_OPTION_UNKNOWN.id()) return FITBAR_OPTION_UNKNOWN;
        if (id == FITBAR_OPTION_UPCA.id()) return FITBAR_OPTION_UPCA;
        if (id == FITBAR_OPTION_UPCE.id()) return FITBAR_OPTION_UPCE;
        if (id == FITBAR_OPTION_Code93.id()) return FITBAR_OPTION_Code93;
        if (id == FITBAR_OPTION_Databar.id()) return FITBAR_OPTION_Databar;
        if (id == FITBAR_OPTION_DatabarExpanded.id()) return FITBAR_OPTION_DatabarExpanded;
        if (id == FITBAR_OPTION_DatabarLimited.id()) return FITBAR_OPTION_DatabarLimited;
        if (id == FITBAR_OPTION_HANXIN.id()) return FITBAR_OPTION_HANXIN;
        if (id == FITBAR_OPTION_AZTEC.id()) return FITBAR_OPTION_AZTEC;
        if (id == FITBAR_OPTION_MAXICODE.id()) return FITBAR_OPTION_MAXICODE;
        if (id == FITBAR_OPTION_ITF.id()) return FITBAR_OPTION_ITF;        
        if (id == FITBAR_OPTION_C2of5.id()) return FITBAR_OPTION_C2of5;
        if (id == FITBAR_OPTION_M2of5.id()) return FITBAR_OPTION_M2of5;             
        // Reached by every id that has no public instance.
        return FITBAR_OPTION_UNKNOWN;
    }
    
    /**
     * An id is valid only if fromValue finds an instance other than Unknown. The reference
     * comparison works because fromValue returns only the shared static instances. isValid(0) is
     * false even though 0 has its own instance, because that instance is FITBAR_OPTION_UNKNOWN.
     */
    static boolean isValid(int id) { 
        return (fromValue(id) != FITBAR_OPTION_UNKNOWN); 
    }
}
