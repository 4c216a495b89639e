package com.obvizo.guodegang.video.haidip;

import android.app.Activity;

/**
 * The app's adapter to its analytics service, which is not rebuilt: it records nothing.
 */
public class AnalyzerAdapter {

	public AnalyzerAdapter(Activity activity) {
	}

	public void setup(Activity activity) {
	}
}
