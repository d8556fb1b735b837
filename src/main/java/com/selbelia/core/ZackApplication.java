/*
 * Application subclass that currently only runs the framework's default startup.
 */
package com.selbelia.core;

import android.app.Application;

public class ZackApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
