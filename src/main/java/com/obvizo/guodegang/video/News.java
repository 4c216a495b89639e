/*
 * Builds a news screen entirely in code. It has a top tab bar that leaves for other screens, a
 * second bar of four news categories, and a white show area where a fetched list, and on tap a
 * detail page, are stacked. Views are found again by the fixed integer ids set when they are
 * built, walking core layout 2042, news layout 2022 and show area 2024. Each category tap clears
 * the show area, restyles the tabs and calls getListFromServer. That method fetches on a worker
 * thread and hands the list back through a Handler to addViewFromServer on the UI thread.
 */
package com.obvizo.guodegang.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.guodegang.video.adapter.NewsAdapter;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

public class News extends BaseActivity {
	/**
	 * Root of the view tree built in initView; every later lookup by id starts here, so it must be
	 * set before any other method runs.
	 */
	private RelativeLayout root;
	/**
	 * Item passed under the "news" extra; after the first successful list load it is opened as a
	 * detail page and then cleared, so later loads do not reopen it.
	 */
	private Node showNode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before initView, because initView starts the first request whose handler checks
		// this field.
		showNode = (Node)this.getIntent().getSerializableExtra("news");
		setContentView(initView());
	}
	
	/**
	 * Builds the tab bar and an empty core layout, fills the core layout through
	 * onlineButtonAction, highlights the "最新" tab and returns root for setContentView.
	 */
	public View initView() {
		root = new RelativeLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		RelativeLayout topLayout = new RelativeLayout(this);
		// Ids in the 2000s are how later code finds these views again; the core layout is placed
		// below this bar by this id.
		topLayout.setId(2035);
		LayoutParams topLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, doScale(60));
		topLayout.setBackgroundResource(R.drawable.first_layout_bg);

		topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		Button home = new Button(this);
		home.setId(2036);
		home.setText("首页");
		home.setBackgroundResource(R.drawable.media_home);
		RelativeLayout.LayoutParams homeParams = new LayoutParams(doScale(88),
				doScale(60));
		// The three tab buttons that follow chain rightward from here by id.
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Home and the audio tab both broadcast the same action and differ only in the "which"
		// extra, "1" here and "0" for audio; the screen then closes itself.
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.obvizo.guodegang.video.go_back_main_activty");
				intent.putExtra("which", "1");
				News.this.sendBroadcast(intent);
				News.this.finish();
			}
		});

		// This tab gets the pressed drawable and no click listener, marking the screen currently
		// shown.
		Button news = new Button(this);
		news.setBackgroundResource(R.drawable.media_news_down);
		news.setId(2037);
		news.setText("新闻");
		LayoutParams newsParams = new LayoutParams(doScale(88), doScale(60));
		newsParams.addRule(RelativeLayout.RIGHT_OF, 2036);

		Button audio = new Button(this);
		audio.setBackgroundResource(R.drawable.media_audio);
		audio.setId(2038);
		audio.setText("相声");
		audio.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.obvizo.guodegang.video.go_back_main_activty");
				intent.putExtra("which", "0");
				News.this.sendBroadcast(intent);
				News.this.finish();
			}
		});
		LayoutParams audioParams = new LayoutParams(doScale(88), doScale(60));
		audioParams.addRule(RelativeLayout.RIGHT_OF, 2037);

		Button video = new Button(this);
		video.setBackgroundResource(R.drawable.media_video);
		video.setId(2039);
		video.setText("视频");
		LayoutParams videoParams = new LayoutParams(doScale(88), doScale(60));
		videoParams.addRule(RelativeLayout.RIGHT_OF, 2038);
		// Unlike the home and audio tabs, this opens the video screen directly rather than
		// broadcasting, then finishes.
		video.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(News.this, Videos.class);
				News.this.startActivity(intent);
				News.this.finish();
			}
		});

		Button setting = new Button(this);
		setting.setId(2016);
		setting.setText("更多");
		setting.setBackgroundResource(R.drawable.more);
		setting.setPadding(0, doScale(4), doScale(4), 0);
		RelativeLayout.LayoutParams settingParams = new LayoutParams(
				doScale(60), doScale(50));
		// Keeps the settings button at the far end of the bar.
		settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Opens the More screen without finishing, so this screen stays beneath it.
		setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				News.this.startActivity(new Intent(News.this, More.class));
			}
		});

		topLayout.addView(home, homeParams);
		topLayout.addView(news, newsParams);
		topLayout.addView(audio, audioParams);
		topLayout.addView(video, videoParams);
		topLayout.addView(setting, settingParams);

		root.addView(topLayout, topLayoutParams);

		RelativeLayout.LayoutParams coreParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		coreParams.addRule(RelativeLayout.BELOW, topLayout.getId());
		coreParams.addRule(RelativeLayout.ABOVE, 2018);

		LinearLayout coreLayout = new LinearLayout(this);
		coreLayout.setId(2042);
		coreLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// root is new on each call, so on the first build nothing is found; if a core layout is
		// already present it is removed so only one view carries id 2042.
		if (getCoreLayout() != null)
			root.removeView(root.findViewById(2042));
		root.addView(coreLayout, coreParams);

		onlineButtonAction(0);

		// The request above has only been started on a worker thread, so clearing the show area
		// here cannot remove the list, which arrives later through the handler; this call also
		// marks 2027 as the selected tab.
		onlineMenuChange(2027);

		return root;
	}

	/**
	 * Rebuilds the core layout: a category bar (id 2020) of four text tabs and a show area (id
	 * 2024) beneath it, both inside news layout 2022. Each tab restyles the tabs, builds a Node
	 * with a category code and an empty name, and requests the list with an operation string. An
	 * exception while building is printed, and the core layout may then stay empty.
	 */
	public void onlineButtonAction(int buttonId) {
		try {

			if (getCoreLayout() != null) {
				Log.v("Media", ">>" + getCoreLayout().getChildCount());
				getCoreLayout().removeAllViews();
			}

			RelativeLayout newsLayout = new RelativeLayout(this);

			newsLayout.setId(2022);
			newsLayout.setBackgroundColor(Color.WHITE);

			LayoutParams onlineParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			RelativeLayout newsMenuLayout = new RelativeLayout(this);
			newsMenuLayout.setId(2020);
			newsMenuLayout.setBackgroundResource(R.drawable.second_layout);
			RelativeLayout.LayoutParams newsMenuParams = new LayoutParams(
					LayoutParams.FILL_PARENT, doScale(50));
			newsMenuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			TextView infoButton = new TextView(this);
			infoButton.setGravity(Gravity.CENTER);
			infoButton.setId(2026);
			infoButton.setText("动态");
			infoButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					News.this.onlineMenuChange(v.getId());
					Node newsNode = new Node();
					newsNode.setCode("1200020001");
					newsNode.setName("");
					News.this.getListFromServer(newsNode, "hot", News.this.getOnlineLayout());

				}
			});
			LayoutParams infoParams = new LayoutParams(doScale(60), doScale(50));

			infoParams.setMargins(doScale(10), 0, doScale(10), 0);
			// The tabs chain left to right by id: 2027 at the parent's left, then 2026, 2028 and
			// 2029, each right of the previous one.
			infoParams.addRule(RelativeLayout.RIGHT_OF, 2027);

			TextView newButton = new TextView(this);
			newButton.setId(2027);
			newButton.setText("最新");
			newButton.setGravity(Gravity.CENTER);
			newButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					News.this.onlineMenuChange(v.getId());
					Node newsNode = new Node();
					newsNode.setCode("");
					newsNode.setName("");
					News.this.getListFromServer(newsNode, "new", News.this.getOnlineLayout());
				}
			});
			LayoutParams newParams = new LayoutParams(doScale(60), doScale(50));
			newParams.setMargins(doScale(10), 0, doScale(10), 0);

			newParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			TextView playButton = new TextView(this);
			playButton.setId(2028);
			playButton.setText("演出");
			playButton.setGravity(Gravity.CENTER);
			playButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					News.this.onlineMenuChange(v.getId());
					Node newsNode = new Node();
					newsNode.setCode("1200020002");
					newsNode.setName("");
					News.this.getListFromServer(newsNode, "leaf", News.this.getOnlineLayout());
				}
			});
			LayoutParams playParams = new LayoutParams(doScale(60), doScale(50));
			playParams.setMargins(doScale(10), 0, doScale(10), 0);
			playParams.addRule(RelativeLayout.RIGHT_OF, 2026);

			TextView companyButton = new TextView(this);
			companyButton.setGravity(Gravity.CENTER);
			companyButton.setId(2029);
			companyButton.setText("访谈");
			companyButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					News.this.onlineMenuChange(v.getId());
					Node newsNode = new Node();
					newsNode.setCode("1200020003");
					newsNode.setName("");
					News.this.getListFromServer(newsNode, "leaf", News.this.getOnlineLayout());
				}
			});
			LayoutParams companyParams = new LayoutParams(doScale(70), doScale(50));
			companyParams.setMargins(doScale(10), 0, doScale(10), 0);
			companyParams.addRule(RelativeLayout.RIGHT_OF, 2028);

			newsMenuLayout.addView(newButton, newParams);
			newsMenuLayout.addView(infoButton, infoParams);
			newsMenuLayout.addView(playButton, playParams);
			newsMenuLayout.addView(companyButton, companyParams);

			RelativeLayout showArea = new RelativeLayout(this);
			showArea.setId(2024);
			showArea.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams areaParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			areaParams.addRule(RelativeLayout.BELOW, newsMenuLayout.getId());
			Node newsNode = new Node();
			newsNode.setCode("");
			newsNode.setName("");
			// The request starts before newsLayout is attached below, so getOnlineLayout returns
			// null here; the list is still placed because addViewFromServer looks the show area up
			// again on the UI thread, which cannot run until onCreate returns.
			getListFromServer(newsNode, "new", getOnlineLayout());

			newsLayout.addView(newsMenuLayout, newsMenuParams);
			newsLayout.addView(showArea, areaParams);

			getCoreLayout().addView(newsLayout, onlineParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a fresh NewsAdapter over the fetched nodes in a ListView with the ad pinned below;
	 * tapping a row passes that row's Node to showNewsDetails.
	 */
	public View getHomeCoreView(List<Node> listNode) {
		RelativeLayout homeCoreView = new RelativeLayout(this);
		homeCoreView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		NewsAdapter na = new NewsAdapter(listNode, this, 1);
		ListView newsList = new ListView(this);
		newsList.setId(2003);
		newsList.setBackgroundColor(Color.WHITE);
		// Tints the list's divider drawable; SRC mode replaces its pixels with the given colour.
		newsList.getDivider().setColorFilter(Color.rgb(200, 211, 175), PorterDuff.Mode.SRC);
		// A transparent cache hint keeps the list from drawing a dark fill behind rows while
		// scrolling over the white background.
		newsList.setCacheColorHint(Color.TRANSPARENT);
		newsList.setAdapter(na);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				News.this.showNewsDetails((Node) parent.getAdapter().getItem(
						position));
			}
		});
		LayoutParams adParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		homeCoreView.addView(getAD(), adParams);
		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The list stops above the view with id 102, the ad pinned to the bottom.
		innerParams.addRule(RelativeLayout.ABOVE, 102);
		homeCoreView.addView(newsList, innerParams);
		return homeCoreView;
	}

	/**
	 * Stacks a white detail page with id 111 over the show area, covering the list already there;
	 * onKeyDown removes it again by that id. The node's name, update time and brief introduction
	 * fill the title, time and body.
	 */
	public void showNewsDetails(Node node) {
		RelativeLayout pLayout = new RelativeLayout(this);
		pLayout.setId(111);
		pLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		pLayout.setBackgroundColor(Color.WHITE);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Title, rule line, time and body stack top to bottom.
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The scroll view ends above the view with id 102, the ad's.
		params.addRule(RelativeLayout.ABOVE, 102);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		TextView title = new TextView(this);
		title.setText(node.getName());
		title.setTextColor(Color.BLACK);
		title.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		title.setGravity(Gravity.LEFT);
		title.setTextSize(22);
		title.setPadding(doScale(5), doScale(5), doScale(5), doScale(5));

		View line = new View(this);
		line.setBackgroundColor(Color.BLACK);
		line.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		line.setPadding(doScale(10), 0, doScale(10), 0);

		TextView time = new TextView(this);
		time.setText(node.getUpdateTime());
		time.setTextColor(Color.rgb(185, 185, 185));
		time.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		time.setPadding(doScale(5), doScale(5), doScale(5), doScale(5));

		TextView content = new TextView(this);
		content.setTextColor(Color.BLACK);
		content.setText(node.getBriefIntroduction());
		content.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		content.setTextSize(20);

		// Adds 15 pixels of extra space between lines, with a multiplier of 1.
		content.setLineSpacing(15, 1);
		content.setGravity(Gravity.LEFT);
		content.setPadding(doScale(15), 0, doScale(15), 0);

		layout.addView(title);
		layout.addView(line);
		layout.addView(time);
		layout.addView(content);

		ScrollView sv = new ScrollView(this);
		sv.addView(layout);
		pLayout.addView(getAD(), adParams);
		pLayout.addView(sv, params);
		// Appended last, so as a RelativeLayout child it is drawn above the list added earlier.
		getOnlineLayout().addView(pLayout);
	}

	/**
	 * Returns null until a view with id 2042 is inside root.
	 */
	public LinearLayout getCoreLayout() {
		return (LinearLayout) root.findViewById(2042);
	}

	/**
	 * Walks core layout 2042, news layout 2022 and show area 2024. Returns null when the news
	 * layout is not attached yet, and also when the core layout is missing, since the resulting
	 * exception is caught and printed.
	 */
	public RelativeLayout getOnlineLayout() {
		try{
		if (root.findViewById(2042).findViewById(2022) != null)
			return (RelativeLayout) root.findViewById(2042).findViewById(2022)
					.findViewById(2024);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private ProgressDialog progressDialog;
	/**
	 * Shows a progress dialog, then fetches on a new thread and reports back through a Handler
	 * made here on the calling thread, so handleMessage runs on that thread's looper. Success
	 * sends what 0 with the list in obj; any exception sends 2. Without a connection no thread
	 * starts and an error dialog shows at once.
	 */
	public void getListFromServer(final Node rootNode, final String operation, final View parentLayout) {
		final String parentName = rootNode.getName();
		final String parentCode = rootNode.getCode();

		// Kept in a field so both the handler and the offline branch below can dismiss it.
		progressDialog = getProgressDialog(getString(R.string.connecting_message));
		progressDialog.show();
		Handler homeHandler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					Log.v("doding",
							"Main-getListFromServer-homeHandler-msg>got it success>size");
					// The list is added to the current show area; then the intent's item, if it
					// has a name, opens on top of it once.
					addViewFromServer(operation, parentLayout, (List<Node>) msg.obj, rootNode);
					if(showNode != null && showNode.getName() !=null){
						showNewsDetails(showNode);
						showNode = null;
					}
					break;
				case 1:
					Log.v("doding",
							"Main-getListFromServer-homeHandler-msg>got it faile with some error>");
					netErrorDialog(getString(R.string.ts_error_get_list_from_server_handler) + getString(R.string.conn_time_out));
					break;
				case 2:
					Log.v("doding", "Main-getListFromServer-homeHandler-msg>connect to server refused >");
					netErrorDialog(getString(R.string.error_connecte_to_server));
					break;
				case 3:
					Log.v("doding",
							"Main-getListFromServer-homeHandler-msg>got it faile with xml error>");
					netErrorDialog(getString(R.string.error_connecte_to_server));
					break;
				}
			}
		};

		if (isConnect(this)) {
			new Thread() {
				public void run() {
					super.run();
					List<Node> list;
					Message msg = new Message();
					msg.what = 0;
					try {
						// Chooses the fetch by operation: "new" asks for the latest items with the
						// fixed arguments 10, 5 and "file"; "hot" and "leaf" both fetch the
						// children of the node's code and name; any other string tries stored
						// content first.
						if (operation.equals("new")) {
							list = ItemOperate.getItemFromNew(10, 5, "file");
							msg.obj = list;
						} else if (operation.equals("hot")) {
							list = ItemOperate.getItemByParetCode(parentCode, parentName);
							msg.obj = list;
						} else if (operation.equals("leaf")) {
							list = ItemOperate.getItemByParetCode(parentCode, parentName);
							msg.obj = list;
						} else {
							// With nothing stored, the fetched list is returned and also saved on
							// another thread. With stored items, those are returned at once and a
							// fresh fetch refreshes the store in the background, so the next call
							// sees newer data.
							list =  getContent(parentCode);
							if(list.size() == 0){
								list = ItemOperate.getItemByParetCode(parentCode, parentName);
								msg.obj = list;
								Log.v("doding",
								"Main-getListFromServer-ContentItem not found in DB<size>"
								+ list.size());
								new Thread(){
									public void run(){
										saveContent((List)msg.obj);
									}
								}.start();
							}else{
								Log.v("doding",
								"Main-getListFromServer-ContentItem found in DB");
								msg.obj = list;
								new Thread(){
									public void run(){
										try{
										saveContent(ItemOperate.getItemByParetCode(parentCode, parentName));
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}.start();
							}
						}
					} catch (Exception e) {
						Log.v("doding", "Main-getListFromServer> Connected to server failed");
						e.printStackTrace();
						// A failure in any branch reports code 2, the refused-connection message,
						// whatever its cause.
						homeHandler.sendEmptyMessage(2);
						return;
					}
					Log.v("doding", "Main-getListFromServer> Add a view which creat from server in UI");
					homeHandler.sendMessage(msg);
				}
			}.start();
		} else {
			Log.v("doding", "Main-getListFromServer> Net inexist!");
			progressDialog.dismiss();
			netErrorDialog(getString(R.string.ts_error_get_list_from_server_fail) + getString(R.string.conn_time_out));
		}

	}
	
	/**
	 * Only the list is used: it is wrapped by getHomeCoreView and appended to the show area found
	 * afresh, not to parentView.
	 */
	public void addViewFromServer(String operation, View parentView,
			List<Node> list, Node parent) {
			getOnlineLayout().addView(getHomeCoreView(list));
	}
	
	/**
	 * Empties the show area, then gives the chosen tab its pressed or underlined drawable and the
	 * other three their normal ones; an id outside 2026 to 2029 only clears. Lookups start from
	 * root through 2022 and 2020, and a failure there is printed and leaves the styling unchanged.
	 */
	public void onlineMenuChange(int id) {
		getOnlineLayout().removeAllViews();
		try {
			TextView t1 = (TextView) root.findViewById(2022).findViewById(2020)
					.findViewById(2026);
			TextView t2 = (TextView) root.findViewById(2022).findViewById(2020)
					.findViewById(2027);
			TextView t3 = (TextView) root.findViewById(2022).findViewById(2020)
					.findViewById(2028);
			TextView t4 = (TextView) root.findViewById(2022).findViewById(2020)
					.findViewById(2029);
			// For example, 2028 gives t3 media_news_show_down while t1, t2 and t4 get their plain
			// drawables.
			switch (id) {
			case 2026:
				t1.setBackgroundResource(R.drawable.media_news_info_down);
				t2.setBackgroundResource(R.drawable.second_new);
				t3.setBackgroundResource(R.drawable.media_news_show);
				t4.setBackgroundResource(R.drawable.media_news_dys);
				break;
			case 2027:
				t1.setBackgroundResource(R.drawable.media_news_info);
				t2.setBackgroundResource(R.drawable.second_new_underline);
				t3.setBackgroundResource(R.drawable.media_news_show);
				t4.setBackgroundResource(R.drawable.media_news_dys);
				break;
			case 2028:
				t1.setBackgroundResource(R.drawable.media_news_info);
				t2.setBackgroundResource(R.drawable.second_new);
				t3.setBackgroundResource(R.drawable.media_news_show_down);
				t4.setBackgroundResource(R.drawable.media_news_dys);
				break;
			case 2029:
				t1.setBackgroundResource(R.drawable.media_news_info);
				t2.setBackgroundResource(R.drawable.second_new);
				t3.setBackgroundResource(R.drawable.media_news_show);
				t4.setBackgroundResource(R.drawable.media_news_dys_down);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every key returns false, back included, and super.onKeyDown is not called for any key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Close the open news detail first, otherwise leave the screen
			if (getOnlineLayout().findViewById(111) != null)
				getOnlineLayout().removeView(
						getOnlineLayout().findViewById(111));
			else
				finish();
		}
		return false;
	}
}
