/*
 * Runs a full-screen portrait camera preview and repeatedly decodes bar codes from the area under
 * the scan overlay, then returns the codes to the caller as an activity result. When the preview
 * texture becomes available, the camera is opened and started. startDecodeBarCode then launches a
 * short-lived worker thread that grabs a frame, crops it around scanView, converts it to luminance
 * bytes and passes it to the application's decoder. Decode outcomes arrive as EventBarCode events
 * on the main thread, and each one either finishes the screen or starts the next pass. Worker
 * threads check the volatile mStartedFlg and mSurfaceview fields to stop once the screen is
 * stopped or its texture is destroyed.
 */
package com.selbelia.bcpoffline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.event.EventBarCode;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.widget.CameraTextureView;
import com.selbelia.bcpoffline.widget.CustomQrScanView;
import com.selbelia.core.log.LogService;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeScanActivity extends Activity {

    private static final String TAG = "QRCodeScanActivity";
    private static final float     BEEP_VOLUME   = 0.1f;
    private static final long      VIBRATE_DURATION = 200L;
    /**
     * Intent extra read in onCreate and set by getStartIntent; when it is absent, onCreate treats
     * it as true.
     */
    private static final String REQUEST_PARAM_SINGLE_PIC = "request_para_single_pic";

    //识别成功后返回的bundle的key
    public static final String RESULT_KEY_QRCODES = "result_key_qrcodes";
    /**
     * Result extra holding the first decoded code, or an empty string when nothing was scanned;
     * RESULT_KEY_QRCODES holds the whole list in scan order.
     */
    public static final String RESULT_KEY_FIRST_CODE = "result_key_first_code";
    /**
     * Set true once startCamera succeeds and cleared in onStop; decode threads read it after their
     * delay and quit when it is false, which is why it is volatile.
     */
    private volatile boolean mStartedFlg = false;
    /**
     * Becomes true only after the preview has been configured and started, so a second
     * texture-available callback neither reopens nor reconfigures the camera.
     */
    private boolean        isView = false;
    private SurfaceTexture mSurfaceTexture;
    private volatile CameraTextureView mSurfaceview;
    private Camera             myCamera;
    private Camera.Parameters  myParameters;
    private boolean            playBeep;
    private boolean            vibrate;
    private MediaPlayer        mediaPlayer;
    private CustomQrScanView scanView;
    /**
     * Distinct codes in the order they were first decoded; onDecodeResult skips repeats, so index
     * 0 is always the earliest code.
     */
    private ArrayList<String> mScannedCodes = new ArrayList<>();
    private Button mBtnFinish;
    private boolean mSingleQrcode = true;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogService.i(TAG,"onCreate");
        //全屏设置，隐藏窗口所有装饰
        initScreen();

        playBeep = true;
        vibrate = true;

        setContentView(R.layout.activity_qrcode_scan);

        mSurfaceview = findViewById(R.id.preview_view);
        scanView = findViewById(R.id.scanView);
        //true：识别完成后自动返回 false：识别完成后不返回，需要点击完成按钮返回
        mSingleQrcode = getIntent().getBooleanExtra(REQUEST_PARAM_SINGLE_PIC,true);
        mBtnFinish = findViewById(R.id.btn_finish);
        // In single mode the button is hidden because onDecodeResult ends the screen itself; in
        // multi mode the button is what returns the collected codes.
        if(mSingleQrcode){
            mBtnFinish.setVisibility(View.GONE);
        }else{
            mBtnFinish.setVisibility(View.VISIBLE);
            mBtnFinish.setOnClickListener((View v)->{
                    onScanFinish();
            });
        }
        // Camera setup is deferred to onSurfaceTextureAvailable because the preview needs the
        // view's SurfaceTexture.
        mSurfaceview.setSurfaceTextureListener(new MySurfaceTextureViewListener());

        // Paired with the unregister call in onDestroy; without it onDecodeResult would never
        // receive decode results.
        EventBus.getDefault().register(this);

        initBeepSound();
    }

    /**
     * Builds the launch intent: pass true to return after the first code, or false to collect
     * several codes until the finish button is pressed.
     */
    public static Intent getStartIntent(Context context, boolean singleFlag){
        Intent intent = new Intent(context,QRCodeScanActivity.class);
        intent.putExtra(REQUEST_PARAM_SINGLE_PIC,singleFlag);
        return intent;
    }

    private class MySurfaceTextureViewListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,int width, int height) {
            // Order matters: initCamera reads mSurfaceTexture for setPreviewTexture, and
            // startCamera then begins decoding frames from the running preview.
            mSurfaceTexture = surfaceTexture;
            initCamera();
            startCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Nulling the view makes any pending decode thread return without reading a bitmap;
            // returning true lets the TextureView release the texture itself.
            mSurfaceview = null;
            mSurfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Called on every new preview frame, so the field tracks the texture currently in use.
            mSurfaceTexture = surfaceTexture;
        }
    }

    /**
     * If initCamera could not open the camera, myCamera is null and unlock throws, which lands in
     * the catch: the user gets a toast and the screen closes. The flag guard keeps a repeat call
     * from starting a second decode loop.
     */
    private void startCamera() {
        if (mStartedFlg == false) {
            try {
                myCamera.unlock();
                LogService.d("QRCodeScanActivity","mRecorder.start()");
                mStartedFlg = true;
                startDecodeBarCode();
            } catch (Exception e) {
                LogService.e(TAG,"摄像机初始化失败:" + e.getMessage());
                ToastUtil.show("摄像机初始化失败");
                this.finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDecodeResult(EventBarCode event){
        // Result 0 means a code was read and 1 means none was found; any other value schedules no
        // further pass, so scanning stops.
        if(event.getResult() == 0){
            String barCode = event.getBarCode();
            // A repeat of an already stored code neither beeps nor is stored again, but in multi
            // mode it still triggers the next pass.
            if(!mScannedCodes.contains(barCode)){
                playBeepSoundAndVibrate();
                mScannedCodes.add(barCode);
            }

            if(mSingleQrcode){
                onScanFinish();
            }else{
                startDecodeBarCode();
            }
        }else if(event.getResult() == 1){
            //未识别到条码，继续解码
            startDecodeBarCode();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogService.i(TAG,"onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogService.i(TAG,"onDestroy");
        EventBus.getDefault().unregister(this);
        // Releasing the camera here frees it for other apps after the screen goes away.
        if (myCamera != null)
        {
            myCamera.release();
            myCamera = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogService.i(TAG,"onStop");
        // Leaving the screen after scanning has begun ends it without calling setResult, so the
        // caller gets RESULT_CANCELED; clearing the flag first makes pending decode threads
        // return.
        if (mStartedFlg) {
            mStartedFlg = false;
            this.finish();
        }
    }

    private void onScanFinish(){
        Intent data = new Intent();
        // An empty string rather than a missing extra, so callers can always read
        // RESULT_KEY_FIRST_CODE; for example, codes [A, B] give first code A and the full list [A,
        // B].
        if(ListUtils.isEmpty(mScannedCodes)){
            data.putExtra(RESULT_KEY_FIRST_CODE,"");
        }else{
            data.putExtra(RESULT_KEY_FIRST_CODE,mScannedCodes.get(0));
        }
        data.putStringArrayListExtra(RESULT_KEY_QRCODES,mScannedCodes);
        setResult(RESULT_OK,data);
        this.finish();
    }

    public void initScreen() {
        //去除标题栏，这行代码要放在setContentView前面，否则报错
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除信息栏，全屏,如果要使用沉浸式状态栏则不应该设置该flag，使用下面方法设置该flag，否则状态栏会消失
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置屏幕方向，禁止横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initCamera() {
        try {
            // Failures of Camera.open are ignored here; myCamera then stays null, and startCamera
            // handles that by closing the screen.
            if( myCamera == null && !isView) {
                myCamera = Camera.open();
                Log.i("QRCodeScanActivity","camera.open");
            }
        } catch (Exception e) {
        }

        if (myCamera != null && !isView)
        {
            try
            {
                myParameters = myCamera.getParameters();
                // Asks for a 1920x1080 preview with continuous focus; if the device rejects these
                // parameters, setParameters throws, the catch shows a toast, and isView stays
                // false.
                myParameters.setPreviewSize(1920,1080);
                myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                myCamera.setParameters(myParameters);

                myCamera.setPreviewTexture(mSurfaceTexture);
                myCamera.startPreview();
                // Rotates the on-screen preview by 90 degrees to match the portrait lock set in
                // initScreen.
                myCamera.setDisplayOrientation(90);
                isView = true;

            } catch (Exception e) {
                LogService.e(TAG,e);
                ToastUtil.show("初始化相机错误") ;
            }

        }
    }

    /**
     * Rewinds the beep after each play, so the next start call plays the whole sound again.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void initBeepSound() {
        // The null check keeps the player from being created twice.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepSoundAndVibrate skips the sound but
                // still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vib = ((Vibrator)getSystemService(VIBRATOR_SERVICE));
            // Vibrates for 200 ms on each newly stored code.
            vib.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Each call starts one worker thread that sleeps 100 ms, grabs the current preview frame,
     * crops it to the scan window and hands luminance bytes to the decoder; the sleep sets the
     * minimum gap between a result and the next frame grab.
     */
    private void startDecodeBarCode(){
        new Thread() {
            public void run() {
                super.run();

                try {
                    Thread.sleep(100);
                }
                catch(Exception ex){

                }

                // Checked after the sleep, so a pass started just before onStop does no work.
                if(!mStartedFlg)return;
                // Read once: the main thread may null the field once the texture is destroyed.
                CameraTextureView view = mSurfaceview;
                if(view == null)return;

                Bitmap bmp = view.getBitmap();
                if (bmp != null) {

                    int w = scanView.getWidth();
                    int h = scanView.getHeight();

                    // bmp is half the view's size. Example: scanView at (200,400), 600x600 gives
                    // x=95 and y=195, then r=95+300+10=405 and b=505, a 310x310 crop: the scan
                    // window with 5 px around it, kept inside bmp.
                    int x = Math.max(0, (int)scanView.getX()/2 - 5);
                    int y = Math.max(0, (int)scanView.getY()/2 - 5);

                    int r = Math.min(bmp.getWidth(), x + w/2 + 10);
                    int b = Math.min(bmp.getHeight(), y + h/2 + 10);
                    // w and h become the clamped crop size, which also sizes the Rect passed to
                    // the decoder below.
                    w = r - x;
                    h = b - y;

                    Bitmap photo = Bitmap.createBitmap(bmp, x, y, w, h);

                    byte[] data = loadPixels(photo);
                    if (data != null) {
                        // The Rect covers the whole crop, so the decoder searches all of it.
                        BcpOfflineApplication.getFitBarDecoder().decodeImage(data, photo.getWidth(), photo.getHeight(),
                                0, 0, new Rect(0, 0, w, h));
                    }
                }
            }
        }.start();
    }

    /**
     * Converts each ARGB pixel to an 8-bit luma value using weights 77, 151 and 28, which sum to
     * 256, so the shift by 8 yields 0 to 255; for example, pure red gives 255*77>>8 = 76 and white
     * gives 255. Returns null only for a null bitmap.
     */
    byte[] loadPixels(Bitmap bmp){
        if(bmp != null){
            int width		= bmp.getWidth();
            int height		= bmp.getHeight();

            int[] pix = new int[width * height];

            int yLen = width*height;

            // Pixels come back row by row with a stride equal to width, so index i is row i/width,
            // column i%width.
            bmp.getPixels(pix,0,width,0,0,width,height);

            byte[] luminance = new byte[yLen*2];

            for(int i = 0;i < yLen;++i)
            {
                // The alpha byte is masked off and ignored.
                int red = ((pix[i] & 0xff0000) >> 16);
                int green = ((pix[i] & 0xff00) >> 8);
                int blue = (pix[i] & 0xff);
                int luma = ((red * 77 + green * 151 + blue * 28) >> 8 );

                luminance[i]= (byte)luma;
            }
            return luminance;
        }else{
            return null;
        }


    }
}
