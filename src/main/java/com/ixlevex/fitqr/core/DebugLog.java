package com.ixlevex.fitqr.core;

import android.util.Log;

/**
 * The engine's log, written to android.util.Log.
 */
final class DebugLog {
	/** 0 turns the log off. */
	static int mode = 1;
	/** Lowest android.util.Log priority written; 0 writes every message. */
	static int filter = 0;

	static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	static void warn(String tag, String msg) {
		write(Log.WARN, tag, msg);
	}

	static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	private static void write(int priority, String tag, String msg) {
		if (mode != 0 && priority >= filter)
			Log.println(priority, tag, String.valueOf(msg));
	}
}
