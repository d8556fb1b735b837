/*
 * DecodeHandler is an Android Handler that runs barcode decoding and licence checks on its looper
 * thread. Message 0 carries a FitBarImage. decodeImage, decodeOne or decodeFrames try the engine
 * in decodeEngine when decodeMode is 1, and otherwise the com.ixlevex.a.f decoder. They stamp
 * shared statistics on the result, gate it through the licence and free-use counters, and post the
 * symbols with a Bundle to the listener's handler. Other message codes change the code-type mask,
 * mode, charset, crop box, image format, engine hints and licence source. Licence state, timing
 * counters and device identifiers are static, so every instance in the process shares them.
 * setParams must run first, because it binds the context and listener and performs the first
 * licence load that the decode paths rely on.
 */
package com.ixlevex.fitqr.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixlevex.a.a_2;
import com.ixlevex.a.b.m;
import com.ixlevex.a.b.o;
import com.ixlevex.a.c_2;
import com.ixlevex.a.e_2;
import com.ixlevex.a.k;
import com.ixlevex.a.l;
import com.ixlevex.a.n;
import com.ixlevex.fitqr.FitBarCodeTypes;
import com.ixlevex.fitqr.FitBarDecodeListener;
import com.ixlevex.fitqr.FitBarEncodings;
import com.ixlevex.fitqr.FitBarImage;
import com.ixlevex.fitqr.FitBarResult;
import com.ixlevex.fitqr.FitBarSymbol;
import com.ixlevex.fitqr.IFitBarDecoding;
import com.ixlevex.fitqr.IFitBarEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class DecodeHandler extends Handler implements IFitBarEngine
{
	 /**
	  * Full text of the last licence parsed. getLicenseno returns it, applyDid rewrites it,
	  * notifyResult hands it to the decoder params, and validateLicense appends a "----Sign:" line
	  * to it before saving.
	  */
	 private static String licenseText;
	 /**
	  * Concatenation of the value lines (Expired, Install, Frames, code types, Edition and any
	  * unrecognised line), in file order. parseLicense rebuilds it, and validateLicense appends it
	  * to every identifier before digesting.
	  */
	 private static String licenseBody;
	 /**
	  * Hex value of the "RuntimeLic=" line. validateLicense decodes it and compares its first 16
	  * bytes with the masked package, device and IMEI digests, and applyDid uses it as the text to
	  * replace.
	  */
	 private static String runtimeLicense;
	 /**
	  * Values of the Did0001, Did0002 and Did0003 lines, compared byte by byte with the masked
	  * MAC, Android id or first storage id, and serial or second storage id digests, but only when
	  * didValid holds.
	  */
	 private static String did1;
	 private static String did3;
	 private static String did2;
	 /**
	  * Value of the Did0000 line, the digest expected over didText, salt and licenseBody before
	  * any Did comparison counts.
	  */
	 private static String didSign;
	 /**
	  * Every Did line with an index of 1 or more, concatenated verbatim; it must exceed 32
	  * characters for the Did checks to be enabled.
	  */
	 private static String didText;
	 /**
	  * Set from the "DeveloperLic=" line; validateLicense refuses any licence whose value is
	  * shorter than 16 characters.
	  */
	 private static String developerLic;
	 /**
	  * Inserted between each identifier and licenseBody in every digest input; setParams assigns
	  * it before the first licence load.
	  */
	 private static String salt;
	 private static String packageName;
	 /**
	  * Package prefix up to its second dot followed by "*", so "com.foo.bar" becomes "com.foo.*";
	  * it is null when the package does not start with "com." followed by a second segment.
	  */
	 private static String wildcardPackage;
	 private static String deviceId;
	 /**
	  * Packed 16-byte keys from Did lines with an index above 3, keyLen bytes of which are valid;
	  * matchKey and matchKeyPair scan it in 16-byte steps.
	  */
	 private static byte[] keyBlocks;
	 private static int keyLen;
	 /**
	  * True after collectSerial has produced its bitmap. makeBitmap does nothing while it is set,
	  * and message 0 reloads the licence while it is set and the licence is not yet accepted.
	  */
	 private static boolean licenseDirty;
	 private static String serialFromFile;
	 private static String sdId0;
	 private static String sdId1;
	 private static int licCounter;
	 private static long licTime;
	 private static int licLimitCheck;
	 private static int licVersion;
	 private static int licOption;
	 /**
	  * Outcome of validateLicense: 0 means unlicensed, 1 an identifier or key match, 2 a package
	  * match or a key that matched the package digest. Every gate treats a value above 0 as
	  * licensed.
	  */
	 private static int licLimit;
	 /**
	  * Loader that supplied the current licence text. validateLicense uses it to choose between
	  * the install-date check and the stored-signature check, and to decide whether the text is
	  * signed and saved.
	  */
	 private static int licSource;
	 private static String licId;
	 private static String appName;
	 private static String deviceModel;
	 private static String simSerial;
	 private static String imei;
	 private static String androidId;
	 private static String serialNo;
	 private static String macAddress;
	 private static String cpuSerial;
	 /**
	  * Tag for every log line. logLevel thresholds used below: above 0 errors, 2 warnings, 3 info,
	  * 4 and 5 debug detail.
	  */
	 static final String TAG = DecodeHandler.class.getSimpleName();
	 static int logLevel = 1;
	 private static int debugLicense = 0;

	 /**
	  * Timing and hit counters shared across instances. The fit* values time the com.ixlevex.a.f
	  * decoder and the g* values time decodeEngine; each result and success Bundle carries their
	  * current totals.
	  */
	 private static long fitFailCost = 0L;
	 private static long fitOkCost = 0L;
	 private static long gFailCost = 0L;
	 private static long gOkCost = 0L;
	 /**
	  * Counts every decode attempt, successful or not. loadUsedTimes restores it from the counter
	  * record and saveUsedTimes writes it back.
	  */
	 private static int frameCount = 0;
	 private static int fitPass = 0;
	 private static int gPass = 0;
	 static int sdkFlag = 0;
	 private static boolean forceLicense = false;
	 private static final int sdkVersion;
	 static {
		 int sdkVer;
		 try {
				 sdkVer = Integer.parseInt(
				 android.os.Build.VERSION.SDK);
			} catch (NumberFormatException runte) {
				sdkVer = android.os.Build.VERSION.SDK_INT;
			}
		 sdkVersion = sdkVer;
	 }
	 /**
	  * Free-use counters. usedTimes and usedLimit come from the counter record, and licDate holds
	  * the day of the last successful HTTP licence fetch. usedLoaded and usedCreated tell whether
	  * the record was read or newly written, which checkUsage requires before it counts a use.
	  */
	 private static int usedTimes = 0;
	 private static int usedLimit = 0;
	 private static int licDate = 0;
	 private static int usedLoaded = 0;
	 private static String usedPath = null;
	 private static int usedCreated = 0;
	 /**
	  * Private licence server set by message 16; loadLicenseHttp tries it before the built-in
	  * host.
	  */
	 static String httpHost = null;
	 private static FrameCache frameCache = null;
	 private static ResultCache resultCache = null;
	 private static boolean cacheReady = false;
	 /**
	  * Last bitmap built by makeBitmap; applyDid clears it after handling a command.
	  */
	 private static Bitmap barcodeBitmap = null;
	 private static byte[] xorKey = null;
	 static int licSourceNone = 0;
	 /**
	  * Values stored in licSource. SOURCE_DEFAULT shares the value 5 with SOURCE_SDCARD.
	  */
	 private static int SOURCE_RESOURCE = 1;
	 private static int SOURCE_FILE = 2;
	 private static int SOURCE_HTTP = 3;
	 private static int SOURCE_MESSAGE = 4;
	 private static int SOURCE_SDCARD = 5;
	 private static int SOURCE_DEFAULT = 5;
	 /**
	  * licenseParams holds the accepted licence values and is overwritten only when
	  * validateLicense ends with licLimit above 0; parsedParams holds whatever the last parse
	  * read, valid or not.
	  */
	 private static LicenseInfo licenseParams = new LicenseInfo();
	 private static LicenseInfo parsedParams = new LicenseInfo();
	 /**
	  * Body of the last HTTP fetch. requestHttp asks message 0 to start a background DecodeThread,
	  * and httpBusy stays true while that fetch runs so that loadHttpBytes can wait for it.
	  */
	 static byte[] httpBytes = null;
	 static boolean requestHttp = false;
	 private static boolean httpBusy = false;
	 static int serialCalls = 0;

	Context context;
	FitBarDecodeListener listener;
	/**
	 * decodeMask holds the requested code types, and decodeMode 1 selects decodeEngine. Any
	 * non-zero enabledFlags value makes message 0 use the multi-symbol path.
	 */
	int decodeMask;
	int decodeMode;
	int enabledFlags;
	int extraFlag;
	/**
	 * cropRect, clipRect and the scale factors are set by message 11; formatCode and formatName
	 * are set by message 10 and consulted by buildSource when the image reports format 0.
	 */
	Rect cropRect;
	Rect clipRect;
	float scaleX;
	float scaleY;
	String formatName;
	int formatCode;
	String charset;
	int hintLevel;
	int hintType;
	FitBarImage currentImage;
	Rect roi;
	FitBarEncodings encodings;
	IFitBarDecoding decoding;
	com.ixlevex.a.h decodeEngine;

	/**
	 * Per-instance decoding state. sourceBitmap, ownsBitmap and the sourceData fields describe the
	 * bitmap path's current grey image, and zoomStep, rotated and rotateBusy drive its retry loop.
	 */
	Bitmap symbolBitmap = null;
	int ownsBitmap = 0;
	Bitmap sourceBitmap = null;
	byte[] sourceData = null;
	int sourceWidth = 0;
	int sourceHeight = 0;
	int rotated = 0;
	int rotateBusy = 0;
	int zoomStep = 1;
	Rect scaledRect = null;
	int lastStatus = 0;
	long startMillis = 0L;
	long lastMillis = 0L;
	int resultKind = -1;
	int sourceFormat = 0;
	/**
	 * Capacity of pixelBuf and grayBuf in elements; prepareBuffers only grows it.
	 */
	int bufferCapacity = 0;
	int[] pixelBuf = null;
	byte[] grayBuf = null;
	int decodeWidth = 0;
	int decodeHeight = 0;
	int [] lut = new int[256];
	private byte[] rotBuf = null;
	private int crop_width = 0;
	private int crop_height = 0;
	private int rotBufLen = 0;
	private byte[] sourceBuf = null;
	/**
	 * Options from message 17: rotation of the multi-symbol crop, fast mode in the decoder params,
	 * which two crop edges computeCrop trims, and the divisor for the trimmed border.
	 */
	private boolean rotate90 = true;
	private boolean fastMode = true;
	private int rotationMode = -1;
	private int borderDivisor = 4;
	ByteBuffer frameBuffer = null;
	com.ixlevex.a.f.a decoder = null;
	com.ixlevex.a.f.c symbolParams = null;
	boolean useFlag = true;
	int lastCodeType = 65535;
	private byte[] rotated_temp = null;
	private int counterA = 0;
	private int counterB = 0;
	private int counterC = 0;
	/**
	 * Message codes posted to the listener. They default to 0 to 4 and are replaced by the
	 * listener's own ids in setContext and setParams.
	 */
	private int successMsgId = 0;
	private int idleMsgId = 1;
	int progressMsgId = 2;
	private int licenseMsgId = 3;
	int statusMsgId = 4;

	/**
	 * The handler itself is the engine's message target, so callers post decode and setting
	 * messages straight to this object.
	 */
	public Handler getHandler()
	{
		return this;
	}

	public String getLicenseno() {
		return licenseText;
	}

	/**
	 * Ignores its argument and concatenates IMEI, subscriber id and Android id; StringBuilder
	 * appends the text "null" for any value not yet read.
	 */
	public String getSerialno(int t) {
		StringBuilder serialno = new StringBuilder();
		
		serialno.append(imei );
		serialno.append(simSerial );
		serialno.append(androidId );
		return  serialno.toString();
	}
		
	/**
	 * Reads the whole text file in 1024-character chunks and returns it as one string; any
	 * IOException goes to the caller.
	 */
	private static String readFile(String resFile) throws IOException
	{
		String string = null;
		StringBuffer sb = new StringBuffer(1000);
		BufferedReader bf = new BufferedReader(new FileReader(resFile));
		char b[] = new char[1024];
		int n = 0;
		while ((n = bf.read(b)) != -1)
		{
			sb.append(String.valueOf(b, 0, n));
		}
		bf.close();
		string = sb.toString();
		return string;
	}	
	/**
	 * Runs the command and reads its output line by line. It returns the first line that contains
	 * matchstring, or null when the output ends without one. Lines before the match are
	 * accumulated but replaced by the matching line. On an exception the accumulated text, or an
	 * empty string, is returned.
	 */
	private static String execLine(String command, String matchstring)
	{
		String   result= "";
		try {
			Process p= Runtime.getRuntime().exec(command);
			InputStreamReader ir= new InputStreamReader(p.getInputStream());
			BufferedReader input= new BufferedReader(ir);
			while (true) {
				String line = input.readLine();
				if (line == null || line.contains(matchstring))
				{
					result = line; 
					break;
				}
				else
					result+=line;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
		
	// Handles a device id barcode ("@FitDid=...") that rewrites the runtime license.
	private int applyDid(String didInfo)
	{
		int result = 0;
		// Each guard returns 0 so the caller treats the text as an ordinary symbol: at least 40
		// characters, the command prefix, a loaded licence and a runtime licence of at least 32
		// characters.
		if (didInfo.length() < 40)
			return result;
		if (didInfo.startsWith("@FitDid=") == false)
			return result;
		if (licenseText == null)
			return result;
		if (runtimeLicense == null)
			return result;
		if (runtimeLicense.length() < 32)
			return (result);
		String deviceid, cmd, sn;
		deviceid = cmd = sn = null;
		// Fields are separated by ";", for example "@FitDid=<id>;SN=<model>;CMD=Reset". The
		// leading field carries the new device id, and SN and CMD are optional.
		String totest[] = didInfo.split(";");
		String idheader = String.format("@%stD%s=", "Fi", "id");
		String idHeaderFormat = "ID=";
		String sn_header = "SN=";
		String cmd_header = "CMD=";
		for (int i = 0; i < totest.length; i ++)
		{
			if (totest[i].startsWith(idheader))
			{
				deviceid = totest[i].substring(idheader.length());
			}
			else if (totest[i].startsWith(idHeaderFormat))
			{
				totest[i].substring(idHeaderFormat.length());
			}
			else if (totest[i].startsWith(sn_header))
			{
				sn = totest[i].substring(sn_header.length());
			}
			else if (totest[i].startsWith(cmd_header))
			{
				cmd = totest[i].substring(cmd_header.length());
			}
		}
		// CMD=Serial drops the cached serial bitmap even when the command is then rejected.
		if (cmd != null && cmd.compareTo("Serial") == 0)
			barcodeBitmap = null;
		
		// A command without a device id still returns 1, so the caller reports "Command Done!"
		// though nothing changed.
		if (deviceid == null)
		{
			return 1;
		}
		// An SN given without CMD must equal deviceModel, ignoring case; a mismatch returns 1 and
		// leaves the licence untouched.
		if (sn != null && cmd == null)
		{
			if (deviceModel.compareToIgnoreCase(sn) != 0)
			{
				return 1;
			}
		}
		// replaceAll treats runtimeLicense as a regular expression and replaces every occurrence.
		// The new text is parsed and re-validated in notifyResult with the message source, and it
		// is written to the private file only for CMD=Reset.
		String newlicense = licenseText.replaceAll(runtimeLicense, deviceid);
		parseLicense(context, newlicense);
		licSource = SOURCE_MESSAGE;
		notifyResult();
		if (cmd != null && cmd.compareTo("Reset") == 0)
			saveLicFile(context, newlicense.getBytes());
		barcodeBitmap = null; 
		result = 1;
		return result;
	}
	/**
	 * Returns 1 when the 16-byte key equals any whole 16-byte block in keyBlocks, and 0 for a null
	 * key, a key of the wrong length or an empty key list.
	 */
	private static int matchKey(byte[] keyBytes)
	{
		int result = 0;
		if (keyBytes == null || keyBytes.length != 16)
			return 0;
		if (keyLen < 16)
			return result;
		for (int lp = 0; lp < keyLen; lp += 16)
		{
			int same = 0;
			for (int ch = 0; ch < 16; ch ++)
			{
				if (keyBlocks[lp + ch] == keyBytes[ch])
					same ++;
				else
					break;
			}
			if (same == 16)
			{
				result = 1;
				break;
			}
		}
		return result;
	}

	/**
	 * Scans the blocks in order and stops at the first block that equals either key. key1 is
	 * tested first and yields 2, key2 yields 1. If block 0 matches only key2 and block 3 matches
	 * key1, the result is 1. Both keys null, or a key of the wrong length, yields 0.
	 */
	private static int matchKeyPair(byte[] key1, byte[] key2)
	{
		int result = 0;
		if (key1 == null && key2 == null)
			return result;
		if (key1 != null && key1.length != 16)
			return result;
		if (key2 != null && key2.length != 16)
			return result;
		if (keyLen < 16)
			return result;
		for (int lp = 0; lp < keyLen; lp += 16)
		{
			int same;
			if (key1 != null)
			{
				same = 0;
				for (int ch = 0; ch < 16; ch ++)
				{
					if (keyBlocks[lp + ch] == key1[ch])
						same ++;
					else
						break;
				}
				if (same == 16)
				{
					result = 2;
					break;
				}
			}
			if (key2 != null)
			{
				same = 0;
				for (int ch = 0; ch < 16; ch ++)
				{
					if (keyBlocks[lp + ch] == key2[ch])
						same ++;
					else
						break;
				}
				if (same == 16)
				{
					result = 1;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Renders a mask where zero bytes become black and all others white. It needs licenseDirty
	 * false and at least width times height bytes, and otherwise returns null without touching
	 * barcodeBitmap.
	 */
	private static Bitmap makeBitmap(int bwidth, int bheight, byte[] yData)
	{
		Bitmap bb = null;
		int bsize = bwidth * bheight;
		if (licenseDirty == false && yData != null && bsize <= yData.length)
		{
			int[] colors = new int[bsize];
			for (int i = 0; i < bsize; i ++)
			{
				if (yData[i] == 0)
					colors[i] = Color.BLACK;
				else
					colors[i] = Color.WHITE;
			}
			bb = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
			bb.setPixels(colors, 0, bwidth, 0, 0, bwidth, bheight);
			barcodeBitmap = bb;
		}
		return bb;
	}
	
	/**
	 * Calls a(value) on the a_2 entry for each selected type bit. It does nothing until message 21
	 * has created decodeEngine. Types with no branch here, such as PDF417 or Aztec, are ignored.
	 */
	private void setDecodeFlags(int codeTypes, int value)
	{
		if (decodeEngine == null)
			return;
		if ((codeTypes & FitBarCodeTypes.codeQRs) != 0)
			a_2.a.a(value);
		if ((codeTypes & FitBarCodeTypes.codeCodabar) != 0)
			a_2.k.a(value);
		if ((codeTypes & FitBarCodeTypes.code2of5) != 0)
			a_2.s.a(value);
		if ((codeTypes & FitBarCodeTypes.codei2of5) != 0)
			a_2.l.a(value);
		if ((codeTypes & FitBarCodeTypes.codeCode39) != 0)
			a_2.i.a(value);
		if ((codeTypes & FitBarCodeTypes.codeCode128) != 0)
			a_2.h.a(value);
		if ((codeTypes & FitBarCodeTypes.codeCode93) != 0)
			a_2.j.a(value);
		if ((codeTypes & FitBarCodeTypes.codeEAN13) != 0)
			a_2.f.a(value);
		if ((codeTypes & FitBarCodeTypes.codeEAN8) != 0)
			a_2.e.a(value);
		if ((codeTypes & FitBarCodeTypes.codeUPC_A) != 0)
			a_2.d.a(value);
		if ((codeTypes & FitBarCodeTypes.codeUPC_E) != 0)
			a_2.c.a(value);
		if ((codeTypes & FitBarCodeTypes.codeDMs) != 0)
			a_2.b.a(value);
		if ((codeTypes & FitBarCodeTypes.codeDatabar) != 0)
			a_2.n.a(value);
		if ((codeTypes & FitBarCodeTypes.codeDatabarLimited) != 0)
			a_2.p.a(value);
		if ((codeTypes & FitBarCodeTypes.codeDatabarStacked) != 0)
			a_2.o.a(value);
		if ((codeTypes & FitBarCodeTypes.codeDatabarExpanded) != 0)
			a_2.q.a(value);
		if ((codeTypes & FitBarCodeTypes.codeDatabarExpandedStacked) != 0)
			a_2.r.a(value);
	}
	/**
	 * Maps a type bitmask to a_2 entries in a fixed order, and returns null for 0 or when no bit
	 * matches. Each mutually exclusive group keeps only its first entry. With both the Databar and
	 * DatabarStacked bits set, only a_2.o is added.
	 */
	private static a_2[] formatsFor(int codeTypes)
	{
		if (codeTypes == 0)
			return null;
		Vector<a_2> formats = new Vector<a_2>();

		if ((codeTypes & FitBarCodeTypes.codeQRs) != 0)
			formats.add(a_2.a);
		if ((codeTypes & FitBarCodeTypes.codeDMs) != 0)
			formats.add(a_2.b);
		if ((codeTypes & FitBarCodeTypes.codePDF417s) != 0)
			formats.add(a_2.m);
		if ((codeTypes & FitBarCodeTypes.codePDF417Mini) != 0)
			formats.add(a_2.C);
		if ((codeTypes & FitBarCodeTypes.codeHanxin) != 0)
			formats.add(a_2.w);
		if ((codeTypes & FitBarCodeTypes.codeAztec) != 0)
			formats.add(a_2.A);
		if ((codeTypes & FitBarCodeTypes.codeMaxicode) != 0)
			formats.add(a_2.B);
		// Only one composite entry is added: A wins over B, and B over C.
		if ((codeTypes & FitBarCodeTypes.codeGS1CompositeA) != 0)
			formats.add(a_2.x);
		else if ((codeTypes & FitBarCodeTypes.codeGS1CompositeB) != 0)
			formats.add(a_2.y);
		else if ((codeTypes & FitBarCodeTypes.codeGS1CompositeC) != 0)
			formats.add(a_2.z);
		if ((codeTypes & FitBarCodeTypes.codeCode128) != 0)
			formats.add(a_2.h);
		if ((codeTypes & FitBarCodeTypes.codeCode39) != 0)
			formats.add(a_2.i);
		if ((codeTypes & FitBarCodeTypes.codeCode93) != 0)
			formats.add(a_2.j);
		if ((codeTypes & FitBarCodeTypes.codeCodabar) != 0)
			formats.add(a_2.k);
		if ((codeTypes & FitBarCodeTypes.codeEAN13) != 0)
			formats.add(a_2.f);
		if ((codeTypes & FitBarCodeTypes.codeEAN8) != 0)
			formats.add(a_2.e);
		if ((codeTypes & FitBarCodeTypes.codeUPC_A) != 0)
			formats.add(a_2.d);
		if ((codeTypes & FitBarCodeTypes.codeUPC_E) != 0)
			formats.add(a_2.c);
		if ((codeTypes & FitBarCodeTypes.codei2of5) != 0)
			formats.add(a_2.l);
		if ((codeTypes & FitBarCodeTypes.code2of5) != 0)
			formats.add(a_2.s);
		if ((codeTypes & FitBarCodeTypes.codeDatabarStacked) != 0)
			formats.add(a_2.o);
		else if ((codeTypes & FitBarCodeTypes.codeDatabar) != 0)
			formats.add(a_2.n);
		if ((codeTypes & FitBarCodeTypes.codeDatabarLimited) != 0)
			formats.add(a_2.p);
		if ((codeTypes & FitBarCodeTypes.codeDatabarExpandedStacked) != 0)
			formats.add(a_2.r);
		else if ((codeTypes & FitBarCodeTypes.codeDatabarExpanded) != 0)
			formats.add(a_2.q);
		
		int s = formats.size();
		if (s == 0)
			return null;
		a_2[] fmts = new a_2[s];
		for (int i = 0; i < s; i ++)
			fmts[i] = formats.elementAt(i);
		return fmts;
	}
	/**
	 * Reverse of formatsFor. It returns the FitBarCodeTypes bit for each known a_2 entry, and
	 * a_2.l and a_2.t both map to codei2of5. Any other entry reports fmt.r(), so the initial 8192
	 * is always overwritten.
	 */
	private static int barcodeMask(a_2 fmt)
	{
		int result = 8192;
		if (fmt == a_2.a)
		{
			result = FitBarCodeTypes.codeQRs;
		}
		else if (fmt == a_2.b)
		{
			result = FitBarCodeTypes.codeDMs;
		}
		else if (fmt == a_2.m)
		{
			result = FitBarCodeTypes.codePDF417s;
		}
		else if (fmt == a_2.C)
			result = FitBarCodeTypes.codePDF417Mini;
		else if (fmt == a_2.f)
			result = FitBarCodeTypes.codeEAN13;
		else if (fmt == a_2.e)
			result = FitBarCodeTypes.codeEAN8;
		else if (fmt == a_2.k)
			result = FitBarCodeTypes.codeCodabar;
		else if (fmt == a_2.l)
			result = FitBarCodeTypes.codei2of5;
		else if (fmt == a_2.i)
			result = FitBarCodeTypes.codeCode39;
		else if (fmt == a_2.h)
			result = FitBarCodeTypes.codeCode128;
		else if (fmt == a_2.d)
			result = FitBarCodeTypes.codeUPC_A;
		else if (fmt == a_2.c)
			result = FitBarCodeTypes.codeUPC_E;
		else if (fmt == a_2.j)
			result = FitBarCodeTypes.codeCode93;
		else if (fmt == a_2.n)
			result = FitBarCodeTypes.codeDatabar;
		else if (fmt == a_2.o)
			result = FitBarCodeTypes.codeDatabarStacked;
		else if (fmt == a_2.p)
			result = FitBarCodeTypes.codeDatabarLimited;
		else if (fmt == a_2.r)
			result = FitBarCodeTypes.codeDatabarExpandedStacked;
		else if (fmt == a_2.q)
			result = FitBarCodeTypes.codeDatabarExpanded;
		else if (fmt == a_2.w)
			result = FitBarCodeTypes.codeHanxin;
		else if (fmt == a_2.v)
			result = FitBarCodeTypes.codeC2of5;
		else if (fmt == a_2.t)
		{
			result = FitBarCodeTypes.codei2of5;
		}
		else if (fmt == a_2.u)
			result = FitBarCodeTypes.codeM2of5;
		else if (fmt == a_2.s)
			result = FitBarCodeTypes.code2of5;
		else if (fmt == a_2.x)
			result = FitBarCodeTypes.codeGS1CompositeA;
		else if (fmt == a_2.y)
			result = FitBarCodeTypes.codeGS1CompositeB;
		else if (fmt == a_2.z)
			result = FitBarCodeTypes.codeGS1CompositeC;
		else if (fmt == a_2.A)
			result = FitBarCodeTypes.codeAztec;
		else if (fmt == a_2.B)
			result = FitBarCodeTypes.codeMaxicode;
		else 
			result = fmt.r();
		
		return result;
	}
	/**
	 * type selects a code-type group through typeMask, and param selects which setter is applied
	 * to every a_2 entry of that group. A null obj means 0 or false, and an obj of the wrong boxed
	 * type throws ClassCastException. Type 53 carries debug settings as strings.
	 */
	private void applyParam(int type, int param, Object obj)
	{
		int codeTypes, intValue;
		boolean status;
		a_2[] fmts;
		switch (type)
		{
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
			// Types without a typeMask mapping give 0, so formatsFor returns null and the setters
			// below do nothing.
			codeTypes = typeMask(type);
			switch (param)
			{
			case 4:
				intValue = obj == null ? 0 : (Integer)obj;
				setDecodeFlags(codeTypes, intValue );
				break;
			case 6:
				status = obj == null ? false : (Boolean)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].b(status);
				break;
			case 7:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].h(intValue);
				break;
			case 14:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].b(intValue);
				break;
			case 15:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].c(intValue);
				break;
			case 16:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
				{
					// Param 16 sets both c and b to the same value, just as params 36 and 37 set
					// the d and e pairs and the f and g pairs.
					fmts[i].c(intValue);
					fmts[i].b(intValue);
				}
				break;
			case 17:
				status = obj == null ? false : (Boolean)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].c(status);
				break;
			case 18:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].i(intValue);
				break;
			case 19:
				status = obj == null ? false : (Boolean)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].d(status);
				break;
			case 21:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].f(intValue);
				break;
			case 22:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].g(intValue);
				break;
			case 23:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].d(intValue);
				break;
			case 24:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].e(intValue);
				break;
			case 28:
				String text = obj == null ? null : (String)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
					fmts[i].a(text);
				break;
			case 35:
				// Param 35 changes enabledFlags as well, which can switch message 0 between single
				// and multi decoding.
				setFlag(codeTypes, obj != null ? (Boolean)obj : false);
				break;
			case 36:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
				{
					fmts[i].d(intValue);
					fmts[i].e(intValue);
				}
				break;
			case 37:
				intValue = obj == null ? 0 : (Integer)obj;
				fmts = formatsFor(codeTypes);
				if (fmts == null)
					break;
				for (int i = 0; i < fmts.length; i ++)
				{
					fmts[i].f(intValue);
					fmts[i].g(intValue);
				}
				break;
			default:
				break;
			}
			break;
		case 53:
			// Param 40 sets logLevel, 42 and 43 set the DebugLog mode and filter, and 44 turns on
			// the licence debug switches that loadHttpBytes requires. A string that is not a
			// number resets the value to 0 or false.
			if (param == 40)
			{
				try
				{
					String loglevel = (String)obj;
					logLevel = Integer.parseInt(loglevel);
				}
				catch (Exception ex)
				{
					logLevel = 0;
				}
			}
			else if (param == 42)
			{
				try
				{
					DebugLog.mode = Integer.parseInt((String)obj);
				}
				catch (Exception ex)
				{
					DebugLog.mode = 0;
				}
			}
			else if (param == 43)
			{
				try
				{
					DebugLog.filter = Integer.parseInt((String)obj);
				}
				catch (Exception ex)
				{
					DebugLog.filter = 0;
				}
			}
			else if (param == 44)
			{
				if (logLevel >= 4)
				{
					DebugLog.debug("DecodeHandler", "Set license debug");
				}
				 
				try
				{
					debugLicense = Integer.parseInt((String)obj);
					forceLicense = true;
				}
				catch (Exception ex)
				{
					debugLicense = 0;
					forceLicense = false;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Setting any bit makes enabledFlags non-zero, so message 0 then uses decodeFrames; clearing
	 * every bit returns it to decodeImage.
	 */
	private void setFlag(int codeTypes, boolean status)
	{
		
		if (status)
			enabledFlags |= codeTypes;
		else
			enabledFlags &= ~codeTypes;
		
		a_2[] fmts = formatsFor(codeTypes);
		if (fmts == null)
			return;
		for (int i = 0; i < fmts.length; i ++)
			fmts[i].a(status);
	}
	/**
	 * Converts ARGB pixels to 8-bit luma with weights 77, 149 and 29 over 256. White (255, 255,
	 * 255) gives 65025 >> 8 = 254. If the bitmap is larger than bufferCapacity it returns without
	 * changing sourceData, so the previous image is decoded again.
	 */
	private void toGray(Bitmap b)
	{
		int w = b.getWidth();
		int h = b.getHeight();
		int size = w * h;
		if (size > bufferCapacity)
			return;
		byte[] buf = grayBuf;
		int[] pix = pixelBuf;
		b.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < size; i ++)
		{
			int c = pix[i];
			int red = (c >> 16) & 0xff;
			int green = (c >> 8) & 0xff;
			int blue = (c & 0xff);
			int gr = (77 * red + 149 * green + 29 * blue) >> 8;
			if (gr > 255)
				gr = 255;
			buf[i] = (byte) gr;
		}
		sourceWidth = w;
		sourceHeight = h;
		sourceData = grayBuf;
	}
	/**
	 * Camera frames (any format but 9999) with a mode below 100 go straight to decodeOne. Bitmap
	 * images, or any image with mode 100 or more, use the grey-conversion path. Only mode 100 or
	 * more enables the zoom and rotation retries.
	 */
	private void decodeImage(FitBarImage image, int mode)
	{
		lastStatus = 0;
		if (image.format() != 9999 && mode < 100)
		{
			sourceFormat = 0;
			decodeOne(image.data(), image.width(), image.height());
			return;
		}
		sourceFormat = 9999;
		zoomStep = 0;
		rotated = 0;
		rotateBusy = 0;
		sourceData = null;
		// A bitmap this handler created for the previous image is recycled before being replaced;
		// caller-supplied bitmaps are never recycled.
		if (ownsBitmap != 0 && sourceBitmap != null)
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
			ownsBitmap = 0;
		}
		sourceBitmap = image.bitmap();
		// With no bitmap supplied, a grey ARGB bitmap is built from the luma bytes, for example
		// 0x80 becomes 0xff808080. The original bytes still serve as the first grey source, so
		// toGray is skipped on the first attempt.
		if (sourceBitmap == null)
		{
			byte[] ydata = image.data();
			int w = image.width();
			int h = image.height();
			int size = w * h;
			int[] colors = new int[size];
			int gr;
			for (int i = 0; i < size; i ++)
			{
				gr = ydata[i] & 0xff;
				colors[i] = 0xff000000 | gr | (gr << 8) | (gr << 16);
			}
			Bitmap bnew = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
			ownsBitmap = 1;
			sourceBitmap = bnew;
		
			// A failed buffer allocation returns without posting any message to the listener.
			if (prepareBuffers(sourceBitmap.getWidth(), sourceBitmap.getHeight()) == false)
				return;
			sourceData = image.data();
			sourceWidth = image.width();
			sourceHeight = image.height();
		}
		else
		{
			if (prepareBuffers(sourceBitmap.getWidth(), sourceBitmap.getHeight()) == false)
				return;
		}

		long start = System.currentTimeMillis();
		l result = null;
		// Tries the plain image first, then scaled up, then rotated by 90 degrees.
		while (result == null && (rotated == 0 || rotateBusy == 0 || zoomStep == 1))
		{
			// Attempts run at most three times. Pass one sets zoomStep to 1 and decodes the plain
			// grey image. Pass two sets zoomStep to 2 and decodes a 2x copy. Pass three rotates
			// that 2x copy by 90 degrees and sets rotated and rotateBusy, which ends the loop.
			if (rotateBusy == 0 && rotated == 0 && zoomStep == 0)
			{
				if (sourceData == null)
					toGray(sourceBitmap);
				zoomStep = 1;
			}
			else if (zoomStep == 1)
			{
				if (zoomStep <= 4)
				{
					zoomStep += 1;
					rotated = 0;
					rotateBusy = 0;
					
					if (sourceBitmap != null)
					{
						Matrix matrix = new Matrix(); 
						matrix.preScale(zoomStep, zoomStep);
						// The scaled copy is converted into grayBuf and recycled at once.
						// prepareBuffers' 4x capacity is exactly what a 2x by 2x image needs.
						Bitmap bnew = Bitmap.createBitmap(sourceBitmap, 0, 0, 
								sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
						toGray(bnew);
						bnew.recycle();
						Rect r = new Rect(0, 0, sourceWidth, sourceHeight);
						scaledRect = new Rect(r); 
					}
				}
			}
			else if (rotated == 0)
			{
				rotateBusy = 1;
				if (rotated == 0)
				{
					rotated = 1;
					rotateBusy = 0;
					
					if (sourceBitmap != null)
					{
						Matrix matrix = new Matrix(); 
						matrix.preRotate(90.0f);
						if (zoomStep != 1)
							matrix.preScale(zoomStep, zoomStep);
						Bitmap bnew = Bitmap.createBitmap(sourceBitmap, 0, 0, 
								sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
						toGray(bnew);
						bnew.recycle();
						Rect r = new Rect(0, 0, sourceWidth, sourceHeight);
						scaledRect = new Rect(r); 
					}
				}
				rotateBusy = 1;
			}
			// Modes below 100 decode only the first grey image, and decodeOne does its own result
			// and idle messaging.
			if (mode < 100)
			{
				decodeOne(sourceData, sourceWidth, sourceHeight);
				return;
			}
			
			byte[] rawData = sourceData;
			int width = sourceWidth;
			int height = sourceHeight;
			if (logLevel >= 5)
			{
				DebugLog.debug(TAG, "decoding source=" + width + "x" + height + "px");
			}
			result = null;
			long s2 = System.currentTimeMillis();
			// Device identifiers are read lazily on the first decode; buildParams needs macAddress
			// and serialNo to be set.
			if (imei == null)
				imei = readDeviceIds(context);
			
			symbolBitmap = null;
			boolean decodeOkay = false;
			// With decodeMode 1, decodeOkay becomes true, so the condition below skips the frame
			// decoder even when the engine finds nothing.
			if (decodeMode == 1)
			{
				result = decodeWithEngine(rawData, width, height);
				decodeOkay = true;
			}
			long enc = System.currentTimeMillis();
			if (decodeOkay)
			{
				long engineCost = enc - s2;
				if (result != null)
				{
					gPass += 1;
					gOkCost += engineCost;
				}
				else
				{
					gFailCost += engineCost;
				}
			}
			
			l ipfResult = null;
			if (result == null && !(decodeMode == 1 && decodeOkay))
			{
				ipfResult = decodeSingleFrame(rawData, width, height);
				long fitCost = System.currentTimeMillis() - enc;
				if (ipfResult != null)
				{
					fitPass += 1;
					fitOkCost += fitCost;
				}
				else
					fitFailCost += fitCost;
			}
			// resultKind records the source: 0 for the engine, 1 for the frame decoder, 2 for
			// both. When both succeed, the frame decoder's result is kept.
			if (result != null && ipfResult == null)
			{
				resultKind = 0;
			}
			else if (ipfResult != null && result == null)
			{
				resultKind = 1;
				result = ipfResult;
			}
			else if (result != null && ipfResult != null)
			{
				resultKind = 2;
				result = ipfResult;
			}
			else
				result = null;

			frameCount ++;
			if (result != null)
			{
				result.e = frameCount;
				result.f = fitPass;
				result.g = gPass;
				result.c = fitFailCost + fitOkCost;
				result.d = gFailCost + gOkCost;
				result.a = fitOkCost;
				result.b = gOkCost;
				result.h = width;
				result.i = height;
				
				// A command barcode returns non-zero here, and its payload is replaced by "Command
				// Done!" below.
				lastStatus = applyDid(result.b());
			}
		}
		Handler dHandler = listener.getHandler();
		// While free uses remain, each decoded result counts one use through checkUsage.
		// checkFreeFrames is evaluated again below, so a use that reaches the limit is caught in
		// the same call.
		if (checkFreeFrames(context) && result != null && isAllowed(decodeMask))
		{
			checkUsage(context, decodeMask);
		}

		// Once the free uses are exhausted, the result is withheld. A decoded frame triggers a
		// full licence reload and a licence message; an empty frame sends the idle message.
		if (checkFreeFrames(context) == false && isAllowed(decodeMask))
		{
			if (result != null)
			{
				loadLicenseAll(context);
				notifyResult();
			}
			else
			{		
				if (dHandler != null)
					Message.obtain(dHandler, idleMsgId, 1).sendToTarget();
			}
			return;
		}
		if (result != null)
		{
			long endMillis = System.currentTimeMillis();
			int symbottype = result.a();		
			byte[] symbolsBytes = result.c();
			String symbolsText;
			if (lastStatus != 0)
			{
				symbolsText = "Command Done!";
				symbolsBytes = symbolsText.getBytes();
			}
			else
			{
				if (symbolsBytes == null)
				{
					symbolsBytes = result.c();
					symbolsText = result.b();
				}
				else
				{
					try
					{
						// Text decoding tries the configured charset ("auto" asks o.a to pick
						// one), then UTF-8, then result.b(). A null charset throws
						// NullPointerException here, which is caught and falls back to UTF-8.
						String to_charset = charset;
						if (charset.equalsIgnoreCase("auto"))
							to_charset = o.a(symbolsBytes, null);
						symbolsText = new String(symbolsBytes, to_charset);
					} catch (Exception ex)
					{
						try
						{
							symbolsText = new String(symbolsBytes, "utf-8");
						}
						catch (Exception ex2)
						{
							symbolsText = result.b();
						}
					}
				}
			}
			// The reported type is the FitBarCodeTypes bit from barcodeMask. The last argument is
			// the value result.a() returned.
			FitBarSymbol symbol = new FitBarSymbol(barcodeMask(result.e()), symbolsText, symbolsBytes, symbottype);
			n[] symbolpoint = result.d();
			if (symbolpoint != null)
			{
				// Corner points are flattened to x, y pairs and rounded by adding 0.5 and
				// truncating: 12.6 becomes 13, and -0.7 becomes 0 because the cast truncates
				// toward zero.
				int[] points = new int[symbolpoint.length * 2];
				for (int j = 0; j < symbolpoint.length; j++)
				{
					points[j * 2] = (int)(symbolpoint[j].a() + 0.5);
					points[j * 2 + 1] = (int)(symbolpoint[j].b() + 0.5);
				}
				symbol.set_SymbolPos(points);
			}
			
			FitBarSymbol[] symbols;
			FitBarResult fitresult;
			symbols = new FitBarSymbol[1];
			symbols[0] = symbol;
			// Status 0, one symbol, elapsed milliseconds since the attempts began, the result
			// source and the running frame count.
			fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), resultKind, frameCount);
			if (dHandler != null)
			{
				Message msg = Message.obtain(dHandler, successMsgId, 0, 0, fitresult);
				Bundle bundle = new Bundle();
				// Without a decoder-supplied image, the Bundle carries a crop of the current grey
				// source; cropToBitmap may return null for an invalid crop.
				if (symbolBitmap != null)
					bundle.putParcelable("barcode_bitmap", symbolBitmap);
				else
					bundle.putParcelable("barcode_bitmap", 
							cropToBitmap(sourceWidth, sourceHeight, sourceData));
				bundle.putLong("decoding_cost", endMillis - start);
				bundle.putInt("frames", frameCount);
				bundle.putInt("fitpass", fitPass);
				bundle.putLong("fitcost", fitFailCost + fitOkCost);
				bundle.putLong("fitokcost", fitOkCost);
				bundle.putInt("gpass", gPass);
				bundle.putLong("gcost", gFailCost + gOkCost);
				bundle.putLong("gokcost", gOkCost);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}
		else
		{
			if (dHandler != null)
				Message.obtain(dHandler, idleMsgId, 1).sendToTarget();
		}
	}
	
	/**
	 * Single-attempt version of the loop body in decodeImage for raw camera luma. It tries the
	 * engine or the frame decoder, updates the statistics, applies command barcodes, checks free
	 * uses and posts the result or the idle message.
	 */
	private void decodeOne(byte[] yData, int width, int height)
	{
		if (logLevel >= 5)
		{
			DebugLog.debug(TAG, "decoding source=" + width + "x" + height + "px");
		}
		l result = null;
		l ipfResult = null;
		long start = System.currentTimeMillis();
		if (imei == null)
			imei = readDeviceIds(context);
		
		symbolBitmap = null;
		boolean decodeOkay = false;
		if (decodeMode == 1)
		{
			result = decodeWithEngine(yData, width, height);
			decodeOkay = true;
		}
		long enc = System.currentTimeMillis();
		if (decodeOkay)
		{
			long engineCost = enc - start;
			if (result != null)
			{
				gPass += 1;
				gOkCost += engineCost;
			}
			else
			{
				gFailCost += engineCost;
			}
		}
		if (result == null && !(decodeMode == 1 && decodeOkay))
		{
			ipfResult = decodeSingleFrame(yData, width, height);
			// enc is reused here to hold the frame decoder's elapsed time, which also seeds
			// fitOkCost if the counters are reset below.
			enc = System.currentTimeMillis() - enc;
			if (ipfResult != null)
			{
				fitPass += 1;
				fitOkCost += enc;
			}
			else
				fitFailCost += enc;
		}
		l deResult;
		if (result != null)
			deResult = result;
		else if (ipfResult != null)
			deResult = ipfResult;
		else
			deResult = null;

		frameCount ++;
		int curStatus = 0;
		if (deResult != null)
		{
			// frameCount becomes negative after int overflow. The statistics are then restarted
			// with this frame as the first pass.
			if (frameCount <= 0)
			{
				DebugLog.error(TAG, "reset debug counter");
				frameCount = 1;
				fitPass = 1;
				gPass = 0;
				fitFailCost = 0;
				fitOkCost = enc;
				gFailCost = 0;
				gOkCost = 0;
			}
			deResult.e = frameCount;
			deResult.f = fitPass;
			deResult.g = gPass;
			deResult.c = fitFailCost + fitOkCost;
			deResult.d = gFailCost + gOkCost;
			deResult.a = fitOkCost;
			deResult.b = gOkCost;
			deResult.h = width;
			deResult.i = height;
			curStatus = applyDid(deResult.b());
		}
		Handler dHandler = listener.getHandler();
		if (checkFreeFrames(context) && deResult != null && isAllowed(decodeMask))
		{
			checkUsage(context, decodeMask);
		}

		if (checkFreeFrames(context) == false && isAllowed(decodeMask))
		{
			if (deResult != null)
			{
				loadLicenseAll(context);
				notifyResult();
			}
			else
			{		
				if (dHandler != null)
					Message.obtain(dHandler, idleMsgId, 1).sendToTarget();
			}
			return;
		}
		if (deResult != null)
		{
			FitBarResult fitresult;
			long endMillis = System.currentTimeMillis();
			int symbottype = deResult.a();		
			byte[] symbolesBytes = deResult.c();
			String symbolsText;
			if (curStatus != 0)
			{
				symbolsText = "Command Done!";
				symbolesBytes = symbolsText.getBytes();
			}
			else
			{
				if (symbolesBytes == null)
				{
					symbolesBytes = deResult.c();
					symbolsText = deResult.b();
				}
				else
				{
					try
					{
						String to_charset = charset;
						if (charset.equalsIgnoreCase("auto"))
							to_charset = o.a(symbolesBytes, null);
						symbolsText = new String(symbolesBytes, to_charset);
					} catch (Exception ex)
					{
						try
						{
							symbolsText = new String(symbolesBytes, "utf-8");
						}
						catch (Exception ex2)
						{
							symbolsText = deResult.b();
						}
					}
				}
			}
			
			FitBarSymbol symbol = new FitBarSymbol(barcodeMask(deResult.e()), symbolsText, symbolesBytes, symbottype);
			n[] symbolpoint = deResult.d();
			if (symbolpoint != null)
			{
				int[] points = new int[symbolpoint.length * 2];
				for (int j = 0; j < symbolpoint.length; j++)
				{
					points[j * 2] = (int)(symbolpoint[j].a() + 0.5);
					points[j * 2 + 1] = (int)(symbolpoint[j].b() + 0.5);
				}
				symbol.set_SymbolPos(points);
			}
			FitBarSymbol[] symbols;
			symbols = new FitBarSymbol[1];
			symbols[0] = symbol;
			// Source code for FitBarResult: 0 for the engine, 1 for the frame decoder, 2
			// otherwise.
			if (result != null && ipfResult == null)
			{
				fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), 0, frameCount);
			}
			else if (ipfResult != null && result == null)
			{
				fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), 1, frameCount);
			}
			else
			{
				fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), 2, frameCount);
			}
			if (dHandler != null)
			{
				Message msg = Message.obtain(dHandler, successMsgId, 0, 0, fitresult);
				Bundle bundle = new Bundle();
				if (symbolBitmap != null)
					bundle.putParcelable("barcode_bitmap", symbolBitmap);
				else
					bundle.putParcelable("barcode_bitmap", 
							cropToBitmap(width, height, yData));
				bundle.putLong("decoding_cost", endMillis - start);
				bundle.putInt("frames", frameCount);
				bundle.putInt("fitpass", fitPass);
				bundle.putLong("fitcost", fitFailCost + fitOkCost);
				bundle.putLong("fitokcost", fitOkCost);
				bundle.putInt("gpass", gPass);
				bundle.putLong("gcost", gFailCost + gOkCost);
				bundle.putLong("gokcost", gOkCost);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}
		else
		{
			if (dHandler != null)
				Message.obtain(dHandler, idleMsgId, 1).sendToTarget();
		}
	}
	/**
	 * Multi-symbol path used while enabledFlags is non-zero. Results come from decodeMultiEngine
	 * or decodeMultiFrame as arrays. The last symbol that applyDid accepts is replaced by "Command
	 * Done!". Charset is applied directly with no "auto" detection. Symbols carry type info 0 and
	 * no corner points.
	 */
	private void decodeFrames(byte[] yData, int width, int height)
	{
		l[] decodeResult = null;
		l[] ipfResult = null;
		long start = System.currentTimeMillis();
		// readDeviceIds stores the IMEI in the static field itself, so its return value is not
		// needed here.
		if (imei == null)
			readDeviceIds(context);
		
		symbolBitmap = null;
		boolean decodeOkay = false;
		if (decodeMode == 1)
		{
			decodeResult = decodeMultiEngine(yData, width, height);
			decodeOkay = true;
		}
		long s3 = System.currentTimeMillis();
		long enc = s3 - start;
		// A failed engine attempt adds to gFailCost only in mode 1; an empty multi-frame decode
		// adds to fitFailCost.
		if (decodeResult != null)
		{
			gPass += 1;
			gOkCost += enc;
		}
		else if (decodeMode == 1)
			gFailCost += enc;
		if (decodeResult == null && !(decodeMode == 1 && decodeOkay))
		{
			ipfResult = decodeMultiFrame(yData, width, height);
			enc = System.currentTimeMillis() - s3;
			if (ipfResult != null)
			{
				fitPass += 1;
				fitOkCost += enc;
			}
			else
				fitFailCost += enc;
		}
		l[] deResult;
		if (decodeResult != null)
			deResult = decodeResult;
		else if (ipfResult != null)
			deResult = ipfResult;
		else
			deResult = null;
		frameCount ++;
		int commandIndex = -1;
		if (deResult != null)
		{
			for (int i = 0; i < deResult.length; i ++)
			{
				deResult[i].e = frameCount;
				deResult[i].f = fitPass;
				deResult[i].g = gPass;
				deResult[i].c = fitFailCost + fitOkCost;
				deResult[i].d = gFailCost + gOkCost;
				deResult[i].a = fitOkCost;
				deResult[i].b = gOkCost;
				deResult[i].h = width;
				deResult[i].i = height;
				if (applyDid(deResult[i].b()) != 0)
					commandIndex = i;
			}
		}
		
		Handler dHandler = listener.getHandler();
		if (checkFreeFrames(context) && deResult != null && isAllowed(decodeMask))
		{
			checkUsage(context, decodeMask);
		}

		if (checkFreeFrames(context) == false && isAllowed(decodeMask))
		{
			if (deResult != null)
			{
				loadLicenseAll(context);
				notifyResult();
			}
			else
			{		
				if (dHandler != null)
					Message.obtain(dHandler, idleMsgId, 1).sendToTarget();
			}
			return;
		}
		if (deResult != null)
		{
			FitBarResult fitresult;
			int count = deResult.length;
			long endMillis = System.currentTimeMillis();
			FitBarSymbol[] symbols = new FitBarSymbol[count];
			for (int i = 0; i < count; i++)
			{
				byte[] symbolesBytes = deResult[i].c();
				String symbolsText;
				if (i == commandIndex)
				{
					symbolsText = "Command Done!";
					symbolesBytes = symbolsText.getBytes();
				}
				else
				{
					if (symbolesBytes == null)
					{
						symbolesBytes = deResult[i].c();
						symbolsText = deResult[i].b();
					}
					else
					{
						try
						{
							// An unsupported or null charset throws, and the text falls back to
							// the decoder's own string.
							symbolsText = new String(symbolesBytes, charset);
						} catch (Exception ex)
						{
							symbolsText = deResult[i].b();
						}
					}
				}
				symbols[i] = new FitBarSymbol(barcodeMask(deResult[i].e()), symbolsText, symbolesBytes, 0 );
			}

			if (decodeResult != null && ipfResult == null)
			{
				fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), 0, frameCount);
			}
			else if (ipfResult != null && decodeResult == null)
			{
				fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), 1, frameCount);
			}
			else
			{
				fitresult = new FitBarResult(0, symbols, (int)(endMillis - start), 2, frameCount);
			}
					
			if (dHandler != null)
			{
				Message msg = Message.obtain(dHandler, successMsgId, 0, 0, fitresult);
				Bundle bundle = new Bundle();
				// Unlike the single paths, no fallback crop is attached, so the Bundle has no
				// bitmap unless the decoder set one.
				if (symbolBitmap != null)
					bundle.putParcelable("barcode_bitmap", symbolBitmap);
				bundle.putLong("decoding_cost", endMillis - start);
				bundle.putInt("frames", frameCount);
				bundle.putInt("fitpass", fitPass);
				bundle.putLong("fitcost", fitFailCost + fitOkCost);
				bundle.putLong("fitokcost", fitOkCost);
				bundle.putInt("gpass", gPass);
				bundle.putLong("gcost", gFailCost + gOkCost);
				bundle.putLong("gokcost", gOkCost);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}
		else
		{
			if (dHandler != null)
				Message.obtain(dHandler, idleMsgId, 1).sendToTarget();
		}
	}
	/**
	 * Wraps the camera frame for decodeEngine, using computeCrop as the region. When the active
	 * code types include any bit of 0xf03ff00, the region is widened to the full frame width.
	 */
	private PlanarSource buildSource(byte[] frame, int width, int height)
	{
		PlanarSource source;
		int fmt = currentImage.format();
		Rect crop = new Rect(computeCrop());
		if ((activeCodeTypes(context) & 0xf03ff00) != 0)
		{
			crop.left = 0;
			crop.right = width;
		}

		String frmt;
		if (formatName == null)
			frmt = "";
		else
			frmt = formatName; 
		// Format 0 falls back to the code from message 10. Only NV16, NV21 or the name "yuv420p"
		// is accepted. Any other format throws IllegalArgumentException to the decode path, which
		// catches only k.
		if (fmt == 0)
			fmt = formatCode;
		switch (fmt)
		{
		case ImageFormat.NV16:
		case ImageFormat.NV21:
			source = new PlanarSource(frame, width, height, crop.left, crop.top, crop.width(), crop.height());
			break;
		default:
			if ("yuv420p".equals(frmt) )
			{
				source = new PlanarSource(frame, width, height, crop.left, crop.top, crop.width(), crop.height());
			}
			else
				throw new IllegalArgumentException("Unsupported picture format: " + fmt + "/" + frmt);
		}
		return source;
	}
	/**
	 * Built once and then cached. Later changes reach it only through its setters: message 4 and
	 * 5, message 21, the mask messages and notifyResult. A placeholder MAC beginning
	 * "xx:xx:xx:xx:xx:" is left out. The serial read from file replaces an unknown device serial.
	 */
	private com.ixlevex.a.f.c buildParams()
	{
		if (this.symbolParams != null)
		{
			return symbolParams;
		}
		if (logLevel >= 5)
			DebugLog.debug(TAG, "create params...");
		
		this.symbolParams = new com.ixlevex.a.f.c();
		symbolParams.e(deviceModel);
		symbolParams.c(imei);
		symbolParams.d(packageName);
		
		if (!macAddress.startsWith("xx:xx:xx:xx:xx:"))
			symbolParams.f(macAddress);
		if (!serialNo.startsWith("unknown_sn"))
			symbolParams.h(serialNo);
		else
			symbolParams.h(serialFromFile);
		symbolParams.g(androidId);
		
		symbolParams.a("200120050315000");
		
		symbolParams.d(activeCodeTypes(context));
		symbolParams.b(decodeMode);

		// Fast mode passes 7 to c(), and normal mode passes 3.
		if (fastMode)
			symbolParams.c(7);
		else
			symbolParams.c(3);

		symbolParams.b(licenseText);
		return this.symbolParams;

	}
	/**
	 * Returns null when message 21 has not yet created the engine, or when decoding throws k. The
	 * finally block calls a() on the engine after every attempt, whether it succeeded or threw.
	 */
	private l decodeWithEngine(byte[] img, int width, int height)
	{
		l result = null;		
		if (decodeEngine != null)
		{
			PlanarSource source = buildSource(img, width, height);
			c_2 image = new c_2(new m(source));

			try
			{	
				result = decodeEngine.b(image);
			}
			catch (k e)
			{	
				return result;
			}
			finally
			{
				decodeEngine.a ();
			}
		}
		return result;
	}

	private l[] decodeMultiEngine(byte[] img, int width, int height)
	{
		l[] result = null;
		if (decodeEngine != null)
		{
			PlanarSource source = buildSource(img, width, height);
			c_2 image = new c_2(new m(source));

			try
			{	
				result = decodeEngine.a(image);
			}
			catch (k e)
			{	
				return result;
			}
			finally
			{
				decodeEngine.a ();
			}
		}
		return result;
	}		
		
	/**
	 * Maps applyParam type numbers to FitBarCodeTypes masks. Unknown numbers give 0. applyParam's
	 * outer switch never passes 21 to 24.
	 */
	private static int typeMask(int type)
	{
		switch (type)
		{
		case 3:
			return FitBarCodeTypes.codeQRStd;
		case 4:
			return FitBarCodeTypes.codeDMStd;
		case 5:
			return FitBarCodeTypes.codePDF417Std;
		case 6:
			return FitBarCodeTypes.codeCodabar;
		case 7:
			return FitBarCodeTypes.codeCode128;
		case 8:
			return FitBarCodeTypes.codeCode39;
		case 9:
			return FitBarCodeTypes.codeEAN13;
		case 10:
			return FitBarCodeTypes.codeEAN8;
		case 11:
			return FitBarCodeTypes.codeUPC_A;
		case 12:
			return FitBarCodeTypes.codeUPC_E;
		case 13:
			return FitBarCodeTypes.codei2of5;
		case 14:
			return FitBarCodeTypes.code2of5;
		case 15:
			return FitBarCodeTypes.codeCode93;
		case 16:
			return FitBarCodeTypes.codeDatabar;
		case 17:
			return FitBarCodeTypes.codeDatabarLimited;
		case 18:
			return FitBarCodeTypes.codeDatabarStacked;
		case 19:
			return FitBarCodeTypes.codeDatabarExpanded;
		case 20:
			return FitBarCodeTypes.codeDatabarExpandedStacked;
		case 21:
		case 22:
			return FitBarCodeTypes.codeGS1CompositeA;
		case 23:
			return FitBarCodeTypes.codeGS1CompositeB;
		case 24:
			return FitBarCodeTypes.codeGS1Composites;
		case 48:
			return FitBarCodeTypes.codeCommodity;
		case 49:
			return FitBarCodeTypes.codeNCommodity;
		case 50:
			return FitBarCodeTypes.code1Ds;
		case 51:
			return FitBarCodeTypes.code2Ds;
		case 52:
			return FitBarCodeTypes.codeAll;
		}
		return 0;
	}	
	/**
	 * Licensed: starts from the licensed types and adds the trial types when the licence is
	 * current and today is before the trial end. The request mask is applied, and the result is
	 * zeroed if the licence is invalid or past its frame allowance. Unlicensed: the full request
	 * while usedTimes is below usedLimit, otherwise 0. A new record of 1000 and 1010 allows 10
	 * free uses.
	 */
	private int activeCodeTypes(Context ctx)
	{
		int reqSymbols = decodeMask;
		int s = 0;
		if (licLimit > 0)
		{
			if (logLevel >= 5)
				DebugLog.debug(TAG, "asked=" + reqSymbols + ",licCodeTypes=" + licenseParams.licensedCodeTypes + 
						",parsed=" + parsedParams.licensedCodeTypes);
			int types = licenseParams.licensedCodeTypes;
			boolean trail = licenseParams.licensed > 0
					&& (licenseParams.expired == 0  || licenseParams.today < licenseParams.expired)
					&& (licenseParams.trailCodeTypes != 0 || licenseParams.trailOptimized != 0)
					&& licenseParams.trailExpired != 0 && licenseParams.today < licenseParams.trailExpired;
			if (trail)
				types |= licenseParams.trailCodeTypes;

			types = types & reqSymbols;
			
			if (!licenseParams.isValid())
				types = 0;
			if (licenseParams.allowsFrames(frameCount))
				s = types;
			if (logLevel >= 5)
				DebugLog.debug(TAG, "licensed activeCodetypes=" + s);
		} else
		{
			int timesUsed = usedCount(ctx);
			int timesLimit = usedMax(ctx);
			 if (logLevel >= 5)
				 DebugLog.debug(TAG, "useTimes=" + timesUsed + ",limits="
					+ timesLimit);
						
			if (timesUsed < timesLimit)
				s = reqSymbols;
			if (logLevel >= 5)
				DebugLog.debug(TAG, "not licensed activeCodetypes=" + s);
		}
		return s;
	}
	/**
	 * Writes the private file and reports only that outcome. Text from HTTP, a message or no
	 * recorded source is also copied to storage through saveLicenseToSdcard.
	 */
	private static boolean saveLicFile(Context ctx, byte[] data)
	{
		boolean result = false;
		if (logLevel >= 3)
			DebugLog.info(TAG, "======saveLicToFile");
		try
		{
			OutputStream fos = ctx.openFileOutput("FitLic.txt", Context.MODE_PRIVATE);
			fos.write(data);
			fos.close();
			if (logLevel >= 5)
				DebugLog.debug (TAG, "======saveLicToFile okay");
			result = true;
		} catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1001: Failed to store license to user file.");
		}   
		
		if (licSource != SOURCE_RESOURCE && licSource != SOURCE_FILE && licSource != SOURCE_SDCARD)
		{
			saveLicenseToSdcard(ctx, data);
		}
		return result;
	}
	
	/**
	 * Clamps the crop box to the image. It either copies the box out rotated by 90 degrees or
	 * copies it row by row, runs the multi-symbol decoder, and converts each detection. It returns
	 * null when nothing converts; the array is shrunk when some detections are skipped.
	 */
	private l[] decodeMultiFrame(byte[] img, int width, int height)
	{
		long start = System.currentTimeMillis();
		Rect rect = new Rect(computeCrop());
		
		if (logLevel >= 5)
		{
			DebugLog.debug(TAG, "image size:" + width + "x" + height);
			DebugLog.debug(TAG, "clipBox=(" + rect.left + "," + rect.top + ")" 
					+ " size=" + rect.width() + "x" + rect.height());
		}
		if (decoder == null)
			decoder = new com.ixlevex.a.f.a(decoding);
		com.ixlevex.a.f.c params = buildParams();

		if (rect.left < 0)
			rect.left = 0;
		if (rect.top < 0)
			rect.top = 0;
		if (rect.right > width)
			rect.right = width;
		if (rect.bottom > height)
			rect.bottom = height;
		int tmpW = rect.width();
		int tmpH = rect.height();
		com.ixlevex.a.f.b detectFrame;
		if (xorKey == null)
		{
			xorKey = new byte[64];
			for (int index = 0; index < 64; index ++)
			{
				byte ch = (byte)(-64 - index);
				xorKey[index] = ch;
			}
		}
		if (this.rotate90)
		{
			// A crop width of 100 pixels or less, or wider than the image, is replaced by the full
			// width. height is narrowed to the crop height only for wider crops.
			if (tmpW > width || tmpW <= 100)
				tmpW = width;
			if (tmpH <= height && tmpW > 100)
				height = tmpH;
			if (logLevel >= 5)
				DebugLog.debug(TAG, "decoding(R90) on" + " (" + rect.left + "," + rect.top + ")" 
						+ " size=" + tmpW + "x" + height + " rotate to " 
						+ height + "x" + tmpW);
			int needLen = tmpW * height;
			// rotBuf only grows; a smaller crop reuses the existing buffer.
			if (needLen > rotBufLen)
			{
				rotBuf = null;
				rotBuf = new byte[needLen];
				rotBufLen = needLen;
			}
			int left = rect.left;
			if (left < 0)
				left = 0;
			// The walk starts at the crop's bottom-left pixel and climbs one row per step, so each
			// source column becomes an output row read bottom to top. A 2x2 box [a b; c d] becomes
			// c a d b, a clockwise turn. The output frame is height wide and tmpW tall.
			int lastRow = rect.left + (rect.bottom - 1) * width;
			if (lastRow >= left)
				left = lastRow;
			int pos = 0;
			for (int r = 0; r < tmpW; r ++)
			{
				int bottom = height - 1;
				int index = left;
				while (bottom >= 0)
				{
					rotBuf[pos] = img[index];
					pos ++;
					bottom --;
					index -= width;
				}
				left ++;
			}

			detectFrame = new com.ixlevex.a.f.b(height, tmpW);
			detectFrame.a(rotBuf, height, height, tmpW);
			tmpH = height;
		}
		else 
		{
			// Without rotation the crop rows are copied into a fresh buffer, and rotBuf then
			// refers to that array rather than the reusable one.
			ByteBuffer buffer = ByteBuffer.allocate(tmpW * tmpH);
			int offset = rect.top * width;
			for (int lp = offset + rect.left, row = rect.top; row < rect.bottom; lp += width, row ++)
			{
				buffer.put(img, lp, tmpW);
			}
			rotBuf = buffer.array();
			detectFrame = new com.ixlevex.a.f.b(tmpW, tmpH);
			
			detectFrame.a(rotBuf, tmpW, tmpW, tmpH);
			if (logLevel >= 5)
				DebugLog.debug(TAG, "decodingMulti =" + tmpW + "x" + tmpH + " on (" 
					+ rect.left + "," + rect.top + ")");
		}
		com.ixlevex.a.f.e detections = decoder.a(detectFrame, params);
		long cost = System.currentTimeMillis() - start;
		if (detections != null)
		{
			int count = detections.b();
			if (count > 0)
			{
				l[] result = new l[count];
				int found = 0;
				for (int i = 0; i < count; i ++)
				{
					com.ixlevex.a.f.d detection = detections.a(i);
					if (detection == null)
						continue;
					lastCodeType = detection.c();
					a_2 format = a_2.j(lastCodeType);
					try {
						// A missing charset decodes as GB2312. Raw bytes are kept only for types
						// with a code2Ds bit, and a detection that throws during conversion is
						// skipped.
						String txt;
						if (charset == null)
				    		txt = (EncodingUtils.getString(detection.b(), "GB2312"));
				    	else if (charset.length() == 0)
				    		txt = (EncodingUtils.getString(detection.b(), "GB2312"));
				    	else
				    		txt = (EncodingUtils.getString(detection.b(), charset));
						
						l item;
						if ((lastCodeType & FitBarCodeTypes.code2Ds) != 0)
				     		item = new l(txt, detection.b(), null, format, cost);
						else
							item = new l(txt, null, null, format, cost);
						item.j = tmpW;
					    item.k = tmpH;
					    result[found ++] = item;
					} catch (Exception e) {
					}
				}
				if (found > 0)
					return found == count ? result : java.util.Arrays.copyOf(result, found);
			}
		}
		return null;
	}
	/**
	 * Loads the record on demand while usedTimes is 0. loadUsedTimes returns at once once the
	 * record has been loaded or created.
	 */
	private static int usedCount (Context ctx)
	{
		if (usedTimes == 0 )
			loadUsedTimes (ctx);		
		return usedTimes;
	}

	/**
	 * Decodes one symbol from the whole luma frame. The clamped crop box goes to the params
	 * instead of cutting the image. Only the first detection is used, and the detections and frame
	 * are released with a() before returning. bw and bh fall back to the full image size when the
	 * crop box is empty.
	 */
	private l decodeSingleFrame(byte[] img, int imgW, int imgH)
	{
		long startDe = System.currentTimeMillis();
		if (logLevel >= 5)
			DebugLog.debug("DecodeFit2", "on decoding source=" + imgW + "x" + imgH);
		int bw, bh;
		l result = null;
		Rect rect = new Rect(computeCrop());
		
		if (logLevel >= 5)
		{
			DebugLog.debug(TAG, "image size:" + imgW + "x" + imgH);
			DebugLog.debug(TAG, "clipBox=(" + rect.left + "," + rect.top + ")" 
					+ " size=" + rect.width() + "x" + rect.height());
		}
		if (decoder == null)
			decoder = new com.ixlevex.a.f.a(decoding);
		com.ixlevex.a.f.c params = buildParams();

		if (rect.left < 0)
			rect.left = 0;
		if (rect.top < 0)
			rect.top = 0;
		if (rect.right > imgW)
			rect.right = imgW;
		if (rect.bottom > imgH)
			rect.bottom = imgH;
		
		bw = rect.width();
		bh = rect.height();
		if (bw == 0)
			bw = imgW;
		if (bh == 0)
			bh = imgH;
		
		params.a(rect.left, rect.top, rect.right, rect.bottom);	
		
		com.ixlevex.a.f.b detectFrame = new com.ixlevex.a.f.b(imgW, imgH);
		detectFrame.a(img, imgW, imgW, imgH);
		com.ixlevex.a.f.e detections = decoder.b(detectFrame, params); 
		long endDe = System.currentTimeMillis() - startDe;
		com.ixlevex.a.f.d detection;
		if (detections != null)
			detection = detections.a(0);
		else
			detection = null;
		if (detection != null)
		{
			lastCodeType = detection.c();
			a_2 format = a_2.j(lastCodeType);
			try
			{
				n[] points = detection.e();
				String txt; 
		    	
		    	if (charset == null)
		    		txt = (EncodingUtils.getString(detection.b(), "GB2312"));
		    	else if (charset.length() == 0)
		    		txt = (EncodingUtils.getString(detection.b(), "GB2312"));
		    	else
		    		txt = (EncodingUtils.getString(detection.b(), charset));
		    	
		    	// Raw bytes are attached only for types with a code2Ds bit.
		    	if ((lastCodeType & FitBarCodeTypes.code2Ds) != 0)
		    		result = new l(txt, detection.b(), points, format, endDe);
				else
					result = new l(txt, null, points, format, endDe);
				result.b(lastCodeType);
				result.j = bw;
				result.k = bh;
				
				// Types with the codeStructured bit pass 16777216 to a(); all others pass 0.
				if ((lastCodeType & FitBarCodeTypes.codeStructured) != 0)
					result.a(16777216);
				else
					result.a(0);
			} catch (Exception e) {
			}
		}
		if (detections != null)
			detections.a();
		detectFrame.a();
		return result;
	}
	/**
	 * Re-validates the licence. On success the current text, which may now carry a signature line,
	 * is pushed into the decoder params. The listener gets licenseMsgId with arg1 3 and arg2
	 * licLimit in both cases. Nothing is sent when the listener has no handler.
	 */
	private void notifyResult()
	{
		Handler handler = listener.getHandler();
		if (logLevel >= 4)
			DebugLog.info(TAG, "======checking and sending message:" + handler);
		if (handler != null)
		{
			Message msg;
			boolean licenseAllow = validateLicense(context);
			if (licenseAllow)
			{
				msg = Message.obtain(handler, licenseMsgId, 3, licLimit);
				if (logLevel >= 4)
					DebugLog.info(TAG, "update license file to params");
				buildParams().b(licenseText);
			}
			else
			{
				checkFreeFrames(context);
				msg = Message.obtain(handler, licenseMsgId, 3, licLimit);
			}
			if (logLevel >= 4)
				DebugLog.info(TAG, "======sending message");
			if (msg != null)
				msg.sendToTarget();
			else if (logLevel > 0)
				DebugLog.error(TAG, "E1000: Invalid using order!!!");
		}
	}
	/**
	 * Needs at least 32 bytes. It decodes them as UTF-8, or ISO-8859-1 if that fails, and requires
	 * the text to start with "----Start" before parseLicense reads it.
	 */
	private static boolean loadLicenseBytes(Context ctx, byte[] b)
	{
		boolean result = false;
		if (logLevel >= 5)
			DebugLog.info(TAG, "====loadLicFromBytes b=" + b);
		if (b == null)
			return false;
		if (b.length < 32)
			return false;
		String s;
		try
		{
			s = new String(b, "utf-8");
		} catch (Exception e1)
		{
			s = EncodingUtils.getString(b, "iso-8859-1");
		}
		if (s == null)
			return false;
		
		if (s.startsWith("----Start") == false) 
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "====Invalid license strings");
			return false;
		}
		if (logLevel >= 5)
			DebugLog.debug(TAG, "======load lic from bytes");
		result = parseLicense(ctx, s);
		if (logLevel >= 5)
			DebugLog.debug(TAG, "======load lic from bytes:" + result);
		return result;
	}
	
	private static int usedMax(Context ctx)
	{
		if (usedLimit == 0)
			loadUsedTimes(ctx);
		return usedLimit;
	}
	/**
	 * Sizes both buffers at four times the pixel count, so a 640x480 source gets 1,228,800
	 * elements each. That is exactly enough for the 2x zoomed copy in decodeImage. Regrowing drops
	 * sourceData, which the caller then re-points.
	 */
	private boolean prepareBuffers(int w, int h)
	{
		int freeSize = w * h * 4; 
		if (freeSize > bufferCapacity)
		{
			pixelBuf = null;
			sourceData = null;
			grayBuf = null;
			pixelBuf = new int[freeSize];
			grayBuf = new byte[freeSize];
			bufferCapacity = freeSize;
		}
		decodeWidth = w;
		decodeHeight = h;
		return grayBuf != null && pixelBuf != null;
	}
	
	/**
	 * Fetches the licence over HTTP at most once per day. Bytes already present count as success
	 * without a request, and a date equal to today's value refuses with false. The query carries
	 * the device model, device id, package, the identifiers that are known and the SDK level. The
	 * private host from message 16 is tried first, and the built-in host afterwards.
	 */
	static boolean loadLicenseHttp(Context ctx)
	{
		boolean ok = true;
		if (httpBytes != null)
			return ok;
		if (licDate == licenseParams.today)
		{
			ok = false;
			if (logLevel >= 2)
			{
				DebugLog.warn (TAG, "=======loadLicFromHTTP already done today.will try it tomorrow.");
			}
			return ok;
		}
		if (logLevel >= 3)
		{
			DebugLog.info (TAG, "=======loadLicFromHTTP background");
		}
		String appId = ctx.getPackageName();
		
		if (deviceId == null)
			deviceId = readDeviceIds(ctx);
		
		StringBuilder extInfo = new StringBuilder ();
		if (macAddress != null && !macAddress.startsWith("xx:xx:xx:xx:xx:"))
		{
			extInfo.append("&mac=");
			extInfo.append(macAddress);
		}
		if (sdId0 != null)
		{
			extInfo.append("&sd0=");
			extInfo.append(sdId0);
		}
		if (sdId1 != null)
		{
			extInfo.append("&sd1=");
			extInfo.append(sdId1);
		}
		if (serialNo != null && !serialNo.equalsIgnoreCase("unknown_sn"))
		{
			extInfo.append("&sn=");
			extInfo.append(serialNo);
		}
		else if (serialFromFile != null)
		{
			extInfo.append("&sna=");
			extInfo.append(serialFromFile);
		}
		if (androidId != null)
		{
			extInfo.append("&aid=");
			extInfo.append(androidId);
		}
		extInfo.append("&asdk=");
		extInfo.append(sdkVersion);
		String params = String.format("os=Android&dev=%s&did=%s&app=%s&uid=s%sy%d%s", 
				deviceModel, 
				deviceId, 
				appId, 
				"an", 2019,
				extInfo.toString ());
		if (logLevel >= 3)
			DebugLog.info(TAG, "options for http prepared.");
		
		String h = httpHost;
		String defURL = "http://license.example/glodm.aspx";
		if (h != null)
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "loading lic from private http host.");
			// A private host equal to the built-in address is skipped rather than requested twice.
			if (defURL.equalsIgnoreCase(h))
				ok = false;
			else
				ok = fetchLicense(h, params);
			if (ok)
			{
				if (logLevel >= 3)
					DebugLog.info(TAG, "loaded lic from private http host.");
				licDate = licenseParams.today;
				httpBusy = false;
				return ok;
			}
		}
		if (logLevel >= 3)
			DebugLog.info(TAG, "loading lic from default http host.");
		ok = fetchLicense (defURL, params);
		if (ok)
			licDate = licenseParams.today;
		httpBusy = false;
		return ok;
	}	
	/**
	 * Licensed use within the frame allowance and licensed types counts nothing. Otherwise each
	 * call adds one to usedTimes and saves the record, but only after the record was loaded or
	 * created. A save failure zeroes both counters, so checkFreeFrames fails from then on.
	 */
	private static boolean checkUsage(Context ctx, int reqSymbols)
	{
		boolean rightNow = true;
		boolean trail = licLimit > 0
				&& licenseParams.isValid()
				&& licenseParams.allowsFrames(frameCount)
				&& (licenseParams.licensedCodeTypes & reqSymbols) != 0;
		if (trail)
		{
		} else if (usedTimes != 0 && usedLimit != 0)
		{
			if (usedLoaded != 0 || usedCreated != 0)
			{
				if (logLevel >= 2)
					DebugLog.warn(TAG, "use a decodedFrame");
				usedTimes++;
				if (saveUsedTimes(ctx) == false)
				{
					if (logLevel > 0)
						DebugLog.error(TAG, "Failed to save usedTimes");
					rightNow = false;
					usedTimes = 0;
					usedLimit = 0;
				}
			}
			else
			{
				rightNow = false;
			}
		} else
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "Error: =======Invalid calling pattern.");
			rightNow = false;
		}
		return (rightNow);
	}
			
	/**
	 * Reads a licence line by line. "----" lines give id, app name, signature and MAC. Expired,
	 * Install, Frames and TrailExpired are decimal; LicensedCodeTypes, TrailOptimized and Edition
	 * are hex. A malformed number throws NumberFormatException to the caller. keyBlocks is not
	 * cleared here, so keys from repeated parses accumulate until loadLicenseAll or setParams
	 * resets them.
	 */
	private static boolean parseLicense(Context context, String s)
	{
		boolean ok = false;
		if (deviceId == null)
			deviceId = readDeviceIds(context);
		licenseBody = "";
		didText = "";
		if (s != null)
		{
			parsedParams.reset();
			String[] lines = s.split("\n");
			if (lines != null)
			{
				for (int lp = 0; lp < lines.length; lp++)
				{
					String line = lines[lp].trim();
					if (line.startsWith("----"))
					{
						if (line.startsWith("----Lic:"))
						{
							licId = line.substring(8);
						}
						else if (line.startsWith("----App:"))
						{
							appName = line.substring(8);
						}
						else if (line.startsWith("----Sign:"))
						{
							parsedParams.sign = line.substring(9);
						}
						else if (line.startsWith("----Mac:"))
						{
							// A "----Mac:" line overrides the MAC read from the device, which then
							// feeds the digests and storage file names.
							macAddress = line.substring(8).trim();
						}
					} else if (line.startsWith("DeveloperLic="))
					{
						developerLic = line.substring(13);
						parsedParams.developerLic = developerLic;
					} else if (line.startsWith("RuntimeLic="))
					{
						runtimeLicense = line.substring(11);
					} else if (line.startsWith("Expired="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(8).trim();
						parsedParams.expired = Integer.parseInt(value);
					} else if (line.startsWith("Install="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(8).trim();
						parsedParams.install = Integer.parseInt(value);
					} else if (line.startsWith("Frames="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(7).trim();
						parsedParams.frames = Integer.parseInt(value);
					} else if (line.startsWith("LicensedCodeTypes="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(18).trim();
						parsedParams.licensedCodeTypes = (Integer.parseInt(value, 16));
					} else if (line.startsWith("TrailCodeTypes="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(15).trim();
						parsedParams.trailCodeTypes = (LicenseInfo
								.parseCodeTypes(value));
					} else if (line.startsWith("TrailOptimized="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(15).trim();
						parsedParams.trailOptimized = (Integer.parseInt(value, 16));
					} else if (line.startsWith("TrailExpired="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(13).trim();
						parsedParams.trailExpired = (Integer.parseInt(value, 10));
					} else if (line.startsWith("Edition="))
					{
						licenseBody = licenseBody + line;
						String value = line.substring(8).trim();
						parsedParams.edition = (Integer.parseInt(value, 16));
					} else if (line.startsWith("Did"))
					{
						// Characters 3 to 6 are a hex index and the value starts at position 8.
						// "Did0005=<hex>" gives index 5 and adds one key. Keys that are not
						// exactly 16 bytes are dropped, and the array grows in 16384-byte steps.
						String idx = line.substring(3, 7);
						int theIdx = Integer.parseInt(idx, 16);
						if (theIdx == 0)
						{
							didSign = line.substring(8);
						} else if (theIdx == 1)
						{
							didText = didText + line;
							did1 = line.substring(8);
						} else if (theIdx == 2)
						{
							didText = didText + line;
							did2 = line.substring(8);
						} else if (theIdx == 3)
						{
							didText = didText + line;
							did3 = line.substring(8);
						} else
						{
							didText = didText + line;
							String key = line.substring(8);
							byte[] keyBytes = HexDigest.decodeHex(key);
							if (keyBytes == null)
								continue;
							if (keyBytes.length != 16)
								continue;
							if (keyBlocks == null)
								keyBlocks = new byte[16384];
							if (keyLen + 16 > keyBlocks.length)
							{
								byte[] tmp = new byte[keyLen + 16384];
								if (keyLen > 0)
									System.arraycopy(keyBlocks, 0, tmp, 0, keyLen);
								keyBlocks = tmp;
							}
							if (keyBlocks != null)
							{
								System.arraycopy(keyBytes, 0, keyBlocks, keyLen, 16);
								keyLen += 16;
							}
						}
					} else
					{
						licenseBody = licenseBody + line;
					}
				}
				// Stored as given; parsedParams.source records the loader active when the text was
				// read.
				licenseText = s;
				parsedParams.source = licSource;
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * The file name includes the MAC with ":" replaced by "_" when a MAC is known, otherwise a
	 * fixed name. Any failure is logged and reported as false.
	 */
	private static boolean saveLicenseToSdcard(Context ctx, byte[] b)
	{
		boolean result = false;
		try
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "Save License info to sdcard......");
			String path;
			if (macAddress != null)
				path = String.format(".f%sqr%s%s.txt", "it", "/.", macAddress).replaceAll(":", "_");
			else
				path = String.format(".f%sqr%sF%sL%s.t%s", "it", "/.", "it", "ic", "xt");
			new FileStore(ctx).write(path, b);
			
			if (logLevel >= 3)
				DebugLog.info(TAG, "Save License info to sdcard done.");
			result = true;
		} catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1016: License file can not store to sdcard.");
		}
		return result;
	}
	
	/**
	 * Sends a GET request to "host?params" with identity encoding. It succeeds when readStream
	 * returns a body, including an empty one. Malformed addresses and I/O errors return false and
	 * leave httpBytes unchanged.
	 */
	private static boolean fetchLicense(String host, String params)
	{
		boolean yes = true;
		
		if (logLevel >= 3)
			DebugLog.info(TAG, "Core loading license from server.");
		String spec = String.format("%s?%s", host, params);
		try
		{
			URL url = new URL(spec);
			URLConnection connection = url.openConnection();
			if (logLevel >= 3)
				DebugLog.info(TAG, "===== url created.");
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.connect();
			InputStream is = connection.getInputStream();
			if (logLevel >= 3)
				DebugLog.info(TAG, "===== url input stream got." + is);
			httpBytes = readStream(is);
			if (httpBytes == null)
				yes = false;
		} catch (MalformedURLException e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1005: Server unreachable!");
			yes = false;
		} catch (IOException e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1006: Read server failed!");
			yes = false;
		}
		return yes;
		
	}
	/**
	 * Copies the stream in 8 KiB blocks until read returns 0 or less. It returns null on any Error
	 * or Exception and closes both streams in every case.
	 */
	private static byte[] readStream(InputStream is)
	{
		byte[] ret = null;
		BufferedInputStream inputstream = new BufferedInputStream(is);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		BufferedOutputStream outputstream = new BufferedOutputStream(o);
		int blockSize = 8 * 1024;
		byte[] buff = new byte[blockSize];
		int byteRead = 0;
		try
		{
			int totalRead = 0;
			while ((byteRead = inputstream.read(buff)) > 0) {
				totalRead += byteRead;
				outputstream.write(buff, 0, byteRead);
			}
			outputstream.flush();
			ret = o.toByteArray();
			if (logLevel >= 3)
				DebugLog.info(TAG, "===== url stream size=" + totalRead);
		} catch (Error e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1005: Server unreachable!");
		} catch (IOException e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1006: Read server failed!");
			Log.e(TAG, e.toString());
		} catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1007: Fetch license failed.");
			Log.e(TAG, e.toString());
		} finally
		{
			try
			{
				outputstream.close();
			}
			catch (IOException e1)
			{
				DebugLog.error(TAG, "E1007:Failed to close bos");
			}
			try
			{
				inputstream.close();
			}
			catch (IOException e1)
			{
				DebugLog.error(TAG, "E1007:Failed to close is");
			}
		}
		return ret;
	}
	/**
	 * Builds an ARGB crop of the frame for the success Bundle. An empty crop dimension means the
	 * full frame, and a negative or out-of-range crop origin returns null. Each output pixel takes
	 * its value from the luma byte at row i, column j.
	 */
	private Bitmap cropToBitmap(int iw, int ih, byte[] theData)
	{ 
		Rect frameRect = new Rect (this.computeCrop());
		if (frameRect.right == frameRect.left)
			frameRect.right = iw;
		if (frameRect.bottom == frameRect.top)
			frameRect.bottom = ih;
		int width = frameRect.width();
		int height = frameRect.height();
		if (width <= 0 || height <= 0 
				|| frameRect.top < 0
				|| frameRect.top > ih
				|| frameRect.left < 0
				|| frameRect.left > iw)
			return null;
		int uvp, u, v, y, yIndex, pixelCount, pos;
		int r, g, b;
		int[] pixels = new int[width * height];
		pos = 0;
		pixelCount = iw * ih;
		for(int i = frameRect.top; i < frameRect.bottom; i++){
			yIndex = i * iw + frameRect.left;
			uvp = (i >> 1) * iw + pixelCount + frameRect.left;
			
			u = 0;
			v = 0;
			for(int j = frameRect.left; j < frameRect.right; j++, yIndex++){
				y = (0xff & theData[yIndex]);

				if (y > 256)
				{
					y = y - 16;
					if (y < 0)
						y = 0;

					if ((j & 1) == 0) {
						v = (0xff & theData[uvp++]) - 128;
						u = (0xff & theData[uvp++]) - 128;
					}

					int y1192 = 1192 * y;
					r = (y1192 + 1634 * v);
					g = (y1192 - 833 * v - 400 * u);
					b = (y1192 + 2066 * u);
					r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
					g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
					b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
					r = (r >> 10) & 0xff;
					g = (g >> 10) & 0xff;
					b = (b >> 10) & 0xff;
				}
				else
				{
					r = y;
					g = y;
					b = y;
				}
				pixels[pos] = (0xff000000 | (r << 16) | (g << 8) | b);
				pos = pos + 1;
			}
		}
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
	}
	
	/**
	 * Reads a serial file through FileStore. The last line not starting with "----" wins, with any
	 * "serialno=" prefix removed. The value is copied to the private file and the original file is
	 * deleted. It returns false when the file is missing or empty.
	 */
	private static boolean loadSerialSdcard(Context ctx)
	{
		boolean result = false;
		String sdcard = String.format(".%sqr//.Fi%sN%sxt", "fit", "tS", ".t");
		if (logLevel >= 5)
			DebugLog.debug(TAG, "Loading serial from sdcard");
		String lines = null;
		FileStore sd = null;
		try
		{
			sd = new FileStore(ctx);
			lines = sd.readText(sdcard);
			if (logLevel >= 5)
				DebugLog.debug(TAG, "Loaded serial from sdcard");
		}
		catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1014: Serial Infor not defined.");
		}
		if (lines == null || lines.length() == 0)
		{
			return result;
		}
		String[] strs = lines.split("\n");
		if (strs == null)
		{
			serialFromFile = lines;
		}
		else
		{
			for (int i = 0; i < strs.length; i ++)
			{
				String s = strs[i];
				if (s.startsWith("----") == false)
				{
					if (s.startsWith("serialno="))
					{
						s = s.substring("serialno=".length());
						serialFromFile = s;
					}
					else
					{
						serialFromFile = s;
					}
				}
			}
		} 
		if (serialFromFile != null)
		{
			saveSerialFile(ctx, serialFromFile.getBytes());
			if (sd != null && sdcard != null)
				sd.delete(sdcard);
			result = true;
		}
		return result;
	}
	/**
	 * Stores the serial in the app's private FitSN.txt; failures are logged and reported as false.
	 */
	private static boolean saveSerialFile(Context ctx, byte[] data)
	{
		boolean result = false;
		if (logLevel >= 3)
			DebugLog.info(TAG, "======saveSerialnoToPrivateFile To private File");
		try
		{
			String path = "FitSN.txt";
			OutputStream fos = ctx.openFileOutput(path, Context.MODE_PRIVATE);
			fos.write(data);
			fos.close();
			
			if (logLevel >= 3)
				DebugLog.info(TAG, "======saveSerialnoToPrivateFile To private File okay");
			result = true;
		} catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1016: Failed to store serial to user file.");
		}
		return result;
	}
	
	/**
	 * Reads the private licence file in one read sized by available(), and parses it only when
	 * that read returns every byte. Missing files and read errors give false.
	 */
	private static boolean loadLicenseFile(Context ctx)
	{
		if (logLevel >= 3)
			DebugLog.info(TAG, "=======loadLicFromFile");
		boolean okay = false;
		try
		{
			String path = "FitLic.txt";
			InputStream fin = ctx.openFileInput(path);
			byte[] buffer;
			int bytesRead = 0;
			int size = fin.available();
			if (size > 0)
			{
				buffer = new byte[size];
				bytesRead = fin.read(buffer);
				if (bytesRead == size)
					okay = loadLicenseBytes(ctx, buffer);
			}
			fin.close();
			
			if (logLevel >= 3)
				DebugLog.info(TAG, "loadLicFromBytes=" + okay);
		} 
		catch (Error e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1002: Failed to load license from file.");
		}
		catch (FileNotFoundException ex)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1003: Failed to load license from file.");
		}
		catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1004: Failed to load license from file.");
		}
		return okay;
	}
	/**
	 * Acts only while a licence debug switch is on. It parses bytes already fetched. While free
	 * uses remain, it only sets requestHttp so that message 0 fetches in the background. If a
	 * fetch is running, it polls every 50 ms up to 1000 times, about 50 seconds, on the calling
	 * thread. Otherwise it fetches synchronously.
	 */
	private static boolean loadHttpBytes(Context ctx)
	{
		if (logLevel >= 3)
			DebugLog.info(TAG, "loadLicFromHTTP...httpBytes=" + httpBytes);
		if (httpBytes == null)
		{
			DebugLog.info(TAG, "======httpBytes=null.");
		}
		else
		{
			DebugLog.info(TAG, "loadLicFromHTTP...httpBytes size=" 
					+ httpBytes.length + ",debug_license="
					+ debugLicense);
			DebugLog.info(TAG, "loadLicFromHTTP...force_license=" 
					+ forceLicense);
		}
		boolean ok = false;
		if (debugLicense != 0 || forceLicense)
		{
			if (httpBytes != null)
			{
				if (logLevel >= 3)
					DebugLog.info(TAG, "Loading license from http_bytes");
				ok = loadLicenseBytes(ctx, httpBytes);
			}
			else
			{
				if (usedTimes > 0 && usedTimes < usedLimit)
				{
					if (logLevel >= 3)
						DebugLog.info (TAG, "request http bytes");
					requestHttp = true;
					ok = false;
				}
				else if (httpBusy)
				{
					if (logLevel >= 3)
						DebugLog.info(TAG, "waitting http_bytes");
					int check = 1000;
					do
					{
						check --;
						try
						{
							Thread.sleep(50);
						}
						catch (Exception ex)
						{
							
						}
					} while (httpBusy && check != 0);
					if (httpBytes != null)
					{
						if (logLevel >= 3)
							DebugLog.info(TAG, "Loading license from http_bytes");
						return loadLicenseBytes(ctx, httpBytes);
					}
					ok = false;
				}
				else
				{
					if (logLevel >= 3)
						DebugLog.info(TAG, "Loading license from http_server");
					if (loadLicenseHttp(ctx))
					{
						if (logLevel >= 3)
							DebugLog.info(TAG, "Loading license from http_bytes");
						return loadLicenseBytes(ctx, httpBytes);
					}
					ok = false;
				}
			}
		}
		return ok;
	}
	/**
	 * Tries the fixed-name file first and the MAC-named file second. More than 32 characters of
	 * text is enough to be parsed, with no "----Start" check.
	 */
	private static boolean loadLicenseSdcard(Context ctx)
	{
		boolean ok = false;
		FileStore sd;
		String s;
		try
		{
			sd = new FileStore(ctx);
		} catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1016: Default License file not exist in sdcard.");
			return ok;
		}
		try
		{
			s = sd.readText(String.format(".f%sqr%sF%sL%s.t%s", "it", "/.", "it", "ic", "xt"));
		}
		catch (Exception ex)
		{
			try
			{
				s = sd.readText(String.format(".f%sqr%s%s.txt", "it", "/.", macAddress).replaceAll(":", "_"));
			}
			catch (Exception ex2)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E1016: Device License file not exist in sdcard.");
				return ok;
			}
		}
		if (s != null && s.length() > 32)
			ok = parseLicense(ctx, s);
		return ok;
	}
	/**
	 * Reads the licence bundled as the app asset FitLic.txt, in one read sized by available().
	 */
	private static boolean loadLicenseResource(Context ctx)
	{
		if (logLevel >= 2)
			DebugLog.warn(TAG, "=======loadLicFromResource");
		boolean ok = false;
		try
		{
			InputStream fin = ctx.getResources().getAssets().open("FitLic.txt");
			byte[] buffer;
			int size = fin.available(); 
			buffer = new byte[size]; 
			int res = fin.read(buffer); 
			if (res == size)
			{
				ok = loadLicenseBytes(ctx, buffer);
				if (logLevel >= 2)
					DebugLog.warn(TAG, "loadLicFromBytes=" + ok);
			}
			fin.close();
		} catch (Error e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1030: Failed to load license from resource.");
		}
		catch (IOException ex)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1031: Failed to load license from resource.");
		} 
		catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1032: Failed to load license from resource.");
		}
		return ok;
	}
	
	/**
	 * Picks the eth0 address file if it exists, otherwise wlan0. A placeholder ending in ":03" is
	 * returned when neither exists or the fallback read fails. The fallback keeps the file's first
	 * 17 characters, the length of a colon-separated MAC. The result is lower-cased.
	 */
	private static String readMac()
	{
		String  result= null;      
		String  filePath = "/sys/class/net/wlan0/address";  
		if (new File("/sys/class/net/eth0/address").exists())
			filePath = "/sys/class/net/eth0/address";
		else if (!new File("/sys/class/net/wlan0/address").exists())
			filePath = null;
		if (filePath == null)
			return "xx:xx:xx:xx:xx:03";
		try {
			Process process = Runtime.getRuntime().exec("cat " + "/sys/class/net/eth0/address");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while(line != null) {
				line = input.readLine();
				if (line == null)
					continue;
				result = line.trim();
				if (result.length() > 0)
				{
					break;
				}
			}
			input.close();
			ir.close();
			process.getOutputStream().close();
			process.getErrorStream().close();
			try {
				process.exitValue();
			} catch (IllegalThreadStateException ex) {
			}
	  } catch(Exception ex) {
			DebugLog.error(TAG, ex.getMessage());
		}
		
		if (result == null || "".equals(result))
		{
			try {
				result = readFile(filePath).toUpperCase().substring(0, 17);
			} catch (IOException ex)
			{
				DebugLog.error(TAG, ex.getMessage());
				result = "xx:xx:xx:xx:xx:03";
			}
		}
		return result.toLowerCase();
	}

	/**
	 * Formats the wlan0 hardware address as lowercase hex pairs separated by colons; %02x prints a
	 * negative byte as its unsigned value. It returns "02:00:00:00:00:00" when no wlan0 interface
	 * is found.
	 */
	private static  String readWlanMac() {
		try
		{
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				StringBuilder res1 = new StringBuilder();
				for (int i = 0; i < macBytes.length; i ++)
				{
					res1.append(String.format("%02x:", macBytes[i]));
				}
				if (res1.length() > 0)
				{
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex)
		{
			Log.d(TAG, ex.getMessage());
		}
		return "02:00:00:00:00:00";
	}
	/**
	 * Placeholders ending ":00", ":01" and ":02" mark a null address, an Exception and an Error.
	 * Every placeholder starts with "xx:xx:xx:xx:xx:", which other methods treat as unknown.
	 */
	private static String readWifiMac(Context ctx)
	{
		if (ctx == null)
			return null;
		String macAddress;
		try
		{
			WifiManager wifiManager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
			if (macAddress == null)
				macAddress = "xx:xx:xx:xx:xx:00";
		} catch (Error e)
		{
			macAddress = "xx:xx:xx:xx:xx:02";
		} catch (Exception ex)
		{
			macAddress = "xx:xx:xx:xx:xx:01";
		}
		return macAddress.toLowerCase();
	}
	/**
	 * Reads /proc/cpuinfo and returns the text after the colon on the last line containing
	 * "Serial", or null when there is none.
	 */
	private static String readCpuSerial()
	{
		String str = "";
		String strNumber = null;
		try
		{
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo 2>/dev/null" );
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			while (true)
			{
				str = input.readLine();
				if (str == null)
					break;
				if (str.indexOf("Serial") >= 0)
				{
					strNumber = str.substring(str.indexOf(":") + 1, str.length()).trim();
				}
			}
			input.close();
			ir.close();
			pp.getOutputStream().close();
			pp.getErrorStream().close();
			try {
				pp.exitValue();
			} catch (IllegalThreadStateException ex) {
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return strNumber;
	}
	
	/**
	 * Updates the static androidId and returns it. On failure the previous value is kept.
	 */
	public static String getAndroidID(Context ctx) 
	{
		try
		{
			androidId = Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		catch (Exception ex)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1034: Failed to retrive AID.");
		}
		return androidId;
	}
	/**
	 * Reads the serial according to SDK level. From Q on, it starts from "00000000" and keeps that
	 * if the reflective call throws. From O, it uses Build.SERIAL. Earlier, it reads ro.serialno,
	 * defaulting to "unknown_sn", and falls back to FileStore's secondary id, or "00000000", if
	 * reflection fails.
	 */
	public static String getDevSerial()
	{
		String result;
		serialCalls ++;
		if (sdkVersion >= Build.VERSION_CODES.Q)
		{
			result = "00000000";
			try
			{
				Class<?> classBuild = Class.forName("android.os.Build");
				result = (String) classBuild.getMethod("getSerial").invoke(classBuild, "unknonw_sn");
			}
			catch (Exception ex)
			{
			}
		}
		else if (sdkVersion >= Build.VERSION_CODES.O)
		{	
			result = Build.SERIAL;
		}
		else
		{
			try
			{
				Class<?> c = Class.forName("android.os.SystemProperties"); 
				result = (String) c.getMethod("get", String.class, String.class).invoke(c, "ro.serialno", "unknown_sn");
			}
			catch (Exception ignored)
			{	
				result = FileStore.secondaryId();
				if (result == null)
					result = "00000000";
				else if (result.length() == 0)
					result = "00000000";
			}
		}
		return result;
	}
	/**
	 * Fills the static identifiers used for licence matching. Fixed placeholder values replace the
	 * IMEI or subscriber id when telephony fails. The MAC source depends on SDK level: WifiManager
	 * below 23, sysfs at 23, NetworkInterface from 24. A second storage id equal to the first is
	 * dropped. It returns the upper-cased IMEI, or null for a null context.
	 */
	private static String readDeviceIds(Context ctx)
	{
		String imeiResult;
		if (ctx == null)
			imeiResult = null;
		else
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "retriveing device keys...");
			try
			{
				TelephonyManager telManager = (TelephonyManager) 
						ctx.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telManager.getDeviceId();
				try
				{
					simSerial = telManager.getSubscriberId();
				}
				catch (Exception ignore)
				{
					simSerial = "200000000012345";
				}
			} catch (Exception ex)
			{
				imei = "123456789012345";
			}
			if (logLevel >= 5)
				DebugLog.debug(TAG, "imei=" + imei);
			if (logLevel >= 5)
				DebugLog.debug(TAG, "sim=" + simSerial);
			
			cpuSerial = readCpuSerial();		
			if (logLevel >= 5)
				DebugLog.debug(TAG, "Got CPUSerrial");
			serialNo = getDevSerial();
			if (logLevel >= 5)
				DebugLog.debug(TAG, "Got _serialno=" + serialNo);
			androidId = getAndroidID(ctx);
			if (logLevel >= 5)
				DebugLog.debug(TAG, "Got androidid=" + androidId);
			if (sdkVersion < 23)
				macAddress = readWifiMac(ctx);
			else if (sdkVersion < 24)
				macAddress = readMac();
			else
				macAddress = readWlanMac();
			if (logLevel >= 5)
				DebugLog.debug(TAG, "Got _mac=" + macAddress);
			
			sdId0 = FileStore.primaryId();
			sdId1 = FileStore.secondaryId();
			if (sdId0 != null || sdId1 != null)
			{
				if (sdId0 != null && sdId1 != null)
				{
					if (sdId0.equalsIgnoreCase(sdId1))
						sdId1 = null;
				}
			}
			if (imei != null)
				imei = imei.toUpperCase(Locale.US);
			imeiResult = imei;
		}
		return imeiResult;	
	}
	// Loads the free-use counters; the record is "md5(32) limit(8) used(8) date(8) frames(8)" in hex.
	private static void loadUsedTimes(Context ctx)
	{
		if (logLevel >= 5)
			DebugLog.debug(TAG, "loading usedTimes....");
		// Runs at most once per process: a loaded or newly created record is never re-read.
		if (usedLoaded != 0 || usedCreated != 0)
			return;
		
		ensureUsedPath();
		if (logLevel >= 5)
			DebugLog.debug(TAG, "_context=" + ctx);
		if (ctx == null)
			return;
		FileStore fs1 = new FileStore (ctx);
		try
		{
			byte[] buffer = fs1.readBytes(usedPath);
			if (buffer != null)
			{
				String s = EncodingUtils.getString(buffer, "iso-8859-1");
				String md5Stored = s.substring(0, 32);
				String limitS = s.substring(32, 40);
				String timesS = s.substring(40, 48);
				String dateS = s.substring(48, 56);
				String framesS = s.substring(56, 64);
				String content = s.substring(32);
				// The digest covers the path, the record after its hash and FileStore's secondary
				// id. A record copied to another path or storage fails and is treated as absent. A
				// record shorter than 64 characters throws StringIndexOutOfBoundsException, which
				// these catches do not handle.
				if (new HexDigest().digest(usedPath + content + FileStore.secondaryId()).equalsIgnoreCase(md5Stored))
				{
					usedTimes = Integer.parseInt(timesS, 16);
					usedLimit = Integer.parseInt(limitS, 16);
					licDate = Integer.parseInt(dateS, 16);
					frameCount = Integer.parseInt(framesS, 16);
		   			usedLoaded = 1;
	   				if (logLevel >= 3)
	   					DebugLog.info(TAG, "usedTimes loaded and md5 okay.");
				}
				else
				{
					if (logLevel >= 3)
						DebugLog.info(TAG, "usedTimes loaded but md5 failed.");
					usedTimes = 0;
					usedLimit = 0;
					licDate = 0;
					frameCount = 0;
					licDate = 20050315;
				}
			}
			else
			{
				usedTimes = 0;
				usedLimit = 0;
				licDate = 0;
				frameCount = 0;
				licDate = 20050315;
				if (logLevel >= 3)
					DebugLog.info(TAG, "counter file opened,but no data");
			}
		} catch (FileNotFoundException ex)
		{
			usedTimes = 0;
			usedLimit = 0;
			licDate = 0;
			frameCount = 0;
			licDate = 20050315;
			if (logLevel >= 3)
				DebugLog.info(TAG, "usedTimes read filed" + ex.toString());
		}
		catch (IOException ex)
		{
			usedTimes = 0;
			usedLimit = 0;
			licDate = 0;
			frameCount = 0;
			licDate = 20050315;
			if (logLevel >= 3)
				DebugLog.info(TAG, "usedTimes read filed" + ex.toString());
		}
		// No valid record creates a fresh one with usedTimes 1000, usedLimit 1010 and frameCount
		// 5, which allows 10 free decodes. If that save fails, the counters stay 0 and
		// checkFreeFrames fails.
		if (usedTimes == 0 && usedLimit == 0)
		{
			usedTimes = 1000;
			usedLimit = 1010;
			frameCount = 5;
			if (saveUsedTimes(ctx))
			{
				usedCreated = 1;
				if (logLevel >= 3)
					DebugLog.info(TAG, "usedTimes created okay.");
			}
			else
			{
				usedTimes = 0;
				usedLimit = 0;
				frameCount = 0;
				licDate = 20050315;
				if (logLevel >= 3)
					DebugLog.info(TAG, "usedTimes created failed.");
			}
		}
	}
	
	/**
	 * Fixes the relative counter-file path used by loadUsedTimes, saveUsedTimes and the licence
	 * validation that deletes it.
	 */
	private static boolean ensureUsedPath()
	{
		if (usedPath == null)
		{
			usedPath = ".fitqr/.fitqrlog.txt";
		}
		return true;
	}
	/**
	 * Each value becomes 8 hex digits by prepending zeros and keeping the last 8 characters: 1000
	 * gives "3e8", then "000003e8". The record is the digest of path, fields and secondary id,
	 * followed by limit, times, date and frames. loadUsedTimes reads them back in that order.
	 */
	private static boolean saveUsedTimes(Context ctx)
	{
		boolean ok = false;
		if (logLevel >= 3)
			DebugLog.info(TAG, "Saving usedTimes....");
		ensureUsedPath();
		if (logLevel >= 3)
			DebugLog.info(TAG, "saving usedTimes,while context=" + ctx);
		if (ctx != null)
		{
			StringBuilder b = new StringBuilder ();
			FileStore fs = new FileStore(ctx);
			b.append("00000000" + Integer.toHexString(usedTimes));
			b.delete(0, b.length() - 8);
			String usedTimesS = b.toString();
			b.delete(0, b.length());
			b.append("00000000" + Integer.toHexString(usedLimit));
			b.delete(0, b.length() - 8);
			String usedLimitS = b.toString();
			b.delete(0, b.length());
			b.append("00000000" + Integer.toHexString(licDate));
			b.delete(0, b.length() - 8);
			String licD = b.toString();
			b.delete(0, b.length());
			b.append("00000000" + Integer.toHexString(frameCount));
			b.delete(0, b.length() - 8);
			String frameC = b.toString();
			b.delete(0, b.length());

			b.append(usedPath);
			b.append(usedLimitS);
			b.append(usedTimesS);
			b.append(licD);
			b.append(frameC);
			b.append(FileStore.secondaryId());
			String md5 = new HexDigest().digest(b.toString());
			b.delete(0, b.length());
			b.append(md5);
			b.append(usedLimitS);
			b.append(usedTimesS);
			b.append(licD);
			b.append(frameC);
			byte[] data = b.toString().getBytes();
			try
			{
				fs.write(usedPath, data);
				if (logLevel >= 3)
					DebugLog.info(TAG, "Saved usedTimes....");
				ok = true;
			} catch (FileNotFoundException ex)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E:Saved usedTimes failed.");
			} catch (IOException ex)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E:Saved usedTimes failed.");
			}
		}
		return ok;
	}
	/**
	 * Passes when the licence is valid and within its frame allowance. Otherwise it needs both
	 * counters non-zero and usedTimes below usedLimit. Missing counters fail.
	 */
	private static boolean checkFreeFrames(Context ctx)
	{
		boolean ok = true;
		if (logLevel >= 3)
		{
			DebugLog.info(TAG, "check free decoded frames,licensed="
					+ licLimit);
		}
		boolean trail = licLimit > 0
				&& licenseParams.isValid()
				&& licenseParams.allowsFrames(frameCount);
		if (trail)
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "=====Warning! Passed free decoded frame checking.");
		}
		else
		{
			int timesUsed = usedCount(ctx);
			int timesLimit = usedMax(ctx);
		
			if (logLevel >= 3)
				DebugLog.info(TAG, "check free decoded frames="
					+ usedTimes + ",limits=" + timesLimit);
			if (timesUsed != 0 && timesLimit != 0)
			{
				if (timesUsed < timesLimit)
				{
					if (logLevel >= 3)
						DebugLog.info(TAG, "====Okay: passed to check usedTimes.");
				} else
				{
					if (logLevel > 0)
						DebugLog.error(TAG, "====Error: Failed to check usedTimes.");		
					ok = false;
				}
			} else
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "====Error: Failed to retrive usedTimes.");
				ok = false;
			}
		}
		return ok;
	}	
	/**
	 * True when there is no licence, the licence is valid, the frame allowance still holds or the
	 * requested types are not licensed. It is false only for a licensed handler that is invalid
	 * and over its frames and that asks for licensed types.
	 */
	private static boolean isAllowed(int f)
	{
		boolean trail;
		trail = licLimit <= 0
				|| licenseParams.isValid()
				|| licenseParams.allowsFrames(frameCount)
				|| (licenseParams.licensedCodeTypes & f) == 0;
		return trail;
	}
	/**
	 * Clears the parsed licence fields and key list, then tries the asset, storage, private file
	 * and HTTP in that order. It stops at the first source that both parses and validates. Each
	 * attempt sets licSource first, because validateLicense decides what to check and save from
	 * it.
	 */
	private static boolean loadLicenseAll(Context ctx)
	{
		boolean ok = false;
		licenseBody = "";
		runtimeLicense = "";
		did2 = "";
		did1 = "";
		did3 = "";
		didSign = "";
		didText = "";
		licenseText = "";
		developerLic = "";
		keyBlocks = null;
		keyLen = 0;
		if (logLevel >= 3)
			DebugLog.info(TAG, "=======loading license from resource...");
		licSource = SOURCE_RESOURCE;
		try
		{
			ok = loadLicenseResource(ctx);
			if (ok)
			{
				ok = validateLicense(ctx);
			}
			if (logLevel >= 3)
				DebugLog.info(TAG, "License checked by " 
					+ licSource + "(resource) done with=" + ok);
		} 
		catch (Error e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1010: Failed to load license from resource.");
		} 
		catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1011: Failed to load license from resource.");
		}
		
		if (ok == false)
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "=======loading license from sdcard file...");
			licSource = SOURCE_SDCARD;
			ok = loadLicenseSdcard(ctx);
			if (ok)
			{
				ok = validateLicense(ctx);
			}
			if (logLevel >= 3)
				DebugLog.info(TAG, "License checked by " 
					+ licSource + " done with=" + ok);
		}
		
		if (ok == false)
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "=======loading license from private file...");
			licSource = SOURCE_FILE;
			try
			{
				ok = loadLicenseFile(ctx);
				if (ok)
				{
					ok = validateLicense(ctx);
				}
				if (logLevel >= 3)
					DebugLog.info(TAG, "License checked by " 
						+ licSource + "(private file) done with " + ok);
			} 
			catch (Error e)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E1008: Failed to load license from file.");
			} 
			catch (Exception e)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E1009: Failed to load license from file.");
			}
		}
		
		if (ok == false)
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "=======loading license from http...");
			licSource = SOURCE_HTTP;
			ok = loadHttpBytes(ctx);
			if (ok)
			{
				ok = validateLicense(ctx);
				// Fetched bytes are dropped once used, so the next HTTP attempt requests them
				// again.
				httpBytes = null;
			}
			if (logLevel >= 3)
				DebugLog.info(TAG, "License checked by " 
					+ licSource + " done with=" + ok);
		}
		if (logLevel >= 3)
			DebugLog.info(TAG, "=======finished loading license...".concat(Boolean.toString(ok)));
		return ok;
	}
	// Checks the runtime license against digests of the device and package identifiers.
	private static boolean validateLicense(Context ctx)
	{
		boolean ok;
		// Requires a developer licence of at least 16 characters and a runtime licence of at least
		// 32; otherwise it returns false without changing licLimit.
		if (developerLic == null)
			ok = false;
		else if (developerLic.length() < 16)
			ok = false;
		else if (runtimeLicense == null)
			ok = false;
		else if (runtimeLicense.length() < 32)
			ok = false;
		else
		{
			if (logLevel >= 3)
				DebugLog.info(TAG, "======calcLicense==start");
			try
			{
				HexDigest digest = new HexDigest();
				byte[] blobLic = HexDigest.decodeHex(runtimeLicense);
				byte[] blobDid1 = HexDigest.decodeHex(did1);
				byte[] blobDid3 = HexDigest.decodeHex(did3);
				byte[] blobDid2 = HexDigest.decodeHex(did2);
				// The Did comparisons count only when the Did lines are present and their digest
				// matches didSign.
				boolean didValid = didText.length() > 32
						&& digest.digest(didText + salt + licenseBody).equalsIgnoreCase(didSign);
				String deviceIdStr = deviceId + salt + licenseBody;
				String modelImei = imei + salt + licenseBody;
				String macAddr;
				if (!macAddress.startsWith("xx:xx:xx:xx:xx:"))
					macAddr = macAddress + salt + licenseBody;
				else
					macAddr = null;
				String androidAID = androidId + salt + licenseBody;
				String selalNO;
				if ("unknown_sn".equals(serialNo))
					selalNO = serialFromFile + salt + licenseBody;
				else
					selalNO = serialNo + salt + licenseBody;
				String seddID;
				if (sdId0 != null)
					seddID = sdId0 + salt + licenseBody;
				else
					seddID = null;
				String sedlLID;
				if (sdId1 != null)
					sedlLID = sdId1 + salt + licenseBody;
				else
					sedlLID = null;

				byte[] blobMac;
				if (macAddr == null)
					blobMac = null;
				else
					blobMac = HexDigest.decodeHex(digest.digest(macAddr));
				byte[] blobAid = HexDigest.decodeHex(digest.digest(androidAID));
				byte[] blobSerial = HexDigest.decodeHex(digest.digest(selalNO));
				byte[] blobSd0;
				if (seddID != null)
					blobSd0 = HexDigest.decodeHex(digest.digest(seddID));
				else
					blobSd0 = null;
				byte[] blobSd1;
				if (sedlLID != null)
					blobSd1 = HexDigest.decodeHex(digest.digest(sedlLID));
				else
					blobSd1 = null;
				byte[] blobDevice = HexDigest.decodeHex(digest.digest(deviceIdStr));
				byte[] blobImei = HexDigest.decodeHex(digest.digest(modelImei));

				String packageStr = packageName + salt + licenseBody;
				String wildcardName;
				if (wildcardPackage != null)
					wildcardName = wildcardPackage + salt + licenseBody;
				else
					wildcardName = null;
				byte[] blobPackage = HexDigest.decodeHex(digest.digest(packageStr));
				byte[] blobWildcard;
				if (wildcardName != null)
					blobWildcard = HexDigest.decodeHex(digest.digest(wildcardName));
				else
					blobWildcard = null;
				// Every identifier digest is XOR-masked with a digest of licenseBody, salt and
				// device model before it is compared. A licence therefore matches only for the
				// model it was issued for.
				byte[] mask = HexDigest.decodeHex(digest.digest(licenseBody + salt + deviceModel));

				int imeiSame = 0;
				int sd1Same = 0;
				int sd0Same = 0;
				int serialSame = 0;
				int aidSame = 0;
				int macSame = 0;
				int wildcardSame = 0;
				int packageSame = 0;
				int deviceSame = 0;
				// The loop compares 16 bytes per candidate. Package, wildcard, device and IMEI are
				// matched against the runtime licence. MAC, Android id, serial and storage ids are
				// matched against the Did values, and only when didValid holds.
				for (int i1 = 0; i1 < 16; i1 ++)
				{
					blobDevice[i1] = (byte) ((blobDevice[i1] ^ mask[i1]) & 0xff);
					if (blobDevice[i1] == blobLic[i1])
						deviceSame ++;
					blobImei[i1] = (byte) ((blobImei[i1] ^ mask[i1]) & 0xff);
					if (blobImei[i1] == blobLic[i1])
						imeiSame ++;
					blobPackage[i1] = (byte) ((blobPackage[i1] ^ mask[i1]) & 0xff);
					if (blobPackage[i1] == blobLic[i1])
						packageSame ++;
					if (blobWildcard != null)
					{
						blobWildcard[i1] = (byte) ((blobWildcard[i1] ^ mask[i1]) & 0xff);
						if (blobWildcard[i1] == blobLic[i1])
							wildcardSame ++;
					}
					if (didValid)
					{
						if (blobMac != null && blobDid1 != null)
						{
							blobMac[i1] = (byte) ((blobMac[i1] ^ mask[i1]) & 0xff);
							if (blobMac[i1] == blobDid1[i1])
								macSame ++;
						}
						if (blobAid != null && blobDid2 != null)
						{
							blobAid[i1] = (byte) ((blobAid[i1] ^ mask[i1]) & 0xff);
							if (blobAid[i1] == blobDid2[i1])
								aidSame ++;
						}
						if (blobSerial != null && blobDid3 != null)
						{
							blobSerial[i1] = (byte) ((blobSerial[i1] ^ mask[i1]) & 0xff);
							if (blobSerial[i1] == blobDid3[i1])
								serialSame ++;
						}
						if (blobSd0 != null && blobDid2 != null)
						{
							blobSd0[i1] = (byte) ((blobSd0[i1] ^ mask[i1]) & 0xff);
							if (blobSd0[i1] == blobDid2[i1])
								sd0Same ++;
						}
						if (blobSd1 != null && blobDid3 != null)
						{
							blobSd1[i1] = (byte) ((blobSd1[i1] ^ mask[i1]) & 0xff);
							if (blobSd1[i1] == blobDid3[i1])
								sd1Same ++;
						}
					}
				}
				// A full package or wildcard match gives 2, and a full identifier match gives 1.
				// Otherwise the key list is searched with the same masked arrays: the package and
				// device pair first, then IMEI, Android id, MAC and serial.
				if (packageSame != 16 && wildcardSame != 16)
				{
					if (deviceSame != 16 && aidSame != 16 && serialSame != 16 && macSame != 16
							&& imeiSame != 16 && sd0Same != 16 && sd1Same != 16)
					{
						licLimit = matchKeyPair(blobPackage, blobDevice);
						if (licLimit == 0)
							licLimit = matchKey(blobImei);
						if (licLimit == 0)
							licLimit = matchKey(blobAid);
						if (licLimit == 0)
							licLimit = matchKey(blobMac);
						if (licLimit == 0)
							licLimit = matchKey(blobSerial);
					}
					else
						licLimit = 1;
				}
				else
					licLimit = 2;
				parsedParams.licensed = licLimit;
				if (logLevel >= 5)
					DebugLog.debug(TAG, "licence basic check = " + licLimit);
				// Sources other than the private file also need today before the install limit, or
				// an install limit of 0. The private file instead needs its stored signature to
				// equal this device's signature() and the values to be valid.
				if (licSource != SOURCE_FILE)
				{
					boolean trail = parsedParams.licensed > 0
							&& (parsedParams.today < parsedParams.install || parsedParams.install == 0);
					if (logLevel >= 5)
						DebugLog.debug(TAG, "now=" + parsedParams.today + ",install=" + parsedParams.install);
					if (!trail)
						licLimit = 0;
				}
				else
				{
					String permSign = signature();
					if (parsedParams.sign.compareToIgnoreCase(permSign) != 0)
						licLimit = 0;
					if (!parsedParams.isValid())
						licLimit = 0;
				}
				if (logLevel >= 5)
					DebugLog.debug(TAG, "licence advanced check = " + licLimit);
				// Only a successful check replaces the accepted values in licenseParams; a failed
				// check leaves the previous values in place.
				if (licLimit > 0)
				{
					if (logLevel >= 5)
						DebugLog.debug(TAG, "let licParams = parasedParams");
					licenseParams.trailOptimized = parsedParams.trailOptimized;
					licenseParams.trailCodeTypes = parsedParams.trailCodeTypes;
					licenseParams.trailExpired = parsedParams.trailExpired;
					licenseParams.licensedCodeTypes = parsedParams.licensedCodeTypes;
					licenseParams.expired = parsedParams.expired;
					licenseParams.install = parsedParams.install;
					licenseParams.developerLic = parsedParams.developerLic;
					licenseParams.frames = parsedParams.frames;
					licenseParams.edition = parsedParams.edition;
					licenseParams.option = parsedParams.option;
					licenseParams.source = parsedParams.source;
					licenseParams.sign = parsedParams.sign;
					licenseParams.licensed = parsedParams.licensed;
				}
				// A licence accepted from HTTP, a message, storage or the asset is signed for this
				// device and saved to the private file, and licSource becomes the file. For the
				// demo package checked here, the free-use record is deleted.
				if (licLimit > 0 && (licSource == SOURCE_HTTP
						|| licSource == SOURCE_MESSAGE
						|| licSource == SOURCE_SDCARD 
						|| licSource == SOURCE_RESOURCE))
				{
					if (logLevel >= 5)
						DebugLog.debug(TAG, "Saving license data to file from "
							+ licSource);
					String permSign = signature();
					String signedText = licenseText + "\n----Sign:" + permSign;
					parsedParams.sign = permSign;
					licenseText = signedText;
					saveLicFile(ctx, licenseText.getBytes());
					if (packageName != null && licLimit > 0 && packageName.equalsIgnoreCase("com.ixlevex.fitqrdemo"))
					{
						ensureUsedPath();
						new FileStore (ctx).delete(usedPath);
					}
					licSource = SOURCE_FILE;
					return true;
				}
				if (licLimit > 0)
					return true;
			} catch (Error e)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E1012: Create object error.");
			} catch (Exception ex)
			{
				if (logLevel > 0)
					DebugLog.error(TAG, "E1013: Initialize error.");
			}
			ok = false;
		}
		return ok;
	}

	/**
	 * Hex digest of the Android id followed by the device serial; it binds a saved licence file to
	 * this device.
	 */
	private static String signature()
	{
		String thePrefix = androidId + serialNo;
		HexDigest hd = new HexDigest ();
		String digested = hd.digest(thePrefix);
		return digested;
	}
	/**
	 * Runs ifconfig through busybox and returns the lower-cased text after "HWaddr" without its
	 * last character, or null when no line contains it.
	 */
	public static String getLocalMacAddressFromBusybox () {
		String result = execLine("busybox ifconfig", "HWaddr");
		if (result != null && result.length() > 0 && result.contains( "HWaddr" )) {
			return result.substring(result.indexOf("HWaddr" ) + 6, result.length() -1 ).toLowerCase();
		}
		return null;
	}
	/**
	 * Camera frames use the image's crop box with two edges trimmed by width or height over
	 * borderDivisor. rotationMode selects which edges, and -1 trims none. A 0,0,400,300 box with
	 * divisor 4 in mode 0 becomes 100,75,400,300. Bitmap images use the whole grey source. With no
	 * current image the result is null.
	 */
	private Rect computeCrop()
	{
		Rect rect;
		if (currentImage == null)
			rect = null;
		else if (currentImage.format() != 9999 && sourceFormat != 9999)
		{
			Rect frame = currentImage.cropRect();
			int dx = frame.width() / borderDivisor;
			int dy = frame.height() / borderDivisor;
			int left, right, top, bottom;
			switch (rotationMode)
			{
			case 0:
				left = frame.left + dx;
				right = frame.right;
				top = frame.top + dy;
				bottom = frame.bottom;
				break;
			case 1:
				left = frame.left + dx;
				right = frame.right;
				top = frame.top;
				bottom = frame.bottom - dy;
				break;
			case 2:
				left = frame.left;
				right = frame.right - dx;
				top = frame.top;
				bottom = frame.bottom - dy;
				break;
			case 3:
				left = frame.left;
				right = frame.right - dx;
				top = frame.top + dy;
				bottom = frame.bottom;
				break;
			default:
				left = frame.left;
				right = frame.right;
				top = frame.top;
				bottom = frame.bottom;
				break;
			}
			rect = new Rect(left, top, right, bottom);
		}
		else
		{
			rect = new Rect(0, 0, 0, 0);
			rect.right = sourceWidth;
			rect.bottom = sourceHeight;
		}
		return rect;
	}
	/**
	 * Writes a one-line licence status file and clears licenseDirty only when the write succeeds.
	 */
	private boolean writeLicenseLog()
	{
		boolean ok = false;
		StringBuilder status = new StringBuilder();
		if (licLimit > 0)
		{
			status.append("Licensed okay:");
			status.append(licLimit);
		}
		else
			status.append("License check failed!");
		status.append("\n");
		try
		{
			new FileStore(context).write(".fitqr//.FitLic.log", status.toString());
			licenseDirty = false;
			ok = true;
		} catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1033: Update license status failed.");
		}
		return ok;
	}
	/**
	 * Rebinds the context and listener and takes the listener's message ids for success, idle,
	 * progress, licence and status.
	 */
	public void setContext (Context theContext, FitBarDecodeListener listener)
	{
		this.context = theContext;
		this.listener = listener;
		this.successMsgId = listener.getUserMessageID(0);
		this.idleMsgId = listener.getUserMessageID(1);
		
		progressMsgId = listener.getUserMessageID(2);
		licenseMsgId = listener.getUserMessageID(3);
		statusMsgId = listener.getUserMessageID(4);
	}

	/**
	 * Configures decoding and, while no licence is accepted, initialises licence state from
	 * scratch. Because that state is static, a second handler in the same process reuses an
	 * accepted licence.
	 */
	public void setParams(
			Context theContext, FitBarDecodeListener listener, int symbols, int mode, String charset, String model,
			IFitBarDecoding theFramework)
	{
		if (logLevel >= 5)
			DebugLog.debug(TAG, "Setting decoding params.");
		this.context = theContext;
		this.listener = listener;
		if (model != null)
		{
			// A model such as "Phone@debug" is split into model "Phone" and suffix "debug", which
			// turns on the licence debug switches. An "@" at position 0 is not split.
			int index = model.indexOf('@');
			String theSN = "";
			if (index > 0)
			{
				String theModel = model.substring (0, index);
				theSN = model.substring (index + 1);
				model = theModel;
			}
			if (theSN.equals ("debug"))
			{
				forceLicense = true;
				debugLicense = 1;
			}
			DebugLog.error(TAG, "snDebug=" + theSN);
			DebugLog.error(TAG, "force_license=" + forceLicense);
			DebugLog.error(TAG, "debug_license=" + debugLicense);

		}
		deviceModel = model;
		this.successMsgId = listener.getUserMessageID(0);
		this.idleMsgId = listener.getUserMessageID(1);
		progressMsgId = listener.getUserMessageID(2);
		licenseMsgId = listener.getUserMessageID(3);
		statusMsgId = listener.getUserMessageID(4);
		
		decodeMask = symbols;
		decodeMode = mode;
		this.charset = charset;
		enabledFlags = 0;
		extraFlag = 0;
		hintLevel = 0;
		hintType = 0;
		debugLicense = 1;
		if (forceLicense)
			debugLicense = 1;
		cropRect = new Rect (0, 0, 0, 0);
		clipRect = new Rect (0, 0, 0, 0);
		scaleX = 1.0f;
		scaleY = 1.0f;
		formatCode = 0;
		formatName = null;
		currentImage = null;
		roi = null;
		this.encodings = FitBarEncodings.CreateUserEncodings(charset, "userdefined");
		this.decoding = theFramework;
		decoder = null;
		// Loads the free-use record early so that the gates in the first decode have counters to
		// check.
		usedTimes = usedCount(this.context);
		
		if (licLimit <= 0)
		{
			if (logLevel >= 5)
				DebugLog.debug (TAG, "Initializing License");
			licSource = licSourceNone;
			licLimit = 0;
			licLimitCheck = 100;
			licVersion = 1025;
			licOption = 0;

			developerLic = "";
			runtimeLicense = "";
			did1 = "";
			didSign = "";
			did3 = "";
			did2 = "";
			didText = "";
			keyBlocks = null;
			keyLen = 0;
			
			licTime = 0;
			licCounter = 0;

			DecodeHandler.packageName = this.context.getPackageName();
			int firstSignatureExt = -1;
			if (DecodeHandler.packageName.startsWith("com."))
			{
				firstSignatureExt = DecodeHandler.packageName.indexOf('.', 4);
			}
			if (firstSignatureExt > 4)
			{
				String packageName = DecodeHandler.packageName;
				wildcardPackage = packageName.subSequence (0, firstSignatureExt + 1) + "*";
			}
			else
				wildcardPackage = null;
			salt = "LICENSE_SALT_PLACEHOLDER";
			deviceId = readDeviceIds(this.context);
			licenseDirty = false;
			// A serial file on storage means a new device registration, so collectSerial renders
			// its bitmap; otherwise the serial saved in the private file is used.
			if (loadSerialSdcard(this.context))
			{
				this.collectSerial();
			}
			else
			{
				loadSerialFile(this.context);
			}
			
			if (logLevel >= 5)
				DebugLog.debug (TAG, "Initialized License");
			loadLicenseAll (this.context);
			
			this.notifyResult ();
		}
	}
	/**
	 * Writes the app and model to an info file and asks the decoder for data with a null frame. It
	 * renders the returned bytes at the returned size with makeBitmap, then sets licenseDirty so
	 * that message 0 retries the licence. Any exception returns false.
	 */
	private boolean collectSerial ()
	{
		boolean ok = true;
		StringBuilder theUsedInfor = new StringBuilder ();
		theUsedInfor.append ("app=").append (packageName).append("\n");
		theUsedInfor.append ("dev=").append (deviceModel).append("\n");
		
		try
		{
			FileStore fs = new FileStore (this.context);
			fs.write (".fitqr//.FitDid.txt", theUsedInfor.toString());	
			com.ixlevex.a.f.c params = new com.ixlevex.a.f.c();
			if (this.decoder == null)
				this.decoder = new com.ixlevex.a.f.a(this.decoding);
			com.ixlevex.a.f.e result = this.decoder.a(null, params);
			com.ixlevex.a.f.d det = null;
			if (result != null)
				det = result.a(0);
			if (det != null)
			{	
				byte[] udata = det.a ();
				Point p = det.d ();
				makeBitmap(p.x, p.y, udata);
			}
			licenseDirty = true;
		} catch (Exception ex)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1015: Failed to create serial information.");
			
			ok = false;
		}
		return ok;
	}
	/**
	 * Reads the private serial file in one read and keeps it only when that read returns every
	 * byte.
	 */
	private static boolean loadSerialFile(Context ctx)
	{
		boolean ok = false;
		if (logLevel >= 3)
			DebugLog.info(TAG, "=======loadSerialnoFromPrivateFile");
		try
		{
			String path = "FitSN.txt";
			InputStream fin = ctx.openFileInput(path);
			byte[] buffer = null;
			int bytesRead = 0;
			int size = fin.available();
			if (size > 0)
			{
				buffer = new byte[size];
				bytesRead = fin.read(buffer);
			}
			fin.close();
			if (bytesRead == size && bytesRead > 0)
			{
				serialFromFile = new String (buffer);
				ok = true;
			}
		}
		catch (Error e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1017: Failed to load serial from user file.");
		}
		catch (FileNotFoundException ex)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1018: Failed to load serial from user file.");
		}
		catch (Exception e)
		{
			if (logLevel > 0)
				DebugLog.error(TAG, "E1019: Failed to load serial from user file.");
		}
		return ok;
	}

	/**
	 * Decode requests and settings arrive as message codes and are handled in order on this
	 * handler's looper. Decoding needs setParams first, and engine decoding needs message 21
	 * first. Message 22 clears the listener, and a decode after that fails when it calls
	 * listener.getHandler().
	 */
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
		{
			int imageMode = msg.arg1;
			 
			 if (logLevel >= 4)
			 {
				 ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
				 ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				 activityManager.getMemoryInfo(memoryInfo);
				 long freeKb = memoryInfo.availMem / 1024;
				 
				 DebugLog.info (TAG, "free memory " + freeKb + "KB");  
				 if (freeKb < 2048)
					 DebugLog.error (TAG, "Memory not enough.");
				 else if (freeKb < 4096)
				 {
					 DebugLog.warn (TAG, "Memory too low.");
				 }
			 }
			
			if (logLevel >= 4)
				DebugLog.debug(TAG, "Got decode image message");
			// A background licence fetch starts only when requested, when no bytes are cached and
			// when no fetch is already running.
			if (requestHttp)
			{
				Context thectx = context;
				if (httpBytes == null && !httpBusy)
				{
					if (logLevel >= 3)
						DebugLog.info(TAG, "Loading license from http_bg");
					httpBusy = true;
					DecodeThread dt = new DecodeThread (this, thectx, this);
					dt.start();
				}
			}
			// If a pending registration now yields a valid licence, this frame is skipped so that
			// the licence message goes out first.
			if (licLimit <= 0 && licenseDirty && loadLicenseAll(context))
			{
				notifyResult();
				writeLicenseLog();
				if (licLimit > 0)
				{
					licenseDirty = false;
					break;
				}
			}
			currentImage = (FitBarImage) msg.obj;
			if (currentImage != null)
			{
				if (enabledFlags == 0)
				{
					if (logLevel >= 4)
						DebugLog.debug (TAG, "single-decoding image for demo.");
					decodeImage(currentImage, imageMode);
				}
				else
				{
					if (logLevel >= 4)
						DebugLog.debug (TAG, "multi-decoding image for demo");
					decodeFrames (currentImage.data(), currentImage.width(), currentImage.height());
				}
				// reset() runs after the decode, so the image buffer must stay valid until this
				// handler has finished with it.
				if (currentImage != null)
					currentImage.reset();
				currentImage = null;
			}
			break;
		}
		case 1:
			Looper.myLooper().quit();
			break;
		case 4:
			this.decodeMask = msg.arg1;
			this.buildParams().d(activeCodeTypes(context));
			break;
		case 5:
			this.decodeMode = msg.arg1;
			this.buildParams().b(decodeMode);
			break;
		case 6:
			this.charset = (String)msg.obj;
			this.encodings = FitBarEncodings.CreateUserEncodings(this.charset, "userdefined");
			break;
		case 9:
			this.applyParam(msg.arg1, msg.arg2, msg.obj);
			break;
		case 10:
			formatCode = msg.arg1;
			formatName = (String)msg.obj;
			break;
		case 11:
			int w, h;
			int boxPos = msg.arg1;
			int boxSize = msg.arg2;
			Rect rect = (Rect)msg.obj;
			
			// Two ints carry the display box: the high 16 bits of arg1 and arg2 are left and top,
			// the low 16 bits are right and bottom. arg1 0x00100200 gives left 16 and right 512. A
			// set top bit makes the arithmetic shift give a negative value.
			Rect displayFrame = new Rect ((boxPos & 0xffff0000) >> 16, (boxSize & 0xffff0000) >> 16, 
					boxPos & 0xffff, boxSize & 0xffff);

			// Negative or inverted crop edges collapse to 0. The display box is then clamped into
			// the crop box, and each scale is display size over crop size: an 800-wide crop with a
			// 400-wide box gives scaleX 0.5.
			cropRect = new Rect (rect);
			if (cropRect.left < 0 || cropRect.left > cropRect.right)
			{
				cropRect.left = 0;
				cropRect.right = 0;
			}
			if (cropRect.right < 0 || cropRect.right < cropRect.left)
			{
				cropRect.right = 0;
				cropRect.left = 0;
			}
			if (cropRect.top < 0 || cropRect.top > cropRect.bottom)
			{
				cropRect.top = 0;
				cropRect.bottom = 0;
			}
			if (cropRect.bottom < 0 || cropRect.bottom < cropRect.top)
			{
				cropRect.bottom = 0;
				cropRect.top = 0;
			}
			clipRect = new Rect (displayFrame);
			if (clipRect.left < cropRect.left || clipRect.left >= cropRect.right)
				clipRect.left = cropRect.left;
			if (clipRect.right < clipRect.left || clipRect.right < cropRect.left)
				clipRect.right = cropRect.right;
			if (clipRect.top < cropRect.top || clipRect.top >= cropRect.bottom)
				clipRect.top = cropRect.top;
			if (clipRect.bottom < clipRect.top || clipRect.bottom < cropRect.top)
				clipRect.bottom = cropRect.bottom;
			
			w = clipRect.width();
			
			if (w == 0 || w == (cropRect.width()) || (cropRect.width()) == 0)
				scaleX = 1.0f;
			else
				scaleX = (float)w / (float)(cropRect.width());
			h = clipRect.height();
			if (h == 0 || h == (cropRect.height()) || (cropRect.height()) == 0)
				scaleY = 1.0f;
			else
				scaleY = (float)h / (float)(cropRect.height());
			break;
		case 12:
				break;
		case 13:
			this.encodings = (FitBarEncodings) msg.obj;
			this.charset = encodings.encoding();
			break;
		case 14:
			this.roi = (Rect) msg.obj;
			break;

		case 15:
			if (msg.obj == null)
			{
				if (logLevel >= 4)
					DebugLog.debug (TAG, "request license checking with default values...");
				loadLicenseAll(context);
				notifyResult();
			}
			else
			{
				if (logLevel >= 4)
					DebugLog.debug (TAG, "licene checking with specified string.");
				licSource = SOURCE_MESSAGE;
				parseLicense(context, (String)msg.obj);
				notifyResult();
			}
			break;
		case 16:
			if (msg.obj != null)
			{
				httpHost = (String) msg.obj;
			}
			loadLicenseAll(context);
			notifyResult();
			break;
		case 17:
			// arg2 selects the option. For 0, rotation is on when arg1 is 0. For 1, fast mode is
			// on when arg1 is 1. For 2, arg1 sets rotationMode. For 3, arg1 sets borderDivisor,
			// which must not be 0 because computeCrop divides by it.
			if (msg.arg2 == 0)
				this.rotate90 = msg.arg1 == 0;
			else if (msg.arg2 == 1)
			{
				this.fastMode = msg.arg1 == 1; 
			}
			else if (msg.arg2 == 2)
				this.rotationMode = msg.arg1; 
			else if (msg.arg2 == 3)
				this.borderDivisor = msg.arg1;
			break;
		case 18:
			int symbols = msg.arg1;
			this.enabledFlags = symbols;
			this.setFlag(symbols, true);
			break;
		case 19:
			this.extraFlag = msg.arg1;
			break;
		case 20:
			this.setDecodeFlags(msg.arg1, msg.arg2);
			break;
		case 21:
		{
			// Hint type 7 sets hintLevel to 1, which adds e_2.j. The format list includes 1D and
			// QR formats only for active types, and the engine is created on first use and
			// reconfigured every time.
			hintType = msg.arg1;
			hintLevel = hintType == 7 ? 1 : 0;
			this.buildParams().a(hintType);
			int activeMask = this.activeCodeTypes(context);
			String charset = this.charset;
			Hashtable hints = new Hashtable(3);
			Vector formats = new Vector();
			if ((activeMask & FitBarCodeTypes.code1Ds) != 0)
			{
				formats.addAll (BarcodeFormats.oneDFormats);
			}
			if ((activeMask & FitBarCodeTypes.codeQRs) != 0)
			{
				formats.addAll (BarcodeFormats.qrCodeFormats);
			}
			hints.put(e_2.c, formats);

	        if (charset != null)
	        	hints.put(e_2.e, charset);
	        if (hintLevel > 0)
	        {
	        	hints.put(e_2.j, e_2.j);					
	        }
	        if (hintLevel > 1)
	        {
	        	hints.put(e_2.k, e_2.k);
	        }
			if (decodeEngine == null)
				decodeEngine = new com.ixlevex.a.h();
			decodeEngine.a(hints);
			break;
		}
		case 22:
			this.listener = null;
			break;
		case 23:
			this.listener = (FitBarDecodeListener) msg.obj;
			break;
		default:
			// Other codes carry a section in arg1 and bits in arg2: section 0 adds the bits to
			// decodeMask and section 3 removes them. Codes 4 and 5 are handled above, so only code
			// 3 reaches the mask change, though every code here refreshes the active types in the
			// params.
			int thePackage = msg.what;
			int section = msg.arg1;
			int key = msg.arg2;
			switch (section)
			{
			case 0:
				if (thePackage == 3 || thePackage == 4 || thePackage == 5)
				{
					this.decodeMask |= key;
				}
				this.buildParams().d(activeCodeTypes(context));
				return;
			case 3:
				if (thePackage == 3 || thePackage == 4 || thePackage == 5)
				{
					this.decodeMask &= ~key;
				}
				this.buildParams().d(activeCodeTypes(context));
				return;
			default:
				return;
			}
		}
	}	

}
