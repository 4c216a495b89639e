/*
 * Builds the rows of a list of Node items. Each row shows a cover picture at the left, an arrow
 * button at the right, and the name plus an optional broadcaster line between them. getView
 * assembles the whole row in code rather than from a layout file. The cover starts with a default
 * image, and the loader swaps in the fetched picture later through the handler. Every padding and
 * size passes through doScale, so rows grow with AppConf.SCALE.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.imageload.AsynImageLoader;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

/**
 * The Videos screen's rows: the cover at the left, the name and broadcaster beside it, an arrow.
 */
public class VideoListAdapter extends BaseAdapter {
	/**
	 * Backing data. getCount, getItem and getView index into it directly, so every position must
	 * be below its size.
	 */
	private List<Node> list;

	private Context context;

	/**
	 * One loader per adapter, built on the handler given to the constructor; fetched covers are
	 * set on the UI through that handler.
	 */
	private AsynImageLoader imageLoader;

	public VideoListAdapter(Context context, List<Node> list, Handler handler, int type) {
		this.context = context;
		this.list = list;
		imageLoader = new AsynImageLoader(handler, context);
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
		// The id is just the position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A complete new row tree is built on every call.
		Node node = list.get(position);
		RelativeLayout itemLayout = new RelativeLayout(context);
		// The row's parent is the list view itself, so it takes AbsListView.LayoutParams rather
		// than RelativeLayout ones.
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		itemLayout.setPadding(doScale(5), doScale(5), doScale(5), doScale(5));

		// Covers are 140 by 165, shown at half size.
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(doScale(70), doScale(82));
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView cover = new ImageView(context);
		// Ids 1 and 2 let the text block's RIGHT_OF and LEFT_OF rules point at the cover and the
		// arrow. They only need to be unique within this row.
		cover.setId(1);
		cover.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
		// The loader reads the address from the tag. A null or empty picURL leaves the default
		// image in place.
		cover.setTag(node.getPicURL());
		// The default image is decoded again for every row and stays until the fetched cover
		// arrives.
		imageLoader.loadBitmap(cover, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image));

		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(doScale(30), doScale(30));
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button right = new Button(context);
		// A focusable button inside a list row would take the row's clicks, so the arrow is made
		// unfocusable.
		right.setFocusable(false);
		right.setId(2);
		right.setBackgroundResource(R.drawable.right_arrow);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(doScale(10), 0, doScale(5), 0);
		TextView name = new TextView(context);
		name.setText(node.getName());
		name.setTextSize(18);
		name.setTextColor(Color.BLACK);
		name.setMaxLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(name);
		// TextUtils.isEmpty also covers null, so a row with no broadcaster gets only the name
		// line.
		if (!TextUtils.isEmpty(node.getBroadcaster())) {
			TextView broadcaster = new TextView(context);
			broadcaster.setText("演播：" + node.getBroadcaster());
			broadcaster.setTextColor(Color.GRAY);
			texts.addView(broadcaster);
		}
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Between the two rules, the texts fill exactly the width left between the cover and the
		// arrow.
		textParams.addRule(RelativeLayout.RIGHT_OF, 1);
		textParams.addRule(RelativeLayout.LEFT_OF, 2);

		itemLayout.addView(cover, coverParams);
		itemLayout.addView(right, rightParams);
		itemLayout.addView(texts, textParams);
		return itemLayout;
	}

	/**
	 * Truncates toward zero. With SCALE 1.5, doScale(5) is 7 (from 7.5) and doScale(82) is 123.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
