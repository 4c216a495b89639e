package com.obvizo.guodegang.video.haidip;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The app's adapter to its ad network, which is not rebuilt: it shows no ad in the layout given.
 */
public class ADAdapter {

	public void setup(Activity activity, RelativeLayout layout, AnalyzerAdapter analyzer) {
	}

	public void update(int interval) {
	}
}
