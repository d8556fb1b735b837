/*
 * Lists the scan modes a decode can run in, each a single-bit mask with a name, plus a flag that
 * tells built-in modes from user ones. isValidMode accepts exactly six masks: 0, 0x01, 0x02, 0x04,
 * 0x08 and 0x10.
 */
package com.ixlevex.fitqr;

public final class FitBarScanModes {
    public static final FitBarScanModes SCANMODE_DEFAULT 		= new FitBarScanModes(0x0000,"DefaultScan");
    public static final FitBarScanModes SCANMODE_QUICK 			= new FitBarScanModes(0x0001,"QuickScan");
    public static final FitBarScanModes SCANMODE_QUALITY 		= new FitBarScanModes(0x0002,"QualityScan");
    public static final FitBarScanModes SCANMODE_FULL 			= new FitBarScanModes(0x0004,"FullScan");
    public static final FitBarScanModes SCANMODE_SYSTEM 		= new FitBarScanModes(0x0008,"SystemScan");
    public static final FitBarScanModes SCANMODE_AUTO 			= new FitBarScanModes(0x0010,"AutoScan");
    public static final FitBarScanModes SCANMODE_USER 			= new FitBarScanModes(0x0020,"UserScan");
    
    private final int _mask;
    private final String _name;
    private final boolean _system;
    
    public int mask() { return _mask; }
    
    public String name() { return _name; }
    
    /**
     * True only for instances made by the byte-array constructor. Every public constant and every
     * result of CreateUserScanModes(int, String, FitBarDecoder) goes through the system
     * constructor and reports false.
     */
    boolean user(){ return !_system; }
    
    private FitBarScanModes(int mask,String name){ _mask = mask; _name = name; _system = true; }
    
    private FitBarScanModes(byte[] descbytes) {
        _system = false;
        _mask =0;
        _name ="User";
    }
    
    public static FitBarScanModes CreateUserScanModes(int mask,String name,FitBarDecoder d) {
        return new FitBarScanModes(mask,name);
    }
    
    public static FitBarScanModes CreateUserScanModes(byte[] descbytes) {
        return null;
    }
    
    public byte[] DumpUserScanModes() {
        return null;
    }
    /**
     * Uses exact equality, so a combined mask such as 0x03 matches no single mode.
     */
    boolean isValid(int mask) {
        return mask==_mask;
    }
    
    /**
     * SCANMODE_USER (0x20) is not among the checks, so isValidMode(0x20) is false, as is any
     * combined mask such as 0x03.
     */
    static boolean isValidMode(int mask) {
        if(SCANMODE_QUICK.isValid(mask)) return true;
        if(SCANMODE_QUALITY.isValid(mask)) return true;
        if(SCANMODE_FULL.isValid(mask)) return true;
        if(SCANMODE_SYSTEM.isValid(mask)) return true;
        if(SCANMODE_DEFAULT.isValid(mask)) return true;
        if(SCANMODE_AUTO.isValid(mask)) return true;
        return false;
    }
}
