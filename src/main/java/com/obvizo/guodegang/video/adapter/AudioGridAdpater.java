/*
 * A grid adapter that builds one vertical cell per Node. Each cell has a fixed-height cover,
 * filled by AsynImageLoader from the URL stored in the image view's tag and shown with a default
 * image until then, and a one-line name below it. The cell's own tag holds its Node. setList swaps
 * the data without notifying the grid, so the caller must call notifyDataSetChanged afterwards.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.imageload.AsynImageLoader;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

/**
 * AudioView's grid: a cover with the name below. Each cell's tag is its Node, which AudioView
 * hands on when the cell is tapped.
 */
public class AudioGridAdpater extends BaseAdapter {
	private List<Node> list;

	private Context context;

	private AsynImageLoader imageLoader;

	/**
	 * The Handler is used only to build the image loader.
	 */
	public AudioGridAdpater(Context context, List<Node> list, Handler handler) {
		this.context = context;
		this.list = list;
		imageLoader = new AsynImageLoader(handler, context);
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * grid to redraw.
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
		// A new cell is built on every call and convertView is not reused, so each call also
		// starts a new cover load.
		Node node = list.get(position);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		cell.setTag(node);

		ImageView cover = new ImageView(context);
		cover.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
		// The URL travels as the view's tag.
		cover.setTag(node.getPicURL());
		// The cover is 60 scaled units high: 60 pixels on a 480-wide screen and 90 on a 720-wide
		// one.
		cell.addView(cover, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, doScale(60)));
		// The default image is decoded again for every cell before the loader fills the cover from
		// the URL in its tag.
		imageLoader.loadBitmap(cover, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image));

		TextView name = new TextView(context);
		name.setText(node.getName());
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		cell.addView(name, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return cell;
	}

	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
