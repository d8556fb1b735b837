/*
 * Names the image rotations a decode may try, each a bit mask with a short name, so several
 * rotations can be combined in one mask. Rotate_All is 0x3F, the six fixed-angle bits 0x01 through
 * 0x20; it leaves out Auto (0x40), and None is 0.
 */
package com.ixlevex.fitqr;

public final class FitBarRotators {
    public static final FitBarRotators Rotate_None		= new FitBarRotators(0x0000, "None");
    public static final FitBarRotators Rotate_90		= new FitBarRotators(0x0001, "C90");
    public static final FitBarRotators Rotate_180		= new FitBarRotators(0x0002, "C180");
    public static final FitBarRotators Rotate_270		= new FitBarRotators(0x0004, "C270");
    public static final FitBarRotators Rotate_90A 		= new FitBarRotators(0x0008, "AC90");
    public static final FitBarRotators Rotate_180A		= new FitBarRotators(0x0010, "AC180");
    public static final FitBarRotators Rotate_270A 	 	= new FitBarRotators(0x0020, "AC270");
    public static final FitBarRotators Rotate_Auto	 	= new FitBarRotators(0x0040, "Auto");
    public static final FitBarRotators Rotate_All 		= new FitBarRotators(0x003F, "All");
    
    /**
     * Null for every built-in constant. Only CreateUserRotateAngles attaches a processor, which
     * imageProcessor then returns.
     */
    private FitBarImageProcessor _proc;
    private int _mask;
    private String _name;
    int mask() { return _mask; }
    String name(){ return _name; }
    FitBarImageProcessor imageProcessor(){ return _proc; }
    private FitBarRotators(int mask,String name){ _mask = mask; _name = name; _proc = null; }
    private FitBarRotators(FitBarImageProcessor p,int mask,String name) { _mask = mask; _name = name; _proc = p; }
    
    /**
     * Each call returns a new object, so it is never identical to a built-in constant, even when
     * the masks are equal.
     */
    public static FitBarRotators CreateUserRotateAngles(FitBarImageProcessor p,int mask,String name) {
        return new FitBarRotators(p,mask,name);
    }
}
