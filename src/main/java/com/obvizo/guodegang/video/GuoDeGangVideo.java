/*
 * Builds a media browsing and playback screen entirely in code: a top tab bar, a swappable core
 * area and a bottom player bar. Lists come from ItemOperate on worker threads and return through
 * Handlers that build views on the UI thread. Views stacked in the online show area take ids
 * counting up from 300 in listCount, and the back key pops them one at a time. Playback goes
 * through the bound PlayerService in pService: setPlayParams stages url, flag and startPoint, then
 * performPlay or Play hands them over. Paging uses pages of 30, with count/start/end for a browsed
 * book and showCount/showStart/showEnd for the list that is playing.
 */
package com.obvizo.guodegang.video;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.obvizo.guodegang.video.adapter.GridViewAdapter;
import com.obvizo.guodegang.video.adapter.HistoryAdapter;
import com.obvizo.guodegang.video.adapter.HomeListAdapter;
import com.obvizo.guodegang.video.adapter.LocalListAdapter;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.haidip.ADAdapter;
import com.obvizo.guodegang.video.haidip.AnalyzerAdapter;
import com.obvizo.guodegang.video.handle.TeleListener;
import com.obvizo.guodegang.video.imageload.AsynImageLoader;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.receiver.HomeReceiver;
import com.obvizo.guodegang.video.receiver.RestartDownServiceReceiver;
import com.obvizo.guodegang.video.receiver.TimeReceiver;
import com.obvizo.guodegang.video.service.CallInBroadcastReceiver;
import com.obvizo.guodegang.video.service.DownBroadcastReceiver;
import com.obvizo.guodegang.video.service.IDownService;
import com.obvizo.guodegang.video.service.PlayerService;
import com.obvizo.guodegang.video.service.PlayerServiceReceiver;
import com.obvizo.guodegang.video.utils.BadgeView;
import com.obvizo.guodegang.video.utils.Dao;
import com.obvizo.guodegang.video.utils.MyCountTimer;
import com.obvizo.guodegang.video.utils.NextItem;
import com.obvizo.guodegang.video.view.AudioView;
import com.obvizo.guodegang.video.view.ForceUpdate;
import com.obvizo.guodegang.video.view.NewsView;
import com.obvizo.guodegang.video.view.PicScroll;
import com.obvizo.guodegang.video.view.VideoView;

import java.io.File;
import java.io.FilenameFilter;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The public statics below are shared with other classes, while the instance fields hold the state
 * of the view stack, paging and the item being played.
 */
public class GuoDeGangVideo extends BaseActivity {

	/**
	 * Set only by sc.onServiceConnected and cleared in onServiceDisconnected. The bind is
	 * asynchronous, so code that dereferences it right after connectionService can still see null.
	 */
	public static PlayerService pService = null;
	/**
	 * Remote interface to the download service, filled in by sConnect once a bind to
	 * SERVICE_ACTION completes; onDestroy stops it and sets it back to null.
	 */
	public static IDownService downService;
	/**
	 * Rebuilt on every play with the list and the index of the item started; currentListAction
	 * reads its getId() to find the page that holds the playing item.
	 */
	public static NextItem nItem;
	public static MyCountTimer myCountTimer;
	/**
	 * Address or file path last staged for playback, written by setPlayParams and historyPlay. An
	 * empty value makes playAndPauseAction and the list button fall back to the newest history
	 * entry.
	 */
	public static String url = "";
	public static String fileLocation = "";
	/**
	 * Starts true and is cleared by handler message 0. Once false, play, download and list clicks
	 * show updateTip instead, unless isWapsNoAd() returns true.
	 */
	public static boolean Versionflag = true;
	private static final String DOWNRECEIVER = "com.obvizo.guodegang.video.DOWNRECEIVER";
	private static final String SERVICE_ACTION = "com.obvizo.guodegang.video.service.download_service";
	private static final String PHONESTATE = "android.intent.action.PHONE_STATE";
	private Handler cHandler;
	private Node currentNode;
	private Node currentPlayingNode;
	/**
	 * Source type passed to playUrl: setPlayParams stores 0 when url is a network address and 1
	 * when it is a local file path.
	 */
	private int flag;
	/**
	 * Start offset handed to playUrl, taken from the saved history position when resuming, or 0
	 * for a fresh click.
	 */
	private int startPoint;
	/* 页面布局 */
	public static DisplayMetrics dm;
	private RelativeLayout root;
	private RelativeLayout rootPlayerLayout;
	private TextView topTitle;
	private TextView currentName, currentText, durationText;
	private Button playOrWaitButton;
	private Button pButton, nButton;
	private int currentItemCount;

	/**
	 * Id of the topmost view stacked in the show area. addChildList raises it before each add and
	 * the back key lowers it after each removal; 299 means the stack is empty and the next add
	 * gets 300.
	 */
	private int listCount = 300;
	private List<Node> nodeList;
	private ProgressDialog progressDialog;
	/**
	 * Book whose pages are being browsed; the browse-mode branches of getPrePage and getNextPage
	 * page through it with count/start/end.
	 */
	private Node currentShowingNode = new Node();
	/**
	 * Zero-based page index of the browsed book; start and end are the item range of that page,
	 * count*30 up to at most (count+1)*30.
	 */
	private int count = 0;
	private int start = 0;
	private int end = 0;
	/**
	 * Zero-based page index of the list that is playing, with showStart/showEnd as its item range;
	 * NextItem indexes are built as showCount*30 plus the row position.
	 */
	private int showCount = 0;
	private int showStart = 0;
	private int showEnd = 0;
	/**
	 * True while the visible list was reached from the playing item; the back key then walks up
	 * the category tree from backConnString instead of popping the view stack.
	 */
	private boolean backConnMode = false;
	/**
	 * Category code the back key climbs from; currentListAction seeds it with the playing node's
	 * code and onKeyDown replaces it with getParentCode of itself on each press.
	 */
	private String backConnString = "";
	private Context core_context;
	private HistoryAdapter ha = null;
	private LocalListAdapter localListAdapter;
	/**
	 * 1 while the player bar shows the pause icon (playing) and 0 while it shows play;
	 * performPlay, performClick, PlayOrWaitButtonPause and onSleepTimeToZero keep it in step with
	 * the icon.
	 */
	private int clickFlag = 0;
	private SeekBar sBar = null;
	private boolean playflag = false;
	/**
	 * Binding to the download service, used by createMainFrameView, onResume and childHandler
	 * message 2; it converts the binder into an IDownService proxy.
	 */
	private ServiceConnection sConnect = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

			Log.i("ServiceConnection", "onServiceDisconnected() called");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {

			Log.i("ServiceConnection", "onServiceConnected() called");
			System.out.println("sss");
			downService = IDownService.Stub.asInterface(service);
		}
	};
	/**
	 * Receives messages from HomeReceiver. What 0 reloads the history adapter, so ha must already
	 * have been built by getHistoryView; what 1 with obj "1" returns to the home tab, any other
	 * obj opens the audio list.
	 */
	private Handler handlerHistory = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				ha.setList(getHistoryData(20));
				ha.notifyDataSetChanged();
				break;
			case 1: {
				if (((String) msg.obj).equals("1")) {
					homeAction();
				} else {
					onlineButtonAction(0);
				}
				break;
			}

			}
		}

	};
	/**
	 * Passed to ForceUpdate, PicScroll, AsynImageLoader and HomeListAdapter; the only message
	 * handled here is 0, which turns off Versionflag and so gates playback behind updateTip.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				Versionflag = false;
				break;
			}
		}
	};
	/**
	 * Receives messages from TeleListener, TimeReceiver, PlayerServiceReceiver and AudioView, and
	 * from this class for name updates. Any exception is caught so that a bad message cannot end
	 * the UI thread.
	 */
	private Handler playerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 0: {
					Log.v("doding", "playerHandler");
					// Message 0 toggles play and pause, the path taken when a phone-state or
					// player broadcast asks for it.
					playAndPauseAction();
					break;
				}
				case 1: {
					// Message 1 means the sleep timer ran out: playback is paused and the sleep
					// switch preference is cleared before the dialog is shown.
					onSleepTimeToZero();
					sleepToZeroDialog(GuoDeGangVideo.this);
					break;
				}
				case 2: {
					netErrorDialog(getString(R.string.ts_error_mediaplayer_ioexception) + getString(R.string.conn_time_out));
					break;
				}
				case 3:
					currentName.setText("" + msg.obj.toString());
					break;
				case 4: {
					// Message 4 carries a history Node to play. Its code is set to "local" when it
					// has a non-empty path and to "net" otherwise, so that currentListAction can
					// later choose the offline or online tab.
					Node megNode = (Node) msg.obj;

					if (megNode.getPath() != null && !megNode.getPath().equals("")) {
						megNode.setCode("local");
					} else {
						megNode.setCode("net");
					}
					currentPlayingNode = megNode;
					currentName.setText("" + megNode.getName());
					playHistoryNode(megNode, 0);
					break;
				}
				// Message 5 opens the online tab without loading a list (type 2) and stacks a
				// detail view for the given Node on top.
				case 5: {
					onlineButtonAction(2);
					View briefView = briefContentView((Node) msg.obj);

					addChildList(briefView, getOnlineLayout());
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Receives download and playlist events from DownBroadcastReceiver, RestartDownServiceReceiver
	 * and NextItem. Messages 0, 4 and 5 only refresh the adapters that exist, and 1 also updates
	 * the shown name.
	 */
	private Handler childHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 0: {
					currentName.setText(msg.obj.toString());

					if (childAdapter != null) {
						childAdapter.notifyDataSetChanged();
					}
					if (childAdapter2 != null) {
						childAdapter2.notifyDataSetChanged();
					}
					break;
				}
				case 1:
					currentName.setText(msg.obj.toString());
					localListAdapter.notifyDataSetChanged();
					break;
				case 2: {
					// Message 2 binds the download service again, which RestartDownServiceReceiver
					// is built to trigger.
					Intent it = new Intent(SERVICE_ACTION).setPackage(getPackageName());
					bindService(it, sConnect, Context.BIND_AUTO_CREATE);

					break;
				}
				// Message 3 puts the player bar back into the stopped state before the lists are
				// refreshed.
				case 3:
					PlayOrWaitButtonPause();
					if (childAdapter != null) {
						childAdapter.notifyDataSetChanged();
					}
					localListAdapter.notifyDataSetChanged();
					break;
				case 4:
					if (childAdapter != null) {
						childAdapter.notifyDataSetChanged();
					}
					localListAdapter.notifyDataSetChanged();
					break;
				case 5:
					if (childAdapter != null) {
						childAdapter.notifyDataSetChanged();
					}
					if (childAdapter2 != null) {
						childAdapter2.notifyDataSetChanged();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Items of the list that is playing, replaced when a row is clicked or the current list is
	 * paged; it feeds NextItem and downloadpage in the current-list view.
	 */
	private List<Node> coreList = new ArrayList<Node>();
	/**
	 * Items of the page being browsed, replaced on every fetch and browse page turn; downloadpage
	 * uses it when not in the current-list view.
	 */
	private List<Node> corepageList = new ArrayList<Node>();
	private HomeReceiver homeReceiver;
	private CallInBroadcastReceiver callInBroadcastReceiver = null;
	private TimeReceiver timeReceiver = null;
	private DownBroadcastReceiver downBroadcastReceiver = null;
	private RestartDownServiceReceiver reDown;
	private TeleListener teleListener;
	private PlayerServiceReceiver playerReceiver = null;
	private int date;
	public boolean isPlayList = false;
	private String currencyNum;
	private HomeListAdapter childAdapter;
	private HomeListAdapter childAdapter2;

	/**
	 * Ad and analyzer helpers; onCreate sets up the ad with the analyzer before the analyzer's own
	 * setup.
	 */
	private ADAdapter _ad = new ADAdapter();
	private AnalyzerAdapter _analyzer = new AnalyzerAdapter(this);

	/**
	 * Puts an empty root on screen at once and defers the rest. After about one second it
	 * registers receivers and update checks, and after about two seconds it builds the main frame.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// dm is static and filled with the display metrics before any view is built, so it holds
		// the display size for the scaled sizes used by the views below.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.root = new RelativeLayout(this);
		android.view.ViewGroup.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootParams);

		core_context = this;
		RelativeLayout _adLayout = new RelativeLayout(core_context);
		_ad.setup(GuoDeGangVideo.this, _adLayout, _analyzer);
		_ad.update(1);
		_analyzer.setup(this);

		setContentView(root);
		// Timestamp taken once at creation; the second timer compares it with the stored
		// "set_time" value.
		date = (int) (System.currentTimeMillis());

		// Two-second timer with one-second ticks. Only a tick whose remaining time truncates to 1
		// second runs the registrations, so they run on one tick and not on every tick.
		new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {

				if (millisUntilFinished / 1000 == 1) {
					try {

						bindTeleMangerListener();
						bindDownBroadcastReceiver();
						regristerTimeTickReceiver();
						regristerPlayerServiceReceiver();
						regristerGoHomeReceiver();
						registerResetDownService();
						// 注册应用升级
						UmengUpdateAgent.update(core_context);
						// 用户反馈
						UMFeedbackService.enableNewReplyNotification(core_context, NotificationType.AlertDialog);
						// 异常反馈
						MobclickAgent.onError(core_context);
						// 启动后台检测升级线程
						new Thread() {

							@Override
							public void run() {

								// The update check and error reporting run again on a background
								// thread, in addition to the calls just above on the UI thread.
								UmengUpdateAgent.update(core_context);
								MobclickAgent.onError(core_context);
							}
						}.start();// 启动通知栏
						// The notification is shown after all receivers are registered; any
						// exception in this block is printed and the remaining steps are skipped.
						showNotification();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Runs once the two seconds are up: the version check starts with handler so that it
			// can clear Versionflag, then the main frame is built.
			public void onFinish() {

				ForceUpdate fu = new ForceUpdate(core_context, handler);
				fu.updateCheck("130003", handler);
				createMainFrameView();
				// Ten seconds after the frame is built, the start time is recorded if none is
				// stored or if the stored one is more than six hours old.
				new CountDownTimer(10000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {

						// 首次或超过6小时后记录时间
						if (getUserDataInDB("set_time").equals("") || (!getUserDataInDB("set_time").equals("")) && date - Integer.parseInt(getUserDataInDB("set_time")) > (1000 * 3600) * 6) {
							saveUserDataInDB("set_time", String.valueOf(date));
						}
					}
				}.start();
			}
		}.start();
	}

	/**
	 * Builds the top tab bar and the player bar, shows the home view between them, binds the
	 * download service and puts the newest history title on the player bar.
	 */
	public void createMainFrameView() {

		try {
			this.root.setBackgroundColor(Color.WHITE);
			RelativeLayout topLayout = new RelativeLayout(this);
			// Views are found by these fixed ids: 2035 is the bar, and 2036 to 2039 are the home,
			// news, audio and video buttons, whose backgrounds homeAction and onlineButtonAction
			// swap to mark the active tab.
			topLayout.setId(2035);
			RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(60));
			topLayout.setBackgroundResource(R.drawable.first_layout_bg);
			topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			Button home = new Button(this);
			home.setId(2036);
			home.setText("首页");
			home.setBackgroundResource(R.drawable.media_home_down);
			RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(doScale(88), doScale(60));
			homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			home.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					homeAction();
				}
			});

			Button news = new Button(this);
			news.setBackgroundResource(R.drawable.media_news);
			news.setId(2037);
			news.setText("新闻");
			RelativeLayout.LayoutParams newsParams = new RelativeLayout.LayoutParams(doScale(88), doScale(60));
			// Each button is placed to the right of the previous one by id, so the ids must be set
			// before the layout pass.
			newsParams.addRule(RelativeLayout.RIGHT_OF, 2036);
			news.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent(GuoDeGangVideo.this.core_context, News.class);
					startActivity(intent);
				}
			});

			Button audio = new Button(this);
			audio.setBackgroundResource(R.drawable.media_audio);
			audio.setId(2038);
			audio.setText("相声");
			audio.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					onlineButtonAction(0);
				}
			});
			RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(doScale(88), doScale(60));
			audioParams.addRule(RelativeLayout.RIGHT_OF, 2037);

			Button video = new Button(this);
			video.setBackgroundResource(R.drawable.media_video);
			video.setId(2039);
			video.setText("视频");
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(doScale(88), doScale(60));
			videoParams.addRule(RelativeLayout.RIGHT_OF, 2038);
			video.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent(GuoDeGangVideo.this.core_context, Videos.class);
					startActivity(intent);
				}
			});

			Button setting = new Button(this);
			setting.setId(2016);
			setting.setText("更多");
			setting.setBackgroundResource(R.drawable.more);
			setting.setPadding(0, doScale(4), doScale(4), 0);
			RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(doScale(60), doScale(50));
			settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			setting.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					startActivity(new Intent(GuoDeGangVideo.this.core_context, More.class));
				}
			});

			topLayout.addView(home, homeParams);
			topLayout.addView(news, newsParams);
			topLayout.addView(audio, audioParams);
			topLayout.addView(video, videoParams);

			topLayout.addView(setting, settingParams);

			root.addView(topLayout, topLayoutParams);

			// The player bar fills the width at the bottom; the core area in homeAction is laid
			// out below id 2035 and above this bar's id 2018.
			RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(125));
			playerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			// createPlayControl also starts the player service bind, so pService becomes available
			// after the frame is built.
			root.addView(createPlayControl(), playerParams);

			homeAction();

			Intent it = new Intent(SERVICE_ACTION).setPackage(getPackageName());
			bindService(it, sConnect, Context.BIND_AUTO_CREATE);
			// Only the newest history entry is read; its name is shown as a "click to play" hint
			// without starting playback.
			List<Node> hList = getHistoryData(1);
			if (hList.size() > 0) {
				Node hNode = hList.get(0);
				this.currentName.setText("点击播放：" + hNode.getName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the home tab as active and replaces the core container 2042 with a fresh home view
	 * laid out between the top bar and the player bar.
	 */
	public void homeAction() {

		root.findViewById(2036).setBackgroundResource(R.drawable.media_home_down);
		root.findViewById(2038).setBackgroundResource(R.drawable.media_audio);
		RelativeLayout.LayoutParams coreParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		coreParams.addRule(RelativeLayout.BELOW, 2035);
		coreParams.addRule(RelativeLayout.ABOVE, 2018);
		LinearLayout coreLayout = new LinearLayout(this);
		coreLayout.setId(2042);
		coreLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		coreLayout.addView(getHomeCoreView());
		// The old 2042 is removed before the new one is added, so that later lookups by 2042 find
		// the new container.
		if (getCoreLayout() != null) {
			root.removeView(root.findViewById(2042));
		}

		root.addView(coreLayout, coreParams);
	}

	public LinearLayout getCoreLayout() {

		return (LinearLayout) root.findViewById(2042);
	}

	/**
	 * Stacks a picture scroller over a scrolling column of news, audio and video sections, with an
	 * ad view held to the bottom.
	 */
	public View getHomeCoreView() {

		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		RelativeLayout homeCoreView = new RelativeLayout(this);
		homeCoreView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout innerLayout = new LinearLayout(this);
		innerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout innerLayout2 = new LinearLayout(this);
		innerLayout2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		innerLayout2.setOrientation(LinearLayout.VERTICAL);

		// The section views get the handlers their events go to: AudioView posts to playerHandler
		// and VideoView to childHandler.
		PicScroll picScroll = new PicScroll(this, handler);
		innerLayout.addView(picScroll.getView());
		// 新闻 音频 视频
		NewsView nv = new NewsView(this);
		innerLayout2.addView(nv.getNewsView());
		AudioView av = new AudioView(this, playerHandler);
		innerLayout2.addView(av.getView(getWindowManager()));
		VideoView vv = new VideoView(this, childHandler);
		innerLayout2.addView(vv.getView());
		sv.addView(innerLayout2);
		innerLayout.addView(sv);

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The ad is added before the content so that the content's ABOVE rule has a sibling to
		// refer to.
		homeCoreView.addView(getAD(), adParams);
		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		innerParams.addRule(RelativeLayout.ABOVE, 102);
		homeCoreView.addView(innerLayout, innerParams);
		return homeCoreView;
	}

	/**
	 * Builds the online tab inside 2042: a menu bar 2020 with new, hot, category, search and
	 * offline buttons over the show area 2024, wrapped in 2022. Type 0 loads the newest list, 2
	 * only marks the new tab for a caller that adds its own view, and other values leave the area
	 * empty.
	 */
	public void onlineButtonAction(int type) {

		try {

			backConnMode = false;
			(root.findViewById(2036)).setBackgroundResource(R.drawable.media_home);
			(root.findViewById(2038)).setBackgroundResource(R.drawable.media_audio_down);
			// The core container is emptied rather than replaced, so 2042 stays in the root and
			// getOnlineLayout can find 2022 inside it.
			if (getCoreLayout() != null) {
				getCoreLayout().removeAllViews();
			}
			RelativeLayout onlineLayout = new RelativeLayout(this);
			onlineLayout.setId(2022);
			onlineLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams onlineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout onlineMenuLayout = new RelativeLayout(this);
			onlineMenuLayout.setId(2020);
			onlineMenuLayout.setBackgroundResource(R.drawable.second_layout);
			RelativeLayout.LayoutParams onlineMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(50));
			onlineMenuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			TextView recommendButton = new TextView(this);
			recommendButton.setGravity(Gravity.CENTER);
			recommendButton.setId(2026);
			recommendButton.setText("最热");
			recommendButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					onlineMenuChange(v.getId());
					Node node = new Node();
					node.setCode("02");
					node.setName("");
					// Each menu click first clears the stacked views through onlineMenuChange,
					// then loads into the show area with the operation named here.
					getListFromServer(node, "hot", getOnlineLayout());

				}
			});
			android.widget.RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(doScale(60), doScale(50));
			reParams.setMargins(doScale(10), 0, doScale(10), 0);
			reParams.addRule(RelativeLayout.RIGHT_OF, 2027);

			TextView newButton = new TextView(this);
			newButton.setId(2027);
			newButton.setText("最新");
			newButton.setGravity(Gravity.CENTER);
			newButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					onlineMenuChange(v.getId());
					Node node = new Node();
					node.setCode("01");
					node.setName("");
					getListFromServer(node, "new", getOnlineLayout());

					// A badge is attached to the "new" button on each click of that button.
					BadgeView badge1 = new BadgeView(core_context, getOnlineLayout().findViewById(2027));
					badge1.setText("12");
					badge1.setBadgePosition(2);
					badge1.toggle();
				}
			});
			android.widget.RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(doScale(60), doScale(50));
			newParams.setMargins(doScale(10), 0, doScale(10), 0);
			newParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			TextView classfiyButton = new TextView(this);
			classfiyButton.setId(2028);
			classfiyButton.setText("分类");
			classfiyButton.setGravity(Gravity.CENTER);
			classfiyButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					onlineMenuChange(v.getId());
					Node node = new Node();
					node.setCode("00");
					node.setName("");
					getListFromServer(node, "home", getOnlineLayout());
				}
			});
			android.widget.RelativeLayout.LayoutParams classParams = new RelativeLayout.LayoutParams(doScale(60), doScale(50));
			classParams.setMargins(doScale(10), 0, doScale(10), 0);
			classParams.addRule(RelativeLayout.RIGHT_OF, 2026);

			TextView searchButton = new TextView(this);
			searchButton.setGravity(Gravity.CENTER);
			searchButton.setId(2029);
			searchButton.setText("搜索");
			searchButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					onlineMenuChange(v.getId());
					searchAction();

				}
			});
			android.widget.RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(doScale(60), doScale(50));
			searchParams.setMargins(doScale(10), 0, doScale(10), 0);
			searchParams.addRule(RelativeLayout.RIGHT_OF, 2028);

			Button localBook = new Button(this);
			localBook.setId(2015);
			localBook.setText("离线");
			localBook.setBackgroundResource(R.drawable.offline_bg);
			localBook.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					offlineButtonAction(AppConf.LOCAL_FILE);
				}
			});

			RelativeLayout.LayoutParams offlineParams = new RelativeLayout.LayoutParams(doScale(130), doScale(50));
			offlineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// Order of adding matters little here because placement comes from the RIGHT_OF and
			// ALIGN_PARENT rules by id.
			onlineMenuLayout.addView(newButton, newParams);
			onlineMenuLayout.addView(recommendButton, reParams);
			onlineMenuLayout.addView(classfiyButton, classParams);
			onlineMenuLayout.addView(searchButton, searchParams);
			onlineMenuLayout.addView(localBook, offlineParams);

			RelativeLayout showArea = new RelativeLayout(this);
			showArea.setId(2024);
			showArea.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			areaParams.addRule(RelativeLayout.BELOW, 2020);
			onlineLayout.addView(onlineMenuLayout, onlineMenuParams);
			onlineLayout.addView(showArea, areaParams);
			getCoreLayout().addView(onlineLayout, onlineParams);
			// Type 0 selects the "new" tab, loads its list and leaves playlist mode, so the page
			// buttons have nothing to page.
			if (type == 0) {
				onlineMenuChange(2027);
				Node node = new Node();
				node.setCode("01");
				node.setName("");
				getListFromServer(node, "new", getOnlineLayout());
				setPlayList(false);
				setPageState(false, false);

			} else if (type == 2) {
				onlineMenuChange(2027);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights the tab with the given id, then removes every stacked view from the show area and
	 * resets the counter so that the next addChildList starts again at 300.
	 */
	public void onlineMenuChange(int id) {

		try {
			backConnMode = false;
			TextView t1 = (TextView) root.findViewById(2022).findViewById(2020).findViewById(2026);
			TextView t2 = (TextView) root.findViewById(2022).findViewById(2020).findViewById(2027);
			TextView t3 = (TextView) root.findViewById(2022).findViewById(2020).findViewById(2028);
			TextView t4 = (TextView) root.findViewById(2022).findViewById(2020).findViewById(2029);
			switch (id) {
			case 2026:
				t1.setBackgroundResource(R.drawable.second_re_underline);
				t2.setBackgroundResource(R.drawable.second_new);
				t3.setBackgroundResource(R.drawable.second_class);
				t4.setBackgroundResource(R.drawable.second_search);
				break;
			case 2027:
				t1.setBackgroundResource(R.drawable.second_re);
				t2.setBackgroundResource(R.drawable.second_new_underline);
				t3.setBackgroundResource(R.drawable.second_class);
				t4.setBackgroundResource(R.drawable.second_search);
				break;
			case 2028:
				t1.setBackgroundResource(R.drawable.second_re);
				t2.setBackgroundResource(R.drawable.second_new);
				t3.setBackgroundResource(R.drawable.second_class_underline);
				t4.setBackgroundResource(R.drawable.second_search);
				break;
			case 2029:
				t1.setBackgroundResource(R.drawable.second_re);
				t2.setBackgroundResource(R.drawable.second_new);
				t3.setBackgroundResource(R.drawable.second_class);
				t4.setBackgroundResource(R.drawable.second_search_underline);
				break;
			}
			// The loop bound is read once: with k = 302 it removes 300, 301 and 302 and lowers the
			// counter three times, leaving 299; with k = 300 it leaves 299 as well.
			int k = getListCount();
			System.out.println("k=" + k);
			for (int i = 300; i <= k; i++) {
				// 移除所有在线列表缓存层
				((ViewGroup) getOnlineLayout()).removeView(getOnlineLayout().findViewById(i));
				setListCount(getListCount() - 1);
			}
			// Leaving the stack also leaves playlist mode, and id 300 is removed once more in case
			// the loop did not run.
			setPlayList(false);
			setPageState(false, false);
			((ViewGroup) getOnlineLayout()).removeView(getOnlineLayout().findViewById(300));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the underline between the "downloaded" tab 2030 and the SD card tab 2031; other ids
	 * change nothing.
	 */
	public void offlineMenuChange(int id) {

		try {
			backConnMode = false;
			TextView t1 = (TextView) root.findViewById(2023).findViewById(2021).findViewById(2030);
			TextView t2 = (TextView) root.findViewById(2023).findViewById(2021).findViewById(2031);
			switch (id) {
			case 2030:
				t1.setBackgroundResource(R.drawable.second_doding_underline);
				t2.setBackgroundResource(R.drawable.second_sd);
				break;
			case 2031:
				t1.setBackgroundResource(R.drawable.second_doding);
				t2.setBackgroundResource(R.drawable.second_sd_underline);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the core area with the offline tab: menu 2021 with the downloaded and SD card
	 * buttons and an online switch, over show area 2025, wrapped in 2023. It then lists showPath
	 * in "doding" mode.
	 */
	public void offlineButtonAction(String showPath) {

		try {
			backConnMode = false;
			// The stack counter is reset because the offline area holds file views with id 107
			// rather than numbered stacked views.
			setListCount(300);
			if (root.findViewById(2042) != null) {
				((LinearLayout) root.findViewById(2042)).removeAllViews();
			}
			RelativeLayout offlineLayout = new RelativeLayout(this);
			offlineLayout.setId(2023);
			offlineLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout offlineMenuLayout = new RelativeLayout(this);
			offlineMenuLayout.setId(2021);
			offlineMenuLayout.setBackgroundResource(R.drawable.second_layout);
			RelativeLayout.LayoutParams offlineMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(50));
			offlineMenuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			// The downloaded tab lists AppConf.LOCAL_FILE in "doding" mode and the SD tab lists
			// the fixed storage root in "file" mode; both go through addFileView, which replaces
			// the previous listing.
			Button dodingContent = new Button(this);
			dodingContent.setId(2030);
			dodingContent.setText("已下载");
			dodingContent.setBackgroundResource(R.drawable.second_doding_underline);
			dodingContent.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					offlineMenuChange(v.getId());
					addFileView(AppConf.LOCAL_FILE, getOfflineLayout(), "doding");
				}
			});
			RelativeLayout.LayoutParams dodingParams = new RelativeLayout.LayoutParams(doScale(142), doScale(50));
			dodingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			TextView sdContent = new TextView(this);
			sdContent.setId(2031);
			sdContent.setText("SD卡");
			sdContent.setBackgroundResource(R.drawable.second_sd);
			sdContent.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					offlineMenuChange(v.getId());
					addFileView("/mnt/sdcard/", getOfflineLayout(), "file");
				}
			});
			RelativeLayout.LayoutParams sdParams = new RelativeLayout.LayoutParams(doScale(142), doScale(50));
			sdParams.addRule(RelativeLayout.RIGHT_OF, 2030);

			Button onlineBook = new Button(this);
			onlineBook.setId(2015);
			onlineBook.setText("在线");
			onlineBook.setBackgroundResource(R.drawable.online_bg);
			onlineBook.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					onlineButtonAction(0);
				}
			});

			RelativeLayout.LayoutParams onlineParams = new RelativeLayout.LayoutParams(doScale(130), doScale(50));
			onlineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			offlineMenuLayout.addView(dodingContent, dodingParams);
			offlineMenuLayout.addView(sdContent, sdParams);
			offlineMenuLayout.addView(onlineBook, onlineParams);

			offlineLayout.addView(offlineMenuLayout, offlineMenuParams);
			RelativeLayout showArea = new RelativeLayout(this);
			showArea.setId(2025);
			showArea.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			areaParams.addRule(RelativeLayout.BELOW, 2021);
			offlineLayout.addView(showArea, areaParams);

			getCoreLayout().addView(offlineLayout);
			offlineMenuChange(2030);
			// The list is filled after the layout is attached, because addFileView finds and
			// replaces the old list inside getOfflineLayout.
			addFileView(showPath, getOfflineLayout(), "doding");
			setPlayList(false);
			setPageState(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog and loads rootNode's children on a worker thread, then builds views
	 * for the result through addViewFromServer on the UI thread. The operation chooses the source
	 * and also how the result is shown.
	 */
	public void getListFromServer(final Node rootNode, final String operation, final View parentLayout) {

		final String parentName = rootNode.getName();
		final String parentCode = rootNode.getCode();
		// nodeList is replaced with a new empty list before each fetch; judgeNode and doSearch
		// read the same field.
		nodeList = new ArrayList<Node>();
		progressDialog = getProgressDialog(getString(R.string.connecting_message));
		progressDialog.show();
		final Handler homeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Every reply closes the dialog first, whether it carries data or an error.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					Log.v("doding", "Main-getListFromServer-homeHandler-msg>got it success>size");
					addViewFromServer(operation, parentLayout, (List<Node>) msg.obj, rootNode);
					break;
				case 1:
					Log.v("doding", "Main-getListFromServer-homeHandler-msg>got it faile with some error>");
					netErrorDialog(getString(R.string.ts_error_get_list_from_server_handler) + getString(R.string.conn_time_out));
					break;
				case 2:
					Log.v("doding", "Main-getListFromServer-homeHandler-msg>connect to server refused >");
					netErrorDialog(getString(R.string.error_connecte_to_server));
					break;
				case 3: {
					Log.v("doding", "Main-getListFromServer-homeHandler-msg>got it faile with xml error>");
					netErrorDialog(getString(R.string.error_connecte_to_server));
					break;
				}
				}
			}

		};

		// Without a connection no thread starts and the error dialog is shown at once.
		if (isConnect(this)) {

			new Thread() {

				@Override
				public void run() {

					super.run();
					List<Node> list;
					final Message msg = new Message();
					msg.what = 0;
					try {
						// "new", "hot" and "leaf" always go to the server; each result also
						// becomes the browsed page list before it is shown.
						if (operation.equals("new")) {
							list = ItemOperate.getItemFromNew(80, 1);
							msg.obj = list;
							setCorepageList(list);
						} else if (operation.equals("hot")) {
							list = ItemOperate.getItemFromHot(25, 1);
							msg.obj = list;
							setCorepageList(list);
						} else if (operation.equals("leaf")) {
							list = ItemOperate.getItemByParetCode(parentCode, parentName);
							msg.obj = list;
							setCorepageList(list);
						} else {
							// Other operations, such as "home" and "child", try the local cache by
							// parent code first.
							list = getContent(parentCode);
							// Cache miss: the server list is shown now and written to the cache on
							// a separate thread, so the display does not wait for the write.
							if (list.size() == 0) {
								// 本地无缓存，从服务器获取并存库
								list = ItemOperate.getItemByParetCode(parentCode, parentName);
								msg.obj = list;
								setCorepageList(list);
								Log.v("doding", "Main-getListFromServer-ContentItem not found in DB<size>" + list.size());
								new Thread() {

									@Override
									public void run() {

										saveContent((List<Node>) msg.obj);
										setCorepageList((List<Node>) msg.obj);
									}
								}.start();

							} else {
								// 缓存已经存在，先直接显示，再在后台更新缓存
								Log.v("doding", "Main-getListFromServer-ContentItem found in DB");
								// Cache hit: the cached list is shown now and a background thread
								// fetches and saves a fresh copy, which appears on a later visit.
								msg.obj = list;
								setCorepageList(list);
								new Thread() {

									@Override
									public void run() {

										try {
											saveContent(ItemOperate.getItemByParetCode(parentCode, parentName));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							}
						}
					} catch (Exception e) {
						// Any failure in the fetch becomes message 2, and returning here keeps the
						// empty success message from being sent as well.
						Log.v("doding", "Main-getListFromServer> Connected to server failed");
						e.printStackTrace();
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
	 * Chooses how a fetched list is shown: "home" as a grid, "child", "new" and "hot" as a list,
	 * "jump" as a list with the parent's detail on top, and "leaf" as a playable child list that
	 * turns on playlist mode.
	 */
	public void addViewFromServer(String operation, View parentView, List<Node> list, Node parent) {

		try {
			if (operation.equals("home")) {
				// The grid drops nodes with codes 01, 02 and 09, so only category entries remain
				// on it.
				list = deleteNode(list, "01");
				list = deleteNode(list, "02");
				list = deleteNode(list, "09");
				addChildList(getHomeGrid(list, parentView), parentView);
			} else if (operation.equals("child") || operation.equals("new") || operation.equals("hot")) {
				addChildList(getHomeList(list, parentView), parentView);
			} else if (operation.equals("jump")) {
				addChildList(getHomeList(list, parentView), parentView);
				addChildList(briefContentView(parent), getOnlineLayout());
			} else if (operation.equals("leaf")) {
				Log.v("doding", "In addView add LeafNode");
				currentItemCount = list.size();
				addChildList(getChildList(list, getListCount(), parent), parentView);
				setPlayList(true);
			}
			// Whatever was shown also becomes the browsed page list, replacing the value the
			// worker thread set.
			setCorepageList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a centred two-column grid of nodes over an ad. Its view id is the current counter,
	 * and addChildList gives it a new id when it is stacked.
	 */
	public View getHomeGrid(List<Node> list, View parentView) {

		RelativeLayout homeLayout = new RelativeLayout(this);
		homeLayout.setId(getListCount());
		homeLayout.setBackgroundColor(Color.WHITE);
		homeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		try {
			RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			gridParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			GridView homeGird = new GridView(this);
			// 一行的列数

			homeGird.setNumColumns(2);
			// 每个item的宽

			homeGird.setColumnWidth(doScale(160));
			// 列之间拉伸模式

			homeGird.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

			homeGird.setHorizontalSpacing(doScale(55));
			homeGird.setVerticalSpacing(20);
			homeGird.setGravity(Gravity.CENTER_HORIZONTAL);
			homeGird.setVerticalScrollBarEnabled(false);
			homeGird.setPadding(doScale(50), 0, doScale(50), 0);
			GridViewAdapter sgva = new GridViewAdapter(this, list);
			homeGird.setAdapter(sgva);
			// A click picks a loader from the node's code and flag: flag "0" fetches a further
			// list ("new" for 01, "hot" for 02, "child" otherwise), and any other flag goes to
			// judgeNode.
			homeGird.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					GridViewAdapter gva = (GridViewAdapter) parent.getAdapter();
					Node parentNode = (Node) gva.getItem(position);
					// count is reset so that a newly opened book starts on its first page.
					count = 0;
					if (parentNode.getCode().equals("01")) {
						if (parentNode.getFlag().equals("0")) {
							getListFromServer(parentNode, "new", getOnlineLayout());
						} else {
							judgeNode(parentNode);
						}

					} else if (parentNode.getCode().equals("02")) {
						if (parentNode.getFlag().equals("0")) {
							getListFromServer(parentNode, "hot", getOnlineLayout());
						} else {
							judgeNode(parentNode);
						}
					} else {
						if (parentNode.getFlag().equals("0")) {
							// For a "child" fetch the node's name is replaced by its parent name
							// before the request is built from it.
							parentNode.setName(parentNode.getParentName());
							getListFromServer(parentNode, "child", getOnlineLayout());
						} else {
							judgeNode(parentNode);
						}
					}

				}
			});

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayout gridParent = new RelativeLayout(this);
			RelativeLayout.LayoutParams gridParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			gridParentParams.addRule(RelativeLayout.ABOVE, 102);
			gridParent.addView(homeGird, gridParams);
			homeLayout.addView(getAD(), adParams);
			homeLayout.addView(gridParent, gridParentParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeLayout;
	}

	/**
	 * Returns the online show area 2024, or null when the online tab is not built; a missing 2042
	 * throws inside the try and also gives null.
	 */
	public View getOnlineLayout() {

		try {
			if (root.findViewById(2042).findViewById(2022) != null) {
				return root.findViewById(2042).findViewById(2022).findViewById(2024);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup for the offline show area 2025, null when the offline tab is not built.
	 */
	public View getOfflineLayout() {

		try {
			if (root.findViewById(2042).findViewById(2023) != null) {
				return root.findViewById(2042).findViewById(2023).findViewById(2025);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds a new container 2034 to the root, laid out above the player bar, on every call and
	 * returns the first view with that id found in the root.
	 */
	public View getChildContainer() {

		try {
			RelativeLayout container = new RelativeLayout(this);
			container.setId(2034);
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Laid out above 2018 but with no BELOW rule, so it starts at the top of the root and
			// covers the tab bar.
			cParams.addRule(RelativeLayout.ABOVE, 2018);
			root.addView(container, cParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root.findViewById(2034);
	}

	/**
	 * Stacks the search view on the online area and wires its parts by id: 346 is the history
	 * list, 357 the hot keyword list, 345 the search button and 344 the input.
	 */
	public void searchAction() {

		try {
			// The search view is stacked first so that getListCount() gives its id for the lookups
			// below.
			addChildList(getSearchView(core_context, (RelativeLayout) getOnlineLayout()), getOnlineLayout());

			ListView rView = (ListView) getOnlineLayout().findViewById(getListCount()).findViewById(346);
			rView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Log.v("doding", "History direct search");
					try {
						// A history row puts its text into the input and searches, so a click
						// repeats that search.
						TextView tView = (TextView) ((RelativeLayout) view.findViewById(1105)).findViewById(1104);
						EditText editText = (EditText) getOnlineLayout().findViewById(344);
						editText.setText(tView.getText().toString());
						Log.v("doding", "hotList" + tView.getText().toString());
						if (isConnect(core_context)) {
							doSearch();
						} else {
							netErrorDialog(getString(R.string.ts_error_serach_history) + getString(R.string.conn_time_out));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// A hot keyword row is itself a TextView whose text goes into the input before the
			// search runs.
			ListView lView = (ListView) getOnlineLayout().findViewById(getListCount()).findViewById(357);
			lView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					try {
						TextView tView = (TextView) view;
						EditText editText = (EditText) getOnlineLayout().findViewById(344);
						editText.setText(tView.getText().toString());
						Log.v("doding", "hotList" + tView.getText().toString());
						if (isConnect(core_context)) {
							doSearch();
						} else {
							netErrorDialog(getString(R.string.ts_error_hotkey_click) + getString(R.string.conn_time_out));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// The button searches with whatever is in the input; doSearch rejects empty text.
			Button button = (Button) getOnlineLayout().findViewById(getListCount()).findViewById(345);
			button.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					if (isConnect(core_context)) {
						doSearch();
					} else {
						netErrorDialog(getString(R.string.ts_error_serach_button) + getString(R.string.conn_time_out));
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns initFileList's rows (maps with "name", "path" and "ico") into a ListView with id 107.
	 * Row 0 is the parent-folder row, content-icon rows play, and other rows open a folder.
	 */
	public View fileSystemList(String path, final String type, final View parentView) {

		String adapterType = type;
		final List<Map<String, Object>> list = initFileList(path, type);
		// At the top of the local folder in "doding" mode the parent row is dropped, so users
		// cannot go above it, and the adapter runs in "parent" mode.
		if (path.equals(AppConf.LOCAL_FILE) && type.equals("doding")) {
			list.remove(0);
			adapterType = "parent";
		}
		localListAdapter = new LocalListAdapter(this, list, adapterType);
		final ListView fileListView = new ListView(this);
		fileListView.setId(107);
		fileListView.setBackgroundColor(Color.WHITE);
		fileListView.setCacheColorHint(0);
		fileListView.setAdapter(localListAdapter);
		fileListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Every click checks storage first; without it only the storage error dialog is
				// shown.
				if (isSdAvailable()) {
					Map<String, Object> fileObject = list.get(position);

					// position > 0 keeps the parent row from playing even if its icon is the
					// content icon.
					if (position > 0 && ((Integer) fileObject.get("ico")).intValue() == R.drawable.content) {
						try {
							// With Versionflag off and isWapsNoAd() false, a play click shows
							// updateTip instead of playing.
							if (!isWapsNoAd() && !Versionflag) {
								updateTip();
							} else {
								localListAdapter.notifyDataSetChanged();
								Message msg = new Message();
								msg.obj = fileObject.get("name");
								msg.what = 3;
								playerHandler.sendMessage(msg);

								// flag 1 makes the path the playback url; start is 0, so a local
								// file picked here plays from its beginning.
								setPlayParams("", fileObject.get("path").toString(), 1, 0);
								File file = new File(fileObject.get("path").toString());
								// The extension is stripped for the name: "show.mp3" gives "show";
								// a name with no dot makes substring throw, which the catch below
								// absorbs and nothing plays.
								String file_name = file.getName().substring(0, file.getName().lastIndexOf("."));
								Node currNode = new Node();
								currNode.setName(file_name);
								currNode.setPath(file.getAbsolutePath());
								currNode.setCode("local");
								currentPlayingNode = currNode;
								saveLocalHistory(file_name, file.getAbsolutePath(), getCurrentProgressPosition());
								// The playlist is this folder's rows with the clicked position,
								// and it reports progress to childHandler.
								nItem = new NextItem(list, position, 1, childHandler);
								performPlay();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (position == 0) {
						// 返回上级目录
						String path = fileObject.get("path").toString();
						// An empty parent path falls back to the local root rather than listing
						// nothing.
						if (path == null || path.equals("")) {
							addFileView(AppConf.LOCAL_FILE, parentView, type);
						} else {
							addFileView(path, parentView, type);
						}
					} else {
						// Folder rows open their own path; a row with an empty path does nothing.
						String parentPath = fileObject.get("path").toString();
						if (parentPath != null && !parentPath.equals("")) {
							addFileView(fileObject.get("path").toString(), parentView, type);
						}
					}
				} else {
					sdErrorDialog("您的SD卡当前无法读取！请检查以下设置：\n · SD卡当前是否正在被USB读取\n · 您的手机是否安装了SD卡 \n · 您的SD卡是否已损坏\n·" + " 客服QQ群号：100000000");
				}
			}
		});
		// Selects the row whose path equals url, or row 0 when none does; post delays the
		// selection until the list has been laid out.
		int playingIndex = 0;
		if (list.size() > 0) {
			for (int s = 0; s < list.size(); s++) {
				if (list.get(s).get("path").equals(url)) {
					playingIndex = s;
					break;
				}
			}
		}
		final int selection = playingIndex;
		fileListView.post(new Runnable() {
			public void run() {
				fileListView.setSelection(selection);
			}
		});
		return fileListView;
	}

	/**
	 * Replaces the file listing in parentView with a new layout, id 107, that holds the list above
	 * an ad.
	 */
	public void addFileView(String filepath, View parentView, String type) {

		if (parentView != null) {
			// The old listing is removed by id 107 so that tab switches and folder clicks do not
			// stack listings.
			if (parentView.findViewById(107) != null) {
				((ViewGroup) parentView).removeView(parentView.findViewById(107));
			}
		}

		RelativeLayout fileLayout = new RelativeLayout(this);
		fileLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		fileLayout.setId(107);

		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lvParams.addRule(RelativeLayout.ABOVE, 102);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The ad goes in first so that the list's ABOVE rule has a sibling to refer to.
		fileLayout.addView(getAD(), adParams);
		fileLayout.addView(fileSystemList(filepath, type, parentView), lvParams);
		((ViewGroup) parentView).addView(fileLayout);
	}

	/**
	 * Listens to call-state changes through a TeleListener that posts to playerHandler; onDestroy
	 * sets the listener back to LISTEN_NONE.
	 */
	public void bindTeleMangerListener() {

		// 电话监听 去电 来电均监听
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		teleListener = new TeleListener(playerHandler);
		// Only call-state events are requested, so the listener is not called for other phone
		// events.
		mTelephonyManager.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Each register method below builds a receiver with the handler its broadcasts are routed to
	 * and keeps it in a field, so that onDestroy can unregister it.
	 */
	public void registerResetDownService() {

		reDown = new RestartDownServiceReceiver(childHandler);
		IntentFilter filter = new IntentFilter();
		// Reset broadcasts reach childHandler, whose message 2 binds the download service again.
		filter.addAction("com.obvizo.guodegang.video.RESET_DOWN");
		registerReceiver(reDown, filter);
	}

	public void regristerTimeTickReceiver() {

		// Countdown broadcasts reach playerHandler, where message 1 ends playback when the sleep
		// time runs out.
		timeReceiver = new TimeReceiver(playerHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvizo.guodegang.video.COUNT_TIME");
		registerReceiver(timeReceiver, filter);
	}

	public void regristerGoHomeReceiver() {

		// The go-home broadcast reaches handlerHistory, which refreshes history or switches tab.
		homeReceiver = new HomeReceiver(handlerHistory);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvizo.guodegang.video.go_back_main_activty");
		registerReceiver(homeReceiver, filter);
	}

	public void regristerPlayerServiceReceiver() {

		// Player service broadcasts reach playerHandler, whose messages include play/pause, errors
		// and the shown name.
		playerReceiver = new PlayerServiceReceiver(playerHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvizo.guodegang.video.PlayerService.PlAY_SERVICE");
		registerReceiver(playerReceiver, filter);
	}

	public void bindCallInBroadcastReceiver() {

		callInBroadcastReceiver = new CallInBroadcastReceiver(playerHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(PHONESTATE);
		registerReceiver(callInBroadcastReceiver, filter);
	}

	public void bindDownBroadcastReceiver() {

		// Download broadcasts reach childHandler, which refreshes the list adapters as items
		// change state.
		downBroadcastReceiver = new DownBroadcastReceiver(childHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(DOWNRECEIVER);
		registerReceiver(downBroadcastReceiver, filter);
	}

	/**
	 * Builds a detail page for a book: title 1799, cover 1800, six info lines, a play-list button
	 * 1798 and a scrolling synopsis, with an ad at the bottom. Both the cover and the button open
	 * the book through judgeNode.
	 */
	public View briefContentView(final Node parentNode) {

		RelativeLayout bRoot = new RelativeLayout(this);
		bRoot.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		bRoot.setBackgroundColor(Color.WHITE);
		// The root takes clicks itself, so taps on empty space do not reach the views stacked
		// below it.
		bRoot.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				System.out.println("briefContentView--->bRoot");
			}

		});
		try {
			TextView nameTitle = new TextView(this);
			nameTitle.setId(1799);
			nameTitle.setPadding(doScale(10), 0, 0, 0);
			nameTitle.setGravity(Gravity.CENTER_VERTICAL);
			nameTitle.setTextColor(Color.BLACK);
			nameTitle.setTextSize(18);
			nameTitle.setText("" + parentNode.getName());
			nameTitle.setSingleLine(true);
			nameTitle.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(50));
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bRoot.addView(nameTitle, titleParams);

			ImageView coverImg = new ImageView(this);
			coverImg.setId(1800);
			coverImg.setPadding(doScale(10), 0, 0, 0);
			// The cover opens the book the same way the play-list button does.
			coverImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.v("doding", "Main-briefContentView-parentNode>" + parentNode);
					judgeNode(parentNode);

				}
			});
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(doScale(140), doScale(165));
			imgParams.addRule(RelativeLayout.BELOW, 1799);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bRoot.addView(coverImg, imgParams);
			// The cover's picture address is kept as the view tag, and loadBitmap is given the
			// default image.
			coverImg.setTag(parentNode.getPicURL());
			AsynImageLoader ail = new AsynImageLoader(handler, this);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
			ail.loadBitmap(coverImg, bmp);

			LinearLayout textArea = new LinearLayout(this);
			textArea.setOrientation(LinearLayout.VERTICAL);
			textArea.setPadding(doScale(20), 0, 0, 0);
			RelativeLayout.LayoutParams areaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(165));
			areaParams.addRule(RelativeLayout.RIGHT_OF, 1800);
			areaParams.addRule(RelativeLayout.BELOW, 1799);

			TextView t1 = new TextView(this);
			t1.setText("演播：" + parentNode.getBroadcaster());
			t1.setTextColor(Color.BLACK);
			t1.setGravity(Gravity.CENTER_VERTICAL);

			t1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, doScale(27)));
			TextView t2 = new TextView(this);
			// The type line shows judgeType applied to the node's code rather than the raw code.
			t2.setText("类型：" + judgeType(parentNode.getCode()));
			t2.setTextColor(Color.BLACK);
			t2.setGravity(Gravity.CENTER_VERTICAL);

			t2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, doScale(27)));
			TextView t3 = new TextView(this);
			t3.setText("数量：" + parentNode.getCount());
			t3.setGravity(Gravity.CENTER_VERTICAL);

			t3.setTextColor(Color.BLACK);
			t3.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, doScale(27)));
			TextView t4 = new TextView(this);
			t4.setText("状态：" + parentNode.getIsOver());
			t4.setGravity(Gravity.CENTER_VERTICAL);
			t4.setTextColor(Color.BLACK);
			t4.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, doScale(27)));
			TextView t5 = new TextView(this);
			t5.setText("人气：" + parentNode.getFavourites());
			t5.setGravity(Gravity.CENTER_VERTICAL);
			t5.setTextColor(Color.BLACK);
			t5.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, doScale(27)));
			TextView t6 = new TextView(this);
			t6.setText("更新：" + parentNode.getUpdateTime());
			t6.setGravity(Gravity.CENTER_VERTICAL);
			t6.setTextColor(Color.BLACK);
			t6.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, doScale(27)));
			textArea.addView(t1);
			textArea.addView(t2);
			textArea.addView(t3);
			textArea.addView(t4);
			textArea.addView(t5);
			textArea.addView(t6);
			bRoot.addView(textArea, areaParams);

			// The button's id 1798 anchors the synopsis below it.
			Button contentList = new Button(this);
			contentList.setId(1798);
			contentList.setText("播放列表");
			contentList.setGravity(Gravity.CENTER);
			contentList.setBackgroundResource(R.drawable.play_list_bg);
			contentList.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					judgeNode(parentNode);
				}
			});
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(doScale(140), doScale(50));
			listParams.setMargins(doScale(10), doScale(10), 0, doScale(10));
			listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			listParams.addRule(RelativeLayout.BELOW, 1800);
			bRoot.addView(contentList, listParams);

			TextView briefContent = new TextView(this);

			briefContent.setTextColor(Color.BLACK);
			briefContent.setPadding(doScale(10), 0, doScale(10), doScale(10));
			// A null synopsis throws here; the catch then returns bRoot with only the views added
			// so far.
			briefContent.setText("【简介】   " + parentNode.getBriefIntroduction().trim());
			briefContent.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ScrollView textScroll = new ScrollView(this);
			textScroll.setScrollbarFadingEnabled(false);
			textScroll.addView(briefContent);
			RelativeLayout.LayoutParams bcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			bcParams.addRule(RelativeLayout.BELOW, 1798);
			// The synopsis fills the space between the button and the bottom ad.
			bcParams.addRule(RelativeLayout.ABOVE, 102);
			bRoot.addView(textScroll, bcParams);

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bRoot.addView(getAD(), adParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRoot;
	}

	/**
	 * Builds a list of nodes over an ad. Clicks follow the grid's rules, except that a non-"0"
	 * flag on a plain category opens the detail view instead of calling judgeNode.
	 */
	public View getHomeList(List<Node> list, View parentView) {

		RelativeLayout homeLayout = new RelativeLayout(this);
		homeLayout.setId(getListCount());
		homeLayout.setBackgroundColor(Color.WHITE);
		homeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		ListView lv = new ListView(this);
		// The divider drawable's colour filter is set before the list has an adapter.
		lv.getDivider().setColorFilter(Color.rgb(200, 211, 175), PorterDuff.Mode.SRC);
		lv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		lv.setBackgroundColor(Color.WHITE);
		lv.setCacheColorHint(0);
		// The adapter is given the current counter, which the stacked view will have just before
		// addChildList raises it.
		HomeListAdapter la = new HomeListAdapter(this, list, getListCount(), handler);
		lv.setAdapter(la);
		lv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					HomeListAdapter hla = (HomeListAdapter) parent.getAdapter();
					Node parentNode = (Node) hla.getItem(position);

					count = 0;
					// Codes 01 and 02 reload as "new" and "hot"; this keeps those special entries
					// working when they appear inside a list.
					if (parentNode.getCode().equals("01")) {
						if (parentNode.getFlag().equals("0")) {
							getListFromServer(parentNode, "new", getOnlineLayout());
						} else {
							judgeNode(parentNode);
						}

					} else if (parentNode.getCode().equals("02")) {
						if (parentNode.getFlag().equals("0")) {
							getListFromServer(parentNode, "hot", getOnlineLayout());
						} else {
							judgeNode(parentNode);
						}
					} else {
						if (parentNode.getFlag().equals("0")) {
							parentNode.setName(parentNode.getParentName());
							getListFromServer(parentNode, "child", getOnlineLayout());
						} else {
							// The detail page is stacked on the online area so that the back key
							// can pop it.
							View view1 = briefContentView(parentNode);
							addChildList(view1, getOnlineLayout());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lvParams.addRule(RelativeLayout.ABOVE, 102);

		homeLayout.addView(getAD(), adParams);
		homeLayout.addView(lv, lvParams);
		return homeLayout;
	}

	/**
	 * Opens a book by its flag. Flag "1" fetches the book node and shows one 30-item page built
	 * locally, and flag "2" loads its items as a "leaf" list into a new child container. Other
	 * flags do nothing.
	 */
	public void judgeNode(final Node parentNode) {

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					progressDialog.show();
					break;
				case 1:
					// Message 1 arrives after both success and failure, so the list left in
					// nodeList decides the result: empty shows the tip dialog.
					if (nodeList.size() > 0) {
						// 当前查看节点flag=1 肯定有下级列表
						Node newNode = nodeList.get(0);
						// Page bounds from count: with count 0 a 95-item book gives 0 to 30, and a
						// book of 20 gives 0 to 20.
						start = count * 30;
						if (newNode.getCount() > 30) {
							end = count * 30 + 30;
						} else {
							end = newNode.getCount();
						}
						currentShowingNode = newNode;
						currentItemCount = newNode.getCount();
						// createNodeList builds the page's nodes from the book node and the range,
						// without another fetch.
						List<Node> newNodes = createNodeList(newNode, start, end);
						setCorepageList(newNodes);
						// The list gets id 1 from getChildList and is stacked into the child
						// container, which addChildList renumbers.
						addChildList(getChildList(newNodes, 1, parentNode), getChildContainer());
					} else {
						// 如果为零提示对话框
						showTipDialog(core_context, "郭德纲全集提示", getString(R.string.error_connecte_to_server));
					}
					progressDialog.dismiss();
					break;
				}
			}
		};
		// This branch makes its own dialog instead of using getProgressDialog; the handler closes
		// it after message 1.
		if (parentNode.getFlag().equals("1")) {
			Log.v("doding", "judgeNode flag=1");
			progressDialog = new ProgressDialog(core_context);
			progressDialog.setMessage(getString(R.string.connecting_message));
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// nodeList is written on the worker thread and read in the handler after
						// the message arrives.
						nodeList = ItemOperate.getItemByCode(parentNode.getCode());
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						// A failure also posts 1; if the fetch threw, nodeList still holds what it
						// had before.
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}
			}.start();
		} else if (parentNode.getFlag().equals("2")) {
			// The leaf node becomes the browsed node so that later paging and playItem refer to
			// it.
			currentShowingNode = parentNode;
			getListFromServer(parentNode, "leaf", getChildContainer());
		}
	}

	/**
	 * Loads the list a history entry belongs to, then plays the entry (playType 0) or only shows
	 * it (playType 1). id is the index within the page; showCount was set to the entry's page by
	 * playHistoryNode.
	 */
	public void getDataForHistory(final Node node, final int id, final int playType) {

		// The dialog is shared through the progressDialog field, which every loader in this class
		// overwrites.
		progressDialog = getProgressDialog(getString(R.string.connecting_message));
		progressDialog.show();
		final Handler historyHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						setCoreList((List<Node>) msg.obj);
						// Index into the loaded list: for a flag-1 page arg1 is 0, so history id
						// 65 (page 2, index 5) picks item 5; for flag 2 the whole book is loaded
						// and arg1 60 plus 5 picks item 65.
						Node historyNode = ((List<Node>) msg.obj).get(msg.arg1 + id);
						// The current node is cached with the live progress position, so a back or
						// pause saves history for this entry.
						cacheCurrentNode(historyNode.getName(), historyNode.getParentCode(), getCurrentProgressPosition(), historyNode.getCode(), historyNode.getId());
						historyNode.setPosition(node.getPosition());
						// 建立播放列表
						nItem = new NextItem(core_context, currentPlayingNode, showCount * 30 + msg.arg1 + id, showCount, (List<Node>) msg.obj, 0, childHandler);
						if (childAdapter2 != null) {
							childAdapter2.setList((List<Node>) msg.obj);
							childAdapter2.notifyDataSetChanged();
						}
						// The list view is opened whether or not playback starts.
						if (playType == 0) {
							historyPlay(historyNode);
						}
						currentListAction(1102);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Log.v("url", "net time out!");
					netErrorDialog(getString(R.string.ts_error_get_list_from_history_handler) + getString(R.string.conn_time_out));
					break;
				}
			}
		};
		if (isConnect(this)) {
			new Thread() {
				@Override
				public void run() {
					try {
						super.run();
						Node bookNode = new Node();
						Message msg = new Message();
						int s = 30;
						// The entry's parent code fetches its book node, and the book's flag
						// chooses paging or a full list.
						List<Node> list = ItemOperate.getItemByCode(node.getParentCode());
						if (list.size() > 0) {
							bookNode = list.get(0);
						}
						if (bookNode.getFlag().equals("1")) {
							// 分页取出历史所在的那一页
							showStart = showCount * s;
							// Page end is capped at the book size: 95 items with showCount 3 gives
							// showStart 90 and showEnd 95, since 95 is not above 120.
							if (bookNode.getCount() > (showCount + 1) * s) {
								showEnd = (showCount + 1) * s;
							} else {
								showEnd = bookNode.getCount();
							}
							Log.v("doding", ">" + bookNode.getCount() + ">" + showStart + ">" + showEnd);
							// The book node becomes the playing node before the page is built, so
							// currentListAction and paging follow it.
							currentPlayingNode = bookNode;
							currentItemCount = bookNode.getCount();
							msg.obj = createNodeList(bookNode, showStart, showEnd);
						} else if (bookNode.getFlag().equals("2")) {
							currentPlayingNode = bookNode;
							// Flag-2 books are fetched in full by code and parent name, and the
							// count comes from the list size.
							msg.obj = ItemOperate.getItemByParetCode(bookNode.getCode(), bookNode.getParentName());
							currentItemCount = ((List<Node>) msg.obj).size();
							// The whole book is one list: the entry's page start moves into arg1.
							msg.arg1 = showCount * s;
							showCount = 0;
						}
						msg.what = 0;
						historyHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
						historyHandler.sendEmptyMessage(1);
					}
				}
			}.start();
		} else {
			// Without a connection no thread runs; the dialog closes and the error is shown.
			progressDialog.dismiss();
			netErrorDialog(getString(R.string.ts_error_get_list_from_history_fail) + getString(R.string.conn_time_out));
		}
	}

	/**
	 * Builds the history list over an ad and keeps its adapter in ha, which handlerHistory
	 * refreshes; a click plays the entry.
	 */
	public View getHistoryView() {

		RelativeLayout historyLayout = new RelativeLayout(this);
		historyLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		historyLayout.setId(106);
		ListView lv = new ListView(this);
		List<Node> list = new ArrayList<Node>();
		// The rows are copied into a new list before being given to the adapter.
		list.addAll(getHistoryData(20));
		lv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		lv.getDivider().setColorFilter(Color.rgb(200, 211, 175), PorterDuff.Mode.SRC);
		lv.setBackgroundColor(Color.rgb(237, 237, 238));
		lv.setCacheColorHint(0);
		ha = new HistoryAdapter(this, list);
		lv.setAdapter(ha);
		lv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Node parentNode = (Node) ha.getItem(position);
				playHistoryNode(parentNode, 0);
			}
		});
		// An empty history still returns the layout, with a centred toast explaining why it is
		// blank.
		if (list.size() <= 0) {
			showToast(getString(R.string.history_null), getApplicationContext(), Gravity.CENTER);
		}
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lvParams.addRule(RelativeLayout.ABOVE, 102);
		historyLayout.addView(getAD(), adParams);
		historyLayout.addView(lv, lvParams);
		return historyLayout;
	}

	/**
	 * A null path marks a network entry, which loads its list through getDataForHistory; a local
	 * path is played from its file with a folder playlist. playType 0 starts playback, and 1 only
	 * opens the current list.
	 */
	public void playHistoryNode(Node parentNode, int playType) {
		// 判断是本地地址还是在线地址

		if (parentNode.getPath() == null) {
			Log.v("doding", "本地地址为空4net");
			int s = 30;
			// The saved id is split into page and index: id 65 gives page 2 and index 5.
			showCount = parentNode.getId() / s;
			int indexInPage = parentNode.getId() % s;
			getDataForHistory(parentNode, indexInPage, playType);
			// Set after the load starts, so that the back key from the list climbs the category
			// tree.
			backConnMode = true;
		} else {
			try {
				Log.v("doding", "本地播放历史");
				// A missing file gives a toast, and history keeps the entry.
				File file = new File(parentNode.getPath());
				if (file.exists()) {
					setPlayParams("", parentNode.getPath(), 1, parentNode.getPosition());
					saveLocalHistory(file.getName().substring(0, file.getName().lastIndexOf(".")), file.getAbsolutePath(), getCurrentProgressPosition());
					// The folder listing from initFileList is paired with the file's 1-based
					// position found by getIdInFileList.
					nItem = new NextItem(initFileList(file.getParentFile().getAbsolutePath(), "file"), getIdInFileList(file.getAbsolutePath()), 1, childHandler);
					if (playType == 0) {
						performPlay();
					}
					currentListAction(1102);
				} else {
					showToast(getString(R.string.file_inexist), getApplicationContext(), Gravity.CENTER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the 1-based position of the path's file among the folder entries that are folders or
	 * end in ".mp3", or 0 when it is not there. Position 0 fits initFileList's parent row; a
	 * missing or unreadable folder makes listFiles return null and the loop throws.
	 */
	public int getIdInFileList(String path) {

		File file = new File(path);
		File parentFile = new File(file.getParentFile().getAbsolutePath());
		// The filter builds a File for each name to tell folders apart from files.
		File[] files = parentFile.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {

				File file = new File(dir.getAbsolutePath() + "/" + name);
				return (file.isDirectory() || name.endsWith(".mp3"));
			}
		});
		for (int index = 0; index < files.length; index++) {
			if (files[index].getName().equals(file.getName())) {
				return index + 1;
			}
		}
		// 0 when no name matches, which points the playlist at the first row.
		return 0;
	}

	/**
	 * Plays a history node from its local file when that file exists and from its URL otherwise,
	 * resuming at the node's saved position. The name is shown through playerHandler message 3
	 * afterwards.
	 */
	public void historyPlay(Node node) {

		Message msg = new Message();
		msg.what = 3;
		// Only starts a bind; pService is set later by sc, so this call cannot make it available
		// for the play below.
		if (pService == null) {
			connectionService();
		}

		// A node without a path throws when the File is built, before anything plays.
		File file = new File(node.getPath());
		if (file.exists()) {
			msg.obj = node.getName();
			url = node.getPath();
			setPlayParams("", node.getPath(), 1, node.getPosition());
			Log.v("doding", "History play position>" + node.getPosition());
			performPlay();
		} else {
			msg.obj = node.getName();
			url = node.getURL();
			setPlayParams(node.getURL(), "", 0, node.getPosition());
			performPlay();
		}
		// The name message is sent after playback starts on both paths.
		playerHandler.sendMessage(msg);
	}

	/**
	 * Reads the search box (344), hides the keyboard and searches on a worker thread. Results
	 * replace any previous result view 1099, then the input, history and suggestions are reset;
	 * empty text gives a toast and sends no request.
	 */
	public void doSearch() {

		final EditText searchInput = (EditText) root.findViewById(344);
		// The keyboard is hidden before the text is read, so the results are not covered by it.
		if (isInputActive()) {
			hideInput();
		}
		final String keyWordString = searchInput.getText().toString();
		if (!keyWordString.equals("")) {

			try {

				progressDialog = getProgressDialog(getString(R.string.connecting_message));
				progressDialog.show();

				final Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						switch (msg.what) {
						case 0:
							progressDialog.dismiss();
							if (nodeList.size() <= 0) {
								serachResultNullDialog();
							} else {
								// The check uses the online area but the removal looks 1099 up in
								// the root; both search the same subtree when the online tab is
								// shown.
								if (getOnlineLayout().findViewById(1099) != null) {
									((ViewGroup) getOnlineLayout()).removeView(root.findViewById(1099));
								}
								// Results are shown as "child" lists, so clicks on them follow the
								// usual list rules.
								addViewFromServer("child", getOnlineLayout(), nodeList, null);
								searchInput.setText("");
								searchHistoryListRefresh();
								autoTextRefresh();
							}
							break;
						case 1:
							progressDialog.dismiss();
							netErrorDialog(getString(R.string.error_connecte_to_server));
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							// The keyword is saved before the request, so it stays in history even
							// when the search fails.
							saveSearchHistory(keyWordString);
							nodeList = ItemOperate.getItemBySearch(keyWordString, 100, 1);
							handler.sendEmptyMessage(0);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
							Log.v("doding", "连接超时");
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			showToast(getString(R.string.not_null), this, Gravity.CENTER);
		}
	}

	public void cacheCurrentNode(String name, String parentCode, int position, String code, int id) {

		currentNode = new Node();
		currentNode.setName(name);
		currentNode.setParentCode(parentCode);
		currentNode.setPosition(position);
		currentNode.setCode(code);
		currentNode.setId(id);
	}

	/**
	 * Builds a playable list of items under a download bar 2033, removing any root child with the
	 * same id first. With a parent node it is a browsed book and turns on playlist mode; with null
	 * it shows the playing list and sets the page buttons from showCount. id -1 puts its adapter
	 * in childAdapter2, any other id in childAdapter.
	 */
	public View getChildList(final List<Node> list, int id, Node parentNode) {
		// The removal only looks at the root's direct children; lists stacked in the show area are
		// removed elsewhere.
		root.removeView(root.findViewById(id));
		RelativeLayout leafLayout = new RelativeLayout(this);
		leafLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		leafLayout.setId(id);
		// The browse path turns on playlist mode before turnPageInit reads it.
		if (parentNode != null) {
			setPlayList(true);

			turnPageInit(parentNode);
		} else {
			try {
				// The playing path reads currentPlayingNode, so the caller must set it before
				// building this list.
				Node node = currentPlayingNode;
				if (node != null) {
					int n = 30;
					turnPageInit(node);
					if (node.getFlag().equals("1")) {
						// Page count rounds up: 95 items over 30 gives 3 full pages and a
						// remainder of 5, so pageNum is 4.
						int pageNum = node.getCount() / n;
						if (node.getCount() % n > 0) {
							pageNum++;
						}

						if (showCount == 0) {
							setPageState(false, true);
						} else if (showCount > 0 && showCount < pageNum) {
							setPageState(true, true);
						} else if (showCount == pageNum) {
							setPageState(true, false);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lvParams.addRule(RelativeLayout.BELOW, 2033);
		lvParams.addRule(RelativeLayout.ABOVE, 102);

		// The list sits below the download bar 2033 and above the ad.
		final ListView lv = new ListView(this);
		lv.getDivider().setColorFilter(Color.rgb(200, 211, 175), PorterDuff.Mode.SRC);
		lv.setBackgroundColor(Color.WHITE);
		lv.setCacheColorHint(0);

		// The bar holds a single "download page" button that calls downloadpage.
		RelativeLayout downloadLayout = new RelativeLayout(this);
		downloadLayout.setId(2033);
		downloadLayout.setBackgroundResource(R.drawable.full_page_download_background);
		RelativeLayout.LayoutParams downloadlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(50));
		downloadlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		Button download = new Button(this);
		RelativeLayout.LayoutParams downloadbutton = new RelativeLayout.LayoutParams(doScale(130), doScale(50));
		downloadbutton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		download.setBackgroundResource(R.drawable.full_page_download_button);
		download.setText("整页下载");
		download.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				downloadpage();

			}
		});

		downloadLayout.addView(download, downloadbutton);

		leafLayout.addView(downloadLayout, downloadlayoutParams);

		Log.v("doding", "coreList in getChildList size is" + coreList.size());
		// childAdapter2 always holds the current-list view's adapter, so paging and history loads
		// refresh the right list.
		if (id != -1) {
			childAdapter = new HomeListAdapter(this, list, 1, handler);
			lv.setAdapter(childAdapter);
		} else {
			childAdapter2 = new HomeListAdapter(this, list, 1, handler);
			lv.setAdapter(childAdapter2);
		}

		// A row click makes this list the playing list, then plays a downloaded item (state 4)
		// from its local path or streams any other item through playItem. The playlist index is
		// built from showCount*30 plus the row position.
		lv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Setting coreList first gives NextItem and the current-list view the list the
				// click came from.
				setCoreList(list);
				final HomeListAdapter hla = (HomeListAdapter) parent.getAdapter();
				final Node clickItem = (Node) hla.getItem(position);
				Message msg = new Message();
				msg.obj = clickItem.getName();
				msg.what = 3;
				// The name is shown only when playback is allowed, matching the check below.
				if (isWapsNoAd() || Versionflag) {
					playerHandler.sendMessage(msg);
				}
				hla.notifyDataSetChanged();
				// State 4 plays the local path with flag 1 from the start and saves history at
				// position 0.
				if (clickItem.getState() == 4) {
					// 已下载，播放本地文件
					Log.v("doding", "state 3");
					try {
						if (!isWapsNoAd() && !Versionflag) {
							updateTip();
						} else {
							cacheCurrentNode(clickItem.getName(), clickItem.getParentCode(), 0, clickItem.getCode(), clickItem.getId());
							// 保存播放历史
							saveHistory(clickItem.getName(), clickItem.getParentCode(), 0, clickItem.getCode(), clickItem.getId());
							setPlayParams("", clickItem.getPath(), 1, 0);

							performPlay();
							// The click count is sent on a background thread; a socket timeout is
							// printed and otherwise ignored.
							new Thread() {
								@Override
								public void run() {
									try {
										ItemOperate.updateClickNum(clickItem.getParentCode(), getImeiInfo(), getMacAddress());
									} catch (SocketTimeoutException e) {
										e.printStackTrace();
									}
								}
							}.start();

							// 建立播放列表
							nItem = new NextItem(core_context, currentPlayingNode, showCount * 30 + position, showCount, getCoreList(), 0, childHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (!isWapsNoAd() && !Versionflag) {
							updateTip();
						} else {
							// playItem runs first because in playlist mode it copies count into
							// showCount, which the playlist index is built from.
							playItem(clickItem);
							// 建立播放列表
							nItem = new NextItem(core_context, currentPlayingNode, showCount * 30 + position, showCount, getCoreList(), 0, childHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Selects the row whose path or URL equals url, or row 0 when none does; post waits until
		// the list has been laid out.
		int playingIndex = 0;
		if (list.size() > 0) {
			for (int s = 0; s < list.size(); s++) {
				// Both getPath and getURL are called on each row until a match is found.
				if (list.get(s).getPath().equals(url) || list.get(s).getURL().equals(url)) {
					playingIndex = s;
					break;
				}
			}
		}
		final int selection = playingIndex;
		// Posting defers setSelection until after the first layout pass.
		lv.post(new Runnable() {
			public void run() {
				lv.setSelection(selection);
			}
		});
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leafLayout.addView(getAD(), adParams);
		leafLayout.addView(lv, lvParams);
		return leafLayout;
	}

	/**
	 * Caches the item and saves history at its start before switching to the item's
	 * URL. The click is then reported on a background thread.
	 */
	public void playItem(final Node clickItem) {

		// 保存播放历史
		cacheCurrentNode(clickItem.getName(), clickItem.getParentCode(), 0, clickItem.getCode(), clickItem.getId());
		saveHistory(clickItem.getName(), clickItem.getParentCode(), 0, clickItem.getCode(), clickItem.getId());
		setPlayParams(clickItem.getURL(), "", 0, 0);
		performPlay();
		new Thread() {
			@Override
			public void run() {
				try {
					ItemOperate.updateClickNum(clickItem.getParentCode(), getImeiInfo(), getMacAddress());
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// In browse mode the browsed book and its page become the playing ones, so the
		// current-list view, paging and NextItem follow what was just started.
		if (isPlayList()) {
			currentPlayingNode = currentShowingNode;
			showCount = count;
			showStart = start;
			showEnd = end;
		}
	}

	/**
	 * Gives child the next stacked id and centres it in parentContainer, which must be a
	 * RelativeLayout; a cast or add failure is caught and only printed.
	 */
	public void addChildList(View child, View parentContainer) {

		try {
			// Below 300 the counter jumps to 300, otherwise it goes up by one: 299 after a clear
			// gives 300, then 301, 302 and so on.
			if (getListCount() < 300) {
				setListCount(300);
			} else {
				setListCount(getListCount() + 1);
			}
			Log.v("doding", "add child view" + getListCount());
			// The id is set before adding so that the back key and onlineMenuChange can remove
			// this exact view.
			child.setId(getListCount());

			RelativeLayout.LayoutParams homeListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			homeListParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			((RelativeLayout) parentContainer).addView(child, homeListParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------ 监听系统操作区域
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes the innermost layer. Without the online tab it asks to exit; a child
		// container without the current list is removed; plain stacks are popped or, at the base,
		// history is saved and exit is asked. From the current list or backConnMode it climbs to
		// the parent category.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Log.v("doding", "onKeyDown>" + backConnMode + "<>" + backConnString);
				// Home and the offline tab have no 2022, so back asks whether to exit.
				if (root.findViewById(2042).findViewById(2022) == null) {
					dialogBack("是否要退出程序?");
				} else if (root.findViewById(2034) != null && root.findViewById(2034).findViewById(1102) == null) {
					root.removeView(root.findViewById(2034));
					setListCount(getListCount() - 1);
					setPlayList(false);
					count = 0;
				} else if (!isCurrentList() && !backConnMode) {
					// At 300 or below only the base view remains, so the position is saved before
					// the exit dialog is shown.
					if (getListCount() <= 300) {
						// The network node and a local playing node each save their own history at
						// the live position.
						if (currentNode != null) {
							saveHistory(currentNode.getName(), "" + currentNode.getParentCode(), getCurrentProgressPosition(), currentNode.getCode(), currentNode.getId());
						}
						if (currentPlayingNode != null && (currentPlayingNode.getCode().equals("local"))) {
							saveLocalHistory(currentPlayingNode.getName(), currentPlayingNode.getPath(), getCurrentProgressPosition());
						}
						dialogBack("是否要退出程序?");
					} else {
						// Leaving a playlist view disables paging before the view is removed.
						if (isPlayList()) {
							setPlayList(false);
							setPageState(false, false);

						}
						// Pops the top view from whichever tab is built, online first.
						if (getOnlineLayout() != null) {
							((ViewGroup) getOnlineLayout()).removeView(getOnlineLayout().findViewById(getListCount()));
						} else {
							((ViewGroup) getOfflineLayout()).removeView(getOfflineLayout().findViewById(getListCount()));
						}

						// The counter drops by one so that it again names the new top view.
						setListCount(getListCount() - 1);
					}
				} else {
					// 返回当前播放节点的上级列表
					if (root.findViewById(2034) != null) {
						root.removeView(root.findViewById(2034));
					}
					((ViewGroup) getOnlineLayout()).removeView(getOnlineLayout().findViewById(1102));
					((ViewGroup) getOnlineLayout()).removeView(getOnlineLayout().findViewById(300));
					// 299 makes the next addChildList use 300, because views 300 and 1102 have
					// just been removed.
					setListCount(299);
					Node node = new Node();
					// Each press moves one level up: getParentCode gives the next code, and "00"
					// is the top, which loads the home grid and ends backConnMode.
					backConnString = getParentCode(backConnString);
					Log.v("doding", "Main-onKeyDown-currentCode" + backConnString);
					node.setCode(backConnString);
					node.setName("");

					// Above "00" the parent's own list is loaded as "child" into the online area.
					if (backConnString.equals("00")) {
						backConnMode = false;
						getListFromServer(node, "home", getOnlineLayout());
					} else {
						getListFromServer(node, "child", getOnlineLayout());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			// Play/pause and the headset button both toggle through performClick and consume the
			// key.
			Log.v("doding", "onKeyDown->MEDIA_PLAY_PAUSE");
			performClick();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
			// Previous, next and stop are consumed without action, so they do nothing here.
			Log.v("doding", "onKeyDown->MEDIA_MEDIA_PREVIOUS");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {// 耳机线控 暂停/播放
			Log.v("doding", "onKeyDown->MEDIA_HEADSETHOOK");
			performClick();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
			Log.v("doding", "onKeyDown->MEDIA_MEDIA_NEXT");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			Log.v("doding", "onKeyDown->MEDIA_MEDIA_STOP");
			return true;
		}
		// The back key also reaches this line, so onKeyDown returns false for it after its
		// handling above.
		return false;
	}

	/**
	 * True when the child container 2034 holds view 1102, the layout currentListAction builds for
	 * the playing list.
	 */
	public boolean isCurrentList() {
		if (root.findViewById(2034) != null && root.findViewById(2034).findViewById(1102) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Writes "name(page/total)" for a paged book: 95 items with count 1 gives "(2/4)". Otherwise
	 * it appends "(1/1)" to the current title text.
	 */
	public void titlePageNumber() {
		try {
			if (currentShowingNode.getFlag().equals("1")) {
				// Total pages round up: 95/30 is 3 with remainder 5, so 4.
				int pageCount = currentItemCount / 30;
				if (currentItemCount % 30 > 0) {
					pageCount++;
				}
				topTitle.setText(currentShowingNode.getName() + "(" + (count + 1) + "/" + (pageCount) + ")");
			} else {
				topTitle.setText(topTitle.getText() + "(1/1)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View createPlayControl() {

		rootPlayerLayout = new RelativeLayout(this);
		// 2018 is the id that the core area and child containers anchor ABOVE.
		rootPlayerLayout.setId(2018);
		rootPlayerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(125)));
		rootPlayerLayout.setBackgroundResource(R.drawable.player_bg);

		RelativeLayout upLayout = new RelativeLayout(this);
		upLayout.setId(1795);
		upLayout.setPadding(doScale(15), 0, doScale(15), 0);
		RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(70));
		upParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		currentName = new TextView(this);
		currentName.setId(1791);
		currentName.setGravity(Gravity.CENTER);
		currentName.setTextColor(Color.BLACK);
		currentName.setText("");

		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, doScale(30));
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		upLayout.addView(currentName, nameParams);

		RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);

		currentText = new TextView(this);
		currentText.setId(333);
		currentText.setLayoutParams(currentParams);
		currentText.setGravity(Gravity.CENTER);
		currentText.setTextSize(15);
		currentText.setText("00:00");
		currentText.setGravity(Gravity.CENTER);
		currentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		currentParams.addRule(RelativeLayout.BELOW, 1791);
		currentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		upLayout.addView(currentText, currentParams);

		RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);

		durationText = new TextView(this);
		durationText.setId(334);
		durationText.setTextSize(15);
		durationText.setLayoutParams(durationParams);
		durationParams.addRule(RelativeLayout.BELOW, 1791);
		durationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		durationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		durationText.setText("00:00");
		durationText.setGravity(Gravity.CENTER);
		upLayout.addView(durationText, durationParams);

		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barParams.addRule(RelativeLayout.BELOW, 1791);
		barParams.addRule(RelativeLayout.RIGHT_OF, 333);
		barParams.addRule(RelativeLayout.LEFT_OF, 334);

		// The seek bar comes from a layout resource so that it keeps that resource's styling.
		sBar = (SeekBar) View.inflate(this, R.layout.seekbar_xml, null);
		sBar.setId(336);
		sBar.setLayoutParams(barParams);
		// Max 500 is the scale used by both seekbarAction and getCurrentProgressPosition.
		sBar.setMax(500);
		// The listener only seeks when the user lets go of the thumb.
		sBar.setOnSeekBarChangeListener(seekbarAction());
		upLayout.addView(sBar, barParams);

		LinearLayout controlLayout = new LinearLayout(this);
		controlLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, doScale(50));
		controlParams.addRule(RelativeLayout.BELOW, 1795);
		controlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(doScale(48), doScale(50));
		playParams.setMargins(doScale(10), 0, doScale(10), 0);

		playOrWaitButton = new Button(this);
		playOrWaitButton.setText("播放");
		playOrWaitButton.setPadding(0, 0, 0, 0);
		playOrWaitButton.setBackgroundResource(R.drawable.play);
		playOrWaitButton.setLayoutParams(playParams);
		playOrWaitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The same gate as list clicks: without isWapsNoAd() and with Versionflag cleared
				// only the update tip is shown.
				if (!isWapsNoAd() && !Versionflag) {
					updateTip();
				} else {
					playAndPauseAction();
				}

			}
		});

		LinearLayout.LayoutParams direcParams = new LinearLayout.LayoutParams(doScale(62), doScale(50));
		direcParams.setMargins(doScale(10), 0, doScale(10), 0);

		pButton = new Button(this);
		pButton.setText("上页");
		pButton.setBackgroundResource(R.drawable.pre);
		pButton.setLayoutParams(direcParams);

		// Previous and next page act on the current list or the browsed book, whichever is shown.
		pButton.setOnClickListener(prePageAction());

		nButton = new Button(this);
		nButton.setText("下页");
		nButton.setBackgroundResource(R.drawable.next);
		nButton.setOnClickListener(nextPageAction());
		nButton.setLayoutParams(direcParams);

		setPageState(true, true);

		LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(doScale(48), doScale(50));
		modeParams.setMargins(doScale(10), 0, doScale(10), 0);

		// Switches between continuous and single play, stored as the boolean preference
		// "check_box", which defaults to true (continuous).
		final Button mode = new Button(this);
		mode.setText("模式");
		mode.setPadding(0, 0, 0, 0);
		// The initial icon reflects the saved setting read through getLoopPlaySetting.
		if (getLoopPlaySetting()) {
			mode.setBackgroundResource(R.drawable.mode_continue);
		} else {
			mode.setBackgroundResource(R.drawable.mode_single);
		}
		mode.setLayoutParams(modeParams);
		mode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads and flips the same preference on each click; true becomes false and shows
				// the "single play" icon.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(core_context);
				boolean value = sharedPreferences.getBoolean("check_box", true);

				SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();

				if (value) {
					showToast2("单个播放");
					mode.setBackgroundResource(R.drawable.mode_single);
					prefsPrivateEditor.putBoolean("check_box", false);
				} else {
					showToast2("连续播放");
					mode.setBackgroundResource(R.drawable.mode_continue);
					prefsPrivateEditor.putBoolean("check_box", true);
				}
				prefsPrivateEditor.commit();
			}
		});

		final Button currList = new Button(this);
		currList.setText("列表");
		currList.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams currParams = new LinearLayout.LayoutParams(doScale(48), doScale(50));
		currParams.setMargins(doScale(10), 0, doScale(10), 0);

		currList.setLayoutParams(currParams);
		currList.setBackgroundResource(R.drawable.show_curr_selector);
		// Opens the list of what is playing; with nothing staged it loads the newest history entry
		// with playType 1, which shows the list without playing.
		currList.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showToast2("当前列表");
				try {
					// A staged url means a playing node exists, so currentListAction can build
					// view 1102.
					if (url != null && !url.equals("")) {
						currentListAction(1102);
					} else {
						// The code is set to "local" or "net" so that currentListAction chooses
						// the offline or online tab.
						if (getHistoryData(1).size() > 0) {
							// 选择历史列表第一本
							Node hNode = getHistoryData(1).get(0);
							if (hNode.getPath() != null && !hNode.getPath().equals("")) {
								hNode.setCode("local");
							} else {
								hNode.setCode("net");
							}
							currentPlayingNode = hNode;
							playHistoryNode(hNode, 1);
						} else {
							showToast("您还未选择听任意一本书", core_context, -1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		TextView share = new TextView(this);
		share.setText("分享");
		share.setTextColor(Color.GRAY);
		share.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, doScale(50)));
		share.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				shareToSNS();
			}
		});

		TextView errors = new TextView(this);
		errors.setText("报错");
		errors.setTextColor(Color.GRAY);
		errors.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, doScale(50)));
		errors.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The report uses the playing node and the name currently shown on the bar.
				userFeedback(currentPlayingNode, currentName.getText().toString(), core_context);
			}
		});

		controlLayout.addView(share);
		controlLayout.addView(mode);
		controlLayout.addView(pButton);
		controlLayout.addView(playOrWaitButton);
		controlLayout.addView(nButton);
		controlLayout.addView(currList);
		controlLayout.addView(errors);
		rootPlayerLayout.addView(upLayout, upParams);
		rootPlayerLayout.addView(controlLayout, controlParams);

		// The bind starts when the bar is built; pService is available only after sc is called.
		connectionService();

		return rootPlayerLayout;

	}

	/**
	 * Decides the page buttons for a book: off outside playlist mode, off for flag-2 books and
	 * books of 30 or fewer, and next-only for longer books.
	 */
	public void turnPageInit(Node currrNode) {

		try {
			if (!isPlayList) {
				setPageState(false, false);
			} else {
				if (currrNode.getFlag().equals("2")) {
					setPageState(false, false);
				} else {
					// 30 is the page size used everywhere in this class; a book of 31 enables
					// next.
					if (currrNode.getCount() <= 30) {
						setPageState(false, false);

					} else if (currrNode.getCount() > 30) {
						setPageState(false, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setPageState(boolean pre, boolean next) {

	}

	/**
	 * Starts playback of what setPlayParams staged; the button is set to pause before the service
	 * is called.
	 */
	public void performPlay() {

		// clickFlag 1 makes the next performClick pause instead of play.
		this.setClickFlag(1);
		playOrWaitButton.setBackgroundResource(R.drawable.pause);

		Log.v("doding", "PerformPlay at>" + startPoint);
		// Play does nothing when url is empty, but the button still shows pause.
		Play(url, flag, startPoint);
	}

	/**
	 * Shows the list of what is playing. A local item opens the offline tab at its folder; a
	 * network item opens the online tab and builds container 2034 holding view viewId with the
	 * whole list (flag 2) or its page (flag 1).
	 */
	public void currentListAction(int viewId) {

		try {
			Log.v("doding", "currentListAction" + (currentPlayingNode != null ? currentPlayingNode.getCode() : null));
			if (currentPlayingNode != null) {
				// Set so that the back key climbs from the playing item's category.
				backConnMode = true;
				backConnString = currentPlayingNode.getCode();
				// Local items return early because the offline tab shows files, not the node list
				// below.
				if (currentPlayingNode.getCode().equals("local")) {
					try {
						if (isSdAvailable()) {
							String path = currentPlayingNode.getPath();
							File file = new File(path);
							// Both branches open the offline tab at the file's folder; a path
							// outside the local root also switches to the SD tab and lists that
							// folder as files.
							if (path.startsWith(AppConf.LOCAL_FILE)) {
								offlineButtonAction(file.getParent());
							} else {
								offlineButtonAction(file.getParent());
								offlineMenuChange(2031);
								addFileView(file.getParent(), getOfflineLayout(), "file");
							}
						} else {
							sdErrorDialog(getString(R.string.sd_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				} else {
					// Type 1 builds an empty online area, and 2028 marks the category tab.
					onlineButtonAction(1);
					onlineMenuChange(2028);
				}
			} else {
				showToast("暂无播放内容，快去听书", this, Gravity.CENTER);
				return;
			}

			// The old container is removed first so that getChildContainer's lookup finds the new
			// one.
			backConnMode = true;
			// The list view uses id -1, which gives it childAdapter2, the adapter paging updates
			// for this view.
			if (root.findViewById(2034) != null) {
				root.removeView(root.findViewById(2034));
			}
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

			RelativeLayout coreLayout = new RelativeLayout(this);
			coreLayout.setBackgroundColor(Color.WHITE);
			coreLayout.setId(viewId);
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

			if (currentPlayingNode != null) {
				if (currentPlayingNode.getFlag().equals("2")) {
					Log.v("doding", "Main-currentListAction-Node flag2>" + currentPlayingNode.getFlag());
					// Flag-2 books show coreList whole; an empty list gives a toast but the view
					// is still built.
					if (getCoreList().size() == 0) {
						showToast("暂无播放内容，快去听书", this, Gravity.CENTER);
					}
					coreLayout.addView(getChildList(getCoreList(), -1, null), listParams);
					((ViewGroup) getChildContainer()).addView(coreLayout, cParams);
				} else if (currentPlayingNode.getFlag().equals("1")) {
					Log.v("doding", "Main-currentListAction-Node flag1>" + currentPlayingNode.getFlag());
					// 定位到当前播放项所在的页
					int pageId = nItem.getId() / 30;
					// The page holding the playing item: nItem id 65 gives page 2, range 60 to 90,
					// cut to 80 for an 80-item book.
					showStart = pageId * 30;
					showEnd = (pageId + 1) * 30;
					// The end is capped at the book size before the page is built.
					if (showEnd > currentPlayingNode.getCount()) {
						showEnd = currentPlayingNode.getCount();
					}
					showCount = pageId;
					List<Node> currList = createNodeList(currentPlayingNode, showStart, showEnd);
					if (currList.size() == 0) {
						showToast("暂无播放内容，快去听书", this, Gravity.CENTER);
					}
					coreLayout.addView(getChildList(currList, -1, null), listParams);
					((ViewGroup) getChildContainer()).addView(coreLayout, cParams);
				} else {
					showToast("暂无播放内容，快去听书", this, Gravity.CENTER);
				}
			}
			// Message 5 refreshes both adapters so the new list shows its current states.
			childHandler.sendEmptyMessage(5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OnClickListener prePageAction() {

		return new View.OnClickListener() {

			public void onClick(View v) {
				getPrePage();
			}
		};
	}

	/**
	 * Steps one page back: on the current list with showCount and childAdapter2, or in a browsed
	 * playlist with count and childAdapter. Flag-2 books and plain lists only show a toast.
	 */
	public void getPrePage() {

		// The current list takes priority over browse mode when both could apply.
		if (isCurrentList()) {
			if (currentPlayingNode.getFlag().equals("1")) {
				Log.v("doding", "pre count" + showCount);
				int pagNumber = 30;
				// The page index is lowered before the range is rebuilt, so showCount 1 becomes 0
				// with range 0 to 30.
				showCount--;
				showStart = showCount * pagNumber;
				Log.v("doding", "1start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
				showEnd = (showCount + 1) * pagNumber;
				// Any start below the book size passes, including a negative one.
				if (showStart < currentPlayingNode.getCount()) {
					// A start at or below 0 clamps to the first page: from showCount 0 the range
					// would be -30 to 0, and it becomes 0 to min(30, size).
					if (showStart <= 0) {
						showEnd = Math.min(pagNumber, currentPlayingNode.getCount());
						showStart = 0;
						showCount = 0;
						showToast2("第一页");
					} else {
						showToast2("第" + (showCount + 1) + "页");
					}
					List<Node> currentNodes = createNodeList(currentPlayingNode, showStart, showEnd);
					setCoreList(currentNodes);
					if (childAdapter2 != null) {
						childAdapter2.setList(currentNodes);
						childAdapter2.notifyDataSetChanged();
					}
				}
			} else {
				showToast2("第一页");
			}
			Log.v("doding", "1start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
		} else {
			// Browse mode pages the shown book and refreshes the browsing adapter instead of the
			// current list.
			if (isPlayList()) {
				if (currentShowingNode.getFlag().equals("1")) {
					Log.v("doding", "pre scount" + count);
					int pagNumber = 30;
					// Same stepping as above, applied to count, start and end.
					count--;
					start = count * pagNumber;
					end = (count + 1) * pagNumber;
					// A 95-item book with count 1 steps to 0 and gets the range 0 to 30.
					if (start < currentShowingNode.getCount()) {
						if (start <= 0) {
							end = Math.min(pagNumber, currentShowingNode.getCount());
							start = 0;
							count = 0;
							showToast2("第一页");
						} else {
							showToast2("第" + (count + 1) + "页");
						}
						List<Node> currentNodes = createNodeList(currentShowingNode, start, end);
						setCorepageList(currentNodes);
						if (childAdapter != null) {
							childAdapter.setList(currentNodes);
							childAdapter.notifyDataSetChanged();
						}
					}
				} else {
					showToast2("第一页");
				}
				Log.v("doding", "2start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
			} else {
				showToast2("无翻页");
			}
		}
		Log.v("doding", "3start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
	}

	public OnClickListener nextPageAction() {

		return new View.OnClickListener() {

			public void onClick(View v) {
				getNextPage();
			}
		};
	}

	/**
	 * Steps one page forward on the current list or a browsed playlist. The index is raised first
	 * and lowered again when the new start is past the end, so it stays on the last page.
	 */
	public void getNextPage() {

		if (isCurrentList()) {
			if (currentPlayingNode.getFlag().equals("1")) {
				Log.v("doding", "next countPage" + showCount);
				int pagNumber = 30;
				// With 95 items, showCount 2 becomes 3: start 90, end 120.
				showCount++;
				showStart = showCount * pagNumber;
				showEnd = (showCount + 1) * pagNumber;
				// A start at or past the end, such as 120 of 95, undoes the step below.
				if (showStart < currentPlayingNode.getCount()) {
					// The last page is cut to the book size: end 120 becomes 95 and "last page" is
					// shown.
					if (currentPlayingNode.getCount() <= showEnd) {
						showEnd = currentPlayingNode.getCount();
						showToast2("最后页");
					} else {
						showToast2("第" + (showCount + 1) + "页");
					}

					List<Node> currentNodes = createNodeList(currentPlayingNode, showStart, showEnd);
					setCoreList(currentNodes);
					if (childAdapter2 != null) {
						childAdapter2.setList(currentNodes);
						childAdapter2.notifyDataSetChanged();
					}
				} else {
					// Undoing the step keeps showCount on the last valid page.
					showCount--;
				}
			} else {
				showToast2("最后页");
			}
			Log.v("doding", "4start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
		} else {
			if (isPlayList()) {
				if (currentShowingNode.getFlag().equals("1")) {
					Log.v("doding", "next scountPage" + count);
					int pagNumber = 30;
					count++;
					start = count * pagNumber;
					end = (count + 1) * pagNumber;
					// Browse mode follows the same rules with count, start and end.
					if (start < currentShowingNode.getCount()) {
						if (currentShowingNode.getCount() <= end) {
							end = currentShowingNode.getCount();
							showToast2("最后页");
						} else {
							showToast2("第" + (count + 1) + "页");
						}
						List<Node> currentNodes = createNodeList(currentShowingNode, start, end);
						setCorepageList(currentNodes);
						if (childAdapter != null) {
							childAdapter.setList(currentNodes);
							childAdapter.notifyDataSetChanged();
						}
					} else {
						// Undoing the step keeps count on the last page of the browsed book.
						count--;
					}
				} else {
					showToast2("最后页");
				}
				Log.v("doding", "5start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
			} else {
				showToast2("无翻页");
			}
		}
		Log.v("doding", "6start>" + start + "<count>" + count + "showStart" + showStart + "<showCount>" + showCount);
	}

	/**
	 * Records the bar value while the service is playing and seeks when the thumb is released,
	 * converting the 0 to 500 value into milliseconds.
	 */
	public SeekBar.OnSeekBarChangeListener seekbarAction() {

		return new SeekBar.OnSeekBarChangeListener() {
			// A long, so that the multiplication below is done in long arithmetic.
			long progressValue;

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Changes are recorded only while the service reports a player, so a release with
				// no player does nothing.
				if (pService != null && pService.isPlayer()) {
					progressValue = progress;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

				// The elapsed label shows a loading text and the service is told that a seek is
				// under way.
				if (pService != null && pService.isPlayer()) {
					currentText.setText("加载中");
					pService.setIsSeeking(true);
					long d = pService.mediaPlayer.getDuration();
					// 进度条最大值为500
					long p = d * progressValue / 500;
					// With a duration of 600,000 ms and progress 250 the seek goes to 300,000 ms.
					pService.SeekTo(p);
				}

			}

		};
	}

	/**
	 * Saves history for the network node and the local playing node at the live position, then
	 * toggles play and pause by clickFlag. Errors, including a null pService, are caught and
	 * printed.
	 */
	public void performClick() {

		try {

			// History is saved before the state changes, so it records where playback was at the
			// moment of the click.
			if (currentNode != null) {
				saveHistory(currentNode.getName(), "" + currentNode.getParentCode(), getCurrentProgressPosition(), currentNode.getCode(), currentNode.getId());
			}
			if (currentPlayingNode != null && (currentPlayingNode.getCode().equals("local"))) {
				saveLocalHistory(currentPlayingNode.getName(), currentPlayingNode.getPath(), getCurrentProgressPosition());
			}
			// 0 means the bar shows play, so this click resumes or starts playback and switches
			// the icon to pause.
			if (this.getClickFlag() == 0) {
				this.setClickFlag(1);
				playOrWaitButton.setBackgroundResource(R.drawable.pause);
				// pService is dereferenced here without a null check; a null value throws into the
				// catch, leaving clickFlag 1 and the pause icon already set.
				boolean isPaused = pService.isPause();

				System.out.println(" performClick isB :" + isPaused);
				// A paused service is handed back to Pause(); one that is not paused gets a fresh
				// Play of url at startPoint.
				if (isPaused) {
					showToast2("播放");
					Pause();
					System.out.println(" performClick Pause :");
				} else {
					showToast2("播放");
					System.out.println(" performClick Stop :");
					Play(url, flag, startPoint);
				}
			} else {
				// Otherwise the click pauses and the bar returns to the play icon.
				showToast2("暂停");
				if (pService != null) {
					Pause();
				}
				this.setClickFlag(0);
				playOrWaitButton.setBackgroundResource(R.drawable.play);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the player bar's seek bar and labels to the service each time before playing, so its
	 * updates go to the current views. An empty url does nothing.
	 */
	private void Play(String url, int flag, int startPoint) {

		// pService must be connected once url is not empty.
		if (!url.equals("")) {
			pService.SetSeekBar(sBar);
			pService.setTvStatus(currentText);
			pService.setTvAll(durationText);
			pService.setContext(core_context);
			pService.playUrl(url, flag, startPoint);
		}
	}

	/**
	 * Pauses through the service when connected and logs the position at that moment.
	 */
	private void Pause() {

		if (pService != null) {
			pService.pause();
		}
		System.out.println(" getCurrentProgressPosition : " + getCurrentProgressPosition());
	}

	public int getCurrentProgressPosition() {

		Log.v("doding", "Progress Bar value>" + sBar.getProgress());
		// Scales the bar's 0–500 value by the media's duration, so progress 250 with
		// 600,000 gives 300,000. The product is a long, so long media stays in range. pService
		// must be connected.
		return (int) ((long) sBar.getProgress() * pService.getDuration() / 500);

	}

	/**
	 * Binds the player service by action within this package; pService is filled in later by sc.
	 */
	private void connectionService() {

		Intent intent = new Intent("com.obvizo.guodegang.video.service.PlayerService").setPackage(getPackageName());

		this.bindService(intent, sc, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Connection for the player service, holding the service object in the static pService while
	 * bound.
	 */
	private ServiceConnection sc = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

			// Clears pService on disconnect, so the null checks elsewhere skip player calls.
			pService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {

			// The binder is cast to PlayerService.MyBinder to get the service object itself.
			pService = ((PlayerService.MyBinder) service).getService();

		}

	};

	/**
	 * Stages the next play: flag 0 takes url, any other flag takes the file path. For example,
	 * ("", "/music/a.mp3", 1, 0) makes url "/music/a.mp3" and starts at 0.
	 */
	public void setPlayParams(String url, String fileLocation, int flag, int startPoint) {

		// Only the static url is written; the static fileLocation field is not changed.
		if (flag == 0) {
			GuoDeGangVideo.url = url;
		} else {
			GuoDeGangVideo.url = fileLocation;
		}
		// flag and startPoint stay set until the next call and are reused by performClick's Play.
		this.flag = flag;
		this.startPoint = startPoint;
	}

	/**
	 * Reports the pause to analytics after the platform call.
	 */
	protected void onPause() {

		super.onPause();
		// 统计pause
		MobclickAgent.onPause(this);
		Log.v("doding", "onPause");
	}

	/**
	 * Binds the download service on every resume, in addition to the binds in createMainFrameView
	 * and childHandler.
	 */
	protected void onResume() {

		super.onResume();
		// The intent is limited to this package so that the action resolves to this app's service.
		Intent it = new Intent(SERVICE_ACTION).setPackage(getPackageName());
		this.bindService(it, sConnect, Context.BIND_AUTO_CREATE);
		// 统计resume
		MobclickAgent.onResume(this);
		Log.v("doding", "onResume");
	}

	/**
	 * Pauses a playing item, which saves its position to history, then stops the player and the
	 * download service before unregistering receivers and releasing the database. A
	 * RemoteException from the download service skips the rest of this cleanup.
	 */
	protected void onDestroy() {

		// Only RemoteException is caught, so any other exception thrown here skips super.onDestroy
		// as well.
		try {
			if (getClickFlag() == 1) {
				playAndPauseAction();
			}
			if (pService != null) {
				pService.stop();
				pService.stopSelf();
				this.unbindService(sc);
			}
			if (downService != null)
				downService.Stop();
			// The download binding is released even when downService is null.
			this.unbindService(sConnect);
			downService = null;
			unbindCallInBroadcastReceiver();
			unbindDownBroadcastReceiver();
			unbindTimeTickReceiver();
			unbindPlayerServiceReceiver();
			if (homeReceiver != null) {
				this.unregisterReceiver(homeReceiver);
			}
			if (reDown != null) {
				this.unregisterReceiver(reDown);
			}
			if (teleListener != null) {
				((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
			}
			// 释放数据库
			Dao dao = new Dao(this);
			// Releases the database handles through Dao after all receivers are gone.
			dao.StopAll();
			Log.v("Destory", ">>doding is destoryed");
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * The unregister methods skip null fields, so onDestroy works even when the delayed
	 * registration in onCreate never ran.
	 */
	public void unbindPlayerServiceReceiver() {

		if (playerReceiver != null) {
			this.unregisterReceiver(playerReceiver);
		}
	}

	public void unbindCallInBroadcastReceiver() {

		if (callInBroadcastReceiver != null) {
			this.unregisterReceiver(callInBroadcastReceiver);
		}
	}

	public void unbindTimeTickReceiver() {

		if (timeReceiver != null) {
			this.unregisterReceiver(timeReceiver);
		}
	}

	public void unbindDownBroadcastReceiver() {

		if (downBroadcastReceiver != null) {
			this.unregisterReceiver(downBroadcastReceiver);
		}
	}

	/**
	 * Plain accessors for the play/pause state that the player bar and onDestroy read.
	 */
	public void setClickFlag(int clickFlag) {

		this.clickFlag = clickFlag;
	}

	public int getClickFlag() {

		return clickFlag;
	}

	/**
	 * Rebuilds the menu each time: page download, history, download queue, network settings and
	 * exit, with ids 2 to 6.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		// The prepare hook is called from create, then the menu is cleared so items are not added
		// twice.
		super.onPrepareOptionsMenu(menu);
		menu.clear();

		System.out.println("整页下载--->" + isCurrentList());

		menu.add(0, 2, 0, "整页下载");
		menu.add(0, 3, 0, "播放历史");
		menu.add(0, 4, 0, "下载队列");
		menu.add(0, 5, 0, "网络设置");
		menu.add(0, 6, 0, "退出程序");
		menu.findItem(2).setIcon(R.drawable.menu_down);
		menu.findItem(3).setIcon(R.drawable.menu_history);
		menu.findItem(4).setIcon(R.drawable.menu_queue);
		menu.findItem(5).setIcon(R.drawable.menu_net_set);
		menu.findItem(6).setIcon(R.drawable.menu_back);

		return true;
	}

	/**
	 * Routes menu ids: 2 downloads the page, 3 opens history, 4 the queue, 5 wireless settings, 6
	 * the exit dialog, 7 sharing; the platform handler runs after every id.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 2:
			downloadpage();
			break;

		case 3:
			Intent intent = new Intent(core_context, HistoryList.class);
			startActivity(intent);
			break;
		case 4:
			showDownloadQueue();
			break;
		case 5:
			// Opens the system wireless settings directly.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case 6: {
			dialogBack("是否要退出程序");
			break;
		}

		case 7:
			shareToSNS();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	// 批量下载 下载整页
	public void downloadpage() {
		// Downloads a whole page behind the same gate as playback: the current list's coreList
		// when it is shown, else the browsed page's corepageList in playlist mode. Otherwise it
		// shows a toast.
		if (!isWapsNoAd() && !Versionflag) {
			updateTip();
		} else {
			if (isCurrentList()) {
				if (getCoreList() != null && getCoreList().size() > 0) {
					downPageDialog(getCoreList(), childHandler);

					Log.v("doding", "" + getCoreList());
				}
			} else {
				if (isPlayList) {
					if (getCorepageList() != null && getCorepageList().size() > 0) {
						downPageDialog(getCorepageList(), childHandler);
					}
				} else {
					showToast(getString(R.string.can_not_download), getApplicationContext(), Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Same choice of list as downloadpage, but with no gate and no dialog: the page goes straight
	 * to downPageThread.
	 */
	public void downloadpage2() {

		if (isCurrentList()) {
			if (getCoreList() != null && getCoreList().size() > 0) {
				downPageThread(getCoreList(), childHandler);
				Log.v("doding", "" + getCoreList());
			}
		} else {
			if (isPlayList) {
				if (getCorepageList() != null && getCorepageList().size() > 0) {
					downPageThread(getCorepageList(), childHandler);
				}
			} else {
				showToast(getString(R.string.can_not_download), getApplicationContext(), Gravity.CENTER);
			}
		}
	}

	/**
	 * The log reads the new list's size before storing it, so a null list throws here.
	 */
	public void setCoreList(List<Node> coreList) {

		// Size is logged so that list replacements can be traced with paging.
		Log.v("doding", "NodeList is inited ,size is" + coreList.size());
		this.coreList = coreList;
	}

	public List<Node> getCoreList() {

		return coreList;
	}

	/**
	 * Returns the stored list itself, so callers that change it change the browsed page.
	 */
	public List<Node> getCorepageList() {

		return corepageList;
	}

	/**
	 * Set by the fetch threads and on the UI thread, with no synchronization.
	 */
	public void setCorepageList(List<Node> corepageList) {

		this.corepageList = corepageList;
	}

	/**
	 * Resets the player bar to stopped: play icon, clickFlag 0, and a "stopped" label in place of
	 * the time.
	 */
	public void PlayOrWaitButtonPause() {

		playOrWaitButton.setBackgroundResource(R.drawable.play);
		clickFlag = 0;
		currentText.setText("停止");
	}

	/**
	 * Behind the version gate, toggles playback when url is staged, or starts the newest history
	 * entry. playflag flips on each call.
	 */
	public void playAndPauseAction() {
		if (!isWapsNoAd() && !Versionflag) {
			updateTip();
		} else {

			// Flips playflag whatever its value.
			if (!playflag) {
				playflag = true;
			} else if (playflag) {
				playflag = false;
			}

			try {
				// A staged url goes through performClick, which saves history and toggles.
				if (url != null && !url.equals("")) {
					performClick();
				} else {
					if (getHistoryData(1).size() > 0) {
						showToast("正在播放上一次记录", this, -1);
						// 选择历史列表第一本
						Node hNode = getHistoryData(1).get(0);
						// The code is set to "local" or "net" by path, as in the other history
						// fallbacks, before playHistoryNode.
						if (hNode.getPath() != null && !hNode.getPath().equals("")) {
							hNode.setCode("local");
						} else {
							hNode.setCode("net");
						}
						currentPlayingNode = hNode;
						// playType 0 starts playback as soon as the entry's list or file is ready.
						playHistoryNode(hNode, 0);

					} else {
						showToast("您还未选择听任意一本书", this, -1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when the sleep countdown ends: pauses a playing service, resets the bar to the paused
	 * state and turns off the "sleep_switcher" preference so the timer does not run again.
	 */
	public void onSleepTimeToZero() {
		try {
			// A null pService throws into the catch, so the bar and preference are then left
			// unchanged.
			if (!pService.isPause()) {
				pService.pause();
			}
			playOrWaitButton.setBackgroundResource(R.drawable.play);
			clickFlag = 0;
			currentText.setText("暂停");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// commit writes the preference synchronously.
			sp.edit().putBoolean("sleep_switcher", false).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accessors for the stack counter; both log each read and write so that id changes can be
	 * followed.
	 */
	public int getListCount() {

		Log.v("doding", "getListCount->" + listCount);
		return listCount;
	}

	/**
	 * Callers must keep the value one below the next id they expect addChildList to assign.
	 */
	public void setListCount(int listCount) {

		this.listCount = listCount;
		Log.v("doding", "setListCount->" + listCount);
	}

	/**
	 * Playlist mode means the visible list is a browsable book page that paging and page download
	 * act on.
	 */
	public boolean isPlayList() {
		return isPlayList;
	}

	/**
	 * Logged because several flows turn it on and off in sequence.
	 */
	public void setPlayList(boolean isPlayList) {
		Log.v("doding", "setPlayList---->" + isPlayList);
		this.isPlayList = isPlayList;
	}
}
