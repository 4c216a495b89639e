package com.obvizo.guodegang.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.obvizo.guodegang.video.GuoDeGangVideo;

/**
 * A ringing or answered call sends message 0 when the player is not paused, as TeleListener does.
 */
public class CallInBroadcastReceiver extends BroadcastReceiver {

	private Handler handler;

	public CallInBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			if (!GuoDeGangVideo.pService.isPause())
				handler.sendEmptyMessage(0);
		}
	}
}
