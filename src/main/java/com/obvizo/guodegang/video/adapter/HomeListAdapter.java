/*
 * Builds every row of the audio page's lists in code, with a new RelativeLayout on each call. Type
 * 1 rows show the episode name, red when GuoDeGangVideo.url equals the node's path or URL, plus a
 * mark on the right for state 4. Other types show the name over a grey line, with an arrow button
 * on the right. Every pixel size goes through doScale, so rows grow with AppConf.SCALE.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.GuoDeGangVideo;
import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;

import java.io.File;
import java.util.List;

/**
 * The audio page's lists. Type 1 is an episode list: the playing episode is red and a downloaded
 * one is marked. Any other type (a layer id) lists books or categories with an arrow.
 */
public class HomeListAdapter extends BaseAdapter {
	/**
	 * getCount, getItem and getView all read this list directly. setList swaps it without
	 * notifying the list view.
	 */
	private List<Node> list;

	private Context context;

	private int type;

	public HomeListAdapter(Context context, List<Node> list, int type, Handler handler) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = list.get(position);
		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		TextView name = new TextView(context);
		name.setText(node.getName());
		name.setTextSize(18);
		name.setTextColor(Color.BLACK);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);

		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Filling the width only up to the right view with id 1002 makes a long name end in an
		// ellipsis instead of running under the mark or arrow.
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// 1002 is the right-hand view's id, set below.
		leftParams.addRule(RelativeLayout.LEFT_OF, 1002);

		if (type == 1) {
			String url = GuoDeGangVideo.url;
			if (!TextUtils.isEmpty(url) && (url.equals(node.getPath()) || url.equals(node.getURL()))) {
				name.setTextColor(Color.RED);
			}
			// A local file makes the episode downloaded, so a click plays it from the file.
			if (node.getPath() != null && new File(node.getPath()).exists()) {
				// This changes the shared Node, so NextItem also sees state 4 and plays the
				// episode from its file.
				node.setState(4);
			}
			TextView mark = new TextView(context);
			mark.setId(1002);
			mark.setTextColor(Color.rgb(0x66, 0x99, 0x33));
			mark.setText(node.getState() == 4 ? "已下载" : "");
			mark.setPadding(doScale(5), 0, doScale(10), 0);
			// At SCALE 1.5 this gives 15 px on the left and 22 px top and bottom, because 22.5 is
			// truncated.
			name.setPadding(doScale(10), doScale(15), doScale(5), doScale(15));
			itemLayout.addView(mark, rightParams);
			itemLayout.addView(name, leftParams);
			return itemLayout;
		}

		// A book shows its broadcaster, a category its count.
		TextView sub = new TextView(context);
		sub.setTextColor(Color.GRAY);
		String broadcaster = node.getBroadcaster();
		// With no broadcaster and a count of 12, the line reads "共12个".
		sub.setText(TextUtils.isEmpty(broadcaster) ? "共" + node.getCount() + "个" : "演播：" + broadcaster);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(doScale(10), doScale(10), doScale(5), doScale(10));
		texts.addView(name);
		texts.addView(sub);

		// This makes a 30-unit square, which is 45 px at SCALE 1.5.
		rightParams.width = doScale(30);
		rightParams.height = doScale(30);
		Button right = new Button(context);
		// A focusable button inside a row would take clicks that should go to the row's ListView
		// item.
		right.setFocusable(false);
		right.setId(1002);
		right.setBackgroundResource(R.drawable.right_arrow);
		itemLayout.addView(right, rightParams);
		itemLayout.addView(texts, leftParams);
		return itemLayout;
	}

	/**
	 * The cast truncates, so 5 at SCALE 1.5 gives 7.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
