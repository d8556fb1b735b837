/*
 * Runs a full-screen portrait camera preview on a TextureView and lets the user take a series of
 * photos for one order number, shown as a growing strip of thumbnails. Each shot takes the preview
 * view's bitmap and builds a name from the order number, a time string, a random number and the
 * running count. A serial background task writes the file, and only successful writes join the
 * strip. The camera opens once a surface texture exists, is released on pause and reopens on
 * resume; isView keeps setup from repeating while a preview runs. Finish returns all photo paths
 * as the "pics" extra with RESULT_OK, and back asks first, then deletes the captured files.
 */
package com.selbelia.bcpoffline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.adapter.CapturedPhotosAdapter;
import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.utils.FileUtils;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.bcpoffline.utils.TimeUtil;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.widget.CameraTextureView;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 连续拍摄动作
 */
public class ContinuesCameraActivity extends Activity {

    private static final String TAG = "ContinuesCameraActivity";
    /**
     * Beep volume as a fraction of full scale, applied to both the left and right channels.
     */
    private static final float BEEP_VOLUME = 0.10f;
    // 界面相关
    private CameraTextureView mSurfaceview;
    private Button btTakePhoto;
    private Button btFinish;
    private HorizontalScrollView mhsCapturedPhotos;
    private GridView mGvCapturedPhotos;

    private CapturedPhotosAdapter mCapturedPhotosAdapter;

    // 主要变量
    private Camera myCamera;
    private MediaRecorder mRecorder;
    /**
     * Texture the preview draws into. It is set when the view's texture becomes available or
     * updates and cleared when it is destroyed; onResume checks it to decide whether to open the
     * camera straight away.
     */
    private SurfaceTexture mSurfaceTexture;

    private Camera.Parameters myParameters;
    private MediaPlayer mediaPlayer;

    /**
     * Set in onCreate; the texture-available callback starts the camera only when this is already
     * true.
     */
    private boolean isCreate = false; // 是否已经创建
    /**
     * True while a preview runs on the current texture; initCamera does nothing while it is set,
     * and onPause and texture destruction reset it.
     */
    private boolean isView = false; // 是否正在预览

    /**
     * Replaced in onCreate by the "orderNo" extra, which is null if the extra is absent; string
     * concatenation then puts "null" into image names.
     */
    private String orderNo = "testOrderNo";
    /**
     * Fixed at 1 here and stored in every image record.
     */
    private int videoIndex = 1;
    /**
     * Count of successful saves. A name uses the value before the increment and the record the
     * value after, so the first shot ends in "_0.jpg" and gets bar index 1.
     */
    private int totalCount = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * too.
     */
    private Handler timeHandler = new Handler();

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // 播放完成后将播放头回退到起始点，而不是暂停
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
        initBeepSound();
        setContentView(R.layout.activity_video_capture2);
        btTakePhoto = findViewById(R.id.bt_takephoto);
        btFinish = findViewById(R.id.bt_finish);
        mhsCapturedPhotos = findViewById(R.id.hs_captured_photos);
        mGvCapturedPhotos = findViewById(R.id.gv_captured_photos);
        mSurfaceview = findViewById(R.id.preview_view);
        mCapturedPhotosAdapter = new CapturedPhotosAdapter(this);
        mGvCapturedPhotos.setAdapter(mCapturedPhotosAdapter);
        // The "orderNo" extra overwrites the default.
        orderNo = getIntent().getStringExtra("orderNo");
        btTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        btFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                List<OrderImage> orderImages = mCapturedPhotosAdapter.
                        getAllPhotos();
                // Empty when no photos were taken, so the caller still gets RESULT_OK with an
                // empty "pics" list.
                ArrayList<String> pathList = new ArrayList<String>();
                if (!ListUtils.isEmpty(orderImages)) {
                    for (OrderImage bean : orderImages) {
                        pathList.add(bean.getImagePath());
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("pics", pathList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // 初始化surfaceview
        mSurfaceview.setSurfaceTextureListener(new MySurfaceTextureViewListener());

        isCreate = true;
    }


    private void startRecord() {
        initCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final List<OrderImage> images = mCapturedPhotosAdapter.getAllPhotos();
            // With no photos, back behaves as usual; otherwise the key is held until the user
            // confirms.
            if (ListUtils.isEmpty(images)) {
                return super.onKeyDown(keyCode, event);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ContinuesCameraActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("你拍摄了" + images.size() + "张图片，如果要保存退出可以点击完成按钮，直接退出会丢弃图片，是否继续退出？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming deletes every captured file before closing; paths whose file
                        // no longer exists are skipped.
                        for (OrderImage o : images) {
                            File f = new File(o.getImagePath());
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        finish();
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();
                // Consuming the key keeps the activity open while the dialog waits for a choice.
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void takePicture() {
        // The photo is the preview view's current bitmap from getFullBitmap, not a capture from
        // the Camera API.
        Bitmap bitmap = mSurfaceview.getFullBitmap();
        // For order "A1", count 2 and random digits 0,0,4,2 the name is "A1_<time>_42_2.jpg"; the
        // random part has no zero padding.
        String imageName = orderNo + "_" + TimeUtil.getImageTimeStr() + "_" + getRandomStr() + "_" + totalCount + ".jpg";
        String imagePath = PathUtils.getContinusImagePath(this, imageName);
        SaveCapturePhotoTask task = new SaveCapturePhotoTask(imagePath, imageName, bitmap);
        // SERIAL_EXECUTOR saves shots one at a time in tap order, so records reach the strip in
        // that order; the 0 argument is not read by doInBackground.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 0);
    }

    private class SaveCapturePhotoTask extends AsyncTask<Integer, Integer, Boolean> {

        private String mPath;
        private String mImageName;
        private Bitmap mBitmap;

        public SaveCapturePhotoTask(String path, String imageName, Bitmap bitmap) {
            this.mPath = path;
            this.mImageName = imageName;
            this.mBitmap = bitmap;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Runs off the main thread; the returned flag decides in onPostExecute whether the
            // shot is kept.
            return FileUtils.writeBitmap(ContinuesCameraActivity.this, mPath, mBitmap);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, where the adapter and totalCount are also
            // used.
            if (result) {
                totalCount++;
                OrderImage orderImage = new OrderImage();
                orderImage.setImagePath(mPath);
                orderImage.setBarIndex(totalCount);
                orderImage.setImagePath(mPath);
                orderImage.setImageName(mImageName);
                orderImage.setOrderNo(orderNo);
                orderImage.setVideoIndex(videoIndex);
                addToCapturedPhotos(orderImage);
            } else {
                LogService.w(TAG, orderNo, "图片写入失败");
                ToastUtil.show("照片保存失败，请确认手机存储空间或者是否有文件读写权限");
            }
        }

    }

    private void addToCapturedPhotos(OrderImage image) {
        mCapturedPhotosAdapter.addImage(image);
        changeGridView();
    }

    private void changeGridView() {
        // The grid is one row with a column per photo inside a horizontal scroll view; with
        // density 2.0 and 3 photos each column takes 104 + 2 px, so the grid is 318 px wide.
        int columnWidth = dip2px(52);
        int spacing = dip2px(1);
        int count = mCapturedPhotosAdapter.getCount();
        int totalWidth = (columnWidth + spacing) * count;
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGvCapturedPhotos.setLayoutParams(params);
        mGvCapturedPhotos.setColumnWidth(columnWidth);
        mGvCapturedPhotos.setHorizontalSpacing(spacing);
        mGvCapturedPhotos.setStretchMode(GridView.NO_STRETCH);
        mGvCapturedPhotos.setNumColumns(count);
        int visibility = mhsCapturedPhotos.getVisibility();
        if (visibility != View.VISIBLE) {
            mhsCapturedPhotos.setVisibility(View.VISIBLE);
        }
        // The scroll to the newest thumbnail at the right end is posted 100 ms later, giving the
        // new width time to be laid out.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mhsCapturedPhotos.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);

    }

    int dip2px(int dip) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 52 dp at density 1.5 gives 78 px.
        return Math.round(dip * scale);
    }

    /********************************
     * 下面是功能函数
     **************************************/

    @Override
    protected void onResume() {
        super.onResume();
        // The camera released in onPause opens again on a texture that outlived the pause; without
        // one, the next surface callback opens it.
        if (mSurfaceTexture != null) {
            initCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera so other apps can open it while this screen is in the background.
        if (null != myCamera) {
            myCamera.release();
            myCamera = null;
        }
        isView = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != myCamera) {
            myCamera.release();
            myCamera = null;
        }
        // The beep player is null when preparing it failed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public static String getDate() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR); // 获取年份
        int month = ca.get(Calendar.MONTH); // 获取月份
        int day = ca.get(Calendar.DATE); // 获取日
        int minute = ca.get(Calendar.MINUTE); // 分
        int hour = ca.get(Calendar.HOUR); // 小时
        int second = ca.get(Calendar.SECOND); // 秒

        // Joins year, 1-based month, day, 12-hour hour, minute and second with no padding or
        // separators, so each part takes one or two digits.
        String date = "" + year + (month + 1) + day + hour + minute + second;
        return date;
    }

    /**
     * Must run before setContentView, since requestWindowFeature has to come before content is
     * added.
     */
    @SuppressWarnings("deprecation")
    public void initScreen() {
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 窗口使用半透明像素格式
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 屏幕常亮
        final int windowFlag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().addFlags(windowFlag);
    }

    /**
     * Opens the default camera if none is held, then sets up and starts the preview if none runs;
     * a failure at either step only shows a toast and leaves isView false, so a later call tries
     * again.
     */
    public void initCamera() {
        // 如果未创建，以及未开始预览
        if (null == myCamera && !isView) {
            try {
                myCamera = Camera.open();
                Log.i(TAG, "camera.open");
            } catch (RuntimeException e) {
                // Another app holds the camera: no preview, as when the setup below fails.
                LogService.e(TAG, e);
                ToastUtil.show("初始化相机错误");
            }
        }

        if (null != myCamera && !isView) {
            try {
                myParameters = myCamera.getParameters();
                // A fixed 1920x1080 preview; if the device rejects it, setParameters throws and
                // the catch below shows the error toast.
                myParameters.setPreviewSize(1920, 1080);
                // 设置自动聚焦
                myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                myCamera.setParameters(myParameters);

                myCamera.setPreviewTexture(mSurfaceTexture);
                myCamera.startPreview();
                // Turns the preview 90 degrees to match the portrait orientation that initScreen
                // forces.
                myCamera.setDisplayOrientation(90);
                isView = true;

            } catch (Exception e) {
                LogService.e(TAG, e);
                ToastUtil.show("初始化相机错误");
            }
        }
    }

    private void initBeepSound() {
        if (mediaPlayer == null) {
            // 媒体播放器将从媒体音量的音量流中播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Loads the raw beep resource once and prepares it at low volume; on an IOException
            // the player is dropped to null.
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
                mediaPlayer = null;
            }
        }
    }

    private class MySurfaceTextureViewListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The texture is stored before the camera starts because initCamera passes it to
            // setPreviewTexture.
            mSurfaceTexture = surfaceTexture;
            if (isCreate) {
                startRecord();
            }
            isCreate = true;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself. The preview ran
            // on it: stopped here, startRecord starts it again on the next texture.
            mSurfaceTexture = null;
            if (myCamera != null) {
                myCamera.stopPreview();
            }
            isView = false;
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Called for every frame, which keeps the field pointing at the live texture.
            mSurfaceTexture = surfaceTexture;
        }

    }

    private void switchFlash(boolean isOpenFlash) {
        LogService.d(TAG, orderNo, "switchFlash:" + isOpenFlash);
        if (null != myCamera) {
            Camera.Parameters parameters = myCamera.getParameters();
            // Devices that report no flash modes are left as they are.
            if (parameters.getSupportedFlashModes() == null) {
                return;
            }
            String flashMode = parameters.getFlashMode();
            // Parameters are written only when the current mode string does not already contain
            // the wanted mode.
            if (isOpenFlash && !flashMode.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                myCamera.setParameters(parameters);
            }
            if (!isOpenFlash && !flashMode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                myCamera.setParameters(parameters);
            }
        }
    }

    private Random random = new Random();

    private String getRandomStr() {
        // Four random digits combine into a number from 0 to 9999; leading zeros are lost, so the
        // string has one to four characters.
        return String.valueOf(random.nextInt(10) * 1000 + random.nextInt(10) * 100 + random.nextInt(10) * 10 + random.nextInt(10));
    }
}
