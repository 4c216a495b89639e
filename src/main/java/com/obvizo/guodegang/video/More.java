/*
 * A two-row menu: the first row opens Settings, and the second shares the app by a send intent and
 * then reports the share to the content server on a background thread.
 */
package com.obvizo.guodegang.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvizo.guodegang.video.adapter.MoreListAdapter;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Item;
import com.obvizo.guodegang.video.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多: the system settings and sharing the app.
 */
public class More extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order of the rows matters: the click handler treats position 0 as settings and any
		// other row as share.
		final List<Item> items = new ArrayList<Item>();
		items.add(new Item("系统设置"));
		items.add(new Item(getString(R.string.share_weibo_ad_dismiss)));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(new TitleView(this, "更多", 1).getView());
		ListView listView = new ListView(this);
		listView.setCacheColorHint(0);
		listView.setAdapter(new MoreListAdapter(this, items, getResources().getDisplayMetrics().widthPixels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(More.this, Settings.class));
				} else {
					shareApp();
				}
			}
		});
		root.addView(listView);
		setContentView(root);
	}

	/**
	 * Shares the app by a send intent and records the share with the content server.
	 */
	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我在用「" + getString(R.string.app_name) + "」听相声、看视频，推荐给你！");
		startActivity(Intent.createChooser(intent, getString(R.string.share_weibo_ad_dismiss)));
		// The report goes out on its own thread as soon as the chooser starts, whether or not the
		// user finishes sharing. Any error is only printed.
		new Thread() {
			public void run() {
				try {
					// The MAC and IMEI come from BaseActivity's helpers and are empty strings when
					// the device does not give them.
					ItemOperate.insertMicroBlog(getMacAddress(), "", getImeiInfo(), "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
