package com.cooguo.advideo;

/**
 * Stand-in for the video-ad SDK's callback (not rebuilt).
 */
public interface VideoAdsListener {

	void onStartPlay(int duration);

	void onPlayedCompleted();

	void onIgnorePlayback();
}
