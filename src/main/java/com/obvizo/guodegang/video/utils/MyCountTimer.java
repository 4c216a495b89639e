package com.obvizo.guodegang.video.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

/**
 * The sleep countdown: at its end it broadcasts COUNT_TIME through the context.
 */
public class MyCountTimer extends CountDownTimer {

	private Context context;

	public MyCountTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void onTick(long millisUntilFinished) {
	}

	public void onFinish() {
		context.sendBroadcast(new Intent("com.obvizo.guodegang.video.COUNT_TIME"));
	}
}
