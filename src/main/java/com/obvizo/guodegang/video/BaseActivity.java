/*
 * A shared base Activity that the app's screens extend: onCreate sets the global scale factor, and
 * the rest are helpers that the subclasses call. Each database helper opens a new Dao on this
 * activity and holds nothing between calls. Dialog and toast helpers build their view and show it
 * at once. The device-id helpers turn any failure into an empty string. The search view and the
 * page download do their slow work on a new thread and post results back through a Handler, so
 * searchHistory and its adapter change only on the thread that made that Handler. getSearchView
 * must run before searchHistoryListRefresh or autoTextRefresh, because it creates the adapter that
 * both end up notifying.
 */
package com.obvizo.guodegang.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.guodegang.video.adapter.QueueAdapter;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.KeyWord;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.service.Queue;
import com.obvizo.guodegang.video.utils.Dao;
import com.obvizo.guodegang.video.view.ForceUpdate;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens: scaling, the ad slot, dialogs and toasts, device ids, storage,
 * episode lists, the offline file list, the search view and downloads.
 */
public class BaseActivity extends Activity {

	/**
	 * The list behind the history adapter and the input's suggestions; setSearchHistory refills it
	 * in place, so both keep reading the same object.
	 */
	private List<String> searchHistory = new ArrayList<String>();
	private BaseAdapter searchHistoryAdapter;

	/**
	 * Subclasses call super.onCreate before they lay out views, because doScale here and in the
	 * adapters reads the static SCALE that this sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 以480宽为基准缩放
		AppConf.SCALE = getResources().getDisplayMetrics().widthPixels / 480.0;
	}

	/**
	 * The result is truncated to an int. On a 720-pixel-wide screen SCALE is 1.5, so doScale(10)
	 * gives 15. On a 320-pixel screen SCALE is about 0.667, so doScale(1) gives 0.
	 */
	public int doScale(int params) {
		return (int) (AppConf.SCALE * params);
	}

	/**
	 * The ad slot, id 102, which the pages lay their lists above. The ad network is not rebuilt,
	 * so the slot stays empty.
	 */
	public View getAD() {
		RelativeLayout ad = new RelativeLayout(this);
		ad.setId(102);
		return ad;
	}

	/**
	 * Whether ad removal was bought through the ad network. That network is not rebuilt, so
	 * nothing was bought.
	 */
	public boolean isWapsNoAd() {
		return false;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
	 * thread that has one, such as the UI thread.
	 */
	public void updateTip() {
		new ForceUpdate(this, new Handler()).updateTip();
	}

	/**
	 * Returns true only when an active network exists and reports both isConnected and state
	 * CONNECTED. A missing service or any exception gives false.
	 */
	public boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a card mounted read-only reports false.
	 */
	public boolean isSdAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ------------------------------------------------ 对话框与提示
	public ProgressDialog getProgressDialog(String message) {
		// The dialog is returned unshown, so the caller decides when to show it and when to
		// dismiss it.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		return progressDialog;
	}

	/**
	 * The context is a parameter, so the dialog can open on a window other than this one. The
	 * positive button has no listener and only closes the dialog.
	 */
	public void showTipDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setIcon(R.drawable.icon).setMessage(message)
				.setPositiveButton("确定", null).create().show();
	}

	public void netErrorDialog(String message) {
		showTipDialog(this, getString(R.string.doding_tip), message);
	}

	public void serachResultNullDialog() {
		showTipDialog(this, getString(R.string.doding_tip), "没有找到相关的内容，换个关键词试试吧。");
	}

	public void sleepToZeroDialog(Context context) {
		showTipDialog(context, getString(R.string.doding_tip), "睡眠时间到，已为您停止播放。");
	}

	/**
	 * The positive button opens the system memory-card settings, and the negative button only
	 * closes the dialog.
	 */
	public void sdErrorDialog(String message) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.doding_tip)).setIcon(R.drawable.icon)
				.setMessage(message)
				.setPositiveButton("设置SD卡", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS));
					}
				}).setNegativeButton("暂不设置", null).create().show();
	}

	/**
	 * Asks, then leaves the app; the notification goes with it.
	 */
	public void dialogBack(String message) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.doding_tip)).setIcon(R.drawable.icon)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Cancels notification id 1, the id that showNotification posts under, and
					// then finishes this activity.
					public void onClick(DialogInterface dialog, int which) {
						((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
						finish();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * gravity -1 leaves the toast at its default place.
	 */
	public void showToast(String text, Context context, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		if (gravity != -1) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

	/**
	 * The same as showToast(text, this, -1): a short toast on this activity at the default place.
	 */
	public void showToast2(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * isActive is called with no view, so this reports whether the input method is active at all,
	 * not whether a given field holds it.
	 */
	public boolean isInputActive() {
		return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive();
	}

	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever view in this window
	 * has focus.
	 */
	public void hideInput() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	// ------------------------------------------------ 设备信息与设置
	public String getImeiInfo() {
		return getImeiInfo(this);
	}

	public String getMacAddress() {
		return getMacAddress(this);
	}

	/**
	 * The device ids sent with click and download counts; "" when the device refuses.
	 */
	public static String getImeiInfo(Context context) {
		try {
			// getDeviceId returns null on a device without telephony and throws when the phone
			// permission is missing; both cases end as "".
			String imei = ((TelephonyManager) context.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			// A null connection info throws inside the try and is caught, so it also yields "".
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * true is continuous play, the default; the player's mode button flips it.
	 */
	public boolean getLoopPlaySetting() {
		// The key is check_box in the default shared preferences; anything that writes that key
		// changes the play mode.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("check_box", true);
	}

	/**
	 * A status-bar notification while the app runs; tapping it brings the main screen back.
	 */
	public void showNotification() {
		Intent intent = new Intent(this, GuoDeGangVideo.class);
		// With SINGLE_TOP, GuoDeGangVideo is reused when it is already on top instead of a second
		// copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setOngoing(true) keeps the user from swiping the notification away, so dialogBack's
		// cancel(1) is the way it is removed.
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name)).setContentText("正在运行，点击返回")
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0)).setOngoing(true).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
	}

	/**
	 * Shares the name on the player line (view 1791) with a send intent.
	 */
	public void shareToSNS() {
		// View 1791 is looked up only in this activity's layout. When it is absent, the shared
		// text carries an empty name.
		TextView current = (TextView) findViewById(1791);
		String name = current == null ? "" : current.getText().toString();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我正在听《" + name + "》，快来一起听吧！");
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * After a confirm, reports the playing item as broken, with its name and address, by a send
	 * intent.
	 */
	public void userFeedback(final Node node, final String name, final Context context) {
		new AlertDialog.Builder(context).setTitle(getString(R.string.doding_tip)).setIcon(R.drawable.icon)
				.setMessage("是否报告《" + name + "》无法播放？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "报错");
						// GuoDeGangVideo.url is read when the button is tapped, not when the
						// dialog opens. A null node drops the part in brackets.
						intent.putExtra(Intent.EXTRA_TEXT, "节目：" + name + (node == null ? "" : "（" + node.getName() + "）")
								+ "\n地址：" + GuoDeGangVideo.url);
						startActivity(Intent.createChooser(intent, "报错"));
					}
				}).setNegativeButton("取消", null).create().show();
	}

	// ------------------------------------------------ 节点
	/**
	 * Codes grow by two digits a level; the two-digit codes sit under 00, the classify grid.
	 */
	public String getParentCode(String code) {
		// Example: 010203 gives 0102, and 0102 gives 01. The code 01, any shorter code, or null
		// gives 00.
		if (code == null || code.length() <= 2) {
			return "00";
		}
		return code.substring(0, code.length() - 2);
	}

	/**
	 * Builds a new list and leaves the input list unchanged. A null code throws, and nodes whose
	 * own code is null are kept.
	 */
	public List<Node> deleteNode(List<Node> list, String code) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : list) {
			if (!code.equals(node.getCode())) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * The name of the category the code lies in, from the cached directory lists.
	 */
	public String judgeType(String code) {
		// Goes two levels up. For 010203 the parent is 0102, its siblings come from
		// getContent("01"), and the node there coded 0102 gives the name. If no node there
		// matches, the result is 相声.
		String parentCode = getParentCode(code);
		for (Node node : getContent(getParentCode(parentCode))) {
			if (parentCode.equals(node.getCode())) {
				return node.getName();
			}
		}
		return "相声";
	}

	/**
	 * Episodes start to end-1 of a flag-1 book, built from the book's header: the address is the
	 * book's Path plus the episode number, and id is the episode's index in the book.
	 */
	public List<Node> createNodeList(Node book, int start, int end) {
		List<Node> list = new ArrayList<Node>();
		// Example: start 0 and end 3 give three nodes, 第1回 to 第3回, with ids 0 to 2 and URLs ending
		// in 1.mp3 to 3.mp3. If start is at or past end, the list is empty.
		for (int i = start; i < end; i++) {
			Node node = new Node();
			node.setName(book.getName() + "第" + (i + 1) + "回");
			node.setURL(book.getURL() + (i + 1) + ".mp3");
			node.setPath(AppConf.LOCAL_FILE + "/" + book.getName() + "/" + node.getName() + ".mp3");
			node.setId(i);
			node.setParentCode(book.getCode());
			node.setParentName(book.getName());
			// State 4 is the value that HomeListAdapter shows as 已下载.
			if (new File(node.getPath()).exists()) {
				node.setState(4);
			}
			list.add(node);
		}
		return list;
	}

	/**
	 * The offline page's rows: row 0 goes up one folder ("" at the top), then the subfolders and
	 * .mp3 files in File.listFiles order, as getIdInFileList counts them.
	 */
	public List<Map<String, Object>> initFileList(String path, String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File folder = new File(path);
		// Row 0's path is the parent folder, or "" when path has no parent.
		list.add(fileRow(R.drawable.folder, folder.getParent() == null ? "" : folder.getParent(), "返回上一级"));
		// The filter keeps folders and names that end in lower-case .mp3, so a file ending in .MP3
		// is not listed.
		File[] files = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(dir, name).isDirectory() || name.endsWith(".mp3");
			}
		});
		// listFiles returns null when path is not a readable folder; then only the back row is
		// returned.
		if (files != null) {
			for (File file : files) {
				list.add(fileRow(file.isDirectory() ? R.drawable.folder : R.drawable.content, file.getAbsolutePath(),
						file.getName()));
			}
		}
		return list;
	}

	/**
	 * Builds one row under the keys ico, path and name.
	 */
	private Map<String, Object> fileRow(int ico, String path, String name) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ico", ico);
		row.put("path", path);
		row.put("name", name);
		return row;
	}

	// ------------------------------------------------ 数据库
	public List<Node> getContent(String parentCode) {
		// Each of these helpers makes a new Dao with this activity as its context, so a subclass
		// needs no setup to use them.
		return new Dao(this).getContent(parentCode);
	}

	public void saveContent(List<Node> list) {
		new Dao(this).saveContent(list);
	}

	/**
	 * n is passed to Dao unchanged; HistoryList asks for 20.
	 */
	public List<Node> getHistoryData(int n) {
		return new Dao(this).getHistoryData(n);
	}

	public void saveHistory(String name, String parentCode, int position, String code, int id) {
		new Dao(this).saveHistory(name, parentCode, position, code, id);
	}

	public void saveLocalHistory(String name, String path, int position) {
		new Dao(this).saveLocalHistory(name, path, position);
	}

	public String getUserDataInDB(String key) {
		return new Dao(this).getUserDataInDB(key);
	}

	public void saveUserDataInDB(String key, String value) {
		new Dao(this).saveUserDataInDB(key, value);
	}

	public void saveSearchHistory(String word) {
		new Dao(this).saveSearchHistory(word);
	}

	// ------------------------------------------------ 搜索
	/**
	 * The search layer: input 344 and button 345, the past searches 346 (each row a RelativeLayout
	 * 1105 holding the word's TextView 1104) and the hot keywords 357 (each row a TextView). Both
	 * lists load on a worker thread.
	 */
	public View getSearchView(final Context context, RelativeLayout parent) {
		LinearLayout searchLayout = new LinearLayout(context);
		searchLayout.setOrientation(LinearLayout.VERTICAL);
		searchLayout.setBackgroundColor(Color.WHITE);
		searchLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		RelativeLayout inputLayout = new RelativeLayout(context);
		inputLayout.setPadding(doScale(10), doScale(10), doScale(10), doScale(10));
		Button button = new Button(context);
		button.setId(345);
		button.setText("搜索");
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(doScale(100), LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		AutoCompleteTextView input = new AutoCompleteTextView(context);
		input.setId(344);
		input.setSingleLine(true);
		// With a threshold of 1, suggestions appear after a single typed character.
		input.setThreshold(1);
		input.setHint("书名、作者或演播");
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The rule refers to the button's id, 345, so the input ends at the button's left edge
		// instead of running under it.
		inputParams.addRule(RelativeLayout.LEFT_OF, 345);
		inputLayout.addView(button, buttonParams);
		inputLayout.addView(input, inputParams);
		searchLayout.addView(inputLayout);

		// A new row is built on every call and convertView is not used. The adapter reads
		// searchHistory live, so setSearchHistory only needs to notify it.
		searchHistoryAdapter = new BaseAdapter() {
			public int getCount() {
				return searchHistory.size();
			}

			public Object getItem(int position) {
				return searchHistory.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup viewGroup) {
				RelativeLayout row = new RelativeLayout(context);
				row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				RelativeLayout wordLayout = new RelativeLayout(context);
				wordLayout.setId(1105);
				TextView word = new TextView(context);
				word.setId(1104);
				word.setText(searchHistory.get(position));
				word.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				word.setPadding(doScale(10), doScale(15), doScale(10), doScale(15));
				wordLayout.addView(word);
				row.addView(wordLayout);
				return row;
			}
		};
		final ListView historyList = new ListView(context);
		historyList.setId(346);
		historyList.setCacheColorHint(0);
		historyList.setAdapter(searchHistoryAdapter);
		final ListView hotList = new ListView(context);
		hotList.setId(357);
		hotList.setCacheColorHint(0);
		searchLayout.addView(searchTitle(context, "搜索历史"));
		// Both lists have height 0 and weight 1, so they split the height left over after the
		// input and titles evenly.
		searchLayout.addView(historyList, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		searchLayout.addView(searchTitle(context, "热门搜索"));
		searchLayout.addView(hotList, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));

		final Handler searchHandler = new Handler();
		// Reads the past searches from the database and fetches the hot keywords off the calling
		// thread. If the fetch fails, the hot list is left empty and the past searches are still
		// shown.
		new Thread() {
			public void run() {
				final List<String> words = new Dao(context).getSearchHistory();
				final List<String> keys = new ArrayList<String>();
				try {
					for (KeyWord keyWord : ItemOperate.getKeyword(10, 1)) {
						keys.add(keyWord.getKey());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The Handler was made on the thread that called getSearchView, so the list and
				// adapters change there. autoTextRefresh runs after setSearchHistory so the
				// suggestions see the new words; it finds input 344 only once the returned view is
				// in this activity's layout.
				searchHandler.post(new Runnable() {
					public void run() {
						setSearchHistory(words);
						autoTextRefresh();
						hotList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, keys));
					}
				});
			}
		}.start();
		return searchLayout;
	}

	private TextView searchTitle(Context context, String text) {
		TextView title = new TextView(context);
		title.setText(text);
		title.setTextColor(Color.BLACK);
		title.setBackgroundColor(Color.rgb(237, 237, 238));
		title.setPadding(doScale(10), doScale(5), doScale(10), doScale(5));
		return title;
	}

	/**
	 * Clears and refills the list instead of replacing it, because the history adapter and the
	 * suggestion adapter both hold this same list object.
	 */
	private void setSearchHistory(List<String> words) {
		searchHistory.clear();
		searchHistory.addAll(words);
		searchHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the database on the calling thread and relies on getSearchView having created
	 * searchHistoryAdapter.
	 */
	public void searchHistoryListRefresh() {
		setSearchHistory(new Dao(this).getSearchHistory());
	}

	/**
	 * The input's suggestions are the past searches that the list holds.
	 */
	public void autoTextRefresh() {
		// A new ArrayAdapter is set on each call, so the dropdown reflects the current contents of
		// searchHistory.
		AutoCompleteTextView input = (AutoCompleteTextView) findViewById(344);
		if (input != null) {
			input.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, searchHistory));
		}
	}

	// ------------------------------------------------ 下载
	public void downPageDialog(final List<Node> list, final Handler handler) {
		// The count in the message is the whole page, including episodes already on disk;
		// downPageThread skips those.
		new AlertDialog.Builder(this).setTitle(getString(R.string.doding_tip)).setIcon(R.drawable.icon)
				.setMessage("是否下载本页的" + list.size() + "个节目？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downPageThread(list, handler);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Queues the episodes of the list that are not downloaded yet, from their DownURL or else
	 * their URL, then has the lists refreshed (what 4).
	 */
	public void downPageThread(final List<Node> list, final Handler handler) {
		new Thread() {
			public void run() {
				int n = 0;
				// A single RemoteException ends the loop. Episodes queued before it stay queued
				// and are counted in n, so the toast shows a partial total.
				try {
					for (Node node : list) {
						// Any file already at the node's path counts as downloaded and is skipped.
						if (!new File(node.getPath()).exists()) {
							// A null or empty DownURL falls back to the URL.
							String address = node.getDownURL() == null || node.getDownURL().equals("") ? node.getURL() : node.getDownURL();
							GuoDeGangVideo.downService.addTask(node.getName(), address, node.getPath(), node.getParentCode());
							n++;
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Log.v("doding", "downPageThread queued " + n);
				// Copied into a final local so that the posted Runnable can read it.
				final int queued = n;
				handler.post(new Runnable() {
					public void run() {
						showToast2(queued > 0 ? "已加入下载队列：" + queued + "个" : "本页已全部下载");
					}
				});
				// The toast Runnable and message 4 go to the same handler in that order, so the
				// toast runs before the lists are refreshed.
				handler.sendEmptyMessage(4);
			}
		}.start();
	}

	/**
	 * Starts from an empty list, so a getQueue call that throws ends in the 下载队列为空 message.
	 */
	public void showDownloadQueue() {
		List<Queue> queue = new ArrayList<Queue>();
		try {
			queue = GuoDeGangVideo.downService.getQueue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("下载队列").setIcon(R.drawable.icon)
				.setPositiveButton("确定", null);
		if (queue.size() == 0) {
			builder.setMessage("下载队列为空");
		} else {
			ListView queueList = new ListView(this);
			queueList.setAdapter(new QueueAdapter(this, queue));
			builder.setView(queueList);
		}
		builder.create().show();
	}
}
