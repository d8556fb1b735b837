/*
 * Application object that starts analytics reporting, crash capture and the log sinks at launch,
 * creates the barcode decoder, and holds session and settings values. As the decoder's listener,
 * it supplies a handler through getHandler and a message-id offset through getUserMessageID. The
 * handler turns decoder messages into EventBarCode events on the default EventBus. Login and plant
 * values are kept either in an in-memory map, which is lost when the process ends, or in
 * preferences through PreferencesUtils, and some setters write to both. Other code reaches this
 * object through the static getInstance, which is set during onCreate.
 */
package com.selbelia.bcpoffline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.ixlevex.fitqr.FitBarCodeTypes;
import com.ixlevex.fitqr.FitBarDecodeListener;
import com.ixlevex.fitqr.FitBarDecoder;
import com.ixlevex.fitqr.FitBarResult;
import com.ixlevex.fitqr.FitBarScanModes;
import com.ixlevex.fitqr.FitBarSymbol;
import com.selbelia.bcpoffline.event.EventBarCode;
import com.selbelia.bcpoffline.service.BcpOffLineLogFileControl;
import com.selbelia.bcpoffline.service.LogHttpControl;
import com.selbelia.bcpoffline.utils.AppInfoUtils;
import com.selbelia.bcpoffline.utils.PathUtils;
import com.selbelia.core.ZackApplication;
import com.selbelia.core.log.LogService;
import com.selbelia.core.utils.PreferencesUtils;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BcpOfflineApplication extends ZackApplication implements FitBarDecodeListener {
    //========================== 二维码 开始 ================================
    private static final String DECODER_SN = "YOUR_DECODER_SN"; // 解码器序列号


    /**
     * 解码器消息ID基数
     */
    private static final int DECODER_MSGID_BASE = 10000;
    // 日志相关
    private static final String TAG = "BcpOfflineApplication";
    // APP KEY
    private static final String UPLOAD_APP_KEY = "YOUR_BEACON_APP_KEY";
    // 日志上传地址
    private static final String UPLOAD_URL = "https://log-report.example/logserver/analytics/v2_upload";
    //==========================二维码结束 ================================
    private static String DEFAULT_USERINFO_PREF_NAME = "com.selbelia.bcpoffline.userinfo";
    //用户名
    private static final String KEY_CURRENT_USER = "key_current_user";
    //密码
    private static final String KEY_CURRENT_PWD = "key_current_pwd";
    //当前用户是否Ldap用户
    private static final String KEY_CURRENT_IS_LDAP = "key_current_is_ldap";
    //上次登录的用户名
    private static final String KEY_USER_ID = "key_user_name";
    private static final String KEY_PWD = "key_pwd";
    //工厂代码列表
    private static final String KEY_PLANT_CODE_LIST = "key_plant_code_list";
    //工厂代码
    private static final String KEY_PLANT_CODE = "key_plant_code";
    //工厂名字
    private static final String KEY_PLANT_NAME = "key_plant_name";
    //操作区域
    private static final String KEY_OPERATE_AREA_LIST = "key_operate_area_list";
    //当前操作区域
    private static final String KEY_CURRENT_OPERATE_AREA = "key_current_operate_area";
    //APP 升级
    private static final String KEY_UPDATE_APP_SERVER = "key_update_app_server";
    private static final String KEY_UPDATE_APK_FILE = "key_update_apk_file";
    /**
     * Holds the launch time in milliseconds, rewritten on every onCreate.
     */
    private static final String KEY_RANDOM_USER = "key_random_user";
    /**
     * Subtracts the base that getUserMessageID added to recover the decoder's own code. For
     * example, what 10001 gives 1, a failure, which posts EventBarCode(1, ""). Codes with no
     * matching case are ignored.
     */
    private static Handler decodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 获取消息内容
            switch (msg.what - DECODER_MSGID_BASE) {
                case 0: // 解码成功
                    FitBarResult result = (FitBarResult) msg.obj;
                    if (result != null) {
                        FitBarSymbol[] symbols = result.get_Symbols();
                        if (symbols != null) {
                            // Each recognised symbol is logged and posted as its own success
                            // event, so one result holding two codes yields two events.
                            for (FitBarSymbol symbol : symbols) {
                                // 解码后处理
                                LogService.i(TAG, "识别到的二维码为:" + symbol.get_Text());
                                EventBus.getDefault().post(new EventBarCode(0, symbol.get_Text()));
                            }
                        }
                    }
                    break;

                case 1: // 解码失败
                    EventBus.getDefault().post(new EventBarCode(1, ""));
                    break;
                case 3: // 授权结果：不是某一帧的结果，不再通知扫描界面重新解码
                    LogService.i(TAG, "解码器授权结果" + msg.arg1 + ":" + msg.arg2);
                    break;
            }
        }
    };
    /**
     * Application context, set in onCreate.
     */
    private static Context mContext;
    // ======= 二维码相关 ============
    private static FitBarDecoder mDecoder;
    /**
     * Session-only values, created by loadGlobalMaps during onCreate.
     */
    private Map<String, String> mGlobalMaps;
    //======================================

    private static BcpOfflineApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static BcpOfflineApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This id is passed to the Beacon reporter's configuration.
        String androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        BeaconConfig config = BeaconConfig.builder()
                .setIsSocketMode(false)//是否是长连接
                .setAndroidID(androidId)//主动设置androidId
                .setUploadHost(UPLOAD_URL)
                .build();
        BeaconReport.getInstance().start(this, UPLOAD_APP_KEY, config);
        // Overwrites the stored random user with the current time, so the value changes on every
        // process start.
        saveRandomUser(System.currentTimeMillis() + "");
        CrashHandler.getInstance().init(this);
        instance = this;
        // Must run before any of the map-backed setters or getters is used.
        loadGlobalMaps();

        mContext = getApplicationContext();
        // The log file is named by the launch date in yyyy-MM-dd form plus .txt.
        String logFileName = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
        // File, Bugly and HTTP sinks are registered with LogService here, in that order.
        LogService.addLogControl(new BcpOffLineLogFileControl(PathUtils.getLogPath(this), logFileName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        LogService.addLogControl(new BuglyLogConsole());
        LogService.addLogControl(new LogHttpControl(5000));
        LogService.i(TAG, "appVersion: " + AppInfoUtils.getAppVersionName());

        //二维码
        createDecoder();
    }

    /**
     * Returns null when decoder creation failed, so callers must check.
     */
    public static FitBarDecoder getFitBarDecoder() {
        return mDecoder;
    }

    /**
     * Restricts decoding to QR and Code 128, uses quality scan mode and GB2312 text, and stores
     * the decoder in the static field. It returns false when creation fails, a result that
     * onCreate ignores.
     */
    boolean createDecoder() {
        //设置二维码类型
        FitBarCodeTypes codetypes = FitBarCodeTypes.CreateScanCodeTypes();
        codetypes.add(FitBarCodeTypes.code_QRs);
        codetypes.add(FitBarCodeTypes.code_Code128);

        // 创建解码器
        LogService.i(TAG, "初始化解码器");
        mDecoder = FitBarDecoder.CreateDecoder(this, this, codetypes, FitBarScanModes.SCANMODE_QUALITY, "GB2312", DECODER_SN); // 中文编码 GB2312
        if (mDecoder != null) {
            // 创建解码器成功
            return true;
        }
        return false;
    }

    // 注册消息处理回调
    @Override
    public Handler getHandler() {
        return decodeHandler;
    }

    /**
     * For example, decoder id 0 becomes 10000, which the handler maps back to the success case.
     */
    @Override
    public int getUserMessageID(int id) {
        // 将解码器消息ID偏移到用户区间
        return id + DECODER_MSGID_BASE;
    }

    /**
     * Always returns false.
     */
    public boolean isVersion5() {
        return false;
    }

    private void loadGlobalMaps() {
        mGlobalMaps = new HashMap<String, String>();
    }


    private void putValue(String key, String value) {
        mGlobalMaps.put(key, value);
    }

    private String getValue(String key) {
        return mGlobalMaps.get(key);
    }

    /**
     * Returns null when no user has been set in this process.
     */
    public String getCurrentUser() {
        return getValue(KEY_CURRENT_USER);
    }

    public void setCurrentUser(String userId) {
        putValue(KEY_CURRENT_USER, userId);
    }

    public String getCurrentPwd() {
        return getValue(KEY_CURRENT_PWD);
    }

    public void setCurrentPwd(String pwd) {
        putValue(KEY_CURRENT_PWD, pwd);
    }

    public String getCurrentIsLdap() {
        return getValue(KEY_CURRENT_IS_LDAP);
    }

    public void setCurrentIsLdap(String isLdap) {
        putValue(KEY_CURRENT_IS_LDAP, isLdap);
    }

    /**
     * Writes the id to the session map as the current user and to preferences as the last login
     * id, so it survives restarts while getCurrentUser does not.
     */
    public void saveUserId(String userId) {
        putValue(KEY_CURRENT_USER, userId);
        PreferencesUtils.setPreference(this, KEY_USER_ID, userId);
    }

    public String getSavedUserId() {
        return PreferencesUtils.getStringPreference(this, KEY_USER_ID, "");
    }

    /**
     * Same split as saveUserId: a session copy plus a persisted copy that getPwd reads back.
     */
    public void savePwd(String pwd) {
        putValue(KEY_CURRENT_PWD, pwd);
        PreferencesUtils.setPreference(this, KEY_PWD, pwd);
    }

    public String getPwd() {
        return PreferencesUtils.getStringPreference(this, KEY_PWD, "");
    }

    /**
     * Kept in memory only, unlike the plant code and name, which are persisted.
     */
    public void savePlantCodeList(String plantCodeList) {
        putValue(KEY_PLANT_CODE_LIST, plantCodeList);
    }

    public String getPlantCodeList() {
        return getValue(KEY_PLANT_CODE_LIST);
    }

    public void savePlantCode(String plantCode) {
        PreferencesUtils.setPreference(this, KEY_PLANT_CODE, plantCode);
    }

    public String getPlantCode() {
        return PreferencesUtils.getStringPreference(this, KEY_PLANT_CODE, "");
    }

    public void savePlantName(String plantName) {
        PreferencesUtils.setPreference(this, KEY_PLANT_NAME, plantName);
    }

    public String getPlantName() {
        return PreferencesUtils.getStringPreference(this, KEY_PLANT_NAME, "");
    }

    public void saveOperateAreaList(String operateAreaList) {
        PreferencesUtils.setPreference(this, KEY_OPERATE_AREA_LIST, operateAreaList);
    }

    public String getOperateAreaList() {
        return PreferencesUtils.getStringPreference(this, KEY_OPERATE_AREA_LIST, "");
    }

    public void saveCurrentOperateArea(String operateArea) {
        PreferencesUtils.setPreference(this, KEY_CURRENT_OPERATE_AREA, operateArea);
    }

    public String getCurrentOperateArea() {
        return PreferencesUtils.getStringPreference(this, KEY_CURRENT_OPERATE_AREA, "");
    }

    public void saveUpdateAppServer(String server) {
        PreferencesUtils.setPreference(this, KEY_UPDATE_APP_SERVER, server);
    }

    public String getUpdateAppServer() {
        // A built-in server address is returned when none has been saved.
        return PreferencesUtils.getStringPreference(this, KEY_UPDATE_APP_SERVER, "10.0.14.26:80");
    }

    public void saveUpdateApkFile(String apkFile) {
        PreferencesUtils.setPreference(this, KEY_UPDATE_APK_FILE, apkFile);
    }

    public String getUpdateApkFile() {
        return PreferencesUtils.getStringPreference(this, KEY_UPDATE_APK_FILE, "");
    }

    public void saveRandomUser(String randomUser) {
        PreferencesUtils.setPreference(this, KEY_RANDOM_USER, randomUser);
    }

    public String getRandomUser() {
        return PreferencesUtils.getStringPreference(this, KEY_RANDOM_USER, "");
    }


    //====================== Key Admin=====================
    private static final String KEY_IS_ADMIN = "key_is_admin";

    public void saveAdminValue(String isAdmin) {
        PreferencesUtils.setPreference(this, KEY_IS_ADMIN, isAdmin);
    }

    /**
     * True only when the stored string is exactly "1"; unset, "0" or "true" all give false.
     */
    public boolean getIsAdmin() {
        String isAdmin = PreferencesUtils.getStringPreference(this, KEY_IS_ADMIN, "");
        return "1".equals(isAdmin);
    }


}
