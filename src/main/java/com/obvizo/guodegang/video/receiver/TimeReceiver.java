/*
 * Passes every broadcast it receives to the handler as empty message 1. Nothing is read from the
 * intent.
 */
package com.obvizo.guodegang.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * COUNT_TIME (sleep time is up) becomes message 1.
 */
public class TimeReceiver extends BroadcastReceiver {

	private Handler handler;

	public TimeReceiver(Handler handler) {
		this.handler = handler;
	}

	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(1);
	}
}
