/*
 * Shows short toasts, choosing by API level between a plain Toast.show call and a reflective path
 * that wraps the toast's notification service in a dynamic proxy before showing. From API 29
 * onward neither branch runs, and no toast appears.
 */
package com.selbelia.core.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.selbelia.core.log.LogService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastUtils {

	private static final String TAG = "ToastUtils";

	public static void Toast(Context c,  String msg) {
		if(Build.VERSION.SDK_INT<20){//API 20以下使用常规方法
			Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();  // 弹出Toast提示框
		} else if(Build.VERSION.SDK_INT < 29) {
			//API 29以下采用下面反射方法实现
			showToast(Toast.makeText(c, msg, Toast.LENGTH_SHORT));
		}
	}

	/**
	 * Writes Toast's static sService field, so every later toast in the process goes through the
	 * proxy, not only this one.
	 */
	private static void showToast(Toast mToast){
		try {
			Method method = Toast.class.getDeclaredMethod("getService");
			method.setAccessible(true);

			// 获取到INotificationManager对象
			final Object iNotificationManager = method.invoke(null);

			// 获取到INotificationManager的类对象
			Class iNMClass = Class.forName("android.app.INotificationManager");

			// 动态代理
			Object proxy = Proxy.newProxyInstance(mToast.getClass().getClassLoader(), new Class[]{iNMClass},
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							// Only enqueueToast and enqueueToastEx have their first argument
							// replaced with "android"; every other call is forwarded unchanged to
							// the object returned by getService.
							if ("enqueueToast".equals(method.getName()) ||
									"enqueueToastEx".equals(method.getName())) {
								// 第一个参数是包名，对其进行替换
								args[0] = "android";
							}
							return method.invoke(iNotificationManager, args);
						}
					});

			Field sService = Toast.class.getDeclaredField("sService");
			sService.setAccessible(true);
			sService.set(null, proxy);
			mToast.show();
		} catch (Exception e) {
			LogService.e(TAG,"showToast error:"+e.getMessage());
		}
	}
}
