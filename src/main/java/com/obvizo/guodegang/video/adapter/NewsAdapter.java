/*
 * Lists Node names. Each fresh row holds the name on a single line, cut with an ellipsis, and a
 * small right-arrow button at the right edge. The type given to the constructor picks the text
 * size: 19 for type 1, 16 for any other value. setList replaces the backing list without notifying
 * observers, so the caller must request a redraw. Any exception while building a row is printed,
 * and getView then returns null.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表视频文件名
 */
public class NewsAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor's argument, so it only matters if null is
	 * never passed.
	 */
	private List<Node> list = new ArrayList<Node>();

	private Context context;

	private int type;

	public NewsAdapter(List<Node> list, Context context, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		try {
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			RelativeLayout itemLayout = new RelativeLayout(context);
			itemLayout.setLayoutParams(p);

			// The arrow is 30 by 30 before scaling, half the 60 used by the other row adapters
			// here.
			RelativeLayout.LayoutParams rightPicParams = new RelativeLayout.LayoutParams(
					doScale(30), doScale(30));
			Button rightButton = new Button(context);
			rightButton.setFocusable(false);
			rightButton.setBackgroundResource(R.drawable.right_arrow);
			rightPicParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rightButton.setId(1002);
			rightButton.setLayoutParams(rightPicParams);
			rightPicParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(context);

			tvParams.addRule(RelativeLayout.LEFT_OF, 1002);
			tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvParams.addRule(RelativeLayout.CENTER_VERTICAL);

			String itemName = list.get(position).getName();
			tv.setText(" " + itemName);
			// Both sizes are in sp, the unit setTextSize(float) uses.
			if (type == 1) {
				tv.setTextSize(19);
			} else {
				tv.setTextSize(16);
			}
			 tv.setTextColor(Color.BLACK);
			// With a single line and an END ellipsis, a long name ends in "…" instead of wrapping
			// into the arrow's space.
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);

			tv.setPadding(0, doScale(10),0, doScale(10));

			itemLayout.addView(rightButton, rightPicParams);
			itemLayout.addView(tv, tvParams);
			return itemLayout;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception was caught above.
		return null;
	}

	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}

	public List<Node> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged must follow for the list to show the new
	 * content.
	 */
	public void setList(List<Node> list) {
		this.list = list;
	}

}
