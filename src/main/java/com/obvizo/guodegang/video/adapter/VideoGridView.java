/*
 * Builds grid cells for video thumbnails. Each cell is a vertical LinearLayout 140 scaled units
 * wide, holding a grey image area over a name of at most two lines. Before the image view goes to
 * the AsynImageLoader, it is tagged with the Node's picture URL and paired with a bitmap decoded
 * from R.drawable.default_image. The constructor creates that loader from the given handler and
 * context. Every getView call builds a new cell and decodes the default bitmap again, never using
 * convertView.
 */
package com.obvizo.guodegang.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频小图标
 */
public class VideoGridView extends BaseAdapter {
	private List<Node> list = new ArrayList<Node>();

	private Context context;

	private Handler handler;

	/**
	 * Created once per adapter in the constructor, so all cells share one loader.
	 */
	private AsynImageLoader mImageAsynLoader;

	public VideoGridView(Context context, List<Node> list, Handler handler) {
		this.list = list;
		this.context = context;
		mImageAsynLoader=new AsynImageLoader(handler, context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cell is 140 wide before scaling; the image below is 140 by 100 and the name area 50
		// high, so with SCALE 1.5 the cell is 210 wide.
		AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(doScale(140),
				LayoutParams.WRAP_CONTENT);
		LinearLayout tpLinearLayout = new LinearLayout(context);
		tpLinearLayout.setOrientation(LinearLayout.VERTICAL);
		tpLinearLayout.setLayoutParams(rootParams);

		AbsListView.LayoutParams imageParams = new AbsListView.LayoutParams(doScale(140),
				doScale(100));
		ImageView image = new ImageView(context);
		image.setId(1777);
		image.setLayoutParams(imageParams);
		image.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));

		AbsListView.LayoutParams nameParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				doScale(50));
		TextView name = new TextView(context);
		name.setLayoutParams(nameParams);
		name.setText(list.get(position).getName());
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		// Exactly two lines, with an END ellipsis for longer names.
		name.setLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);

		tpLinearLayout.addView(image);
		tpLinearLayout.addView(name);

		// Finds the same ImageView added above as image, through its id 1777.
		ImageView imageView = (ImageView) tpLinearLayout
				.findViewById(1777);
		// The picture URL is stored as the view's tag before the view is passed to the loader.
		imageView.setTag(((Node) getItem(position)).getPicURL());
		
		// The default drawable is decoded on every call and passed straight to the loader through
		// the reference.
		SoftReference<Bitmap> reference=new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(),R.drawable.default_image));
		
		mImageAsynLoader.loadBitmap(imageView,reference.get());

		return tpLinearLayout;
	}

	public List<Node> getList() {
		return list;
	}

	public void setList(List<Node> list) {
		this.list = list;
	}

	/**
	 * Multiplies by AppConf.SCALE, read on each call, and truncates toward zero.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}
}
