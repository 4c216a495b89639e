package com.cooguo.advideo;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the video-ad SDK's view (not rebuilt): it finds no ad and reports the ad as played,
 * so the caller goes on with its own content.
 */
public class VideoAdsView extends View {

	private VideoAdsListener listener;

	public VideoAdsView(Context context) {
		super(context);
	}

	public void setVideoWidth(int width) {
	}

	public void setVideoAdsListener(VideoAdsListener listener) {
		this.listener = listener;
	}

	public void requestVideoAd() {
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPlayedCompleted();
				}
			}
		});
	}
}
