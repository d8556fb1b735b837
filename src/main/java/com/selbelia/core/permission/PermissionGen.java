/*
 * Requests Android runtime permissions for an Activity or a framework Fragment, and answers by
 * reflectively calling the host's own methods annotated with PermissionLabel. A caller builds a
 * request with with(), addRequestCode, needDialog and permissions, then calls requestPermission.
 * On API 23 and above the builder is parked in a static map and the host asks the system. The host
 * must forward its permission result to the matching onRequestPemissionResult overload, which
 * finds the builder, rechecks every requested permission and runs the labelled methods for that
 * code. Below API 23 the ALLALLOW and GRANTED methods run at once.
 */
package com.selbelia.core.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.selbelia.core.log.LogService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionGen {
    /**
     * Key example: host class a.b.Main with code 100 gives "a.b.Main100". A later request from the
     * same class and code replaces the entry; delivering its result removes it.
     */
    private static Map<String, PermissionGen> activityMap = new HashMap<>();
    /**
     * Defaults to 0 when addRequestCode is not called, and must equal PermissionLabel.requestCode
     * for a method to run.
     */
    private int requestCode;
    private boolean needDialog = false;
    /**
     * The host whose annotated methods are invoked; it is kept for every host type, unlike the two
     * typed fields.
     */
    private Object object;
    private Activity activity;
    private Fragment fragment;
    /**
     * Rechecked when the result arrives; a permission missing from this list is never counted,
     * even if the system reported on it.
     */
    private String[] permissions;
    private static final String TAG = "PermissionGen";

    private PermissionGen() {

    }


    /**
     * Only an Activity or a framework Fragment sets a typed field; any other host leaves both
     * null, so on API 23 and above requestPermission neither registers nor requests anything.
     */
    public static PermissionGen with(Object object) {
        PermissionGen instance = new PermissionGen();
        if (object instanceof Activity) {
            instance.activity = (Activity) object;
        }
        if (object instanceof Fragment) {
            instance.fragment = (Fragment) object;
        }
        instance.object = object;
        return instance;
    }

    public PermissionGen addRequestCode(int code) {
        requestCode = code;
        return this;
    }

    public PermissionGen needDialog(boolean need) {
        needDialog = need;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void requestPermission() {
        // A finishing activity or detached fragment returns before anything is stored or
        // requested, so no annotated method runs for this call.
        if (activity != null && activity.isFinishing()) {
            return;
        }

        if (fragment != null && fragment.isDetached()) {
            return;
        }


        LogService.v(TAG, "requestPermission code:" + requestCode);
        LogService.v(TAG, "requestPermission needDialog:" + needDialog);
        LogService.v(TAG, "requestPermission permissons:" + Arrays.toString(permissions));
        LogService.v(TAG, "requestPermission activity:" + object.getClass().getCanonicalName());
        //Apl 23以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null) {
                // Registered before asking, so the later result can find this builder under the
                // host's class name and code.
                activityMap.put(activity.getClass().getCanonicalName() + requestCode, this);
                activity.requestPermissions(permissions, requestCode);
            }

            if (fragment != null) {
                activityMap.put(fragment.getClass().getCanonicalName() + requestCode, this);
                fragment.requestPermissions(permissions, requestCode);
            }
        } else {
        	//Apl 23以下版本,直接执行方法
            executeMethodOnLowVerison(object, requestCode);
        }
    }

    /**
     * Reports true below API 23, where runtime checks don't apply; otherwise it compares the
     * status with PERMISSION_GRANTED.
     */
    public static boolean checkPemission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int status = ActivityCompat.checkSelfPermission(activity, permission);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check through the fragment's context, so the fragment has to be attached.
     */
    public static boolean checkPemission(Fragment fragment, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int status = ActivityCompat.checkSelfPermission(fragment.getContext(), permission);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs every method declared directly on the host's class whose label matches both the code
     * and the action, passing no arguments. Inherited methods are not seen, and the order among
     * several matches is not fixed.
     */
    private static void executeMethod(Object obj, PermissionAction action, int requestCode) {
        Class<?> objClass = obj.getClass();
        Method[] methods = objClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].isAnnotationPresent(PermissionLabel.class)) {
                PermissionLabel permissionLabel = methods[i].getAnnotation(PermissionLabel.class);
                if (requestCode == permissionLabel.requestCode() && action == permissionLabel.action()) {
                    if (!methods[i].isAccessible()) {
                        // Lets private annotated methods be called.
                        methods[i].setAccessible(true);
                    }
                    try {
                        LogService.v(TAG, "executeMethod" + "  methodName:" + methods[i].getName());
                        LogService.v(TAG, "executeMethod" + "  obj:" + objClass.getName());
                        // Labelled methods must take no parameters; a mismatch, or an exception
                        // thrown inside, is only logged, and the loop goes on to the next method.
                        methods[i].invoke(obj);

                    } catch (Exception ex) {
                        LogService.e(TAG, "executeMethod error:" + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Dispatches a forwarded Activity result. Of the callback arrays only permissions.length is
     * used; the grant state is reread from the system for the builder's own permission list.
     */
    public static void onRequestPemissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogService.v(TAG, "onRequestPemissionResult " + "Activity:" + "requsetCode===" + requestCode);
        LogService.v(TAG, "permissionGen " + "getPermissionGen:" + activity.getClass().getCanonicalName() + requestCode);
        // No builder under this class name and code means no callback runs at all.
        // The builder is dropped once its result is delivered, so its host is not kept. An empty
        // result is the cancelled second of two overlapping requests; the builder then waits on.
        PermissionGen gen = permissions.length == 0 ? activityMap.get(activity.getClass().getCanonicalName() + requestCode)
                : activityMap.remove(activity.getClass().getCanonicalName() + requestCode);
        // Each requested permission lands in exactly one list, so with n permissions the two sizes
        // add up to n.
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();


        if (gen != null) {
            for (String permission : gen.permissions) {
                LogService.v(TAG, "checkSelfPermission：" + permission);
                int result = ActivityCompat.checkSelfPermission(activity, permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
        }

        if (gen != null) {
            LogService.v(TAG, "permissionGen " + "分发权限到页面中:" + "requestCode===" + requestCode);
            LogService.v(TAG, "grantedList :" + grantedList.toString());
            LogService.v(TAG, "deniedList:" + deniedList.toString());

            // With two permissions, one granted and one denied, neither ALL method runs, GRANTED
            // runs once, then DENIED or SHOWDIALOG runs once. An empty permission list runs both
            // ALLALLOW and ALLDENIED.
            if (deniedList.size() == 0) {
                executeMethod(gen.object, PermissionAction.ALLALLOW, requestCode);
            }

            // Runs alongside the per-permission DENIED or SHOWDIALOG calls below, not instead of
            // them.
            if (grantedList.size() == 0) {
                executeMethod(gen.object, PermissionAction.ALLDENIED, requestCode);
            }

            // Counts only: each granted permission reruns the same GRANTED methods, which are not
            // told which permission it was, so two granted permissions run them twice.
            for (String granted : grantedList) {
                executeMethod(gen.object, PermissionAction.GRANTED, requestCode);
            }

            for (String denied : deniedList) {
                // needDialog picks SHOWDIALOG over DENIED for every denied permission of this
                // builder; the two never both run.
                if (gen.needDialog) {
                    executeMethod(gen.object, PermissionAction.SHOWDIALOG, requestCode);
                } else {
                    //默认处理
                    executeMethod(gen.object, PermissionAction.DENIED, requestCode);
                }
            }

        }

    }

    /**
     * Same as the Activity overload but keyed by the fragment's class name and checked against its
     * context, so a fragment result won't find a builder that its activity registered.
     */
    public static void onRequestPemissionResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        LogService.v(TAG, "onRequestPemissionResult " + "Activity:" + "requsetCode===" + requestCode);
        LogService.v(TAG, "permissionGen " + "getPermissionGen:" + fragment.getClass().getCanonicalName() + requestCode);
        PermissionGen gen = permissions.length == 0 ? activityMap.get(fragment.getClass().getCanonicalName() + requestCode)
                : activityMap.remove(fragment.getClass().getCanonicalName() + requestCode);
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();


        if (gen != null) {
            for (String permission : gen.permissions) {
                LogService.v(TAG, "checkSelfPermission：" + permission);
                int result = ActivityCompat.checkSelfPermission(fragment.getContext(), permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
        }

        if (gen != null) {
            LogService.v(TAG, "permissionGen " + "分发权限到页面中:" + "requestCode===" + requestCode);
            LogService.v(TAG, "grantedList :" + grantedList.toString());
            LogService.v(TAG, "deniedList:" + deniedList.toString());

            if (deniedList.size() == 0) {
                executeMethod(gen.object, PermissionAction.ALLALLOW, requestCode);
            }

            if (grantedList.size() == 0) {
                executeMethod(gen.object, PermissionAction.ALLDENIED, requestCode);
            }

            for (String granted : grantedList) {
                executeMethod(gen.object, PermissionAction.GRANTED, requestCode);
            }

            for (String denied : deniedList) {
                if (gen.needDialog) {
                    executeMethod(gen.object, PermissionAction.SHOWDIALOG, requestCode);
                } else {
                    //默认处理
                    executeMethod(gen.object, PermissionAction.DENIED, requestCode);
                }
            }

        }
    }

    /**
     * Same dispatch for an androidx fragment, keyed by its class name and checked against its
     * context.
     */
    public static void onRequestPemissionResult(androidx.fragment.app.Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        LogService.v(TAG, "onRequestPemissionResult " + "Activity:" + "requsetCode===" + requestCode);
        LogService.v(TAG, "permissionGen " + "getPermissionGen:" + fragment.getClass().getCanonicalName() + requestCode);
        PermissionGen gen = permissions.length == 0 ? activityMap.get(fragment.getClass().getCanonicalName() + requestCode)
                : activityMap.remove(fragment.getClass().getCanonicalName() + requestCode);
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();


        if (gen != null) {
            for (String permission : gen.permissions) {
                LogService.v(TAG, "checkSelfPermission：" + permission);
                int result = ActivityCompat.checkSelfPermission(fragment.getContext(), permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permission);
                } else {
                    deniedList.add(permission);
                }
            }
        }

        if (gen != null) {
            LogService.v(TAG, "permissionGen " + "分发权限到页面中:" + "requestCode===" + requestCode);
            LogService.v(TAG, "grantedList :" + grantedList.toString());
            LogService.v(TAG, "deniedList:" + deniedList.toString());

            if (deniedList.size() == 0) {
                executeMethod(gen.object, PermissionAction.ALLALLOW, requestCode);
            }

            if (grantedList.size() == 0) {
                executeMethod(gen.object, PermissionAction.ALLDENIED, requestCode);
            }

            for (String granted : grantedList) {
                executeMethod(gen.object, PermissionAction.GRANTED, requestCode);
            }

            for (String denied : deniedList) {
                if (gen.needDialog) {
                    executeMethod(gen.object, PermissionAction.SHOWDIALOG, requestCode);
                } else {
                    //默认处理
                    executeMethod(gen.object, PermissionAction.DENIED, requestCode);
                }
            }

        }
    }

    /**
     * Entry point used below API 23: runs every matching ALLALLOW method first, then every
     * matching GRANTED method once, without repeating per permission.
     */
    public void executeMethodOnLowVerison(Object obj, int requestCode) {
        Class<?> objClass = obj.getClass();
        Method[] methods = objClass.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].isAnnotationPresent(PermissionLabel.class)) {
                PermissionLabel permissionLabel = methods[i].getAnnotation(PermissionLabel.class);
                // ALLDENIED, DENIED and SHOWDIALOG methods never run on this path, consistent with
                // checkPemission treating everything as granted below API 23.
                if (requestCode == permissionLabel.requestCode() && PermissionAction.ALLALLOW == permissionLabel.action()) {
                    if (!methods[i].isAccessible()) {
                        methods[i].setAccessible(true);
                    }
                    try {
                        LogService.v(TAG, "executeMethodOnLowVerison" + "  methodName:" + methods[i].getName());
                        LogService.v(TAG, "executeMethodOnLowVerison" + "  obj:" + objClass.getCanonicalName());
                        methods[i].invoke(obj);

                    } catch (Exception ex) {
                        LogService.e(TAG, "executeMethodOnLowVerison error:" + ex.getMessage());
                    }
                }
            }
        }

        // A second pass, so all ALLALLOW methods finish before any GRANTED one starts; two
        // requested permissions run GRANTED once here, but twice when both are granted on API 23
        // and above.
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].isAnnotationPresent(PermissionLabel.class)) {
                PermissionLabel permissionLabel = methods[i].getAnnotation(PermissionLabel.class);
                if (requestCode == permissionLabel.requestCode() && PermissionAction.GRANTED == permissionLabel.action()) {
                    if (!methods[i].isAccessible()) {
                        methods[i].setAccessible(true);
                    }
                    try {
                        LogService.v(TAG, "executeMethodOnLowVerison" + "  methodName:" + methods[i].getName());
                        LogService.v(TAG, "executeMethodOnLowVerison" + "  obj:" + objClass.getCanonicalName());
                        methods[i].invoke(obj);

                    } catch (Exception ex) {
                        LogService.e(TAG, "executeMethodOnLowVerison error:" + ex.getMessage());
                    }
                }
            }
        }
    }

}
