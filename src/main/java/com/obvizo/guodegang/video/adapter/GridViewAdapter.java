/*
 * The adapter for the classify grid. It shows each Node's name in a fixed-height, centred,
 * single-line cell, built anew on every call.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

/**
 * The classify grid: each cell is a category's name on a light cell.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<Node> list;

	private Context context;

	public GridViewAdapter(Context context, List<Node> list) {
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
		TextView cell = new TextView(context);
		// The cell is 50 scaled units high: 50 pixels at 480 wide and 75 at 720.
		cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, doScale(50)));
		cell.setBackgroundColor(Color.rgb(0xF1, 0xF4, 0xEA));
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(16);
		cell.setTextColor(Color.BLACK);
		cell.setSingleLine(true);
		// A long name stays on one line and ends in an ellipsis.
		cell.setEllipsize(TextUtils.TruncateAt.END);
		cell.setText(list.get(position).getName());
		return cell;
	}

	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
