/*
 * Provides package-wide helpers around one process-wide instance. get caches the first FitUtils it
 * builds, and the static block loads the native library before any native method can run. The CPU
 * checks feed getTargetDescription, which turns them into an ABI name. The two umail readers scan
 * a UTF-8 text source (an asset or a raw resource) line by line for the first "umail=" entry and
 * return that line with its prefix.
 */
package com.ixlevex.fitqr;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class FitUtils {
	private final Context _context;

	private static FitUtils _utils = null;

	private static final String TAG = "FitUtils"; 
	
	static final String ARM64ABI = "arm64";
	static final String ARMEABI = "armeabi";
	static final String ARMEABI_V7 = "armeabi-v7a";
	static final String MIPS64ABI = "mips64";
	static final String MIPSABI = "mips";
	static final String X64ABI = "x86_64";
	static final String X86ABI = "x86";
	
	/**
	 * Returns the cached instance once one exists, so the context passed on later calls is ignored
	 * and the first caller's context is kept for the process.
	 */
	public static final FitUtils get(Context context){
		if (_utils != null) return _utils;

		return _utils = new FitUtils(context);
	}
	
	public String getPackageName(){
		return this._context.getPackageName();
	}

	public String getAssetsUmail(){
		final StringBuffer ubuffer = new StringBuffer("");
		// A null context returns "Not found" before any stream is opened.
		if(this._context==null) return "Not found";
		
		AssetManager amgr = this._context.getAssets();
		InputStream is    = null;
		BufferedReader bf = null;
		InputStreamReader ir = null;
        // Results: the whole first line starting with "umail=", such as "umail=abc"; "not found"
        // when the file is read to the end without a match; "File not found." when opening or
        // reading throws before anything is appended, since the exception is only logged.
        try {
            is = amgr.open("fituser.txt");
            ir = new InputStreamReader(is, "UTF-8");
            bf = new BufferedReader(ir);
            String line;
            // scan lines until the first "umail=" entry or end of file
            do {
				// A continue inside a do-while jumps to the while(true) test, so a non-matching
				// line just leads to the next read; the loop ends only on a match or at the break
				// after readLine returns null.
				line = bf.readLine();
				if (line != null) {
					if (line.startsWith("umail=")) {
						ubuffer.append(line);
						break;
					}
					continue;
				}
				if (ubuffer.length() == 0){
					ubuffer.append("not found");
	            }
			break;
            } while (true);
        }catch (UnsupportedEncodingException e) {
        	Log.d(TAG, e.toString());
        }catch (IOException e) {
        	Log.d(TAG, e.toString());
        }finally{
            // Each stream is closed in its own try, so a failure closing one still lets the others
            // close; closing the BufferedReader also closes the streams it wraps, so the later
            // closes act on already-closed streams.
            try {
            	if (bf!=null) bf.close();
			} catch (IOException e) {}
            try {
				if (ir!=null) ir.close();
			} catch (IOException e) {}
            try {
				if (is!=null) is.close();
			} catch (IOException e) {}
        }
        // Covers the exception paths, where nothing was appended to the buffer.
        if (ubuffer.length()==0) ubuffer.append("File not found.");
        return ubuffer.toString();
	}

	/**
	 * Uses the same scan, close sequence and result strings as getAssetsUmail, but reads the raw
	 * resource R.raw.fitdefs instead of an asset.
	 */
	public String getRawUmail(){
		final StringBuffer ubuffer = new StringBuffer("");
		if(this._context==null) return "Not found";
		
		InputStream is    = null;
		BufferedReader bf = null;
		InputStreamReader ir = null;
        try {
            is = this._context.getResources().openRawResource(R.raw.fitdefs);
            ir = new InputStreamReader(is, "UTF-8");
            bf = new BufferedReader(ir);
            String line;
            // scan lines until the first "umail=" entry or end of file
            do {
				line = bf.readLine();
				if (line != null) {
					if (line.startsWith("umail=")) {
						ubuffer.append(line);
						break;
					}
					continue;
				}
				if (ubuffer.length() == 0){
					ubuffer.append("not found");
	            }
				break;
            } while (true);
        }catch (UnsupportedEncodingException e) {
        	Log.d(TAG, e.toString());
        }catch (IOException e) {
        	Log.d(TAG, e.toString());
        }finally{
            try {
            	if (bf!=null) bf.close();
			} catch (IOException e) {}
            try {
				if (ir!=null) ir.close();
			} catch (IOException e) {}
            try {
				if (is!=null) is.close();
			} catch (IOException e) {}
        }
        if (ubuffer.length()==0) ubuffer.append("File not found.");
        return ubuffer.toString();
	}
	
	public int getHostType(){
		// Returns 0 on every call; nothing in this class varies it.
		return 0;
	}

	/**
	 * Implemented in the native library loaded by the static block; if that load failed, calling
	 * any of these throws UnsatisfiedLinkError.
	 */
	public static native boolean isArm64Cpu();
	public static native boolean isArmCpu();
	public static native boolean isArm7Compatible();
	public static native boolean isMips64Cpu();
	public static native boolean isMipsCpu();
	public static native boolean isX86_64Cpu();
	public static native boolean isX86Cpu();
	public static native String getMachineCode(int type);
	public native String getObjectCode(final String xType);
	
	public String getTargetDescription(){
		final StringBuilder sb = new StringBuilder();
		// Each 64-bit check runs before its 32-bit counterpart, so a CPU for which both isArm64Cpu
		// and isArmCpu are true gets "arm64". If no check is true, the result is the empty string.
		if (isArm64Cpu()) sb.append(ARM64ABI);
		else if (isArmCpu()) sb.append(isArm7Compatible()?ARMEABI_V7:ARMEABI);
		else if (isMips64Cpu()) sb.append(MIPS64ABI);
		else if (isMipsCpu()) sb.append(MIPSABI);
		else if (isX86_64Cpu()) sb.append(X64ABI);
		else if (isX86Cpu()) sb.append(X86ABI);
		return sb.toString();
	}
	
	//not allow instance except get()
	private FitUtils (Context context){
		// Only get calls this, so each process holds one instance; the stored context may be null,
		// which the umail readers check before use.
		this._context = context;
	}
	
	//load lib
	static{
		// Runs once when the class is initialized, before any native method can be called;
		// System.loadLibrary maps the name to the platform file, libFitQRPLus.so on Android.
		final String simpleName = FitUtils.class.getSimpleName();
		try{
			final String libname = "FitQRPLus";
			System.loadLibrary(libname);
			Log.d(simpleName, "Native lib loaded okay.\n");
		}catch (UnsatisfiedLinkError e) {
			Log.e(TAG, e.toString());
		}
	}

}
