/*
 * Full-screen portrait scanner that reads a code from the live camera preview and returns it to
 * the caller. Once the preview texture is available, the camera is opened and previewed. A
 * background thread then waits 100 ms, copies the preview, crops it to the scan box, converts it
 * to luminance bytes and hands it to FitQRManager. In onDecode a failure starts another such
 * thread, while a success beeps and vibrates for a new code and finishes with the codes in the
 * result Intent; mStartedFlg gates this loop.
 */
package com.selbelia.bcpoffline.camera;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;

import com.selbelia.bcpoffline.FitQRManager;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.widget.CameraTextureView;
import com.selbelia.bcpoffline.widget.CustomQrScanView;
import com.selbelia.core.log.LogService;
import com.selbelia.core.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

public class CameraScanActivity extends Activity implements FitQRManager.DecodeListener {

    /**
     * Request code for starting this screen for a result; codes come back under RESULT_KEY_QRCODES
     * (all codes) and RESULT_KEY_FIRST_CODE (the first one).
     */
    public final static int REQUEST_SCAN_CODE = 4444;
    public final static String RESULT_KEY_QRCODES = "result_key_qrcodes";
    public final static String RESULT_KEY_FIRST_CODE = "result_key_first_code";

    private static final String TAG = "CameraScanActivity";
    private static final String REQUEST_PARAM_SINGLE_PIC = "request_para_single_pic"; //单张拍照标志

    private final static long VIBRATE_DURATION = 200L;
    private final static float BEEP_VOLUME = 0.10f;
    private CustomQrScanView scanView;
    private boolean mStartedFlg = false;    //是否正在识别
    private boolean isView = false;      //是否预览中
    private boolean playBeep = true;
    private boolean vibrate = true;

    private ArrayList<String> mScannedCodes = new ArrayList<>();  //已识别的条码列表

    private CameraTextureView mSurfaceview;
    private SurfaceTexture mSurfaceHolder;
    private Camera.Parameters myParameters; //相机参数
    private Camera myCamera;
    private MediaPlayer mediaPlayer; //音频

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitQRManager.getInstance().setListener(this);
        initScreen();
        setContentView(R.layout.activity_camera_scan);
        mSurfaceview = (CameraTextureView) findViewById(R.id.preview_view);
        scanView = findViewById(R.id.scanView);
        mSurfaceview.setSurfaceTextureListener(new MySurfaceTextureViewListener());
        initBeepSound();
    }

    private void startCamera() {
        if (!mStartedFlg) {
            try {
                // If the camera failed to open, myCamera is null and this throws; the catch then
                // shows a toast and closes the screen.
                myCamera.unlock();
                LogService.d(TAG, "mRecorder.start()");
                // Must be true before the first decode thread runs, since that thread checks it
                // after its sleep.
                mStartedFlg = true;
                startDecodeBarCode(); //开始解码
            } catch (Exception e) {
                LogService.e(TAG, "摄像机初始化失败:" + e.getMessage());
                ToastUtils.Toast(this, "摄像机初始化失败");
                finish();
            }
        }
    }

    @Override
    public void onDecode(boolean success, String code) {
        if (success) {
            // A code already in the list is not beeped again; either way the list is non-empty
            // before onScanFinish reads index 0.
            if (!mScannedCodes.contains(code)) {
                playBeepSoundAndVibrate();
                mScannedCodes.add(code);
            }
            onScanFinish();
        } else {
            // Each failed attempt starts a new thread, so attempts are at least 100 ms apart and
            // keep going until a code is found or mStartedFlg is cleared.
            startDecodeBarCode();
        }
    }

    @Override
    public void onContinue() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogService.i(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FitQRManager.getInstance().setListener(null);
        if (myCamera != null) {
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
        // Leaving the screen while decoding stops the loop, because pending threads then see
        // false, and closes the activity rather than resuming it later.
        if (mStartedFlg) {
            mStartedFlg = false;
            finish();
        }

    }

    private void onScanFinish() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY_FIRST_CODE, mScannedCodes.get(0));
        intent.putStringArrayListExtra(RESULT_KEY_QRCODES, mScannedCodes);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void initScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 得到该窗口对象
        Window myWindow = getWindow();
        // 设置窗口格式
        myWindow.setFormat(PixelFormat.TRANSLUCENT);
        myWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initCamera() {
        try {
            // Opening only when no camera is held and no preview runs keeps repeated calls from
            // opening a second camera; an open failure is swallowed and leaves myCamera null,
            // which skips the setup block below.
            if (myCamera == null && !this.isView) {
                myCamera = Camera.open();
                Log.i(TAG, "camera.open");
            }
        } catch (Exception e) {

        }

        if (myCamera != null && !this.isView) {
            try {
                myParameters = myCamera.getParameters();
                // Fixed 1920x1080 preview with continuous focus; the 90-degree display rotation
                // matches the portrait orientation forced in initScreen.
                myParameters.setPreviewSize(1920, 1080);
                myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                myCamera.setParameters(myParameters);
                myCamera.setPreviewTexture(mSurfaceHolder);
                myCamera.startPreview();
                myCamera.setDisplayOrientation(90);
                // Marks preview as running so later calls return without touching the camera.
                this.isView = true;
            } catch (Exception e) {
                LogService.e(TAG, e);
                ToastUtils.Toast(this, "初始化相机错误");
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Rewinding after each play lets the next start replay the beep from the beginning.
            player.seekTo(0);
        }
    };

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Without a prepared player, playBeepSoundAndVibrate skips the sound but still
                // vibrates.
                mediaPlayer = null;
            }
        }

    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private void startDecodeBarCode() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The pause spaces out attempts and gives the preview time to show a new
                    // frame; an interrupt just cuts the wait short.
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                if (mStartedFlg) {
                    // Cleared by onSurfaceTextureDestroyed on the main thread; a late thread must
                    // not touch a released surface, so it reads the field once.
                    CameraTextureView view = mSurfaceview;
                    if (view == null) {
                        return;
                    }
                    Bitmap bitmap = view.getBitmap();
                    if (bitmap != null) {
                        // 按扫描框位置截取预览画面: the frame is half the view's size, the scan
                        // window gets 5 px around it and stays inside the frame
                        int left = Math.max(0, (int)(scanView.getX())/2 - 5);
                        int top = Math.max(0, (int)(scanView.getY())/2 - 5);
                        // Example: a 540x960 bitmap with the scan box at x 200, y 400, sized
                        // 600x600, gives left 95 and top 195. Width is min(445, 310) and height is
                        // min(765, 310), so the crop is 310x310. The min keeps the crop from
                        // running past the bitmap's right or bottom edge.
                        int width = Math.min(bitmap.getWidth() - left, scanView.getWidth()/2 + 10);
                        int height = Math.min(bitmap.getHeight() - top, scanView.getHeight()/2 + 10);
                        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
                        byte[] lumData = loadPixels(cropped);
                        if (lumData != null) {
                            FitQRManager.getInstance().decodeImage(lumData, cropped.getWidth(), cropped.getHeight(),
                                    0, new Rect(0, 0, width, height));
                        }
                    }


                }
            }
        }.start();
    }

    // 将位图转换为亮度数据
    byte[] loadPixels(Bitmap bitmap) {
        byte[] lumData = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int area = width * height;
            // The buffer has room for twice the pixel count; only the first width*height bytes,
            // one per pixel in row order, are written.
            lumData = new byte[area * 2];
            int[] pixels = new int[area];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < area; i++) {
                int r = (pixels[i] & 0xff0000) >> 16;
                int g = (pixels[i] & 0xff00) >> 8;
                int b = (pixels[i] & 0xff);

                // The weights 77, 151 and 28 sum to 256, so the shift divides by 256 and white
                // (255,255,255) maps to 255; the alpha byte is ignored.
                int luminance = (r * 77 + g * 151 + b * 28) >> 8;
                lumData[i] = (byte) luminance;
            }
        }
        return lumData;
    }

    private class MySurfaceTextureViewListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The surface must be stored before initCamera, which binds it as the preview target,
            // and startCamera runs after it so decoding begins only once preview setup was tried.
            mSurfaceHolder = surface;
            initCamera();
            startCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mSurfaceview = null;
            mSurfaceHolder = null;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Keeps the field pointing at the surface that last delivered a frame.
            mSurfaceHolder = surface;
        }
    }
}
