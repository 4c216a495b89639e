/*
 * The adapter for the history list. Each row shows a Node's name and its saved position, converted
 * from milliseconds to minutes and seconds; setList swaps the data without notifying the list.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

/**
 * History rows: the name and where playback stopped, as mm:ss.
 */
public class HistoryAdapter extends BaseAdapter {
	private List<Node> list;

	private Context context;

	public HistoryAdapter(Context context, List<Node> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<Node> list) {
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
		Node node = list.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Padding is 10 scaled units on each side, 15 pixels on a 720-wide screen.
		row.setPadding(doScale(10), doScale(10), doScale(10), doScale(10));

		TextView name = new TextView(context);
		name.setText(node.getName());
		name.setTextSize(18);
		name.setTextColor(Color.BLACK);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(name);

		// position is in milliseconds.
		int s = node.getPosition() / 1000;
		TextView stop = new TextView(context);
		// Example: position 125000 gives s = 125, shown as 02:05. Minutes are never turned into
		// hours, so 3725 seconds shows as 62:05.
		stop.setText(String.format("上次播放到 %02d:%02d", s / 60, s % 60));
		stop.setTextColor(Color.GRAY);
		row.addView(stop);
		return row;
	}

	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
