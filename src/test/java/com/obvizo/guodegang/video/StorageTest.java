/*
 * Robolectric tests that check the app's storage through Dao and then run DownService over its
 * binder interface against a local ContentServer. Each test starts from storage with no rows and
 * asserts what Dao or the service reads back after a set of saves.
 */
package com.obvizo.guodegang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.service.DownService;
import com.obvizo.guodegang.video.service.IDownService;
import com.obvizo.guodegang.video.service.Queue;
import com.obvizo.guodegang.video.utils.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Dao dao = new Dao(app);

	/**
	 * Count 7 and name "n" plus code are fixed values, so the tests can check that those fields
	 * come back unchanged after a save and a load.
	 */
	private static Node node(String parent, String code) {
		Node n = new Node();
		n.setParentCode(parent);
		n.setCode(code);
		n.setName("n" + code);
		n.setCount(7);
		return n;
	}

	@Test
	public void historyNewestFirstOneRowPerItem() {
		dao.saveHistory("a", "01", 10, "0101", 3);
		dao.saveLocalHistory("l", "/sd/l.mp3", 20);
		dao.saveHistory("b", "01", 30, "0102", 4);
		dao.saveHistory("a", "01", 40, "0101", 3);
		dao.saveLocalHistory("l", "/sd/l.mp3", 50);
		// Five saves give three rows, one for each of "a", "l" and "b", because a second save of
		// an item replaces its earlier row. The newest save comes first in the list.
		List<Node> h = dao.getHistoryData(10);
		assertEquals(3, h.size());
		assertEquals("/sd/l.mp3", h.get(0).getPath());
		assertEquals(50, h.get(0).getPosition());
		assertEquals("a", h.get(1).getName());
		assertNull(h.get(1).getPath());
		assertEquals("01", h.get(1).getParentCode());
		assertEquals("0101", h.get(1).getCode());
		// The id comes from the last argument given to saveHistory.
		assertEquals(3, h.get(1).getId());
		assertEquals(40, h.get(1).getPosition());
		assertEquals("b", h.get(2).getName());
		// The argument caps how many rows come back.
		assertEquals(2, dao.getHistoryData(2).size());
	}

	@Test
	public void contentCacheReplacedPerParent() {
		assertEquals(0, dao.getContent("01").size());
		dao.saveContent(Arrays.asList(node("01", "0102"), node("01", "0101")));
		dao.saveContent(Arrays.asList(node("02", "0201")));
		// Saving an empty list must leave the rows of both parents as they are.
		dao.saveContent(Arrays.<Node> asList());
		List<Node> c = dao.getContent("01");
		assertEquals(2, c.size());
		// Rows come back in saved order, not sorted by code: "0102" was saved before "0101".
		assertEquals("0102", c.get(0).getCode());
		assertEquals("n0101", c.get(1).getName());
		assertEquals(7, c.get(1).getCount());
		// A save for parent "01" replaces all of that parent's rows, while the rows of "02" stay.
		dao.saveContent(Arrays.asList(node("01", "0103")));
		assertEquals(1, dao.getContent("01").size());
		assertEquals("0103", dao.getContent("01").get(0).getCode());
		assertEquals(1, dao.getContent("02").size());
	}

	@Test
	public void userDataAndSearchWords() {
		// A key that was never set reads as "" rather than null.
		assertEquals("", dao.getUserDataInDB("set_time"));
		dao.saveUserDataInDB("set_time", "1");
		dao.saveUserDataInDB("set_time", "2");
		assertEquals("2", dao.getUserDataInDB("set_time"));
		dao.saveSearchHistory("x");
		dao.saveSearchHistory("y");
		// Saving "x" a second time does not give a second entry.
		dao.saveSearchHistory("x");
		assertEquals(Arrays.asList("x", "y"), dao.getSearchHistory());
	}

	@Test
	public void stopAllMarksQueueStopped() {
		dao.addQueue("a", "http://h/a.mp3", "/sd/a.mp3", "01");
		dao.addQueue("b", "http://h/b.mp3", "/sd/b.mp3", "01");
		// A second add with the same URL does not add a row, so the queue ends with two rows.
		dao.addQueue("a", "http://h/a.mp3", "/sd/a.mp3", "01");
		dao.StopAll();
		List<Queue> q = dao.getQueue();
		assertEquals(2, q.size());
		for (Queue e : q) {
			assertEquals("1", e.getFlag());
			assertTrue(e.getLength() > 0);
		}
	}

	@Test
	public void serviceDownloadsAndFlagsErrors() throws Exception {
		// Port 0 lets the server pick a free port, and SERVER_URL points the app's calls at it.
		ContentServer server = ContentServer.start(0);
		try {
			AppConf.SERVER_URL = server.baseUrl();
			IDownService s = IDownService.Stub.asInterface(Robolectric.buildService(DownService.class).create().get()
					.onBind(new Intent()));
			File file = new File(app.getFilesDir(), "book/one.mp3");
			s.addTask("one", server.baseUrl() + "audio/one.mp3", file.getPath(), "0101");
			// The queue empties once the task has finished and its row is removed.
			waitFor(s, 0, null);
			assertEquals(4170, file.length());
			boolean sent = false;
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				sent |= "com.obvizo.guodegang.video.DOWNRECEIVER".equals(i.getAction());
			}
			assertTrue(sent);
			// The server answers 404 for this path, so the task's row stays in the queue with flag
			// "2".
			s.addTask("bad", server.baseUrl() + "nothing", new File(app.getFilesDir(), "bad.mp3").getPath(), "0101");
			waitFor(s, 1, "2");
		} finally {
			server.stop();
		}
	}

	/** Polls the queue (at most 10 s) until it has size rows, the first with flag. */
	private static void waitFor(IDownService s, int size, String flag) throws Exception {
		// 100 polls at 100 ms each give the 10-second limit.
		for (int i = 0; i < 100; i++) {
			List<Queue> q = s.getQueue();
			// With size 0 there is no first row, so the flag is not checked.
			if (q.size() == size && (size == 0 || q.get(0).getFlag().equals(flag))) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("queue " + s.getQueue().size());
	}
}
