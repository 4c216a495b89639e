/*
 * Runs the screens other than the main one, each against the shared ContentServer that Host.setUp
 * prepares before every test. Loads finish on other threads, so until advances the main-looper
 * clock in 100 ms steps with short real sleeps until a view shows up, failing after 10 s of real
 * time. Views are found by type or by the numeric ids the activities use, and text is read by
 * joining TextViews with '|'. Navigation is checked through the shadow's started-activity queue
 * and its record of broadcasts.
 */
package com.obvizo.guodegang.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.utils.Dao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the screens besides the main one, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.setUp();
	}

	/** Runs the main looper's clock in 100 ms steps until the condition holds; at most 10 s. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each step, so a view that is already there costs no
		// time; the timeout counts wall-clock time, not looper time.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/**
	 * Depth first, the root included: returns the first view of the type, or null.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Depth first, each text followed by '|'; views that are not text add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Waits for the only child of the area to hold a list of n rows, and returns the list. */
	private static ListView loaded(ViewGroup area, int n) throws InterruptedException {
		// Waits for the last child to contain a list, then requires it to be the only child, so a
		// stale view left beside the new one fails the test.
		until(() -> area.getChildCount() > 0 && find(area.getChildAt(area.getChildCount() - 1), ListView.class) != null);
		assertEquals(1, area.getChildCount());
		ListView l = find(area, ListView.class);
		assertEquals(n, l.getAdapter().getCount());
		return l;
	}

	private static String name(ListView l, int i) {
		return ((Node) l.getAdapter().getItem(i)).getName();
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly, so the activity's own back handling runs without the key
		// dispatch path.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String started(Activity a) {
		// Each call takes the next start off the shadow's queue, so two calls read two different
		// starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private List<Intent> sent(String action) {
		List<Intent> l = new ArrayList<>();
		// All broadcasts sent through the application during the test, filtered by action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) l.add(i);
		return l;
	}

	@Test
	public void newsLoadsNewestAndTabsAndOpensAndClosesAnArticle() throws Exception {
		News a = Robolectric.buildActivity(News.class).setup().get();
		ViewGroup area = a.findViewById(2024);
		assertEquals("周末小剧场演出安排", name(loaded(area, 7), 0));
		int[] tabs = { 2026, 2028, 2029 };
		String[] firsts = { "端午曲艺大会开票", "周末小剧场演出安排", "李福来：包袱要接地气" };
		ListView l = null;
		for (int i = 0; i < 3; i++) {
			a.findViewById(tabs[i]).performClick();
			// Each tab replaces the list in the area: the third tab yields three items, the others
			// two.
			l = loaded(area, i == 2 ? 3 : 2);
			assertEquals(2003, l.getId());
			assertEquals(firsts[i], name(l, 0));
		}
		// Tapping item 1 opens the article over the list; the first back closes it, and only the
		// second finishes the activity.
		l.performItemClick(null, 1, 1);
		String detail = texts(area.findViewById(111));
		assertTrue(detail, detail.contains("赵小宝的学艺之路|") && detail.contains("2012-04-20|") && detail.contains("从胡同少年到舞台新秀"));
		back(a);
		assertNull(area.findViewById(111));
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newsOpensThePassedArticleAndHomeGoesBackToMain() throws Exception {
		// An article passed in the news extra opens at once, with no list step before it.
		Node article = ItemOperate.getItemByCode("120002000202").get(0);
		News a = Robolectric.buildActivity(News.class, new Intent(app, News.class).putExtra("news", article)).setup().get();
		ViewGroup area = a.findViewById(2024);
		until(() -> area.findViewById(111) != null);
		assertTrue(texts(area.findViewById(111)).contains("王德顺个人巡演首站定在天津"));
		a.findViewById(2036).performClick();
		List<Intent> home = sent("com.obvizo.guodegang.video.go_back_main_activty");
		assertEquals(1, home.size());
		assertEquals("1", home.get(0).getStringExtra("which"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void videosGoFromSeriesToEpisodeToShowVideoAndBackOut() throws Exception {
		GuoDeGangVideo.Versionflag = true;
		Videos a = Robolectric.buildActivity(Videos.class).setup().get();
		ViewGroup area = a.findViewById(2024);
		ListView series = loaded(area, 1);
		assertEquals("搭档趣事", name(series, 0));
		// The series opens a brief view whose button loads the episodes into a further view; each
		// back removes one layer, and the third finishes.
		series.performItemClick(null, 0, 0);
		View brief = area.findViewById(111);
		assertTrue(texts(brief).contains("搭档趣事|"));
		brief.findViewById(1798).performClick();
		until(() -> area.findViewById(112) != null);
		ListView episodes = find(area.findViewById(112), ListView.class);
		assertEquals(3, episodes.getAdapter().getCount());
		episodes.performItemClick(null, 1, 1);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(Host.server.baseUrl() + "video/12000100020102.html", play.getStringExtra("video_url"));
		back(a);
		assertNull(area.findViewById(112));
		assertNotNull(area.findViewById(111));
		back(a);
		assertNull(area.findViewById(111));
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void showVideoLoadsThePageAfterTheAdAndBackAsksBeforeLeaving() {
		String url = Host.server.baseUrl() + "video/12000100010101.html";
		ShowVideo a = Robolectric.buildActivity(ShowVideo.class, new Intent(app, ShowVideo.class).putExtra("video_url", url))
				.setup().get();
		// The page load is posted after the ad, so the looper runs once before the loaded URL is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = a.findViewById(1000);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		back(a);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要离开当前视频？", shadowOf(d).getMessage().toString());
		assertFalse(a.isFinishing());
		// The leave question blocks finishing until its positive button is pressed.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void moreButtonOpensMoreFromMainNewsAndVideos() throws Exception {
		GuoDeGangVideo main = Robolectric.buildActivity(GuoDeGangVideo.class).setup().get();
		// Main's button view appears only after loading, so it is waited for; News and Videos have
		// it at once.
		until(() -> main.findViewById(2016) != null);
		for (Activity a : new Activity[] { main, Robolectric.buildActivity(News.class).setup().get(),
				Robolectric.buildActivity(Videos.class).setup().get() }) {
			a.findViewById(2016).performClick();
			assertEquals(a.toString(), More.class.getName(), started(a));
		}
	}

	@Test
	public void moreOpensSettingsAndSharesTheApp() {
		More m = Robolectric.buildActivity(More.class).setup().get();
		ListView l = find(m.getWindow().getDecorView(), ListView.class);
		assertEquals(2, l.getAdapter().getCount());
		String share = m.getString(R.string.share_weibo_ad_dismiss);
		// Each row yields three TextViews: an empty one, the label with a leading space, and
		// another empty one.
		assertEquals("| 系统设置|| " + share + "|", texts(l.getAdapter().getView(0, null, l)) + texts(l.getAdapter().getView(1, null, l)));
		l.performItemClick(null, 0, 0);
		assertEquals(Settings.class.getName(), started(m));
		// The second row starts a chooser wrapping a plain-text send intent that names the app.
		l.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(m.getString(R.string.app_name)));
	}

	@Test
	public void settingsShowSdFiguresWhenMountedAndTheSdErrorWhenNot() {
		// 1,000,000 blocks of 4096 bytes, 100,000 free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 100000, 100000);
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		// 1,000,000 × 4096 = 4,096,000,000 bytes / 1024³ ≈ 3.81 GB; free 100,000 × 4096 =
		// 409,600,000 bytes / 1024² = 390.625, shown as 390.63 MB.
		assertEquals("  SD卡容量：3.81GB", s.findPreference("total_number").getTitle().toString());
		assertEquals("  剩余容量：390.63MB", s.findPreference("total_amount").getTitle().toString());
		assertEquals("  还可下载：111个文件[估算值]", s.findPreference("space").getTitle().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the card removed, the free-space title shows the SD error and a dialog explains it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		s = Robolectric.buildActivity(Settings.class).setup().get();
		assertTrue(s.findPreference("total_amount").getTitle().toString().contains("SD卡异常"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您的SD卡当前无法读取"));
	}

	/**
	 * Finds the preference's row by identity among the adapter's items and clicks it; an absent
	 * key fails the test with the key as the message.
	 */
	private static void tap(Settings s, String key) {
		ListView l = s.getListView();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) == s.findPreference(key)) {
				l.performItemClick(null, i, i);
				return;
			}
		}
		fail(key);
	}

	@Test
	public void sleepSwitchSendsCountTimeWhenTheTimeIsUpAndCapsItAt120Minutes() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		// time_input holds minutes as a string; 1 minute means the broadcast comes between 59 and
		// 61 s.
		sp.edit().putString("time_input", "1").commit();
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		String action = "com.obvizo.guodegang.video.COUNT_TIME";
		tap(s, "sleep_switcher");
		assertTrue(sp.getBoolean("sleep_switcher", false));
		idle(Duration.ofSeconds(59));
		assertEquals(0, sent(action).size());
		idle(Duration.ofSeconds(2));
		assertEquals(1, sent(action).size());

		tap(s, "sleep_switcher");
		assertFalse(sp.getBoolean("sleep_switcher", true));
		// 999 is cut to 120 when the switch turns on, and that countdown then ends between 119 and
		// 121 minutes.
		sp.edit().putString("time_input", "999").commit();
		tap(s, "sleep_switcher");
		assertEquals("120", sp.getString("time_input", null));
		idle(Duration.ofMinutes(119));
		assertEquals(1, sent(action).size());
		idle(Duration.ofMinutes(2));
		assertEquals(2, sent(action).size());
	}

	@Test
	public void reopenedSettingsCancelTheEarlierCountdownAndTheAlarmLiesAhead() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		sp.edit().putString("time_input", "1 ").commit();
		// The first Settings turns the switch on; the second instance's tap turns it off and must
		// cancel the first one's countdown, so no broadcast arrives within 2 minutes.
		tap(Robolectric.buildActivity(Settings.class).setup().get(), "sleep_switcher");
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		tap(s, "sleep_switcher");
		assertFalse(sp.getBoolean("sleep_switcher", true));
		idle(Duration.ofMinutes(2));
		assertEquals(0, sent("com.obvizo.guodegang.video.COUNT_TIME").size());

		// Whatever time of day the test runs, the alarm set for 23:59 must trigger after now.
		s.onTimeSet(23, 59);
		long at = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
		assertTrue(at > System.currentTimeMillis());
	}

	@Test
	public void historyListToastsWhenEmptyAndReplaysATappedEntry() {
		Robolectric.buildActivity(HistoryList.class).setup();
		assertEquals(app.getString(R.string.history_null), ShadowToast.getTextOfLatestToast());

		// Saved with parent code 0301, position 65000 ms and id 3; tapping the entry replays it as
		// a PlAY_SERVICE broadcast with what 4 and that node.
		new Dao(app).saveHistory("大宋神捕传第4回", "0301", 65000, null, 3);
		HistoryList h = Robolectric.buildActivity(HistoryList.class).setup().get();
		// The count stays at 1, so opening the list again with an entry shows no new toast.
		assertEquals(1, ShadowToast.shownToastCount());
		ListView l = find(h.getWindow().getDecorView(), ListView.class);
		l.performItemClick(null, 0, 0);
		List<Intent> play = sent("com.obvizo.guodegang.video.PlayerService.PlAY_SERVICE");
		assertEquals(1, play.size());
		assertEquals(4, play.get(0).getIntExtra("what", -1));
		Node n = (Node) play.get(0).getSerializableExtra("node");
		assertEquals("大宋神捕传第4回", n.getName());
		assertEquals("0301", n.getParentCode());
		assertEquals(3, n.getId());
		assertEquals(65000, n.getPosition());
		assertTrue(h.isFinishing());
	}
}
