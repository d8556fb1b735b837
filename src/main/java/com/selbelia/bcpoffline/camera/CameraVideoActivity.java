/*
 * Runs a portrait camera screen that records 720p video for an order while repeatedly cropping the
 * preview around the scan window, converting the crop to grayscale and passing it to the
 * FitQRManager decoder. The activity is the passive view. The presenter built in afterInitView
 * decides when to start, pause, resume or stop recording and what to do with decoded codes and
 * photos, and it calls back through the ICameraView methods. When the preview texture becomes
 * available, the presenter is asked to continue the order's record. When that texture is
 * destroyed, the recorder and preview are torn down, while the camera itself is released only in
 * onDestroy. Decoding runs on short-lived threads started through startDecodeBarCode, and only
 * while the presenter's start flag is set.
 */
package com.selbelia.bcpoffline.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbelia.bcpoffline.FitQRManager;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.adapter.CapturedPhotosAdapter;
import com.selbelia.bcpoffline.camera.impl.StockInCameraPresenter;
import com.selbelia.bcpoffline.database.OrderImage;
import com.selbelia.bcpoffline.utils.DateTimeUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.widget.CameraTextureView;
import com.selbelia.bcpoffline.widget.CustomQrScanView;
import com.selbelia.core.log.LogService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CameraVideoActivity extends WmsActivity implements ICameraView, FitQRManager.DecodeListener {
	private static final String TAG = "CameraVideoActivity";

	/**
	 * Opened once by initCamera and kept across texture changes; only onDestroy releases it.
	 */
	private Camera myCamera;
	/**
	 * Created anew in each startRecord and released when the preview texture is destroyed, so it
	 * is null between a destroyed texture and the next start.
	 */
	private MediaRecorder mRecorder;
	/**
	 * Latest preview texture from the listener, or null after it is destroyed; initCamera uses it
	 * as the preview target.
	 */
	private SurfaceTexture mSurfaceHolder;
	private CameraTextureView mSurfaceview;
	/**
	 * True once the preview has been configured and started on the current texture; initCamera
	 * does nothing while it is set, until onSurfaceTextureDestroyed clears it.
	 */
	private boolean isView = false;
	private Camera.Parameters myParameters;

	private String mOrderNo;

	private CustomQrScanView scanView;

	private GridView mGvCapturedPhotos;
	private HorizontalScrollView mhsCapturedPhotos;

	private CapturedPhotosAdapter mCapturedPhotosAdapter;

	private Button btTakePhoto, btnBack, btSave;
	private TextView tvTips;
	private TextView mTimeRun;
	private TextView txtMaterialCode, txtMaterialName, txtMaterialUnit, txtRegionName;
	/**
	 * Created with the activity, so its posts run on the main thread; changeGridView uses it for
	 * the delayed scroll.
	 */
	private Handler handler = new Handler();
	private MediaPlayer mediaPlayer;

	private ICameraPresenter presenter;

	/**
	 * Left and right channel volume of the beep, on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private ListView ltRecognizedMaterial;
	private TextView tvCodeCount;

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		// initScreen calls requestWindowFeature, which Android accepts only before setContentView,
		// so it has to come first.
		initScreen();
		initBeepSound();
		mOrderNo = getIntent().getStringExtra("order");
		// The decoder is a singleton, so this registration is undone in onDestroy.
		FitQRManager.getInstance().setListener(this);
		setContentView(R.layout.activity_camera_video);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogService.v(TAG, "用户按下手指开始识别二维码", mOrderNo);
				// Only the down event of a gesture reaches the presenter; presenter is assigned in
				// afterInitView.
				presenter.doOnActionDowm();
				break;
		}
		return false;
	}

	@Override
	public void afterInitView() {
		btTakePhoto = (Button) findViewById(R.id.bt_takephoto);
		btSave = (Button) findViewById(R.id.bt_save);
		btnBack = (Button) findViewById(R.id.bt_cancel);
		mTimeRun = (TextView) findViewById(R.id.record_time);
		mhsCapturedPhotos = (HorizontalScrollView) findViewById(R.id.hs_captured_photos);
		mGvCapturedPhotos = (GridView) findViewById(R.id.gv_captured_photos);
		scanView = (CustomQrScanView) findViewById(R.id.scanView);
		ltRecognizedMaterial= (ListView) findViewById(R.id.list_recognized_material);
		tvCodeCount= (TextView) findViewById(R.id.tv_code_count);

		mSurfaceview = (CameraTextureView) findViewById(R.id.preview_view);
		txtMaterialCode= (TextView) findViewById(R.id.material_code);
		txtMaterialName = (TextView) findViewById(R.id.material_name);
		txtMaterialUnit = (TextView) findViewById(R.id.material_number);
		txtRegionName= (TextView) findViewById(R.id.region_name);
		tvTips = (TextView) findViewById(R.id.txtTips);

		mCapturedPhotosAdapter = new CapturedPhotosAdapter(this);
		mGvCapturedPhotos.setAdapter(mCapturedPhotosAdapter);
		// The scan view's toggle drives the flash torch.
		scanView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				switchFlash(checked);
			}
		});
		mCapturedPhotosAdapter.setOnDeleteListener(new CapturedPhotosAdapter.OnDeleteListener() {

			@Override
			public void onDeleted(OrderImage photo) {
				presenter.deletePicutre(photo);
			}
		});

		btTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				takePicture();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogService.i(TAG, "用户取消视频文件的录制，删除保存的文件",  mOrderNo);
				showCancelDialog();
			}
		});
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogService.i(TAG, "用户点击保存按钮", mOrderNo);
				presenter.saveRecord();
			}
		});
		// The listener's callbacks use presenter, which is assigned on the next step.
		mSurfaceview.setSurfaceTextureListener(new MySurfaceTextureViewListener());
		presenter=new StockInCameraPresenter(this);

		LogService.i(TAG, "页面加载完成", mOrderNo);
	}

	@Override
	public void onDecode(boolean bSuccess, String strCode) {
		// Failed decodes are dropped here; only a successful result reaches the presenter.
		if(bSuccess) {
			presenter.decodeSuccess(strCode);
		}
	}

	@Override
	public void onContinue() {
		// Each continue callback from the decoder starts one more decode pass, which keeps
		// scanning going frame after frame.
		startDecodeBarCode();
	}

	private void takePicture() {
		// savePicture runs off the main thread; addPicture posts to the UI thread itself, so it
		// can be called from this worker.
		new Thread(){
			@Override
			public void run() {
				presenter.savePicture();
			}
		}.start();
	}
	/**
	 * Last full frame grabbed by a decode thread and returned by getCodeBitMap; it is written off
	 * the main thread and stays null until a pass finds a frame.
	 */
	private Bitmap currentBitmap;

	/**
	 * 已拍照片GridView更新
	 */
	private void changeGridView() {
		// Sizes the grid so every photo sits in one row of fixed columns. With density 2 and three
		// photos, each item takes 104 + 2 px and the grid is 318 px wide, which the horizontal
		// scroll view can scroll when it overflows.
		int itemWidth = dip2px(52);
		int itemPaddingWidth = dip2px(1);
		int itemCount = mCapturedPhotosAdapter.getCount();
		int gridviewWidth = (itemWidth + itemPaddingWidth) * itemCount;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGvCapturedPhotos.setLayoutParams(params);
		mGvCapturedPhotos.setColumnWidth(itemWidth);
		mGvCapturedPhotos.setHorizontalSpacing(itemPaddingWidth);
		mGvCapturedPhotos.setStretchMode(GridView.NO_STRETCH);
		mGvCapturedPhotos.setNumColumns(itemCount);
		if(mhsCapturedPhotos.getVisibility() != GridView.VISIBLE){
			mhsCapturedPhotos.setVisibility(GridView.VISIBLE);
		}
		// The scroll is posted 100 ms later so it runs after the new grid width is laid out,
		// leaving the newest photo in view at the right end.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mhsCapturedPhotos.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		},100);
	}

	int dip2px(int dip) {
		float density = getResources().getDisplayMetrics().density;
		// Rounds rather than truncates: 52 dp at density 1.5 is 78 px, and 1 dp at density 0.75
		// becomes 1 px instead of 0.
		return Math.round(dip * density);
	}

	@Override
	public void playBeep() {
		// mediaPlayer is null when the beep sound failed to load, and then no sound plays.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	@Override
	public void virbate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 1000 ms.
		vibrator.vibrate(1000);
	}
	@Override
	public void setTimeText(int time) {
		mTimeRun.setText(DateTimeUtils.millionsToTime(time));
	}

	@Override
	public void setBarCountText(int count) {
		tvCodeCount.setText(String.valueOf(count));
	}

	@Override
	public void addPicture(OrderImage image) {
		// The adapter and grid may only be changed on the UI thread, so the update is posted there
		// whatever thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCapturedPhotosAdapter.addImage(image);
				changeGridView();
			}
		});
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.show(msg);
	}

	@Override
	public void setErrorTips(String msg) {
		tvTips.setText(msg);
	}

	@Override
	public void bindMaterialAdapter(Map map) {

	}

	@Override
	public void startRecord(String path) {
		try {
			// Starts the preview on the current texture first; the recorder then borrows the same
			// camera.
			initCamera();
			mRecorder = new MediaRecorder();
			// Android requires the camera to be unlocked before MediaRecorder can take it. The
			// sources must be set before setProfile, the output file before prepare, and prepare
			// must come before start.
			myCamera.unlock();
			mRecorder.setCamera(myCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

			//设置录制视频模式
			mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
			mRecorder.setOutputFile(path);
			mRecorder.prepare();//准备录制
			LogService.d(TAG, "mRecorder.prepare()", mOrderNo);

			mRecorder.start();
			LogService.d(TAG, "mRecorder.start()", mOrderNo);
			// Recording and scanning start together; the decode pass returns at once if the
			// presenter's start flag is off.
			startDecodeBarCode();
		} catch (Exception ex) {
			// Any failure in the chain, including a null camera when Camera.open finds no
			// back-facing camera, ends the activity after a toast.
			LogService.e(TAG, "摄像机初始化失败:" + ex.getMessage(), mOrderNo);
			ToastUtil.show("摄像机初始化失败");
			finish();
		}
	}

	@Override
	public void refreshMaterials() {

	}

	@Override
	public void stopRecord() {
		// Requires a started recorder; reset keeps the object, and it is released when the texture
		// is destroyed.
		mRecorder.stop();
		mRecorder.reset();
	}

	@Override
	public void updateMaterial(OrderImage image,int qty) {

	}

	@Override
	public void pauseRecord() {
		try {
			// If pause throws, scanView.pause is not reached and the tip text is not changed; only
			// a log entry records the failure.
			mRecorder.pause();
			scanView.pause();
			LogService.d(TAG, "录像暂停成功", mOrderNo);
			tvTips.setText("录像已停止，点击屏幕恢复录像");
		} catch (Exception ex) {
			LogService.e(TAG, ex.getMessage(), mOrderNo);
		}

	}

	@Override
	public void resumeRecord() {
		try {
			LogService.i(TAG, "用户开始主动恢复录像", mOrderNo);
			// As in pauseRecord, a recorder failure skips the scan view and the tip and is only
			// logged.
			mRecorder.resume();
			scanView.resume();
			LogService.i(TAG, "恢复录像成功", mOrderNo);
			tvTips.setText("正在自动识别二维码");
		} catch (Exception ex) {
			LogService.e(TAG, ex.getMessage(), mOrderNo);

		}
	}

	@Override
	public void startDecodeBarCode() {
		// Returns without a pass when the presenter reports that recording has not started.
		if (!presenter.getStartFlag()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Waits 100 ms before grabbing the frame, which spaces out the passes when one
					// follows another.
					Thread.sleep(100);
				} catch (Exception ex) {
				}
				// The view stays set; once its surface is destroyed it gives no bitmap, which ends
				// this pass.
				if(mSurfaceview==null){
					return;
				}
				// The frame is kept in currentBitmap so getCodeBitMap can hand the same image to
				// the presenter.
				currentBitmap = mSurfaceview.getBitmap();
				if (currentBitmap != null) {

					// The frame is half the view's size: the scan window with 5 px around it, kept
					// inside the frame. Worked example: scanView at x=100 and 400 wide gives
					// startX = 45 and width = 400 / 2 + 10 = 210.
					int startX = Math.max(0, (int) scanView.getX()/2 - 5);
					int startY = Math.max(0, (int) scanView.getY()/2 - 5);
					// The min trims the crop at the bitmap's right and bottom edges.
					int width = Math.min(currentBitmap.getWidth() - startX, scanView.getWidth()/2 + 10);
					int height = Math.min(currentBitmap.getHeight() - startY, scanView.getHeight()/2 + 10);

					Bitmap cropped = Bitmap.createBitmap(currentBitmap, startX, startY, width, height);
					// The grayscale buffer follows the crop's own width and height, which are
					// passed to the decoder along with a rectangle covering the whole crop.
					byte[] yuvData = loadPixels(cropped);
					if (yuvData != null) {
						FitQRManager.getInstance().decodeImage(yuvData, cropped.getWidth(), cropped.getHeight(), 0, new Rect(0, 0, width, height));
					}
				}
			}
		}.start();
	}

	/**
	 * 将帧图像转为灰度byte数组供二维码解码
	 *
	 * @param bm Bitmap
	 * @return byte[]
	 */
	byte[] loadPixels(Bitmap bm) {
		if (bm != null) {
			int nBMWidth = bm.getWidth();
			int nBMHeight = bm.getHeight();
			// getPixels fills the array row by row in ARGB with a stride equal to the width, so
			// index j walks the image in reading order.
			int[] pixels = new int[nBMWidth * nBMHeight];
			byte[] bPixelsY = new byte[nBMWidth * nBMHeight * 2];
			bm.getPixels(pixels, 0, nBMWidth, 0, 0, nBMWidth, nBMHeight);
			int nPixel;
			int k = 0;
			for (int j = 0; j < nBMWidth * nBMHeight; j++) {
				nPixel = pixels[j];
				int R = (0x00FF0000 & nPixel) >> 16;
				int G = (0x0000FF00 & nPixel) >> 8;
				int B = 0x000000FF & nPixel;
				// The weights 77, 151 and 28 sum to 256, so the shift divides by 256 and Y stays
				// in 0..255. White gives 255, and pure red gives 19635 >> 8 = 76.
				int Y = (77 * R + 151 * G + 28 * B) >> 8;
				// The byte cast keeps the low 8 bits, so levels above 127 read as negative in Java
				// but carry the same unsigned value.
				bPixelsY[k] = (byte) Y;
				k++;
			}
			return bPixelsY;
		}
		// A null bitmap gives null, which the decode pass treats as nothing to decode.
		return null;
	}

	/**
	 * 初始化相机并开始预览
	 */
	public void initCamera() {
		// 创建Camera对象
		if (myCamera == null && !isView) {
			// Camera.open takes the first back-facing camera and returns null when there is none.
			myCamera = Camera.open();
			Log.i(TAG, "camera.open");
		}
		if (myCamera != null && !isView) {
			try {
				myParameters = myCamera.getParameters();
				// Fixed 1920x1080 preview with continuous video focus. setParameters throws if the
				// device rejects these values, and the catch below handles that.
				myParameters.setPreviewSize(1920, 1080);
				myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				myCamera.setParameters(myParameters);
				myCamera.setPreviewTexture(mSurfaceHolder);
				myCamera.startPreview();
				// Rotates the on-screen preview by 90 degrees to match the portrait lock set in
				// initScreen.
				myCamera.setDisplayOrientation(90);
				// Set only after every step has succeeded, so a failure leaves initCamera free to
				// retry on its next call.
				isView = true;
			} catch (Exception ex) {
				LogService.e(TAG, ex.getMessage(), mOrderNo);
				// The error is shown but not rethrown, so startRecord carries on with whatever
				// state the camera is left in.
				ToastUtil.show("初始化相机错误");
			}
		}
	}

	/**
	 * 全屏、屏幕常亮、竖屏设置
	 */
	private void initScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen and keep-screen-on flags, with the orientation locked to portrait to match
		// the 90 degree preview rotation.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕灯光长亮。
	}

	private void initBeepSound() {
		if (mediaPlayer == null) {
			// The hardware volume keys adjust the music stream while this screen is shown, which
			// is the same stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A beep that cannot load disables sound instead of failing the screen.
				mediaPlayer = null;
			}
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start sounds from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	// 闪光灯的开关
	private void switchFlash(boolean checked) {
		// 打开或关闭闪光灯
		LogService.d(TAG, mOrderNo, "switchFlash:" + checked, mOrderNo);
		// Does nothing while no camera is open.
		if (myCamera != null) {
			Camera.Parameters parameter = myCamera.getParameters();
			// 不支持闪光灯时直接返回
			List<String> flashModes = parameter.getSupportedFlashModes();
			// A null list means the camera has no flash.
			if (null == flashModes) {
				return;
			}
			String strFlashMode = parameter.getFlashMode();
			// Parameters are written only when the current mode differs from the requested one.
			if (checked && !strFlashMode.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				// 开启闪光灯
				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				myCamera.setParameters(parameter);
			}
			if (!checked && !strFlashMode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				// 关闭闪光灯
				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				myCamera.setParameters(parameter);
			}
		}
	}

	private void showCancelDialog() {
		// Confirming hands the discard to presenter.cancelRecord; the negative button only closes
		// the dialog.
		AlertDialog.Builder cancelDialog = new AlertDialog.Builder(this);
		cancelDialog.setIcon(R.drawable.ic_launcher);
		cancelDialog.setTitle("放弃");
		cancelDialog.setMessage("你确定要放弃当前的录像，所有的数据均不会保存?");
		cancelDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						presenter.cancelRecord();
					}
				});
		cancelDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		cancelDialog.show();
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * 监听Surface状态.
	 */
	private class MySurfaceTextureViewListener implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			LogService.i(TAG, "onSurfaceTextureAvailable", mOrderNo);
			// Stored first, so the texture is in place for any initCamera call the presenter
			// triggers.
			mSurfaceHolder= surface;
			presenter.continueRecord(mOrderNo);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

			mSurfaceHolder = null;

			if (mRecorder != null) {
				// Releasing here ends any recording on this texture; startRecord creates a fresh
				// recorder next time.
				mRecorder.release();
				mRecorder = null;
			}
			// The preview ran on this texture: stopped here, initCamera starts it again on the next.
			if (myCamera != null) {
				myCamera.stopPreview();
			}
			// Clearing isView lets initCamera configure and start the preview again on the next
			// texture.
			isView = false;
			// Returning true lets the TextureView release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			// Keeps the reference current as each new frame arrives.
			mSurfaceHolder = surface;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the singleton decoder so that late results do not reach a destroyed
		// activity.
		FitQRManager.getInstance().setListener(null);
		if (myCamera != null)
		{
			myCamera.release();
			myCamera = null;
		}
		switchFlash(false);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// presenter is nulled after its own teardown, so nothing may use it after this point.
		presenter.onDestory();
		presenter = null;
	}

	@Override
	public Bitmap getCodeBitMap() {
		// Returns the full frame from the last decode pass, not the crop, and it may be null.
		return currentBitmap;
	}

	@Override
	public Bitmap getFullBitMap() {
		return mSurfaceview.getFullBitmap();
	}

}
