package com.obvizo.guodegang.video.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.conf.AppConf;

/**
 * A small red badge over a corner of the target, which must sit in a RelativeLayout and have an id.
 */
public class BadgeView extends TextView {
	private View target;

	// 1 top left, 2 top right, 3 bottom left, 4 bottom right.
	private int position = 2;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTextSize(10);
		setPadding(doScale(5), 0, doScale(5), 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(doScale(8));
		setBackgroundDrawable(bg);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	/**
	 * The first call adds the badge beside the target, in the target's corner; later calls hide
	 * or show it again.
	 */
	public void toggle() {
		if (getParent() == null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(position <= 2 ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, target.getId());
			lp.addRule(position % 2 == 0 ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, target.getId());
			((ViewGroup) target.getParent()).addView(this, lp);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
