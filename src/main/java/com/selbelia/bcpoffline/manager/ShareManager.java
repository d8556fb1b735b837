/*
 * Sends content out of the app through WeChat, QQ, SMS or the system share sheet. One process-wide
 * instance holds the WeChat API object and the Tencent object. regToWX must run before either
 * shareToWX method, and regToQQ before shareToQQ, because those methods call the stored objects
 * directly. The WeChat methods first check that WeChat is installed, and show a toast instead of
 * sending when it is not. sendSMS only builds an Intent for the caller to start, while
 * shareThirdParty starts a chooser itself.
 */
package com.selbelia.bcpoffline.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.utils.AppInfoUtils;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 分享管理
 */

public class ShareManager {
    // APPID,在微信开放平台注册应用的唯一值
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // 你的应用在腾讯开发网站注册的唯一值
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ShareManager instance;
    /**
     * Null until regToWX or setIwxapi assigns it.
     */
    private IWXAPI iwxapi;

    // 腾讯应用
    private Tencent tencent;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * 将该app注册到微信
     *
     * @param context
     */
    public void regToWX(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);

        // 将该app注册到微信
        iwxapi.registerApp(WX_APP_ID);
    }

    /**
     * 创建腾讯实例
     *
     * @param context
     */
    public void regToQQ(Context context) {
        // Replaces any earlier instance; shareToQQ uses whichever one was stored last.
        tencent = Tencent.createInstance(QQ_APP_ID, context);
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    /**
     * 调起短信
     */
    public Intent sendSMS(String msg) {
        // 调用短信
        Uri uri = Uri.parse("smsto:");
        // An "smsto:" URI with no number leaves the recipient for the user to choose; the message
        // text travels in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", msg);
        intent.setType("vnd.android-dir/mms-sms");
        // Nothing is launched here; the caller must start the returned Intent.
        return intent;
    }

    /**
     * 分享网页到微信
     *
     * @param wxPath 微信好友分享的内容
     * @param title  微信好友分享的标题
     * @param msg    微信好友分享的描述
     */
    public void shareToWX(String wxPath, String title, String msg) {
        if (!AppInfoUtils.isWeixinAvilible(BcpOfflineApplication.getInstance())) {
            ToastUtil.show("当前手机上没有安装微信，请先安装微信");
            return;
        }

        // 初始化一个WXWebpageObject对象，封装要分享的网址
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is what the recipient opens; title and description are shown on the shared
        // card.
        webpage.webpageUrl = wxPath;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage webMsg = new WXMediaMessage(webpage);
        webMsg.title = title;
        webMsg.description = msg;

        // 需要定义一个唯一标识，来区分不同请求间的识别，这里直接使用当前时间代替
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.transaction = String.valueOf(System.currentTimeMillis());

        // 将上面定义的WXMediaMessage赋值给 wxReq.message
        wxReq.message = webMsg;
        // WXSceneSession sends to a chat or group the user picks in WeChat.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;
        // Uses the iwxapi stored by regToWX.
        iwxapi.sendReq(wxReq);
    }

    /**
     * 分享文件到微信好友
     *
     * @param file 要分享的文件
     */
    public void shareToWX(File file) {
        if (!AppInfoUtils.isWeixinAvilible(BcpOfflineApplication.getInstance())) {
            ToastUtil.show("当前手机上没有安装微信，请先安装微信");
            return;
        }
        //初始化WXFileObject和WXMediaMessage对象
        WXFileObject wxFileObject = new WXFileObject();
        // The whole file is read into memory; if reading failed nothing is sent.
        wxFileObject.fileData = inputStreamToByte(file); //传入File类型参数
        if (wxFileObject.fileData == null) {
            ToastUtil.show("文件读取失败，无法分享");
            return;
        }
        // The file object carries both the bytes read above and the file's path.
        wxFileObject.filePath = file.getPath(); //文件路径

        WXMediaMessage msg = new WXMediaMessage(wxFileObject);

        //标题和描述设置成文件名，方便在电脑版微信上找到这个文件
        msg.title = "直发工地日志" + file.getName();
        msg.description = file.getName();

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; //分享给微信好友或微信群

        //调用api接口发送数据到微信
        iwxapi.sendReq(req);
    }

    /**
     * 将文件内容读取为byte数组
     *
     * @param f 传入的文件
     * @return 文件内容，读取失败时返回null
     */
    public static byte[] inputStreamToByte(File f) {
        // Copies the file one byte at a time into a growing in-memory buffer, so memory use grows
        // with the file size. A missing or unreadable file is caught and logged, and null is
        // returned, which shareToWX(File) checks.
        ByteArrayOutputStream bos = null;
        // try-with-resources closes the input stream on both success and exception.
        try (FileInputStream is = new FileInputStream(f)) {
            int temp = 0;
            bos = new ByteArrayOutputStream();
            while ((temp = is.read()) != -1) {
                bos.write(temp);
            }
            byte[] b = bos.toByteArray();
            bos.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block threw.
        return null;
    }

    /**
     * 分享到QQ
     *
     * @param activity
     * @param wxPath
     * @param title
     * @param msg
     * @param listener
     */
    public void shareToQQ(Activity activity, String wxPath, String title, String msg, IUiListener listener) {
        // Builds the parameter Bundle for the QQ SDK share: title, summary, target link and app
        // name; the SDK reports the outcome to listener.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", msg);
        params.putString("targetUrl", wxPath);
        params.putString("appName", "直发工地收货");

        // tencent is only set by regToQQ, so that must run first.
        tencent.shareToQQ(activity, params, listener);
    }

    public void shareThirdParty(Context context, String savePath) {
        File file = new File(savePath);
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, BcpOfflineApplication.getInstance().getPackageName() + ".provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // A wildcard MIME type lets every app that accepts ACTION_SEND with a stream appear in the
        // chooser.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // createChooser shows the system picker each time instead of a remembered default app.
        context.startActivity(Intent.createChooser(intent, "分享"));

    }

    public String getWxAppId() {
        return WX_APP_ID;
    }
}
