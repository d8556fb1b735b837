package com.ixlevex.fitqr.core;

import android.content.Context;
import android.os.Handler;

final class DecodeThread extends Thread {
	final DecodeHandler decodeHandler;
	Context context;
	Handler handler;

	DecodeThread(DecodeHandler handler, Context context, Handler loadCallback) {
		super();
		decodeHandler = handler;
		this.context = context;
		this.handler = loadCallback;
	}

	@Override
	public final void run() {
	    if (DecodeHandler.logLevel >= 5) DebugLog.debug(DecodeHandler.TAG, "background loading start.");
	    DecodeHandler.loadLicenseHttp(context);
	    if (DecodeHandler.logLevel >= 5) DebugLog.debug(DecodeHandler.TAG, "background loading done.");
	    // Message 15 is sent only after loadLicenseHttp returns, so its receiver can rely on loading
	    // being finished.
	    handler.obtainMessage(15).sendToTarget();
	    context = null;
	}
}
