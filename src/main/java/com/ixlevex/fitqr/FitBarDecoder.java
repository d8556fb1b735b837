package com.ixlevex.fitqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/*
* Class to read barcodes.
*/

public final class FitBarDecoder extends Thread
{
  private static final String TAG = "FitBarDecoder";
  /**
   * Single process-wide instance. CreateDecoder returns it on every later call until
   * cancelDecoding ends it.
   */
  private static FitBarDecoder g_decoder = null;
  FitBarNative decoder;
  
  static final int msg_decode						= 0;
  static final int msg_quit							= 1;
  static final int msg_change_scan_code_types		= 4;
  static final int msg_change_scan_mode				= 5;
  static final int msg_change_encoding				= 6;
  static final int msg_add_scan_code_type			= 7;
  static final int msg_remove_scan_code_type		= 8;
  static final int msg_change_option				= 9;
  static final int msg_change_preview_format		= 10;
  static final int msg_change_viewfinder			= 11;
  static final int msg_change_user_id				= 12;
  static final int msg_change_encoding_obj			= 13;
  static final int msg_change_cropbox				= 14;
  static final int msg_change_license				= 15;
  static final int msg_check_license				= 16;
  static final int msg_change_orientation			= 17;
  static final int msg_change_required_code_types	= 18;
  static final int msg_change_cached_code_types		= 19;
  
  static final int msg_change_code_types_cache_times= 20;
  static final int msg_change_image_source			= 21;
  
  static final int msg_pause_decoding				= 22;
  static final int msg_resume_decoding				= 23;
  
  static final String DECODING_COST					= "decoding_cost";
  static final String BARCODE_BITMAP		 		= "barcode_bitmap";
  
  static final int FITBAR_OPTION_GLOBAL = 1;
  static final int FITBAR_OPTION_DECODING = 0;
  static final int FITBAR_OPTION_QR = 2;
  static final int FITBAR_OPTION_DM = 3;
  static final int FITBAR_OPTION_PDF417 = 4;
  
  static final int FITBAR_OPTION_Codabar = 5;
  static final int FITBAR_OPTION_Code39 = 6;
  static final int FITBAR_OPTION_Code128 = 7;
  
  
  static final int FITBAR_OPTION_i2of5 = 8;
  static final int FITBAR_OPTION_2of5 = 9;
  static final int FITBAR_OPTION_ITF = 10;
  static final int FITBAR_OPTION_EAN13 = 11;
  
  static final int FITBAR_OPTION_EAN8 = 12;
  static final int FITBAR_OPTION_UPCA = 13;
  static final int FITBAR_OPTION_UPCE = 14;
  
  static final int FITBAR_OPTION_Products = 15;
  static final int FITBAR_OPTION_2DS = 16;
  static final int FITBAR_OPTION_1DS = 17;
  static final int FITBAR_OPTION_Hanxin = 18;
  
  
  static final int FITBAR_OP_AddSubtypes = 0;
  static final int FITBAR_OP_CacheTime = 1;
  static final int FITBAR_OP_ColorSymbol = 2;
  static final int FITBAR_OP_Decryptor = 38;
  static final int FITBAR_OP_DelSubtypes = 3;
  static final int FITBAR_OP_EnableSymbol = 4;
  static final int FITBAR_OP_FitSymbol = 5;
  static final int FITBAR_OP_FixChars = 6;
  static final int FITBAR_OP_Log = 7;
  static final int FITBAR_OP_MaxChars = 8;
  static final int FITBAR_OP_MaxSymbols = 9;
  static final int FITBAR_OP_MinChars = 10;
  static final int FITBAR_OP_Pass = 11;
  static final int FITBAR_OP_Profile = 12;
  static final int FITBAR_OP_ScanDirections = 13;
  static final int FITBAR_OP_ScanFlipX = 14;
  static final int FITBAR_OP_ScanFlipY = 15;
  static final int FITBAR_OP_ScanLastTypeFirst = 16;
  static final int FITBAR_OP_ScanNegative = 17;
  static final int FITBAR_OP_ScanRotate = 18;
  static final int FITBAR_OP_ScanTimeout = 19;
  static final int FITBAR_OP_SecureKey = 20;
  static final int FITBAR_OP_SecureSymbol = 21;
  static final int FITBAR_OP_ShowMacro = 22;
  static final int FITBAR_OP_ShowRaw = 23;
  static final int FITBAR_OP_SymbolCharsets = 24;
  static final int FITBAR_OP_SymbolEncodings = 25;
  static final int FITBAR_OP_SymbolSchemas = 26;
  static final int FITBAR_OP_Training = 27;
  static final int FITBAR_OP_Unknown = 28;
  static final int FITBAR_OP_XScanLines = 29;
  static final int FITBAR_OP_XScanStep = 30;
  static final int FITBAR_OP_YScanLines = 31;
  static final int FITBAR_OP_YScanStep = 32;
  
  final Context context;
  final FitBarDecodeListener listener;
  
  /**
   * Released by run() once engine has been assigned. getHandler() waits on it.
   */
  private final CountDownLatch handlerInitLatch;
  IFitBarEngine engine;

  String _encodings;
  int _scanCodeTypes;
  int _scanMode;
  int _previewFormat;
  String _previewFormatString;
  Rect _rectViewfinder;
  Rect _rectScreen;
  String _userid;
  String _serialno;
  String _licenseno;
  private String licDeveloper;
  private int licCodeTypes;
  FitBarEncodings _encodingsObject;
  Rect _cropbox;
  float _kWidth;
  float _kHeight;
  
  IFitBarEngine createEngine()
  {
    IFitBarEngine result = null;
    // The asset is copied to b.zip in the app's private files directory and loaded from there. The
    // same directory is also passed as the optimized-output directory.
    String dexPath = context.getFilesDir().getAbsolutePath();
    try 
    {
    	byte [] buffer = null;
        InputStream rawis = this.context.getResources().getAssets().open("fitqr.dat");
     	// available() is taken as the whole asset length and read until it is filled. If nothing
     	// is read, b.zip is not rewritten and any earlier copy on disk is loaded instead.
     	int len = rawis.available();
        if(len > 0) 
        {
      	  buffer = new byte[len];
      	  int read = 0, n;
      	  while(read < len && (n = rawis.read(buffer, read, len - read)) > 0)
      		  read += n;
      	  if(read > 0) 
      	  {
    	      OutputStream os = context.openFileOutput("b.zip",Context.MODE_PRIVATE); 
    	      try { os.write(buffer, 0, read); } finally { os.close(); }
          }
        } 
        else 
        {
      	  Log.e(TAG, "E2001:Invalid asset size");
        }
        rawis.close();
        
        ClassLoader parent = FitBarDecoder.class.getClassLoader();
        DexClassLoader classLoader = new DexClassLoader(dexPath+"/b.zip", dexPath, null, parent);
        Class<?> libProviderClazz = classLoader.loadClass("com.ixlevex.fitqr.core.DecodeHandler");
        if(libProviderClazz == null) 
        {
        	Log.e(TAG, "E2002:finding=failed");
        }
        result = (IFitBarEngine)libProviderClazz.newInstance();
        if(result == null) 
        {
      	  Log.e(TAG, "E2003:Casting failed.");
        }
        this.decoder = new FitBarNative();
        if(this.decoder == null) 
        {
      	  Log.e(TAG, "E2004:finialize failed" + result);
        }
        
        // Hands the engine the settings held at this moment. Later changes reach it only through
        // messages.
        result.setParams(this.context,this.listener,_scanCodeTypes,_scanMode,_encodings,licDeveloper,this.decoder);
      }
      catch(java.lang.Error ex) 
      {
    	  Log.e(TAG, "E2005:Core Decoder not found!!!\n"+ex.getMessage());
      } 
      catch (Exception e) 
      {
		  Log.e(TAG, "E2006:Core Decoder not found!!!\n"+e.toString());
      }

    // Null when any step above threw. Both Error and Exception are caught, so class-loading
    // failures also end here.
    return result;
  }
  
  void setContext(Context ctx,FitBarDecodeListener listener)
  {
	  // Before the engine exists, this is a no-op.
	  if(engine == null)
		  return;
	  engine.setContext(ctx, listener);
  }
  
  public static FitBarDecoder CreateDecoder(Context ctx,FitBarDecodeListener listener,FitBarCodeTypes types,FitBarScanModes modes,String encodings,String developer) 
  {
    // Later calls reuse the running thread and replace only the context and listener. The types,
    // modes, encodings and developer arguments are ignored.
    if(g_decoder != null)
    {
      g_decoder.setContext(ctx, listener);
      g_decoder.resumeDecoding();
    }
    else
    {
    	g_decoder = new FitBarDecoder(ctx,listener,types,modes,encodings,developer);
	    g_decoder.startDecoding();
    }
    return g_decoder;
  }
  
  private FitBarDecoder(Context ctx,FitBarDecodeListener listener,FitBarCodeTypes types,FitBarScanModes modes,String encodings,String developer) 
  {
	licDeveloper = developer;
    this.context = ctx;
    this.listener = listener;
    // -1 has every bit set, so the license checks in the change/add methods accept any mask while
    // it holds.
    licCodeTypes = -1;
    _userid = String.format("t%st%d", "jl", 2012);
    _scanCodeTypes = types.mask();
    _scanMode = modes.mask();
    _encodings = encodings;
   _rectViewfinder = new Rect(0,0,0,0);
    _rectScreen = new Rect(0,0,0,0);
    _kWidth = 1.0f;
    _kHeight = 1.0f;
    _previewFormat = 0;
    _previewFormatString = null;
    
    
    // An empty or one-character string creates no encodings object.
    if((_encodings != null) && (_encodings.length() > 1))
    	_encodingsObject = FitBarEncodings.CreateUserEncodings(_encodings, "userdefined");

    _cropbox = null;
    handlerInitLatch = new CountDownLatch(1);
  }
  
  Handler getHandler() 
  {
	    try {
	      // Blocks until run() has built the engine. An interrupt ends the wait early and is
	      // dropped.
	      handlerInitLatch.await();
	    } 
	    catch (InterruptedException ie) 
	    {
	    }
	    // Null if loading failed; the messages for the engine are then dropped.
	    return engine == null ? null : engine.getHandler();
	  }
  
  @Override
  public void run() 
  {
    // The Looper is prepared before the engine is built, so this thread has one during
    // construction. loop() then blocks here, processing messages.
    Looper.prepare();
    this.engine = createEngine();
    // Counted down even when createEngine returned null, so waiting callers are never left stuck.
    handlerInitLatch.countDown();
    Looper.loop();
  }
  
  public int changeScanCodeTypes(FitBarCodeTypes types)
  {
	  // Any bit outside licCodeTypes rejects the whole mask with -5.
	  if((types.mask() & licCodeTypes) != types.mask())
	  {
		  return -5;
	  }
	  
	  // The field is updated on the caller thread before the message is queued, so scanCodeTypes()
	  // reports the new value at once.
	  _scanCodeTypes = types.mask();
	  sendMessage(FitBarDecoder.msg_change_scan_code_types,_scanCodeTypes,0,null);
	  return 0;
  }
    
  public int changeScanCodeTypes(int types)
  {
	  if((types & licCodeTypes) != types)
	  {
		  return -5;
	  }
	  
	  _scanCodeTypes = types;
	  sendMessage(FitBarDecoder.msg_change_scan_code_types,_scanCodeTypes,0,null);
	  return 0;
  }

  public int addScanCodeType(FitBarCodeTypes types)
  {
	    if((types.mask() & licCodeTypes) != types.mask())
		  {
			  return -5;
		  }
	    	
		// OR keeps the types already set.
		_scanCodeTypes |= types.mask();
	    sendMessage(FitBarDecoder.msg_change_scan_code_types,_scanCodeTypes,0,null);
		    
	    return 0;
  }
    
  /*
   * Rotate_None: orientation 0, Rotate_180: orientation 1, anything else is rejected
   */
  public int changeScanOrientationForOneD(FitBarRotators sr)
  {
	  int orientation;
	  if(sr == FitBarRotators.Rotate_180)
		  orientation = 1;
	  else if(sr == FitBarRotators.Rotate_None)
	      orientation = 0;
	  else
		  return -2;
	  // msg_change_orientation is shared by several settings. arg2 selects which: 0 viewfinder, 1
	  // one-D scan, 2 crop grid, 3 crop blocks.
	  sendMessage(FitBarDecoder.msg_change_orientation,orientation,1,null);
	  return 0;
  }
    
  /**
   * changeViewfinderOrientation
   * 
   * 
   * @param  sr Rotate_None or Rotate_90
   * 
   * @return 0 on success, -2 for any other rotation
   */
  public int changeViewfinderOrientation(FitBarRotators sr)
  {
	  int orientation;
	  if(sr == FitBarRotators.Rotate_90)
		  orientation = 1;
	  else if(sr == FitBarRotators.Rotate_None)
	      orientation = 0;
	  else
		  return -2;

	  sendMessage(FitBarDecoder.msg_change_orientation,orientation,0,null);
	  return 0;
  }
  
  /**
   * changeViewfinderCropGrid
   * 
   * 
   * @param  xaxis, yaxis: each a value between -1 and 3
   * 
   * @return 0 on success, -2 when out of range
   */
  public int changeViewfinderCropGrid(int xaxis,int yaxis)
  {
	  if((xaxis < -1) || (xaxis > 3))
		  return -2;
	  
	  if((yaxis < -1) || (yaxis > 3))
		  return -2;
     
	  // xaxis in the high half and yaxis in the low half, as in changeViewfinder: xaxis 2 and
	  // yaxis 1 give 0x20001. A negative xaxis gives a negative value.
	  int xyRes = (xaxis << 16) | (yaxis & 0xffff);
	  
	  sendMessage(FitBarDecoder.msg_change_orientation,xyRes,2,null);
	  return 0;
  }

  /**
   * changeViewfinderCropBlocks
   * 
   * 
   * @param  bxSize between 2 and 4
   * 
   * @return 0 on success, -2 when out of range
   */
  public int changeViewfinderCropBlocks(int bxSize)
  {
	  if((bxSize < 2) || (bxSize > 4))
		  return -2;
      
	  sendMessage(FitBarDecoder.msg_change_orientation,bxSize,3,null);
	  return 0;
  }
  
  /**
   * addScanCodeType: add code types to the scanned types
   * 
   * @param  typemask code type mask
   * 
   * @return 0 on success, -5 when a type is not licensed
   */
  public int addScanCodeType(int typemask)
  {
	  if((typemask & licCodeTypes) != typemask)
	  {
		  return -5;
	  }
	  
	  _scanCodeTypes |= typemask;
	  sendMessage(FitBarDecoder.msg_change_scan_code_types,_scanCodeTypes,0,null);
	  
	  return 0;
  }

  public int removeScanCodeType(FitBarCodeTypes types)
  {
	  // Keeps only the current types left by types.umask(). If none remain, returns -7 and changes
	  // nothing.
	  int typemask = _scanCodeTypes & types.umask();
	  
	  if(typemask == 0)
		  return -7;
	  _scanCodeTypes = typemask;
	  sendMessage(FitBarDecoder.msg_change_scan_code_types,_scanCodeTypes,0,null);
	  
	  return 0;
  }
  
  
  /**
   * removeScanCodeType: remove code types from the scanned types
   * 
   * 
   * @param  typemask code type mask
   * 
   * @return 0 on success, -7 when no type would remain
   */
  public int removeScanCodeType(int typemask)
  {
	  // For example, current 0x0C00 with 0x0400 removed leaves 0x0800. Removing every current type
	  // returns -7 and keeps them all.
	  typemask = _scanCodeTypes & ~typemask;
	  
	  if(typemask == 0)
		  return -7;
	  
	  _scanCodeTypes = typemask;
	  sendMessage(FitBarDecoder.msg_change_scan_code_types,_scanCodeTypes,0,null);
	  
	  return 0;
  }

  /**
   * changeScanMode: change decoding mode
   * 
   * @param  mode: a valid FitBarScanModes mask
   * @return 0 on success, -2 for an invalid mode
   */
  public int changeScanMode(int mode)
  {
	  if(FitBarScanModes.isValidMode(mode) == false)
		  return -2;

	  _scanMode = mode;
	  sendMessage(FitBarDecoder.msg_change_scan_mode,mode,0,null);
	  
	  return 0;
  }
  
  public int changeScanMode(FitBarScanModes mode)
  {
	  // Modes flagged user() are refused with -19.
	  if(mode.user())
		  return -19;
	  
	  _scanMode = mode.mask();
	  sendMessage(FitBarDecoder.msg_change_scan_mode,mode.mask(),0,null);
	  return 0;
  }
  
  /**
   * changeOption:change internal settings of specific symbol type
   * 
   * @param  symid: code type to change,
   * @param  key: value type
   * @param  value: key's value
   * @return 0 on success, negative on invalid arguments
   */
  
  public int changeOption(int symid,int key,Object value)
  {
	  // Only this int form validates symid and key. The enum overload checks just for a null
	  // value.
	  if(FitBarOptions.isValid(symid) == false)
		  return -4;
	  if(FitBarOptionItems.isValid(key) == false)
		  return -3;
	  if(value == null)
		  return -2;
		  
	  sendMessage(FitBarDecoder.msg_change_option,symid,key,value);
	  return 0;
  }
  
  public int changeOption(FitBarOptions symid,FitBarOptionItems key,Object value)
  {
	  if(value == null)
		  return -2;
	  
	  sendMessage(FitBarDecoder.msg_change_option,symid.id(),key.id(),value);
	  return 0;
  }

  public int changeScanEncoding(FitBarEncodings encobj)
  {
	  if(encobj == null)
		  return -2;
	  
	  sendMessage(FitBarDecoder.msg_change_encoding_obj,0,0,encobj);
	  return 0;
  }

  public int changeScanEncodingString(String enc)
  {
	  if(enc == null)
		  return -2;
	  if(enc.length()==0)
		  return -2;
	  
	  _encodings = enc;
	  sendMessage(FitBarDecoder.msg_change_encoding,0,0,enc);
	  return 0;
  }

  public int changeImageSource(FitBarImageSources isource)
  {
	  sendMessage(FitBarDecoder.msg_change_image_source,isource.sid(),0,null);
	  return 0;
  }
  
  public int changeImageSource(int id)
  {
	  sendMessage(FitBarDecoder.msg_change_image_source,id,0,null);
	  return 0;
  }
  
  

  public int changeCropRect(Rect box)
  {
	  if(box != null)
	  {
		// null clears the crop box. A box narrower or shorter than 12 pixels is refused.
		if((box.right - box.left) < 12)
		  return -2;
		if((box.bottom - box.top) < 12)
		  return -2;
	  }
	  
	  _cropbox = box;
	  sendMessage(FitBarDecoder.msg_change_cropbox,0,0,box);
	  return 0;
  }

 /**
   * decodeImage: start decoding a byte array
   * 
   * @param  data: image bytes
   * @param  w: image width in pixels
   * @param  h: image height in pixels
   * @param  format: image format
   * @param  options: decoding options
   * @return 0 on success, -1 without data, -17 when the image is too small
   */


  public int decodeImage(byte[] data,int w,int h, int format,int options)
  {
	  
	  if(data == null)
		  return -1;
	  
	  // Images under 10 pixels on either side return -17 before any message is sent.
	  if(w < 10)
		  return -17;
	  
	  if(h < 10)
		  return -17;

	  FitBarImage barimag = new FitBarImage(data,w,h,format);
	  sendMessage(FitBarDecoder.msg_decode,options,0,barimag);
	  
	  return 0;
	  
  }

  /**
   * decodeImage: start decoding a byte array within a box
   * returns 0 on success, -1 without data, -17 when the image is too small
   */
  public int decodeImage(byte[] data,int w,int h, int format,int options,Rect box)
  {
	  if(data == null)
		  return -1;
	  
	  if(w < 10)
		  return -17;
	  
	  if(h < 10)
		  return -17;
	  
	  FitBarImage barimg = new FitBarImage(data,w,h,box,format);
	  sendMessage(FitBarDecoder.msg_decode,options,0,barimg);
	  return 0;
  }
  
  /**
   * decodeImage: start decoding a bitmap within a box
   * returns 0 on success, -1 without bitmap, -17 when the bitmap is too small
   */
  public int decodeImage(Bitmap bitmap,int options,Rect box)
  {
	  if(bitmap == null)
		  return -1;
	  
	  int h = bitmap.getHeight();
	  int w = bitmap.getWidth();
	  
	  if(w < 10)
		  return -17;
	  if(h < 10)
		  return -17;
	  FitBarImage barimg = new FitBarImage(bitmap,box);
	  sendMessage(FitBarDecoder.msg_decode,options,0,barimg);
	  return 0;
  }
  
  /**
   * decodeImage: start decoding a FitBarImage
   * 
   * 
   * @param  img: image bytes & parameters
   * @param  options: a valid scan mode
   * @return 0 on success, -2 for an invalid mode, -1 without image
   */
  public int decodeImage(FitBarImage img,int options)
  {
	  // The mode is checked before the null image, so an invalid mode with a null image returns
	  // -2.
	  if(FitBarScanModes.isValidMode(options) == false)
		  return -2;
	  
	  if(img == null)
		  return -1;
	  
	  sendMessage(FitBarDecoder.msg_decode,options,0,img);
	  return 0;
  }

  public void startDecoding()
  {
	  this.start();
  }

  /**
   * pauseDecoding: pause the decoding.
   * if you want to stop once and for all,use cancelDecoding
   */

  public void pauseDecoding() 
  {
    // Checks the field without waiting, so a call made before the engine is ready does nothing.
    if(engine == null)
      return;
	Message quit = Message.obtain(getHandler(),FitBarDecoder.msg_pause_decoding,0,0);
    quit.sendToTarget();
  }
  
  /**
   * resumeDecoding: currently does nothing
   */

  public void resumeDecoding()
  {
    if(engine == null)
      return;
  }
  
  

  /**
   * cancelDecoding: stop decoding thread and wait for it to end
   */

  public void cancelDecoding()
  {
    if(engine == null)
      return;
    // join() blocks the caller until the decoding thread ends. An interrupt ends the wait and is
    // dropped.
    Message.obtain(getHandler(),FitBarDecoder.msg_quit).sendToTarget();
    try 
    {
      join();
    } 
    catch (InterruptedException e) 
    {
    }
    // The next CreateDecoder starts a new thread.
    if(g_decoder == this)
      g_decoder = null;
  }
  
  public boolean canDecode()
  {
	  return true;
  }
  
  /**
   * change Preview Format.
   * 
   * @param  format, an integer from ImageFormat class
   * @return 0
   */
  public int changePreviewFormat(int format,String fmstr)
  {
	  _previewFormat = format;
	  _previewFormatString = fmstr;
	  sendMessage(FitBarDecoder.msg_change_preview_format,_previewFormat,0,fmstr);
	  return 0;
  }

  /**
   * change viewfinder rectangle; position and size are packed as (x << 16 | width) and (y << 16 | height)
   * 
   * @return 0
   */

  public int changeViewfinder(Rect rectFinder,Rect rectScreen)
  {
	  _rectViewfinder = rectFinder;
	  _rectScreen = rectScreen;
	  
	  int left = 0;
	  int top =0;
	  int width = 0;
	  int height = 0;
	  
	  if(_rectViewfinder != null)
	  {
		  left = _rectViewfinder.left;
		  top = _rectViewfinder.top;
		  width = _rectViewfinder.width();
		  height = _rectViewfinder.height();
	  }
	  
	  // Left and width share one int, as are top and height. For example, left 100 and width 480
	  // give 0x006401E0. A null viewfinder sends 0 for both.
	  int leftWidth = (left << 16) | (width);
	  int topHeight = (top << 16) | height;
	  
	  sendMessage(FitBarDecoder.msg_change_viewfinder,leftWidth,topHeight,_rectScreen);
	  
	  
	  return 0;
  }
  
  public int scanMode()
  {
	  return _scanMode;
  }
  
  public int scanCodeTypes()
  {
	  return _scanCodeTypes;
  }

  public String encodings()
  {
	  return _encodings;
  }
  
  public String getSerialString()
  {
	  // Looked up once, then cached.
	  if(_serialno == null)
		  _serialno = FitBarDecoder.getDevSerial();
	  
	  return _serialno;
  }
  
  Bitmap getSerialImage()
  {
	  Bitmap image = null;
	  return image;
  }
  
  public int licenseBySMS(String sn)
  {
	  return 4;
  }
  
  public int licenseFromString(String sn)
  {
	  if(sn == null)
		  return -2;
	  
	  // Keys shorter than 32 characters are refused with -2.
	  if(sn.length() < 32)
		  return -2;
	  
	  this._licenseno = sn;
		  
	  sendMessage(FitBarDecoder.msg_change_license,0,0,sn);
	  return 0;
  }

  int licenseFromImage(Bitmap sn)
  {
	  return -19;
  }
  
  /**
   * getHandler() runs on the caller thread and may block. The post happens on the caller thread
   * too, so successive calls arrive in call order.
   */
  void sendMessage(int msgid,int arg1,int arg2,Object obj)
  {
	  Handler h = getHandler();
	  if(h != null)
		  h.obtainMessage(msgid,arg1,arg2,obj).sendToTarget();
	  
  }

  public int licenseByHTTP(String username,String password)
  {
	  sendMessage(FitBarDecoder.msg_check_license,0,0,null);
	  return 0;
  }
  
  public static String getDevSerial() 
  {
		// Returned when the reflective lookup throws.
		String resultString = "FIT0000000012345";
		Class<?> serialClass = null;
		try 
		{
			serialClass = Class.forName("android.os.SystemProperties");
			Method snMethod = serialClass.getMethod("get",String.class, String.class);
			// Reads ro.serialno through SystemProperties.get(key, default) via reflection.
			// "unknown_sn" comes back when the property is unset.
			resultString = (String) snMethod.invoke(serialClass, "ro.serialno", "unknown_sn");
		}
		catch (Exception ex)
		{
		}
		return resultString;
  }
  
  String getApp()
  {
	  return this.context.getPackageName();
  }  
  
  public int changeScanCharsets(FitBarCharsets charset)
  {
	  return -14;
  }
}
