/*
 * Turns each received broadcast into a handler message, so the work happens on the handler's
 * thread rather than in onReceive.
 */
package com.obvizo.guodegang.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * go_back_main_activty becomes message 1 with the "which" extra in obj.
 */
public class HomeReceiver extends BroadcastReceiver {

	private Handler handler;

	public HomeReceiver(Handler handler) {
		this.handler = handler;
	}

	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		msg.what = 1;
		// obj is null when the intent carries no "which" extra.
		msg.obj = intent.getStringExtra("which");
		handler.sendMessage(msg);
	}
}
