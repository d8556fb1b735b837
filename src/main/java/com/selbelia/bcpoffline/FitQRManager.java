/*
 * Wraps a barcode decoder, set up for QR and Code 128, as one lazily created instance that reports
 * decoded text to a single listener. Callers set a DecodeListener and pass YUV frames to
 * decodeImage; the decoder posts its outcomes to the handler from getHandler, with message IDs
 * built by getUserMessageID. The handler removes that offset, calls onContinue and then onDecode
 * for results and failures, and passes messages to the application's handler when no listener is
 * set.
 */
package com.selbelia.bcpoffline;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.ixlevex.fitqr.FitBarCodeTypes;
import com.ixlevex.fitqr.FitBarDecodeListener;
import com.ixlevex.fitqr.FitBarDecoder;
import com.ixlevex.fitqr.FitBarResult;
import com.ixlevex.fitqr.FitBarScanModes;
import com.ixlevex.fitqr.FitBarSymbol;
import com.selbelia.core.log.LogService;

/**
 * 二维码识别管理器
 */
public class FitQRManager implements FitBarDecodeListener{
	private static final String TAG = "FitQRManager";
	/** 二维码解码器序列号 */
	private static final String DECODER_SN = "YOUR_DECODER_SN";
	/** 解码器回调函数消息基数 */
	private static final int DECODER_MSGID_BASE = 10000;
	private FitBarDecoder mDecoder;
	private DecodeListener mListener;
	
	private static FitQRManager instance;
	
	/**
	 * The first call builds the instance and its decoder; later calls return the same object.
	 */
	public static FitQRManager getInstance() {
		if (instance == null) {
			instance = new FitQRManager();
		}
		return instance;
		
	}
	
	private FitQRManager(){
		FitBarCodeTypes codeTypes=FitBarCodeTypes.CreateScanCodeTypes();
		codeTypes.add(FitBarCodeTypes.code_QRs);
		codeTypes.add(FitBarCodeTypes.code_Code128);
		LogService.i(TAG, "初始化解码器");
		mDecoder=FitBarDecoder.CreateDecoder(BcpOfflineApplication.getInstance(),this, codeTypes, FitBarScanModes.SCANMODE_QUALITY,"GB2312",DECODER_SN);
	}
	
	@Override
	public Handler getHandler() {
		return decodeHandler;
	}
	
	public void setListener(DecodeListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * @param yuv 图片数据
	 * @param w 图片宽度
	 * @param h 图片高度
	 * @param ctxID 未使用，解码时固定传 0
	 * @param rect 解码区域
	 * @return int 解码器返回值
	 */
	public int decodeImage(byte[] yuv, int w, int h, int ctxID, Rect rect) {
		return mDecoder.decodeImage(yuv, w, h,0,0,rect);
	}
	
	@Override
	public int getUserMessageID(int messageType) {
		// Adds the base so the handler can subtract it back: type 1 becomes 10001 and is read as
		// 1, a decode failure.
		return DECODER_MSGID_BASE+messageType;
	}
	
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * constructs the manager.
	 */
	private Handler decodeHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Undo the offset added in getUserMessageID. 0 is a result, 1 a decode failure and 3
			// an authorization result, which belongs to no frame and is only logged; other types are
			// ignored apart from onContinue.
			int what=msg.what-DECODER_MSGID_BASE;
			LogService.v(TAG, "识别二维码结果:"+what+",arg1=="+msg.arg1+",arg2=="+msg.arg2);
			if (mListener == null) {
				// 没有界面监听时交回应用的解码回调（QRCodeScanActivity 经 EventBus 接收）
				BcpOfflineApplication.getInstance().getHandler().handleMessage(msg);
				return;
			}
			if (mListener != null && what != 3) {
				//每次收到一帧的解码回调都通知监听器继续
				mListener.onContinue();
			}
			switch (what) {
			case 0:
				FitBarResult result=(FitBarResult)msg.obj;
				if(result!=null){
					FitBarSymbol[] symbols= result.get_Symbols();
					if(symbols!=null){
						// Each symbol gives its own onDecode(true, text) call; a result with no
						// symbols leads only to onContinue.
						for (FitBarSymbol symbol : symbols) {
							LogService.i(TAG, "识别到的二维码为:"+symbol.get_Text());
							if (mListener != null) {
								mListener.onDecode(true, symbol.get_Text());
							}
						}
					}
				}
				break;	
			case 1:
				if (mListener != null) {
					mListener.onDecode(false, "识别失败");
				}
				break;
			case 3:
				LogService.i(TAG, "解码器授权结果"+msg.arg1+":"+msg.arg2);
				break;			
			default:
				break;
			}
		}
	};
	public interface DecodeListener{
		/**继续解码*/
		void onContinue();
		void onDecode(boolean isSuccess, String result);
	}
	
}
