/*
 * Builds a screen section with a title bar above a three-column grid of video nodes. The grid
 * first shows six placeholder nodes and a spinner, then the adapter is handed the list that a
 * background thread fetches. getView wires the layout and starts the fetch. The result comes back
 * as a what=0 message to a Handler created on the calling thread, which swaps the adapter's list,
 * refreshes it and removes the spinner.
 */
package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.guodegang.video.Videos;
import com.obvizo.guodegang.video.adapter.VideoGridView;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频UI列表
 *
 * 
 */
public class VideoView {
	private Context context;// 上下文
	private RelativeLayout root;// 界面布局对象
	/**
	 * Holds the placeholders given to the adapter; fetched data goes to the adapter through
	 * setList, not into this field.
	 */
	private List<Node> list = new ArrayList<Node>();// 数据集合
	private VideoGridView sgva = null; // grid view 适配器
	private Handler handler;
	private ProgressBar pb;
	private String TAG = "VideoView";
	
	/**
	 * 构造函数
	 */
	public VideoView() {

	}

	/**
	 * 构造函数
	 * @param context
	 * @param handler
	 */
	public VideoView(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 返回UI View 对象
	 * @return View
	 */
	public View getView() {
		// 根布局
		root = new RelativeLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加数据
		for (int i = 0; i < 6; i++) {
			// Six placeholders fill two rows of the three-column grid until real data arrives.
			Node node = new Node();
			node.setName("载入中...");
			list.add(node);
		}
		// 标题布局参数
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, doScale(35));
		// 获得主页grid view
		GridView homeGird = new GridView(context);
		homeGird.setNumColumns(3);
		homeGird.setColumnWidth(doScale(140));
		// Columns stretch to share the available width, with the scaled 140 as the column width.
		homeGird.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		homeGird.setHorizontalSpacing(doScale(20));
		homeGird.setVerticalSpacing(doScale(20));
		homeGird.setGravity(Gravity.CENTER_HORIZONTAL);
		homeGird.setVerticalScrollBarEnabled(false);
		homeGird.setPadding(doScale(10),doScale(10), doScale(10), 0);
		sgva = new VideoGridView(context, list, handler);
		homeGird.setAdapter(sgva);
		homeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Read from the adapter at the tapped position and passed to Videos as the "video"
				// extra.
				Node node = (Node) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(context, Videos.class);
				intent.putExtra("video", node);
				context.startActivity(intent);
			}
		});
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, doScale(345));
		// Id 1 is the TitleView bar added below, so the grid sits under the title; lp's height of
		// doScale(35) matches the bar's own height.
		lp1.addRule(RelativeLayout.BELOW, 1);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 图标后的标题
		TitleView ttv = new TitleView(context, "视频", 1);
		
		root.addView(ttv.getView(), lp);
		root.addView(homeGird, lp1);
		// 载入数据
		Node node = new Node();
		// The fetch starts before the spinner is added. When getView runs on a Looper thread such
		// as the UI thread, the result is handled on that thread only after getView returns, so
		// the spinner is in place when it is removed.
		getListFromServer(node,"new");
		pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		pb.setId(1005);
		RelativeLayout.LayoutParams lpInverse=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpInverse.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(pb,lpInverse);
		return root;
	}


	/**
	 * 像素点转换
	 * @param params 像素个数
	 * @return int
	 */
	public int doScale(int params) {
		// The cast truncates: with a scale of 1.5, 345 gives 517.
		return (int) (AppConf.SCALE * params);
	}

	/**
	 * 加载数据
	 * @param rootNode
	 * @param operation
	 */
	public void getListFromServer(final Node rootNode,final String operation) {
		final String parentName = rootNode.getName();
		final String parentCode = rootNode.getCode();
		// 加载数据后的处理
		final Handler homeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Shadows the placeholder field; the adapter gets this new list, so after a
					// failed fetch it gets an empty one.
					List<Node> list = (List<Node>) msg.obj;
					Log.v(TAG, "get GridView DATA>>>>>>>>>>>>>>>>>" + list.size());
					sgva.setList(list);
					// 刷新数据
					sgva.notifyDataSetChanged();
					// 取消刷新等待界面图片
					root.removeView(pb);
					break;
				}
			};
		};
		if (isConnect(context))
			new Thread() {
				public void run() {
					super.run();
					// 数据集形式的数据集合
					List<Node> nodeList = new ArrayList<Node>();
					Message msg = new Message();
					msg.what = 0;
					// The empty list stays as the payload if the fetch throws or the operation
					// matches none of "new", "hot" and "leaf".
					msg.obj = nodeList;
					try {
						if(operation.equals("new")){
							// 最新
							nodeList = ItemOperate.getItemFromNew(6, 6);
							msg.obj = nodeList;
						}else if (operation.equals("hot")){
							// 最热
							nodeList = ItemOperate.getItemFromHot(25, 6);
							msg.obj = nodeList;
						}else if(operation.equals("leaf")){
							// 分类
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
			// With no network nothing is sent, so the placeholders and the spinner stay on screen.
			Log.v("doding", "Main-getListFromServer> Net inexist!");
			// 网络不存在
		}
	}

	/**
	 * 判断网络状态
	 * @param context
	 * @return boolean
	 */
	public boolean isConnect(Context context) {
		// Any exception during the check falls through to false; only an active network that is
		// connected and in the CONNECTED state gives true.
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
}
