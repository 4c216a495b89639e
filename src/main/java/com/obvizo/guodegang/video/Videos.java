/*
 * Builds the video browsing screen entirely in code: a top bar of section buttons, a row of three
 * category tabs, and a content area filled with lists fetched off the UI thread. initView
 * assembles the root and core layout, then onlineButtonAction builds the tabs and content area and
 * loads the default category, while onlineMenuChange highlights the chosen tab. getListFromServer
 * shows a progress dialog, fetches nodes on a worker thread and posts them to a Handler, which
 * calls addViewFromServer to stack a category list or child list into the content area. Tapping a
 * category item stacks a detail page from briefContentView, whose cover and playlist button fetch
 * child nodes, and tapping a child starts playback. Views are found again by fixed numeric ids, so
 * ids and nesting must stay in step across methods.
 */
package com.obvizo.guodegang.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.guodegang.video.adapter.VideoChildAdapter;
import com.obvizo.guodegang.video.adapter.VideoListAdapter;
import com.obvizo.guodegang.video.imageload.AsynImageLoader;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;

import java.util.List;

/**
 * Screen for the video section; every lookup goes through root by the ids 2042 (core layout), 2022
 * (online layout), 2020 (tab bar) and 2024 (content area).
 */
public class Videos extends BaseActivity {
	private String TAG="Videos";
	private RelativeLayout root;
	/**
	 * Created on the UI thread and handed to the list adapter and the image loader so they can
	 * post work back to it.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Node from the "video" intent extra; when present, its detail page is stacked after the first
	 * successful list load and the field is then cleared, so it opens only once.
	 */
	private Node videoNode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		videoNode= (Node)getIntent().getSerializableExtra(
				"video");
		setContentView(initView());
	}

	public View initView() {
		root = new RelativeLayout(this);
		root.setBackgroundColor(Color.WHITE);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// here is the top layout for all the menu
		RelativeLayout topLayout = new RelativeLayout(this);
		// The content area below refers to this id through its BELOW rule, so both must change
		// together.
		topLayout.setId(2035);
		topLayout.setBackgroundResource(R.drawable.first_layout_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, doScale(60));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// home button
		final Button home = new Button(this);
		home.setId(2036);
		home.setText("首页");
		home.setBackgroundResource(R.drawable.media_home);
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
				doScale(88), doScale(60));
		lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Home and audio both broadcast the same action and differ only in the "which" extra ("1"
		// here, "0" for audio), then close this screen.
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent(
						"com.obvizo.guodegang.video.go_back_main_activty");
				intent2.putExtra("which", "1");
				sendBroadcast(intent2);
				finish();
			}
		});

		// news button
		final Button news = new Button(this);
		news.setBackgroundResource(R.drawable.media_news);
		news.setId(2037);
		news.setText("新闻");
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				doScale(88), doScale(60));
		// The section buttons form a left-to-right chain through RIGHT_OF rules on the previous
		// button's id, so reordering means updating the anchor ids.
		lp1.addRule(RelativeLayout.RIGHT_OF, 2036);
		news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the news screen and finishes this one, so back from news does not return
				// here.
				Intent intent = new Intent(Videos.this, News.class);
				startActivity(intent);
				finish();
			}
		});

		// audios button
		final Button audios = new Button(this);
		audios.setBackgroundResource(R.drawable.media_audio);
		audios.setId(2038);
		audios.setText("相声");
		audios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent("com.obvizo.guodegang.video.go_back_main_activty");
				intent2.putExtra("which", "0");
				sendBroadcast(intent2);
				finish();
			}
		});
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				doScale(88), doScale(60));
		lp2.addRule(RelativeLayout.RIGHT_OF, 2037);

		// videos button
		Button videos_down = new Button(this);
		// The current section's button uses the pressed drawable and has no click listener.
		videos_down.setBackgroundResource(R.drawable.media_video_down);
		videos_down.setId(2039);
		videos_down.setText("视频");

		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				doScale(88), doScale(60));
		lp4.addRule(RelativeLayout.RIGHT_OF, 2038);


		// setting button
		Button setting = new Button(this);
		setting.setId(2016);
		setting.setText("更多");
		setting.setBackgroundResource(R.drawable.more);
		setting.setPadding(0, doScale(4), doScale(4), 0);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				doScale(60), doScale(50));

		lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp5.addRule(RelativeLayout.CENTER_VERTICAL);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the section buttons, this does not call finish, so back from More returns
				// to this screen.
				startActivity(new Intent(Videos.this, More.class));
			}
		});

		topLayout.addView(home, lp0);
		topLayout.addView(news, lp1);
		topLayout.addView(audios, lp2);
		topLayout.addView(videos_down, lp4);

		topLayout.addView(setting, lp5);

		root.addView(topLayout, lp);

		// let this layout which will be filled with coresponding content view
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp8.addRule(RelativeLayout.BELOW, 2035);
		lp8.addRule(RelativeLayout.ABOVE, 2018);
		LinearLayout coreLayout = new LinearLayout(this);

		coreLayout.setId(2042);
		coreLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// On a fresh root no view with id 2042 exists yet, so this only removes a core layout left
		// from an earlier call and keeps a single 2042 in the tree.
		if (getCoreLayout() != null) {
			root.removeView(root.findViewById(2042));
		}
		root.addView(coreLayout, lp8);

		// Must follow adding coreLayout, because onlineButtonAction finds it by id 2042;
		// highlighting 2027 matches the variety category that onlineButtonAction loads by default.
		onlineButtonAction(0);
		onlineMenuChange(2027);
		return root;
	}

	/**
	 * Replaces everything in the core layout with the online layout (2022), which holds the tab
	 * bar (2020) and the content area (2024), then loads the default category; any exception is
	 * only printed.
	 */
	public void onlineButtonAction(int status) {
		try {
			if (this.getCoreLayout() != null) {
				Log.v("Media", ">>" + this.getCoreLayout().getChildCount());
				this.getCoreLayout().removeAllViews();
			}

			// let this layout which will be filled with coresponding content
			// view
			RelativeLayout onlineLayout = new RelativeLayout(this);
			onlineLayout.setId(2022);
			onlineLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			// sub-menu
			RelativeLayout newsMenuLayout = new RelativeLayout(this);
			newsMenuLayout.setId(2020);
			newsMenuLayout.setBackgroundResource(R.drawable.second_layout);
			RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(50));
			lp9.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			// movie
			TextView movieButton = new TextView(this);
			movieButton.setGravity(Gravity.CENTER);
			movieButton.setId(2026);
			movieButton.setText("电影");
			// Each tab first clears the content area and sets its highlight through
			// onlineMenuChange, then loads its own category code. The operation string only
			// matters in addViewFromServer, where anything other than "child" gives a category
			// list.
			movieButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onlineMenuChange(v.getId());
					Node node=new Node();
					node.setCode("1200010001");
					node.setName("");
					getListFromServer(node, "hot",getOnlineLayout());
				}

			});

			RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
					doScale(60), doScale(50));
			lp0.setMargins(doScale(10), 0, doScale(10), 0);
			// Visible tab order is variety at the left, movie right of 2027, then TV drama right
			// of 2026; RelativeLayout resolves these rules whatever order the children are added
			// in.
			lp0.addRule(RelativeLayout.RIGHT_OF, 2027);
			// variety
			TextView varity = new TextView(this);
			varity.setId(2027);
			varity.setText("综艺");
			varity.setGravity(Gravity.CENTER);
			varity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onlineMenuChange(v.getId());
					Node node=new Node();
					node.setCode("1200010002");
					node.setName("");
					getListFromServer(node, "new",getOnlineLayout());
				}

			});

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					doScale(60), doScale(50));
			lp1.setMargins(doScale(10), 0, doScale(10), 0);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			TextView tvDramaButton = new TextView(this);
			tvDramaButton.setId(2028);
			tvDramaButton.setText("电视剧");
			tvDramaButton.setGravity(Gravity.CENTER);
			tvDramaButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onlineMenuChange(v.getId());
					Node node=new Node();
					node.setCode("1200010003");
					node.setName("");
					getListFromServer(node, "leaf",getOnlineLayout());
				}

			});

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					doScale(80), doScale(50));
			lp2.setMargins(doScale(10), 0, doScale(10), 0);
			lp2.addRule(RelativeLayout.RIGHT_OF, 2026);

			newsMenuLayout.addView(varity, lp1);

			newsMenuLayout.addView(movieButton, lp0);

			newsMenuLayout.addView(tvDramaButton, lp2);

			// layout which will be filled with coresponding content view
			RelativeLayout contentView = new RelativeLayout(this);
			contentView.setId(2024);
			contentView.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Keeps the content area under the 50-unit tab bar rather than behind it.
			lp7.addRule(RelativeLayout.BELOW, 2020);

			onlineLayout.addView(newsMenuLayout, lp9);

			onlineLayout.addView(contentView, lp7);

			// getOnlineLayout can only find 2024 once this tree is attached under 2042, so the
			// load below has to come after this line.
			this.getCoreLayout().addView(onlineLayout, lp8);
			Node node=new Node();
			node.setCode("1200010002");
			node.setName("");
			// Same code and operation as the variety tab's handler, matching the tab highlighted
			// in initView.
			getListFromServer(node, "new",getOnlineLayout());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//get the root videotype list
	public View getHomeCoreView(List<Node> nodes) {
		Log.v(TAG, "getHomeCoreView>" + nodes.size());
		RelativeLayout bRoot = new RelativeLayout(this);
		bRoot.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		final VideoListAdapter va = new VideoListAdapter(this, nodes, handler,0);
		final ListView newsList = new ListView(this);
		newsList.setBackgroundColor(Color.WHITE);
		newsList.getDivider().setColorFilter(Color.rgb(200, 211, 175), PorterDuff.Mode.SRC);
		// A zero cache colour hint stops the list from drawing a dark background while it scrolls
		// over the white page.
		newsList.setCacheColorHint(0);
		newsList.setAdapter(va);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Node node = (Node) parent.getAdapter().getItem(position);
				Log.v(TAG, "getHomeCoreView:code>" + node.getCode());
				// The content area is a RelativeLayout with no rules for added children, so this
				// view overlaps the list and is drawn above it.
				getOnlineLayout().addView(briefContentView(node));
			
			}

		});

		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bRoot.addView(getAD(), adLayoutParams);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ABOVE, 102);
		bRoot.addView(newsList, lp);

		return bRoot;
	}
	
	//get the node'child view
	public View getChildView(List<Node> nodes){
		Log.v(TAG, "getHomeCoreView>" + nodes.size());
		RelativeLayout bRoot = new RelativeLayout(this);
		// Id 112 lets onKeyDown find and remove this list on back.
		bRoot.setId(112);
		bRoot.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		final VideoChildAdapter va = new VideoChildAdapter(this, nodes);
		final ListView newsList = new ListView(this);
		newsList.setBackgroundColor(Color.WHITE);
		newsList.getDivider().setColorFilter(Color.rgb(200, 211, 175),
				PorterDuff.Mode.SRC);
		newsList.setCacheColorHint(0);
		newsList.setAdapter(va);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Node node = (Node) parent.getAdapter().getItem(position);
				Log.v(TAG,
						"getHomeCoreView:code>"+ node.getCode());
				showNewsDetails(node);
			}

		});

		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bRoot.addView(getAD(), adLayoutParams);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ABOVE, 102);
		bRoot.addView(newsList, lp);

		return bRoot;
	}
	
	//begin to show videos
	public void showNewsDetails(Node node) {
		if (isWapsNoAd() || GuoDeGangVideo.Versionflag) {
			Intent intent = new Intent(this, ShowVideo.class);
			// Concatenating with an empty string turns the URL into a String, so a null URL
			// arrives as the text "null".
			intent.putExtra("video_url",""+ node.getURL());
			startActivity(intent);
		} else {
			updateTip();
		}
	}

	/**
	 * Returns null until initView has added the view with id 2042 to root.
	 */
	public LinearLayout getCoreLayout() {
		return (LinearLayout) root
				.findViewById(2042);
	}

	/**
	 * Walks 2042, then 2022, then 2024. It returns null when 2022 is absent, and a missing 2042
	 * throws inside the try, which is caught, so null is returned there too.
	 */
	public RelativeLayout getOnlineLayout() {
		try {

			if (root.findViewById(2042).findViewById(2022) != null) {
				return (RelativeLayout) root
						.findViewById(2042).findViewById(2022)
						.findViewById(2024);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shows a progress dialog, fetches the children of rootNode on a worker thread, and hands the
	 * result to a Handler on the UI thread, which builds the views. The dialog is dismissed on
	 * every message and on the offline path.
	 */
	public void getListFromServer(final Node rootNode,final String operation,final View view) {
		final String parentName = rootNode.getName();
		final String parentCode = rootNode.getCode();
		progressDialog = getProgressDialog(getString(R.string.connecting_message));
		progressDialog.show();

		// what: 0 success, 1 failure, 2 connection refused
		final Handler homeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				switch (msg.what) {
					case 0:
						Log.v("doding",
								"Main-getListFromServer-homeHandler-msg>got it success>size");
						// msg.obj is cast without checks; the worker only sends code 0 after it
						// has stored the fetched list there.
						addViewFromServer(operation, view, (List<Node>) msg.obj, rootNode);
						if(videoNode!=null){
							getOnlineLayout().addView(briefContentView(videoNode));
							videoNode=null;
						}
						break;
					case 1:
						Log.v("doding",	"Main-getListFromServer-homeHandler-msg>got it faile with some error>");
						netErrorDialog(getString(R.string.ts_error_get_list_from_server_handler)
								+ getString(R.string.conn_time_out));
						break;
					case 2:
						Log.v("doding",
								"Main-getListFromServer-homeHandler-msg>connect to server refused >");
						netErrorDialog(getString(R.string.error_connecte_to_server));
						break;
					default:
						break;
				}
			}
		};
		// With no connection nothing is fetched and the dialog is closed at once.
		if (isConnect(this)) {
			Thread thread = new Thread() {

				@Override
				public void run() {
					super.run();
					List<Node> n;
					Message msg = new Message();
					// Code 0 is preset, so reaching sendMessage means the fetch succeeded.
					msg.what = 0;

					try {
						// Network fetch by the parent's code and name; any exception, including
						// one thrown by size() on a null result, is reported as code 2 and the
						// early return skips the success message.
						n = ItemOperate.getItemByParetCode(parentCode,parentName);
						Log.v("doding-video","size>" + n.size());
						msg.obj = n;
					} catch (Exception e) {
						Log.v("doding","Main-getListFromServer> Connected to server failed");
						e.printStackTrace();
						homeHandler.sendEmptyMessage(2);
						return;
					}
					Log.v("doding","Main-getListFromServer> Add a view which creat from server in UI");

					// Send message to Handler
					homeHandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			Log.v("doding",
							"Main-getListFromServer> Net inexist!");
			progressDialog.dismiss();
			netErrorDialog(getString(R.string.ts_error_get_list_from_server_fail)
					+ getString(R.string.conn_time_out));
		}
	}

	/**
	 * Chooses the page by operation: "child" gives the child list (id 112), anything else a
	 * category list; both are added over whatever the content area already shows.
	 */
	public void addViewFromServer(String operation,View view,List<Node> nodes,Node node) {

		if(operation.equals("child")){
			getOnlineLayout().addView(getChildView(nodes));		
		}
		else{
			
			getOnlineLayout().addView(getHomeCoreView(nodes));
		}

	}

	/**
	 * Clears the content area, then gives the tab with the given id its pressed drawable and the
	 * other two their normal ones. An id other than 2026, 2027 or 2028 leaves all three
	 * backgrounds unchanged, and lookup failures are only printed.
	 */
	public void onlineMenuChange(int id) {

		getOnlineLayout().removeAllViews();
		try {

			TextView t1 = (TextView) getCoreLayout()
					.findViewById(2022).findViewById(2020)
					.findViewById(2026);

			TextView t2 = (TextView) getCoreLayout()
					.findViewById(2022).findViewById(2020)
					.findViewById(2027);

			TextView t3 = (TextView) getCoreLayout()
					.findViewById(2022).findViewById(2020)
					.findViewById(2028);

			// For example, id 2026 marks movie pressed and resets variety and TV drama.
			switch (id) {
			case 2026:
				t1.setBackgroundResource(R.drawable.media_video_movie_down);
				t2.setBackgroundResource(R.drawable.media_video_varity);
				t3.setBackgroundResource(R.drawable.media_video_tv);
				break;
			case 2027:
				t1.setBackgroundResource(R.drawable.media_video_movie);
				t2.setBackgroundResource(R.drawable.media_video_varity_down);
				t3.setBackgroundResource(R.drawable.media_video_tv);
				break;
			case 2028:
				t1.setBackgroundResource(R.drawable.media_video_movie);
				t2.setBackgroundResource(R.drawable.media_video_varity);
				t3.setBackgroundResource(R.drawable.media_video_tv_down);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Back peels stacked pages off the content area before leaving. With a detail page open and a
	 * child list over it, the first back removes 112, the second removes 111 and the third
	 * finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getOnlineLayout().findViewById(112)!=null) {
				getOnlineLayout().removeView(getOnlineLayout().findViewById(112));
			} else if (getOnlineLayout().findViewById(111)!=null) {
				getOnlineLayout().removeView(getOnlineLayout().findViewById(111));	
			}else {
				finish();
			}

		}
		// Returns false for every key, including back after it was handled above.
		return false;
	}
	
	//the leaf node's information view
	public View briefContentView(final Node parentNode) {

		// now it's brief content here
		RelativeLayout bRoot = new RelativeLayout(this);
		bRoot.setId(111);
		bRoot.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		bRoot.setBackgroundColor(Color.WHITE);
		// Setting a click listener makes the page clickable, so its white background takes the
		// taps instead of letting them reach the list underneath.
		bRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("briefContentView--->bRoot");
			}
		});

		try {
			TextView nameTitle = new TextView(this);

			RelativeLayout.LayoutParams nt = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(50));
			nameTitle.setId(1799);
			nameTitle.setPadding(doScale(10), 0, 0, 0);
			nt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			nameTitle.setGravity(Gravity.CENTER_VERTICAL);
			nameTitle.setTextColor(Color.BLACK);
			nameTitle.setTextSize(18);
			nameTitle.setText(""+parentNode.getName());
			nameTitle.setSingleLine(true);
			nameTitle.setEllipsize(TextUtils.TruncateAt.END);
			bRoot.addView(nameTitle, nt);
			
			ImageView coverImg = new ImageView(this);
			coverImg.setId(1800);
			coverImg.setPadding(doScale(10), 0, 0, 0);
			// The cover and the playlist button do the same thing: they fetch this node's children
			// with "child", which stacks a child list (112) above this page.
			coverImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getListFromServer(parentNode, "child", getOnlineLayout());
				}

			});

			RelativeLayout.LayoutParams lp13 = new RelativeLayout.LayoutParams(
					doScale(140), doScale(165));
			lp13.addRule(RelativeLayout.BELOW, 1799);
			lp13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bRoot.addView(coverImg, lp13);
			
			// The picture URL is stored in the view's tag before loadBitmap is called with the
			// view and a default bitmap.
			coverImg.setTag(parentNode.getPicURL());
			AsynImageLoader ail = new AsynImageLoader(handler, this);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
			ail.loadBitmap(coverImg, bmp);
			
			LinearLayout textArea = new LinearLayout(this);
			textArea.setOrientation(LinearLayout.VERTICAL);
			textArea.setPadding(doScale(20), 0, 0, 0);
			RelativeLayout.LayoutParams lp14 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(165));
			// Places the text column beside the cover and under the title, at the cover's height
			// of 165 scaled units; six rows of 27 scaled units give 162 and fit inside it.
			lp14.addRule(RelativeLayout.RIGHT_OF, 1800);
			lp14.addRule(RelativeLayout.BELOW, 1799);
			
			TextView t1 = new TextView(this);
			t1.setText("演播："+parentNode.getBroadcaster());
			t1.setTextColor(Color.BLACK);
			t1.setGravity(Gravity.CENTER_VERTICAL);
			t1.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(27)));

			TextView t2 = new TextView(this);
			// The type label comes from judgeType applied to the node's code, not from a field of
			// the node.
			t2.setText("类型："+judgeType(parentNode.getCode()));
			t2.setTextColor(Color.BLACK);
			t2.setGravity(Gravity.CENTER_VERTICAL);
			t2.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(27)));
			
			TextView t3 = new TextView(this);
			t3.setText("数量："+parentNode.getCount());
			t3.setGravity(Gravity.CENTER_VERTICAL);
			t3.setTextColor(Color.BLACK);
			t3.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(27)));

			TextView t4 = new TextView(this);
			t4.setText("状态："+parentNode.getIsOver());
			t4.setGravity(Gravity.CENTER_VERTICAL);
			t4.setTextColor(Color.BLACK);
			t4.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(27)));
			
			TextView t5 = new TextView(this);
			t5.setText("人气："+parentNode.getFavourites());
			t5.setGravity(Gravity.CENTER_VERTICAL);
			t5.setTextColor(Color.BLACK);
			t5.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(27)));
			
			TextView t6 = new TextView(this);
			t6.setText("更新："+parentNode.getUpdateTime());
			t6.setGravity(Gravity.CENTER_VERTICAL);
			t6.setTextColor(Color.BLACK);
			t6.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, doScale(27)));
			
			textArea.addView(t1);
			textArea.addView(t2);
			textArea.addView(t3);
			textArea.addView(t4);
			textArea.addView(t5);
			textArea.addView(t6);
			bRoot.addView(textArea, lp14);
			
			Button contentList = new Button(this);
			contentList.setId(1798);
			contentList.setText("播放列表");
			contentList.setGravity(Gravity.CENTER);
			contentList.setBackgroundResource(R.drawable.play_list_bg);
			
			contentList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getListFromServer(parentNode, "child", getOnlineLayout());
				}

			});
			RelativeLayout.LayoutParams lp16 = new RelativeLayout.LayoutParams(
					doScale(140), doScale(50));
			lp16.setMargins(doScale(10), doScale(10), 0, doScale(10));
			lp16.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Placed under the cover, so the introduction anchored below 1798 starts after both.
			lp16.addRule(RelativeLayout.BELOW, 1800);

			bRoot.addView(contentList, lp16);
			
			TextView briefContent = new TextView(this);
			briefContent.setTextColor(Color.BLACK);
			briefContent.setPadding(doScale(10), 0, doScale(10), doScale(10));
			// A null introduction makes trim() throw. The catch below then returns the page with
			// only the views added so far: title, cover, text column and button, without the
			// introduction or ad.
			briefContent.setText("【简介】   "+parentNode.getBriefIntroduction().trim());

			briefContent.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			ScrollView textScroll=new ScrollView(this);
			// Keeps the scrollbar visible so the user can see the introduction scrolls.
			textScroll.setScrollbarFadingEnabled(false);
			textScroll.addView(briefContent);
			RelativeLayout.LayoutParams lp17 = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// The introduction fills the space between the playlist button and the view with id
			// 102.
			lp17.addRule(RelativeLayout.BELOW, 1798);
			lp17.addRule(RelativeLayout.ABOVE, 102);
			bRoot.addView(textScroll, lp17);

			RelativeLayout.LayoutParams lp18 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp18.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp18.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bRoot.addView(getAD(), lp18);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even after an exception, so callers always get a view to add.
		return bRoot;

	}

}
