/*
 * Builds a news section from a title, a white list showing four placeholder rows and a centred
 * spinner, then fetches the real items in the background. getListFromServer runs the chosen query
 * on a worker thread and posts the result to a handler on the calling thread. That handler keeps
 * at most four items, refreshes the adapter, resizes the list to its rows and removes the spinner.
 * Tapping a row starts the News activity with that row's Node as the extra "news".
 */
package com.obvizo.guodegang.video.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.guodegang.video.News;
import com.obvizo.guodegang.video.adapter.NewsAdapter;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 新闻的Layout
 */
public class NewsView {
	private Context context;
	private RelativeLayout newsLayout;
	private NewsAdapter na;
	private ListView newsList;
	private ProgressBar pb;
	private ProgressDialog progressDialog;

	public NewsView(Context context) {
		setContext(context);
	}

	public View getNewsView() {
		newsLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams homelayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		newsLayout.setLayoutParams(homelayoutParams);

		// 标题
		TitleView ttv = new TitleView(context, "新闻", 1);
		newsLayout.addView(ttv.getView());

		// Four placeholder rows fill the list until the fetch returns, so it has rows to measure
		// before data arrives.
		List<Node> nList = new ArrayList<Node>();
		Node n1 = new Node();
		n1.setName("载入中...");
		Node n2 = new Node();
		n2.setName("载入中...");
		Node n3 = new Node();
		n3.setName("载入中...");
		Node n4 = new Node();
		n4.setName("载入中...");
		nList.add(n1);
		nList.add(n2);
		nList.add(n3);
		nList.add(n4);
		na = new NewsAdapter(nList, context, 0);
		newsList = new ListView(context);
		newsList.setId(2003);
		newsList.setBackgroundColor(Color.WHITE);
		// Tints the divider drawable in place with SRC mode, which replaces its colour entirely.
		newsList.getDivider().setColorFilter(Color.rgb(200, 211, 175),
				PorterDuff.Mode.SRC);
		// A transparent cache colour hint keeps scrolling from painting the default hint colour
		// over the white background.
		newsList.setCacheColorHint(0);
		newsList.setAdapter(na);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(context, News.class);
				// The item is read from the adapter at the tapped position, so after a refresh it
				// is the fetched Node; putExtra accepts it only because Node is Serializable or
				// Parcelable.
				Node node = (Node) arg0.getAdapter().getItem(arg2);
				intent.putExtra("news", node);
				context.startActivity(intent);

			}

		});

		RelativeLayout.LayoutParams ParamsContenNews = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Placed below the sibling whose id is 1.
		ParamsContenNews.addRule(RelativeLayout.BELOW, 1);
		newsLayout.addView(newsList, ParamsContenNews);

		// Sizes the list to its placeholder rows now; the handler repeats this once real rows
		// arrive.
		new ListUtils().setListViewHeightBasedOnChildren(newsList);

		pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		pb.setId(1005);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		newsLayout.addView(pb, pbParams);

		// The query node carries a fixed parent code and an empty name and goes to the "leaf"
		// branch.
		Node node = new Node();
		node.setCode("1200020001");
		node.setName("");
		getListFromServer(node, "leaf", null);

		return newsLayout;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 到服务器下载目录列表
	 * @param parentNode
	 * @param operation
	 * @param parentView
	 */
	public void getListFromServer(final Node parentNode, final String operation, final View parentView) {
		// Read on the calling thread before the worker starts, so the worker uses these strings
		// even if the node is changed later.
		final String parentName = parentNode.getName();
		final String parentCode = parentNode.getCode();

		// Bound to the calling thread's Looper, so the adapter and views are only touched on that
		// thread.
		final Handler homeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Log.v("doding",
							"Main-getListFromServer-homeHandler-msg>got it success>size");
					List<Node> news = new ArrayList<Node>();
					// Caps the list at four rows: 0 results give an empty list, 1 to 4 are used as
					// they are, and 7 results keep only the first four.
					if(((List<Node>) msg.obj).size()<=0)
						na.setList(news);
					else if (((List<Node>) msg.obj).size() > 0
							&& ((List<Node>) msg.obj).size() <= 4) {
						na.setList(((List<Node>) msg.obj));
					} else {
						for (int i = 0; i < 4; i++) {
							news.add(((List<Node>) msg.obj).get(i));
						}
						na.setList(news);
					}
					na.notifyDataSetChanged();
					// The list's height is recomputed for the new row count after the adapter has
					// been notified.
					new ListUtils().setListViewHeightBasedOnChildren(newsList);
					// Removes whichever bar pb refers to now; when offline this handler never
					// runs, so the spinner stays.
					newsLayout.removeView(pb);
				}
			}
		};
		boolean isConnect = isConnect(context);
		if (isConnect) {
			Thread gethomelist = new Thread() {
				public void run() {
					super.run();
					List<Node> tempList = new ArrayList<Node>();
					Message logmsg = new Message();
					logmsg.what = 0;
					logmsg.obj = tempList;
					try {
						// Each operation fills obj; an unknown operation, or a fetch that throws,
						// leaves obj the empty list while the message is still sent.
						if (operation.equals("new")) {
							int count = 4;
							int ModuleId = 5;
							tempList = ItemOperate.getItemFromNew(count, ModuleId);
							logmsg.obj = tempList;
						} else if (operation.equals("hot")) {
							int i = 25;
							int itemId = 5;
							tempList = ItemOperate.getItemFromHot(i, itemId);
							logmsg.obj = tempList;
						} else if (operation.equals("leaf")) {
							tempList = ItemOperate.getItemByParetCode(
									parentCode, parentName);
							logmsg.obj = tempList;
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					homeHandler.sendMessage(logmsg);
				}
			};
			gethomelist.start();

		} else {
			Log.v("doding", "Main-getListFromServer> Net inexist!");
		}
	}

	/**
	 * 测试网络状态
	 */
	public boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * 在布局中央显示加载进度条
	 */
	public void addInverse() {
		try {
			// Builds a fresh centred spinner and replaces pb; newsLayout must already exist, which
			// getNewsView ensures, or the resulting exception is caught and only logged.
			pb = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmallInverse);
			pb.setId(1005);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			newsLayout.addView(pb, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int doScale(int params) {
		// Multiplies by AppConf.SCALE and truncates toward zero; with a scale of 1.5, doScale(35)
		// gives 52.
		return (int) (AppConf.SCALE * params);
	}

}
