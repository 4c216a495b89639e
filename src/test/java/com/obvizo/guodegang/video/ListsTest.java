/*
 * Builds the app's adapters and custom views directly on the application context, with no
 * activity, and checks what they render. Rows are read through their TextViews, which texts
 * collects depth first and text joins with '|'. The image-loader test runs its own ContentServer
 * and stops it in finally. The failing-fetch test instead uses Host.setUp and then swaps
 * SERVER_URL for a dead address until it restores it. Waits mix looper idling with real sleeps,
 * because loads finish on other threads and post back to the main looper.
 */
package com.obvizo.guodegang.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.obvizo.guodegang.video.adapter.HomeListAdapter;
import com.obvizo.guodegang.video.adapter.QueueAdapter;
import com.obvizo.guodegang.video.adapter.StringAdapter;
import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.imageload.AsynImageLoader;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.service.Queue;
import com.obvizo.guodegang.video.utils.BadgeView;
import com.obvizo.guodegang.video.utils.ListUtils;
import com.obvizo.guodegang.video.view.AudioView;
import com.obvizo.guodegang.video.view.NewsView;
import com.obvizo.guodegang.video.view.ScrollLayout;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Only name, path and URL are set, which is all the episode and string rows need here.
	 */
	private static Node node(String name, String path, String url) {
		Node n = new Node();
		n.setName(name);
		n.setPath(path);
		n.setURL(url);
		return n;
	}

	// Every TextView of a row, depth first.
	private static List<TextView> texts(View v, List<TextView> out) {
		if (v instanceof TextView) out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static String text(View row) {
		StringBuilder b = new StringBuilder();
		// Each text is followed by '|', so a row with texts a and b gives "a|b|", and an empty
		// text still leaves its separator.
		for (TextView t : texts(row, new ArrayList<TextView>())) b.append(t.getText()).append('|');
		return b.toString();
	}

	@Test
	public void episodeListMarksPlayingAndDownloaded() throws Exception {
		// A real file on disk makes b count as downloaded; a's path does not exist and c has no
		// path at all.
		File f = File.createTempFile("epi", ".mp3");
		List<Node> list = Arrays.asList(node("a", "/none/a.mp3", "http://x/a.mp3"), node("b", f.getPath(), null),
				node("c", null, null));
		// The adapter matches node URLs against GuoDeGangVideo.url, so row a is the one drawn in
		// red as playing.
		GuoDeGangVideo.url = "http://x/a.mp3";
		HomeListAdapter a = new HomeListAdapter(ctx, list, 1, null);
		FrameLayout parent = new FrameLayout(ctx);
		View r0 = a.getView(0, null, parent), r1 = a.getView(1, null, parent), r2 = a.getView(2, null, parent);
		assertTrue(texts(r0, new ArrayList<TextView>()).stream().anyMatch(t -> t.getCurrentTextColor() == Color.RED));
		assertFalse(texts(r1, new ArrayList<TextView>()).stream().anyMatch(t -> t.getCurrentTextColor() == Color.RED));
		assertFalse(text(r0).contains("已下载"));
		assertTrue(text(r1).contains("已下载"));
		// Building a row for a node whose file exists sets its state to 4. A node without a path
		// stays 0, and setting 4 by hand makes the label appear.
		assertEquals(4, list.get(1).getState());
		assertEquals(0, list.get(2).getState());
		list.get(2).setState(4);
		assertTrue(text(a.getView(2, null, parent)).contains("已下载"));
		assertSame(list.get(1), a.getItem(1));
	}

	/**
	 * Polls every 20 ms until the main looper has a pending message, for at most 5 s, then runs
	 * it; if nothing is posted in time it just idles and returns.
	 */
	private static void waitPosted() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void imageLoaderSetsPictureOnlyWhileTagNamesIt() throws Exception {
		ContentServer server = ContentServer.start(0);
		try {
			Handler h = new Handler(Looper.getMainLooper());
			AsynImageLoader loader = new AsynImageLoader(h, ctx);
			Bitmap def = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
			ImageView moved = new ImageView(ctx), kept = new ImageView(ctx);
			// The tag carries the URL to load, and changing it before the answer arrives marks the
			// view as reused, so the loader must leave the default in place.
			moved.setTag(server.baseUrl() + "cover/a.png");
			loader.loadBitmap(moved, def);
			moved.setTag("elsewhere");
			waitPosted();
			assertSame(def, shown(moved));

			kept.setTag(server.baseUrl() + "cover/b.png");
			loader.loadBitmap(kept, def);
			// Until the download posts back, the default bitmap is what shows.
			assertSame(def, shown(kept));
			waitPosted();
			assertEquals(140, shown(kept).getWidth());

			// Cached now: set at once. The header form fills the screen width.
			ImageView again = new ImageView(ctx), wide = new ImageView(ctx);
			again.setTag(server.baseUrl() + "cover/b.png");
			loader.loadBitmap(again, def);
			assertEquals(140, shown(again).getWidth());
			wide.setTag(server.baseUrl() + "cover/b.png");
			// The third argument 1 selects the header form: the width fills the screen and the
			// height keeps the proportion, e.g. 165*480/140 = 565 for a 140x165 source on a 480 px
			// wide screen.
			new AsynImageLoader(h, ctx, 1).loadBitmap(wide, def);
			int w = ctx.getResources().getDisplayMetrics().widthPixels;
			assertEquals(w, shown(wide).getWidth());
			assertEquals(165 * w / 140, shown(wide).getHeight());
		} finally {
			server.stop();
		}
	}

	private static void touch(View v, int action, float x) {
		// Every event has down time 0 and y 10; only the action and x differ between events.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void scrollLayoutSnapsToNextPageAndTellsListener() {
		ScrollLayout s = new ScrollLayout(ctx, null);
		for (int i = 0; i < 3; i++) s.addView(new View(ctx));
		// Pages are 320 px wide, so page n starts at 320*n.
		s.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		s.layout(0, 0, 320, 100);
		assertEquals(320, s.getChildAt(1).getLeft());
		List<Integer> told = new ArrayList<Integer>();
		s.setOnScreenChangeListener(told::add);
		// A 180 px drag to the left (300 to 120) moves to page 1, and the listener is told once.
		touch(s, MotionEvent.ACTION_DOWN, 300);
		touch(s, MotionEvent.ACTION_MOVE, 200);
		touch(s, MotionEvent.ACTION_UP, 120);
		// Two seconds of clock let the snap animation run out, and computeScroll applies its final
		// offset, the left edge of page 1.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		s.computeScroll();
		assertEquals(Arrays.asList(1), told);
		assertEquals(320, s.getScrollX());
		// A short move springs back to the same page.
		touch(s, MotionEvent.ACTION_DOWN, 200);
		touch(s, MotionEvent.ACTION_UP, 180);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		s.computeScroll();
		assertEquals(320, s.getScrollX());
	}

	@Test
	public void badgeTogglesAndListHeightSumsRows() {
		RelativeLayout parent = new RelativeLayout(ctx);
		TextView target = new TextView(ctx);
		target.setId(2027);
		parent.addView(target);
		// toggle shows the badge inside the target's parent, and a second toggle hides it again.
		BadgeView b = new BadgeView(ctx, target);
		b.setText("12");
		b.setBadgePosition(2);
		b.toggle();
		assertSame(parent, b.getParent());
		assertEquals(View.VISIBLE, b.getVisibility());
		b.toggle();
		assertNotEquals(View.VISIBLE, b.getVisibility());

		ListView lv = new ListView(ctx);
		parent.addView(lv);
		// Called with no adapter set, and nothing is asserted: it only has to return.
		new ListUtils().setListViewHeightBasedOnChildren(lv);
		lv.setDividerHeight(2);
		lv.setAdapter(new ArrayAdapter<String>(ctx, 0, Arrays.asList("a", "b", "c")) {
			public View getView(int p, View c, ViewGroup g) {
				TextView t = new TextView(ctx);
				t.setHeight(30);
				return t;
			}
		});
		new ListUtils().setListViewHeightBasedOnChildren(lv);
		// Three 30 px rows plus two dividers between them: 90 + 4 = 94.
		assertEquals(3 * 30 + 2 * 2, lv.getLayoutParams().height);
	}

	private static Queue queue(String name, int current, int length) {
		Queue q = new Queue();
		q.setName(name);
		q.setFlag("0");
		q.setCurrentLength(current);
		q.setLength(length);
		return q;
	}

	@Test
	public void queueRowShowsItsOwnItemWhenRecycledAndLargeDownloadsInPercent() {
		// Lengths are shown as kb by dividing by 1000 (30000000 gives 30000kb), and 30000000 of
		// 40000000 is 75%. A total of 0 shows 0%.
		QueueAdapter a = new QueueAdapter(ctx, Arrays.asList(queue("fresh", 0, 0), queue("big", 30000000, 40000000)));
		FrameLayout parent = new FrameLayout(ctx);
		View row = a.getView(0, null, parent);
		assertEquals("0kb/0kb|fresh[正在下载]|0%|", text(row));
		assertEquals("30000kb/40000kb|big[正在下载]|75%|", text(a.getView(1, null, parent)));
		// Row was built for item 0; passed back as convertView for item 1, it must show item 1 and
		// update its own ProgressBar.
		assertEquals("30000kb/40000kb|big[正在下载]|75%|", text(a.getView(1, row, parent)));
		assertEquals(75, ((ProgressBar) row.findViewById(3)).getProgress());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void stringRowTextIsTwoPixelsSmallerOnDenseScreen() {
		View row = new StringAdapter(ctx, Arrays.asList(node("a", null, null))).getView(0, null, new FrameLayout(ctx));
		// Compared with a default TextView's size on the same hdpi context, within 0.01 px.
		assertEquals(new TextView(ctx).getTextSize() - 2, texts(row, new ArrayList<TextView>()).get(0).getTextSize(), 0.01);
	}

	@Test
	public void homeNewsAndAudioEmptyWhenFetchFails() throws Exception {
		// Host.setUp comes first so the views get network, storage and bindings; only then is the
		// URL moved to a dead address, and it is restored in finally.
		Host.setUp();
		ContentServer gone = ContentServer.start(0);
		gone.stop();
		AppConf.SERVER_URL = gone.baseUrl();
		try {
			NewsView nv = new NewsView(ctx);
			ViewGroup news = (ViewGroup) nv.getNewsView();
			nv.getListFromServer(new Node(), "hot", null);
			AudioView av = new AudioView(ctx, new Handler(Looper.getMainLooper()));
			ViewGroup audio = (ViewGroup) av.getView(null);
			av.getListFromServer("new");
			// Forty idles with 50 ms sleeps give the fetch threads about 2 s of real time to fail
			// and post back.
			for (int i = 0; i < 40; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, ((ListView) news.findViewById(2003)).getAdapter().getCount());
			assertNull(audio.findViewById(1005));
			assertEquals(0, ((GridView) audio.getChildAt(1)).getAdapter().getCount());
		} finally {
			AppConf.SERVER_URL = Host.server.baseUrl();
		}
	}
}
