/*
 * Builds a titled layout holding a four-column grid of Node items, fills the grid from a
 * background fetch and forwards taps to the handler given to the constructor. getView creates the
 * layout, the grid and its adapter, starts getListFromServer and then adds a centred progress bar.
 * The worker thread posts its list to a handler bound to the calling thread, which swaps the
 * adapter's list, refreshes the grid and removes the progress bar. All sizes go through doScale,
 * so they follow AppConf.SCALE.
 */
package com.obvizo.guodegang.video.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.guodegang.video.adapter.AudioGridAdpater;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;

import java.util.ArrayList;
import java.util.List;

public class AudioView {

	private Context context;
	private RelativeLayout innerLayout;
	private Handler handler;
	/**
	 * Starts empty and only seeds the adapter; later results replace the adapter's list through
	 * setList instead of being added here.
	 */
	private List<Node> list = new ArrayList<Node>();
	private AudioGridAdpater aga;
	private ProgressBar pb;

	public AudioView(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public View getView(WindowManager wm) {
		innerLayout = new RelativeLayout(context);
		ViewGroup.LayoutParams innerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		innerLayout.setLayoutParams(innerLayoutParams);
		TitleView ttv = new TitleView(context, "相声", 1);
		// The title strip is a fixed 35 scaled units tall.
		RelativeLayout.LayoutParams telpl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(35));
		innerLayout.addView(ttv.getView(), telpl);

		GridView homeGird = new GridView(context);
		homeGird.setNumColumns(4);
		homeGird.setColumnWidth(doScale(115));
		homeGird.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		homeGird.setHorizontalSpacing(doScale(5));
		homeGird.setVerticalSpacing(doScale(20));
		homeGird.setGravity(Gravity.CENTER_HORIZONTAL);
		homeGird.setVerticalScrollBarEnabled(false);
		homeGird.setPadding(doScale(10), doScale(10), doScale(10), doScale(10));
		aga = new AudioGridAdpater(context, list, handler);
		homeGird.setAdapter(aga);
		homeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap sends the tapped cell's tag as msg.obj with what = 5 to the constructor's
				// handler; the position and id arguments are not passed on.
				Message msg = new Message();
				msg.obj = arg1.getTag();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		});

		// The grid is a fixed 110 scaled units high and sits below the sibling whose id is 1.
		RelativeLayout.LayoutParams gridViewhomepl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(110));
		gridViewhomepl.addRule(RelativeLayout.BELOW, 1);
		gridViewhomepl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		innerLayout.addView(homeGird, gridViewhomepl);
		// The fetch starts before the progress bar exists. When getView runs on a looper thread,
		// homeHandler's message is handled only after this method returns, so addInverse has
		// already added pb by then.
		getListFromServer("leaf");
		addInverse();
		return innerLayout;
	}

	/**
	 * Multiplies by AppConf.SCALE and truncates toward zero; with a scale of 1.5, doScale(35)
	 * gives 52.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}

	public void getListFromServer(final String operation) {
		// Made with the default constructor, so the calling thread needs a Looper, and results are
		// handled on that thread.
		final Handler homeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Log.v("doding",
							"Main-getListFromServer-homeHandler-msg>got it success>size");
					// The result is copied into a fresh list before reaching the adapter; an empty
					// result clears the grid and still removes the progress bar.
					List<Node> newList = new ArrayList<Node>();
					newList.addAll((List<Node>) msg.obj);
					aga.setList(newList);
					// GridView的适配更新
					aga.notifyDataSetChanged();
					innerLayout.removeView(pb);
					break;
				}

			}
		};
		// Offline, no thread starts and no message arrives, so the progress bar added by
		// addInverse stays on screen.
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
						// Only "leaf" fills obj; for other operations, or if the fetch throws, obj
						// stays the empty list and the message is still sent.
						if (operation.equals("leaf")) {
							int ModuleId = 8;
							int moduleType = 1;
							tempList=ItemOperate.getItemFromNew(ModuleId, moduleType);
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
	 * True only when an active network exists, reports isConnected and is in the CONNECTED state;
	 * a missing service, no active network or any exception gives false.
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
			// Each call builds a new bar and overwrites pb, so homeHandler's removeView only
			// removes the most recent one.
			pb = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmallInverse);
			pb.setId(1005);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			innerLayout.addView(pb, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
