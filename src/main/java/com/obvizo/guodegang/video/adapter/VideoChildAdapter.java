/*
 * Lists Node names, building each row anew with an 18sp black name and a right-arrow button at the
 * right edge. Rows at even positions get a pale tint, so the list alternates between tinted and
 * default backgrounds. A verbose log line is written for every row built. getItem returns the
 * Node, and getItemId returns the position.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

import java.util.List;

public class VideoChildAdapter extends BaseAdapter {

	private List<Node> list;

	private Context context;

	public VideoChildAdapter(Context context, List<Node> list) {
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

		final Node node = list.get(position);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout.setLayoutParams(p);

		// Positions 0, 2, 4 and so on get the tint; odd rows keep the default background.
		if (position % 2 == 0) {
			itemLayout.setBackgroundColor(Color.rgb(0xF9, 0xFB, 0xF7));
		}
			Log.v("doding", "home->type=1"+">");

			TextView nameText = new TextView(context);
			nameText.setId(1778);
			String name = node.getName();
			nameText.setText(name);
			nameText.setTextSize(18);
			nameText.setTextColor((Color.BLACK));
			nameText.setPadding(doScale(5),
					doScale(20), 
					doScale(5),
					doScale(20));
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The name fills the width up to the arrow, id 122, so long names wrap before reaching
			// the button.
			nameParams.addRule(RelativeLayout.LEFT_OF, 122);

			RelativeLayout.LayoutParams rightPicParams = new RelativeLayout.LayoutParams(
					doScale(60), doScale(60));
			rightPicParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rightPicParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			Button right = new Button(context);
			// Non-focusable so the row itself still receives list item clicks.
			right.setFocusable(false);
			right.setId(122);
			right.setBackgroundResource(R.drawable.right_arrow);

			itemLayout.addView(right, rightPicParams);		
			itemLayout.addView(nameText, nameParams);

		return itemLayout;
	}

	/**
	 * Multiplies by AppConf.SCALE, read on each call, and truncates toward zero.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}

}
