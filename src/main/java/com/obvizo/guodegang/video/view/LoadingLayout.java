/*
 * Shows a horizontal bar of a small spinner followed by a text view that animates one to three
 * trailing dots. The inner text view reschedules itself on its own handler while its run flag is
 * true. setFlag(false) ends the cycle at the next tick, and setLoadingText changes the base text
 * that later ticks build on.
 */
package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private LoadingTextView tv;

	public LoadingLayout(Context context, String text, int delayMillis) {
		super(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Ten scaled pixels, so the padding follows the user's font scale as well as screen
		// density.
		int bottomPadding = (int) (10 * metrics.scaledDensity);
		this.setPadding(0, 0, 0, bottomPadding);

		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		this.addView(bar);

		tv = new LoadingTextView(context, text, delayMillis);
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.leftMargin = 15;
		this.addView(tv, p);
	}

	public LoadingTextView getLoadingTextView() {
		return tv;
	}

	public void setLoadingText(String text) {
		tv.setLoadingText(text);
	}

	public void setFlag(boolean run) {
		tv.setFlag(run);
	}

	class LoadingTextView extends TextView implements Runnable {
		private boolean run;
		protected int count;
		protected String text;
		private Handler mHandler;
		private int delayMillis;

		public LoadingTextView(Context ctx, String text, int delayMillis) {
			super(ctx);
			this.setGravity(Gravity.CENTER);
			mHandler = new Handler();
			this.delayMillis = delayMillis;
			this.setLoadingText(text);
			// The first tick is only queued here; it reads run and count, which are assigned in
			// the next lines.
			mHandler.post(this);
			run = true;
			count = 1;
		}

		/**
		 * Setting false stops the loop at the next tick; setting true again does not restart it,
		 * because nothing reposts the runnable.
		 */
		protected void setFlag(boolean flag) {
			run = flag;
		}

		public void setLoadingText(String text) {
			this.text = text;
			this.setText(text);
		}

		/**
		 * Appends count dots and 3 − count spaces, so the suffix stays three characters wide:
		 * count 1 gives ".  ", count 3 gives "...", and on the next call count 4 resets to 1.
		 */
		protected void update() {
			if (count > 3)
				count = 1;
			String text2 = text;
			int i;
			for (i = 0; i < count; i++) {
				text2 += ".";
			}
			for (i = 0; i < 3-count; i++) {
				text2 += " ";
			}
			this.setText(text2);
			count++;
		}

		@Override
		public void run() {
			if (run) {
				update();
				// Delays above 500 ms are used as given and anything up to 500 falls back to 100
				// ms; 300 gives 100, 800 gives 800.
				mHandler.postDelayed(this, delayMillis > 500 ? delayMillis : 100);
			}
		}

	}

}
