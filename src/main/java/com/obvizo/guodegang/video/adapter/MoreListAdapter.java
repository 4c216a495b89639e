/*
 * Builds one row per Item: the item text on the left and a right-arrow button at the right edge.
 * Sizes scale by width/480, where width is the value passed to the constructor, not AppConf.SCALE.
 * Each getView call builds a fresh row. The item whose text equals the share_weibo_ad_dismiss
 * string resource is drawn in red, and all others are dark grey.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.model.Item;

import java.util.List;

public class MoreListAdapter extends BaseAdapter {
	private Context context;

	private List<Item> list;
	
	/**
	 * Held as a double so that width / 480 in doScale is a floating-point division.
	 */
	private double width;

	public MoreListAdapter(Context context, List<Item> l,int w) {
		this.context = context;
		this.list = l;
		this.width = w;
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
		System.out.println("getView"+" + S");
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout.setLayoutParams(p);

		RelativeLayout.LayoutParams rightPicParams = new RelativeLayout.LayoutParams(
				doScale(60), doScale(60));
		Button rightButton = new Button(context);
		// Non-focusable so the row itself still receives list item clicks.
		rightButton.setFocusable(false);
		rightButton.setBackgroundResource(R.drawable.right_arrow);
		rightPicParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Id 1002 is the anchor for the text's LEFT_OF rule.
		rightButton.setId(1002);
		rightButton.setLayoutParams(rightPicParams);
		rightPicParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		tvParams.addRule(RelativeLayout.LEFT_OF, 1002);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		String itemName = list.get(position).getItemText();
		String redItem = context.getString(R.string.share_weibo_ad_dismiss);
		tv.setText(" " + itemName);
		tv.setTextSize(16);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		// The comparison is exact, so only an item whose text matches the resource string turns
		// red.
		if (itemName.equals(redItem)) {
			tv.setTextColor(Color.RED);
		}
		tv.setPadding(0, doScale(5),0, doScale(5));
		itemLayout.addView(rightButton, rightPicParams);
		itemLayout.addView(tv, tvParams);
		return itemLayout;
	}

	/**
	 * Scales against a 480-pixel reference width. With w 720, 60 becomes 90; with w 320, 60
	 * becomes 40. A width of 0 makes every scaled size 0.
	 */
	public int doScale(int params) {
		double SCALE = 0;
		try {
			SCALE = width / 480;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (int) (params * SCALE);
	}

}
