/*
 * Sends empty message 4 to the handler for every broadcast it receives, whatever the intent holds.
 */
package com.obvizo.guodegang.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 下载进度广播: becomes message 4, which refreshes the lists.
 */
public class DownBroadcastReceiver extends BroadcastReceiver {
	private Handler handler;

	public DownBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}
	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(4);
	}
}
