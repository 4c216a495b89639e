/*
 * Builds a gray header panel that shows a spinner while a background thread fetches picture nodes.
 * It then swaps the spinner for a paging strip of up to three captioned images, with a page
 * indicator bound to that strip. getView creates the root and the spinner and starts the fetch.
 * The result comes back as a what=0 message to a Handler created on the calling thread, which
 * builds the strip into that root, so getView must run first.
 */
package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.guodegang.video.News;
import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.imageload.AsynImageLoader;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PicScroll {
	private Context context;
	private RelativeLayout root;
	private AsynImageLoader asyncImageLoader;
	/**
	 * Replaced wholesale by each delivered list; the initial empty list is never read.
	 */
	private List<Node> picList = new ArrayList<Node>();
	private ProgressBar pb;
	private Handler handler;
	public PicScroll(Context context,Handler handler){
		this.context=context;
		this.handler = handler;
		// One loader serves every image in the strip; the fetch below uses its own Handler, not
		// this one.
		asyncImageLoader = new AsynImageLoader(handler,context,1);
	}
	
	public View getView(){
		root=new RelativeLayout(context);
		// Ids 2040, 2041 and 1005 mark the root, the strip and the spinner; the page indicator is
		// placed against 2041.
		root.setId(2040);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));	
		addInverse();
		root.setBackgroundColor(Color.rgb(241, 241, 241));
		Node node = new Node();
		getListFromServer(node,"new");
		return root;
	}

	/**
	 * Builds one page: an image sized from a 480x90 base with a caption over its bottom edge.
	 * Tapping the page opens News with the node as the "news" extra.
	 */
	private View getChildView(final Node item,final Context context) {
		RelativeLayout rl=new RelativeLayout(context);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,News.class);
				intent.putExtra("news", item);
				context.startActivity(intent);
			}
		});
		ImageView pic=new ImageView(context);
		pic.setId(1);
		pic.setTag(item.getPicURL());
		pic.setLayoutParams(new ViewGroup.LayoutParams(doScale(480),doScale(90)));
		SoftReference<Bitmap> softBitmap=new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image));
		asyncImageLoader.loadBitmap(pic, softBitmap.get());
		TextView tv=new TextView(context);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setText(item.getName());
		tv.setBackgroundColor(Color.argb(128, 190, 200, 167));
		RelativeLayout.LayoutParams lpTv=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The image has id 1, so the caption's bottom meets the image's bottom and the
		// half-transparent band (alpha 128 of 255) lies over the picture.
		lpTv.addRule(RelativeLayout.ALIGN_BOTTOM,1);
		rl.addView(pic);
		rl.addView(tv,lpTv);
		return rl;
	}
	/**
	 * @param node
	 * @param operation
	 */
	public void getListFromServer(final Node node,final String operation) {
		final String parentName = node.getName();
		final String parentCode = node.getCode();
		// Built without a Looper, so handleMessage runs on the thread that called this method;
		// when that is the UI thread, it may touch views.
		final Handler homeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					picList = (List<Node>) msg.obj;
					ScrollLayout layout_header=new ScrollLayout(context, null);
					layout_header.setId(2041);
					RelativeLayout.LayoutParams lpScroll=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,doScale(90));
					// At most three pages are built: 5 nodes give pages for nodes 0 to 2, 2 nodes
					// give two pages, and no nodes give an empty strip.
					if(picList.size()>3){
						for (int i = 0; i < 3; i++) {
							layout_header.addView(getChildView(picList.get(i),context));
						}
					}else{
						for (int i = 0; i < picList.size(); i++) {
							layout_header.addView(getChildView(picList.get(i),context));
						}
					}
					root.addView(layout_header,lpScroll);
					PageControlView pageControlView=new PageControlView(context);
					pageControlView.setPadding(0, doScale(5), 0, doScale(5));
					RelativeLayout.LayoutParams lpPageControl=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					lpPageControl.addRule(RelativeLayout.BELOW,2041);
					lpPageControl.addRule(RelativeLayout.CENTER_HORIZONTAL);
					pageControlView.bindScrollLayout(layout_header);
					root.addView(pageControlView,lpPageControl);
					// This is the only place the spinner is removed; with no network no message is
					// sent, so it stays.
					root.removeView(pb);
					break;
				}
			};
		};
		if (isConnect(context))
			new Thread() {
				public void run() {
					super.run();
					List<Node> nodeList = new ArrayList<Node>();
					Message msg = new Message();
					// Starts with an empty list, so a fetch that throws, or an operation other
					// than "new" or "leaf", still reaches the handler and yields an empty strip.
					msg.what = 0;
					msg.obj = nodeList;
					try {
						if(operation.equals("new")){
							nodeList=ItemOperate.getTopPhoto("120003");
							msg.obj = nodeList;
							Log.v("doding", "get pic news"+nodeList.size());
						}else if(operation.equals("leaf")){
							nodeList = ItemOperate.getItemByParetCode(parentCode,parentName);
							msg.obj = nodeList;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					homeHandler.sendMessage(msg);
				}
			}.start();
		else {
			Log.v("doding", "Main-getListFromServer> Net inexist!");
			// 网络不存在
		}
	}
	/**
	 * True only when an active network exists that is connected and in the CONNECTED state; any
	 * exception gives false.
	 */
	public boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public void addInverse(){
		try {
			pb=new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
			pb.setId(1005);
			RelativeLayout.LayoutParams lpInverse=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpInverse.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.addView(pb,lpInverse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Multiplies a base size by AppConf.SCALE and truncates; with a scale of 1.5, 90 gives 135 and
	 * 35 gives 52.
	 */
	public int doScale(int params){
		return (int)(AppConf.SCALE*params);
	}
}
