/*
 * Drives PlayerService directly, with a SeekBar and two TextViews attached, over shadow
 * MediaPlayers that report 60 s tracks. Rec, a main-looper Handler, records every message the
 * receivers and NextItem send, and each test compares that log. setUp publishes the service
 * through GuoDeGangVideo.pService and clears nItem and url, so no earlier item or URL carries
 * over. Time passes only through idle, which moves the main looper's clock, so completion and
 * timer callbacks fire at set points.
 */
package com.obvizo.guodegang.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.*;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.receiver.*;
import com.obvizo.guodegang.video.service.*;
import com.obvizo.guodegang.video.utils.*;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	Application app = RuntimeEnvironment.getApplication();
	PlayerService s;
	SeekBar bar = new SeekBar(app);
	TextView status = new TextView(app), all = new TextView(app);
	Rec h = new Rec();

	// Records handler messages as "what:obj".
	static class Rec extends Handler {
		List<String> got = new ArrayList<>();
		Rec() { super(Looper.getMainLooper()); }
		public void handleMessage(Message m) { got.add(m.what + ":" + m.obj); }
	}

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		s = Robolectric.buildService(PlayerService.class).create().get();
		// A max of 500 over a 60000 ms track makes one bar step 120 ms, so at 30 s the bar reads
		// about 250.
		bar.setMax(500);
		s.SetSeekBar(bar);
		s.setTvStatus(status);
		s.setTvAll(all);
		s.setContext(app);
		GuoDeGangVideo.pService = s;
		GuoDeGangVideo.nItem = null;
		GuoDeGangVideo.url = "";
	}

	void idle(int sec) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sec)); }

	Node node(String name, String flag, int count) {
		Node n = new Node();
		n.setName(name);
		n.setURL("http://127.0.0.1/" + name + ".mp3");
		n.setFlag(flag);
		n.setCount(count);
		return n;
	}

	File file(String name) throws IOException {
		File f = new File(app.getCacheDir(), name);
		f.createNewFile();
		return f;
	}

	@Test
	public void playMovesBarAndTimesAndPauseToggles() throws Exception {
		s.playUrl("http://127.0.0.1/a.mp3", 0, 0);
		idle(30);
		// The lower bound of 240 allows for the 100 ms preparation delay.
		assertTrue(bar.getProgress() >= 240 && bar.getProgress() <= 250);
		assertEquals("01:00", all.getText().toString());
		assertTrue(status.getText().toString().startsWith("00:2"));
		s.pause();
		idle(10);
		assertTrue(s.isPause());
		assertEquals("暂停", status.getText().toString());
		// After resuming, 10 s should add about 83 steps (10000/120); more than 70 leaves slack.
		int p = bar.getProgress();
		s.pause();
		idle(10);
		assertFalse(s.isPause());
		assertTrue(bar.getProgress() > p + 70);
		// A local file starts at startPoint and replaces the stream.
		s.playUrl(file("b.mp3").getPath(), 1, 45000);
		idle(2);
		// Starting at 45000 ms puts the bar at 45000/120 = 375 or beyond.
		assertTrue(bar.getProgress() >= 375);
		assertEquals(60000, s.getDuration());
	}

	@Test
	public void unreachableSourceBroadcastsWhat2() {
		String url = "http://127.0.0.1:1/none.mp3";
		// The shadow throws this IOException when the URL is set as the data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
		app.registerReceiver(new PlayerServiceReceiver(h), new IntentFilter("com.obvizo.guodegang.video.PlayerService.PlAY_SERVICE"));
		s.playUrl(url, 0, 0);
		idle(1);
		// The receiver turns the failure broadcast into message 2 with no object.
		assertEquals(Arrays.asList("2:null"), h.got);
		assertFalse(s.isPlayer());
	}

	/**
	 * Sets up a two-item page of a flag "2" book with count 2 and starts the first item; NextItem
	 * holds the page and the recording handler.
	 */
	List<Node> startBook() {
		List<Node> page = Arrays.asList(node("A", "2", 0), node("B", "2", 0));
		GuoDeGangVideo.nItem = new NextItem(app, node("book", "2", 2), 0, 0, page, 0, h);
		s.playUrl(page.get(0).getURL(), 0, 0);
		return page;
	}

	@Test
	public void trackEndPlaysNextInContinuousMode() {
		List<Node> page = startBook();
		// 61 s outlasts the 60 s track, so completion moves on to B and posts 0:B; a second 61 s
		// ends B, the last of the book, and posts 3.
		idle(61);
		assertEquals(page.get(1).getURL(), GuoDeGangVideo.url);
		assertTrue(s.isPlayer());
		assertEquals(Arrays.asList("0:B"), h.got);
		idle(61);
		assertTrue(h.got.contains("3:null"));
	}

	@Test
	public void trackEndStopsInSingleMode() {
		// With check_box false the service stops at track end instead of moving on, and posts
		// nothing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("check_box", false).commit();
		startBook();
		idle(61);
		assertFalse(s.isPlayer());
		assertEquals("停止", status.getText().toString());
		assertTrue(h.got.isEmpty());
	}

	@Test
	public void localListSkipsFoldersAndEnds() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		String[] names = { "..", "a.mp3", "dir", "b.mp3" };
		for (String n : names) {
			Map<String, Object> row = new HashMap<>();
			row.put("name", n);
			row.put("path", file(n).getPath());
			// The folder icon marks ".." and "dir" as entries to skip.
			row.put("ico", n.endsWith(".mp3") ? R.drawable.content : R.drawable.folder);
			rows.add(row);
		}
		// From index 1 (a.mp3), next() passes over "dir" and plays b.mp3, posting 1:b.mp3; a
		// second next() finds nothing left and posts 3.
		NextItem ni = new NextItem(rows, 1, 1, h);
		ni.next();
		assertEquals(rows.get(3).get("path"), GuoDeGangVideo.url);
		ni.next();
		idle(1);
		assertEquals(Arrays.asList("1:b.mp3", "3:null"), h.got);
	}

	// Needs BaseActivity.createNodeList (the lead's).
	@Test
	public void flag1BookCrossesPage() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).create().get();
		Node book = node("book", "1", 40);
		List<Node> page0 = new ArrayList<>();
		for (int i = 0; i < 30; i++) page0.add(node("n" + i, "", 0));
		// Position 29 is the last of a 30-node page of a 40-item book, so next() must build the
		// following page (30 to 40) and play its first node as id 30.
		NextItem ni = new NextItem(a, book, 29, 0, page0, 0, h);
		ni.next();
		idle(1);
		assertEquals(30, ni.getId());
		assertEquals(Arrays.asList("0:" + a.createNodeList(book, 30, 40).get(0).getName()), h.got);
		assertTrue(s.isPlayer());
	}

	@Test
	public void sleepTimerAndAlarmReachTimeReceiver() {
		app.registerReceiver(new TimeReceiver(h), new IntentFilter("com.obvizo.guodegang.video.COUNT_TIME"));
		// A 3000 ms countdown in 1000 ms ticks: nothing after 2 s, and a single finish broadcast
		// by 4 s.
		MyCountTimer t = new MyCountTimer(3000, 1000);
		t.setContext(app);
		t.start();
		idle(2);
		assertTrue(h.got.isEmpty());
		idle(2);
		assertEquals(Arrays.asList("1:null"), h.got);
		// The alarm receiver sends the same broadcast, which adds a second message.
		new AlamrReceiver().onReceive(app, new Intent());
		idle(1);
		assertEquals(2, h.got.size());
	}

	@Test
	public void homeReceiverPassesWhich() {
		app.registerReceiver(new HomeReceiver(h), new IntentFilter("com.obvizo.guodegang.video.go_back_main_activty"));
		// The which extra becomes the message object.
		app.sendBroadcast(new Intent("com.obvizo.guodegang.video.go_back_main_activty").putExtra("which", "0"));
		idle(1);
		assertEquals(Arrays.asList("1:0"), h.got);
	}
}
