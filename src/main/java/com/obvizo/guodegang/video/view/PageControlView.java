/*
 * Shows page dots for a ScrollLayout: binding builds one dot per page and makes this view the
 * layout's listener, so each snap recolours the dots.
 */
package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.conf.AppConf;

/**
 * A row of dots, one per page of a ScrollLayout; the shown page's dot is dark.
 */
public class PageControlView extends LinearLayout implements ScrollLayout.OnScreenChangeListener {
	public PageControlView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Old dots are removed first so rebinding does not double them; pages added after binding get
	 * no dot.
	 */
	public void bindScrollLayout(ScrollLayout scrollLayout) {
		removeAllViews();
		for (int i = 0; i < scrollLayout.getChildCount(); i++) {
			TextView dot = new TextView(getContext());
			dot.setText("●");
			dot.setTextSize(10);
			dot.setPadding(doScale(3), 0, doScale(3), 0);
			addView(dot);
		}
		scrollLayout.setOnScreenChangeListener(this);
		onScreenChange(scrollLayout.getCurrentScreen());
	}

	public void onScreenChange(int screen) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == screen ? Color.DKGRAY : Color.LTGRAY);
		}
	}

	/**
	 * The result is truncated, so with SCALE 1.5 a padding of 3 becomes 4.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
