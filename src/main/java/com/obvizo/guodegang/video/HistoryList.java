/*
 * A history screen: it lists up to 20 saved entries, and a tap broadcasts the chosen Node for
 * playback and then closes the screen.
 */
package com.obvizo.guodegang.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvizo.guodegang.video.adapter.HistoryAdapter;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.view.TitleView;

import java.util.List;

/**
 * 播放历史: tapping an entry has the main screen play it from where it stopped.
 */
public class HistoryList extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An empty result still builds the screen; it only adds a centred toast.
		List<Node> list = getHistoryData(20);
		if (list.size() <= 0) {
			showToast(getString(R.string.history_null), this, Gravity.CENTER);
		}
		final HistoryAdapter adapter = new HistoryAdapter(this, list);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(new TitleView(this, "播放历史", 1).getView());
		ListView listView = new ListView(this);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// GuoDeGangVideo's PlayerServiceReceiver turns this into playerHandler what 4.
				Intent intent = new Intent("com.obvizo.guodegang.video.PlayerService.PlAY_SERVICE");
				intent.putExtra("what", 4);
				// The Node travels as an intent extra, so it has to be Serializable or Parcelable
				// to go through the broadcast.
				intent.putExtra("node", (Node) adapter.getItem(position));
				sendBroadcast(intent);
				// Closes the history right after sending; playing is left to whoever receives the
				// broadcast.
				finish();
			}
		});
		root.addView(listView);
		setContentView(root);
	}
}
