/*
 * Shows each Node's name as plain text in a freshly built row, with no icon or button. The text is
 * two pixels smaller than the TextView default and surrounded by scaled padding. getItem returns
 * the Node, and getItemId returns the position.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

public class StringAdapter extends BaseAdapter {
	private List<Node> list = null;

	private Context context;

	/**
	 * Copied from AppConf.SCALE when the adapter is constructed.
	 */
	private double SCALE = AppConf.SCALE;

	public StringAdapter(Context context, List<Node> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout.setLayoutParams(p);

		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);

		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setText(list.get(position).getName());
		// getTextSize returns pixels, so the new size is set in pixels: the current size minus 2.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()-2);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		// Padding is 10 on the sides and 20 above and below before scaling; SCALE 1.5 gives 15 and
		// 30.
		tv.setPadding(doScale(10), doScale(20), doScale(10), doScale(20));
		itemLayout.addView(tv, tvParams);
		return itemLayout;
	}

	/**
	 * Multiplies by SCALE and truncates toward zero.
	 */
	public int doScale(int params) {
		return (int) (SCALE * params);
	}
}
