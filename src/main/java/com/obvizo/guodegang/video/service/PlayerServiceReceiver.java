package com.obvizo.guodegang.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * PlAY_SERVICE broadcasts become handler messages: what is the "what" extra, obj the "node" extra.
 */
public class PlayerServiceReceiver extends BroadcastReceiver {

	private Handler handler;

	public PlayerServiceReceiver(Handler handler) {
		this.handler = handler;
	}

	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		msg.what = intent.getIntExtra("what", 0);
		msg.obj = intent.getSerializableExtra("node");
		handler.sendMessage(msg);
	}
}
