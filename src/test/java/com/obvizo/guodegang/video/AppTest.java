/*
 * Drives the GuoDeGangVideo activity under Robolectric through its screens, clicking views by id
 * or label and tapping list rows. It then checks the shown text, the player service, the Dao
 * tables, dialogs and files on disk. Each test starts a fresh activity after Host.setUp, and every
 * action helper waits a second through Launch.run before the next assertion. Tests share the
 * activity's static fields, so start clears them first.
 */
package com.obvizo.guodegang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.utils.Dao;
import com.obvizo.guodegang.video.view.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's jobs, run from the start against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The activity built in start; button and playing read from its window.
	 */
	private GuoDeGangVideo a;
	private ActivityController<GuoDeGangVideo> controller;

	/**
	 * The statics url and nItem outlive an activity, so they are reset before the new one is set
	 * up; otherwise one test's playing item would carry into the next.
	 */
	@Before
	public void start() throws Exception {
		GuoDeGangVideo.url = "";
		GuoDeGangVideo.nItem = null;
		Host.setUp();
		controller = Robolectric.buildActivity(GuoDeGangVideo.class).setup();
		a = controller.get();
		Launch.run(Duration.ofSeconds(3));
	}

	/**
	 * Waits on Launch.run for whole seconds; tests that expect playback or downloads to advance
	 * pass larger counts.
	 */
	private static void run(int seconds) throws InterruptedException {
		Launch.run(Duration.ofSeconds(seconds));
	}

	private void click(View view) throws InterruptedException {
		view.performClick();
		run(1);
	}

	private View button(String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth-first and returns the first TextView whose text equals the label exactly;
	 * Buttons are TextViews, so labels such as 播放 find buttons.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first list or grid inside the view. */
	private static AdapterView<?> list(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		// Children are searched in order and the first hit wins, so a view holding several lists
		// yields the earliest in tree order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows backed by Node give their name and other rows their toString, so one list of
			// strings serves both episode and keyword lists.
			names.add(item instanceof Node ? ((Node) item).getName() : item.toString());
		}
		return names;
	}

	private void tap(AdapterView<?> list, String name) throws InterruptedException {
		int position = names(list).indexOf(name);
		// The failure message lists every row, showing what the list held when the name was
		// absent.
		assertTrue(name + " in " + names(list), position >= 0);
		tap(list, position);
	}

	private void tap(AdapterView<?> list, int position) throws InterruptedException {
		// A new row view from the adapter is passed as the clicked view, with the position also
		// used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		run(1);
	}

	/**
	 * Always acts on the most recent dialog, so a test must answer before another dialog opens.
	 */
	private static void answer(int which) throws InterruptedException {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		run(1);
	}

	private static String dialogText() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/** The audio page's newest list, then a book's summary and its first page of episodes. */
	private AdapterView<?> openBook(String name) throws InterruptedException {
		click(a.findViewById(2038));
		tap(list(a.findViewById(300)), name);
		click(a.findViewById(1798));
		return list(a.findViewById(2034));
	}

	private String playing() {
		return ((TextView) a.findViewById(1791)).getText().toString();
	}

	@Test
	public void homePageShowsPicturesNewsCrosstalkAndVideos() {
		assertEquals(3, ((ScrollLayout) a.findViewById(2041)).getChildCount());
		assertEquals("端午曲艺大会开票", names(list(a.findViewById(2003))).get(0));
		List<GridView> grids = new ArrayList<GridView>();
		// Grids are gathered in tree order, so indexes 0 and 1 are the first two grids on the
		// screen.
		collectGrids(a.getWindow().getDecorView(), grids);
		assertTrue(names(grids.get(0)).contains("大宋神捕传"));
		assertTrue(names(grids.get(1)).contains("王德顺专场"));
		assertEquals(1, shadowOf(a.getSystemService(android.app.NotificationManager.class)).size());
	}

	private static void collectGrids(View view, List<GridView> grids) {
		if (view instanceof GridView) {
			grids.add((GridView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectGrids(((ViewGroup) view).getChildAt(i), grids);
		}
	}

	@Test
	public void episodePlaysPausesSeeksAndKeepsHistory() throws Exception {
		AdapterView<?> episodes = openBook("大宋神捕传");
		assertEquals("大宋神捕传第1回", names(episodes).get(0));
		tap(episodes, "大宋神捕传第3回");
		// The third episode has index 2; its URL ends in /audio/0301/3.mp3, and the history row
		// stores that index as id 2.
		assertTrue(GuoDeGangVideo.url.endsWith("/audio/0301/3.mp3"));
		run(5);
		assertTrue(GuoDeGangVideo.pService.mediaPlayer.isPlaying());
		assertEquals("01:00", ((TextView) a.findViewById(334)).getText().toString());
		assertTrue(((TextView) a.findViewById(333)).getText().toString().startsWith("00:0"));
		assertEquals("大宋神捕传第3回", playing());
		Node history = new Dao(a).getHistoryData(1).get(0);
		assertEquals("0301", history.getParentCode());
		assertEquals(2, history.getId());
		// A second activity reads the saved history and offers to resume the last episode in its
		// label.
		GuoDeGangVideo again = Robolectric.buildActivity(GuoDeGangVideo.class).setup().get();
		run(3);
		assertEquals("点击播放：大宋神捕传第3回", ((TextView) again.findViewById(1791)).getText().toString());

		click(button("播放"));
		assertTrue(GuoDeGangVideo.pService.isPause());
		// The headset key toggles play and pause, so pressing it while paused resumes.
		a.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		run(1);
		assertFalse(GuoDeGangVideo.pService.isPause());

		SeekBar bar = (SeekBar) a.findViewById(336);
		bar.setProgress(250);
		// setProgress alone only moves the bar; calling onStopTrackingTouch, as a finished drag
		// would, is what makes the activity seek.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		run(2);
		assertTrue(((TextView) a.findViewById(333)).getText().toString().startsWith("00:3"));
	}

	@Test
	public void continuousModePlaysTheNextEpisodeAndSingleModeStops() throws Exception {
		tap(openBook("江湖夜话"), "江湖夜话第1回");
		// 62 seconds lets the first episode finish, so continuous mode moves on to the second.
		run(62);
		assertEquals("江湖夜话第2回", playing());
		assertTrue(GuoDeGangVideo.url.endsWith("/audio/0302/2.mp3"));
		click(button("模式"));
		// After 模式 switches the mode, the end of episode 2 starts nothing and the player stops.
		run(62);
		assertEquals("江湖夜话第2回", playing());
		assertFalse(GuoDeGangVideo.pService.isPlayer());
	}

	@Test
	public void pagesOfALongBookTurnInTheBrowseAndTheCurrentList() throws Exception {
		AdapterView<?> episodes = openBook("大宋神捕传");
		View pre = button("上页"), next = button("下页");
		// Next from the last page and previous from the first leave the page as it is, hence the
		// repeated entries. Page three starts at 61 and holds 15 rows, so the book has 75
		// episodes.
		String[] forth = {"第31回", "第61回", "第61回"}, back = {"第31回", "第1回", "第1回"};
		for (String first : forth) {
			click(next);
			assertEquals("大宋神捕传" + first, names(episodes).get(0));
		}
		assertEquals(15, episodes.getAdapter().getCount());
		for (String first : back) {
			click(pre);
			assertEquals("大宋神捕传" + first, names(episodes).get(0));
			assertEquals(30, episodes.getAdapter().getCount());
		}

		tap(episodes, "大宋神捕传第2回");
		// The same paging is checked again on the current-play list opened by 列表 after an episode
		// plays.
		click(button("列表"));
		AdapterView<?> current = list(a.findViewById(1102));
		for (String first : forth) {
			click(next);
			assertEquals("大宋神捕传" + first, names(current).get(0));
		}
		for (String first : back) {
			click(pre);
			assertEquals("大宋神捕传" + first, names(current).get(0));
			assertEquals(30, current.getAdapter().getCount());
		}

		// back climbs from the playing book to its category, then to the classify grid
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		run(1);
		assertTrue(names(list(a.findViewById(300))).contains("江湖夜话"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		run(1);
		assertTrue(names(list(a.findViewById(300))).contains("单口相声"));
	}

	@Test
	public void classifyGridIsCachedAndLeadsToCategories() throws Exception {
		click(a.findViewById(2038));
		click(a.findViewById(2028));
		AdapterView<?> grid = list(a.findViewById(300));
		assertEquals("[单口相声, 对口相声, 群口相声]", names(grid).toString());
		// Six rows stored under parent 00 show that the directory fetch was written to the Dao
		// cache.
		assertEquals(6, new Dao(a).getContent("00").size());
		tap(grid, "对口相声");
		assertEquals("[相声小段集锦, 胡同里的故事]", names(list(a.findViewById(301))).toString());
		tap(list(a.findViewById(301)), "胡同里的故事");
		assertTrue(find(a.findViewById(302), "类型：对口相声") != null);
	}

	@Test
	public void hotListWithTheServerDownShowsTheErrorAlone() throws Exception {
		click(a.findViewById(2038));
		// A server started on a free port and stopped at once gives a URL that refuses
		// connections.
		ContentServer gone = ContentServer.start(0);
		gone.stop();
		AppConf.SERVER_URL = gone.baseUrl();
		click(a.findViewById(2026));
		assertEquals(a.getString(R.string.error_connecte_to_server), dialogText());
		// The error dialog appears alone: no list view with id 301 is added.
		assertNull(a.findViewById(301));
	}

	@Test
	public void searchByWordPastSearchAndHotKeyword() throws Exception {
		click(a.findViewById(2038));
		click(a.findViewById(2029));
		// Searching with an empty box only raises a toast.
		click(a.findViewById(345));
		assertEquals(a.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(344)).setText("大宋");
		click(a.findViewById(345));
		assertEquals("[大宋神捕传]", names(list(a.findViewById(301))).toString());
		// A successful search also records the word in the past-search list.
		assertEquals("[大宋]", names((AdapterView<?>) a.findViewById(346)).toString());

		((EditText) a.findViewById(344)).setText("找不到的词");
		click(a.findViewById(345));
		assertEquals("没有找到相关的内容，换个关键词试试吧。", dialogText());

		AdapterView<?> past = (AdapterView<?>) a.findViewById(346);
		// Tapping a past word repeats the search into a new list view, 302.
		tap(past, "大宋");
		assertEquals("[大宋神捕传]", names(list(a.findViewById(302))).toString());
		AdapterView<?> hot = (AdapterView<?>) a.findViewById(357);
		// A hot keyword leads to its result list and then to the book's detail.
		tap(hot, "笑谈三国");
		tap(list(a.findViewById(303)), "笑谈三国");
		assertNotNull(find(a.findViewById(304), "演播：" + "李福来"));
	}

	@Test
	public void pageDownloadsPlayFromTheirFilesAndShowOffline() throws Exception {
		AdapterView<?> episodes = openBook("欢乐茶馆");
		a.onOptionsItemSelected(menuItem(2));
		answer(DialogInterface.BUTTON_POSITIVE);
		File last = new File(AppConf.LOCAL_FILE + "/欢乐茶馆/欢乐茶馆第8回.mp3");
		// Polls for up to 50 seconds for the last episode's file, then waits 2 more so its write
		// can finish before the size check.
		for (int i = 0; i < 50 && !last.exists(); i++) {
			run(1);
		}
		run(2);
		assertEquals(4170, last.length());
		a.onOptionsItemSelected(menuItem(4));
		assertEquals("下载队列为空", dialogText());

		tap(episodes, "欢乐茶馆第8回");
		// A downloaded episode plays from its local path rather than from the server.
		assertEquals(last.getPath(), GuoDeGangVideo.url);

		click(a.findViewById(2015));
		tap(list(a.findViewById(2025)), 0);
		AdapterView<?> files = list(a.findViewById(2025));
		assertEquals(9, files.getAdapter().getCount());
		View row = files.getAdapter().getView(8, null, (ViewGroup) files);
		click(row.findViewById(1008));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, new File(AppConf.LOCAL_FILE + "/欢乐茶馆").list().length);
	}

	private android.view.MenuItem menuItem(int id) {
		return new org.robolectric.fakes.RoboMenuItem(id);
	}

	@Test
	public void historyEntrySleepTimerCallsAndStreamErrors() throws Exception {
		// History for index 33 at 45000 ms: 33 / 30 = 1 gives the second page, so the current list
		// starts at 第31回 and playback resumes at or past 45 s.
		new Dao(a).saveHistory("大宋神捕传第34回", "0301", 45000, null, 33);
		// A what of 4 with a node extra asks the activity to play that history entry.
		Intent intent = new Intent("com.obvizo.guodegang.video.PlayerService.PlAY_SERVICE");
		intent.putExtra("what", 4);
		intent.putExtra("node", new Dao(a).getHistoryData(1).get(0));
		a.sendBroadcast(intent);
		run(3);
		assertTrue(GuoDeGangVideo.url.endsWith("/audio/0301/34.mp3"));
		assertTrue(GuoDeGangVideo.pService.mediaPlayer.getCurrentPosition() >= 45000);
		assertEquals("大宋神捕传第31回", names(list(a.findViewById(1102))).get(0));
		// a whole-list book's entry past its 30th episode
		new Dao(a).saveHistory("返场小段33", "0401", 0, "040133", 32);
		intent.putExtra("node", new Dao(a).getHistoryData(1).get(0));
		a.sendBroadcast(intent);
		run(3);
		// Index 32 of book 0401 maps to 33.mp3, past the first 30 of the list.
		assertTrue(GuoDeGangVideo.url.endsWith("/audio/0401/33.mp3"));

		// COUNT_TIME is the broadcast the sleep timer sends when it ends, so sending it directly
		// pauses playback and shows the notice.
		a.sendBroadcast(new Intent("com.obvizo.guodegang.video.COUNT_TIME"));
		run(1);
		assertTrue(GuoDeGangVideo.pService.isPause());
		assertEquals("睡眠时间到，已为您停止播放。", dialogText());

		a.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
		run(1);
		// A ringing call must pause again after the media key resumed playback.
		shadowOf(a.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		run(1);
		assertTrue(GuoDeGangVideo.pService.isPause());

		String bad = AppConf.SERVER_URL + "audio/0301/1.mp3";
		// The shadow player throws IOException when this URL is set, and the dialog joins two
		// string resources.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("unreachable"));
		GuoDeGangVideo.pService.playUrl(bad, 0, 0);
		run(1);
		assertEquals(a.getString(R.string.ts_error_mediaplayer_ioexception) + a.getString(R.string.conn_time_out), dialogText());
	}

	@Test
	public void closingTheScreenWhilePlayingKeepsTheResumePoint() throws Exception {
		tap(openBook("江湖夜话"), "江湖夜话第1回");
		run(5);
		// Destroying the activity while playing must still write a position into history.
		controller.destroy();
		run(3);
		assertTrue(new Dao(a).getHistoryData(1).get(0).getPosition() > 0);
	}

	@Test
	public void shareReportSetTimeAndExit() throws Exception {
		click(button("分享"));
		Intent share = shadowOf(a).getNextStartedActivity();
		// The shared intent is wrapped in a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		click(button("报错"));
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent report = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("报错", report.getStringExtra(Intent.EXTRA_SUBJECT));

		// After eleven seconds a set_time value must exist in the user data table.
		run(11);
		assertFalse(new Dao(a).getUserDataInDB("set_time").equals(""));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back on the main screen asks to exit; confirming finishes the activity.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}
}
