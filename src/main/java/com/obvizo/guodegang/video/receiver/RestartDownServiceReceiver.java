/*
 * Forwards every broadcast it receives to the handler as empty message 2. The intent's contents
 * are never read.
 */
package com.obvizo.guodegang.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * RESET_DOWN becomes message 2, which binds the download service again.
 */
public class RestartDownServiceReceiver extends BroadcastReceiver {
	private Handler handler;

	public RestartDownServiceReceiver(Handler handler) {
		this.handler = handler;
	}
	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(2);
	}
}
