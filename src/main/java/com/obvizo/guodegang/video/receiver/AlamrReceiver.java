package com.obvizo.guodegang.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The sleep alarm: when it fires, playback ends as at the countdown's end.
 */
public class AlamrReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent("com.obvizo.guodegang.video.COUNT_TIME"));
	}
}
