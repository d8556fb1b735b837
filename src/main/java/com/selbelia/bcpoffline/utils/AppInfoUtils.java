package com.selbelia.bcpoffline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selbelia.bcpoffline.BcpOfflineApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用信息：版本号、是否安装了微信
 */
public class AppInfoUtils {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * The versionName of this app's manifest; "" when it has none.
     */
    public static String getAppVersionName() {
        Context context = BcpOfflineApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Only the dotted number of the version name, e.g. "1.2.65" from "V1.2.65-debug"; sent to the
     * GSP server in the version headers.
     */
    public static String getAppVersionPureName() {
        String versionName = getAppVersionName();
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)*").matcher(versionName);
        return matcher.find() ? matcher.group() : versionName;
    }

    /**
     * 手机上是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
