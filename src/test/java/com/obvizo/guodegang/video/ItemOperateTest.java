/*
 * Checks the static ItemOperate calls against the shared ContentServer, asserting the exact codes,
 * names, paths and URLs the catalog yields. Every test first runs Host.setUp, so SERVER_URL and
 * LOCAL_FILE point at that server and at shadow storage. The codes and keys helpers reduce results
 * to comparable strings. The last test aims SERVER_URL at a stopped server's address and restores
 * it in finally, so a failed assertion cannot leave later tests on a dead port.
 */
package com.obvizo.guodegang.video;

import static org.junit.Assert.*;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.model.KeyWord;
import com.obvizo.guodegang.video.model.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * ItemOperate's calls against the running content server (catalog.tsv). Counters live as long as
 * the shared server, so popularity and keyword checks compare before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemOperateTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	/**
	 * Keeps list order, so the asserts check ordering as well as membership.
	 */
	private static List<String> codes(List<Node> l) {
		List<String> c = new ArrayList<>();
		for (Node n : l) c.add(n.getCode());
		return c;
	}

	/**
	 * The first page of up to 10 hot keywords; indexOf on it gives 0 for the hottest and -1 when
	 * the word is absent.
	 */
	private static List<String> keys() throws Exception {
		List<String> k = new ArrayList<>();
		for (KeyWord w : ItemOperate.getKeyword(10, 1)) k.add(w.getKey());
		return k;
	}

	@Test
	public void childrenCountsCodeAndTopPhotosComeFromTheCatalog() throws Exception {
		List<Node> l = ItemOperate.getItemByParetCode("0303", "笑谈三国");
		assertEquals(Arrays.asList("030301", "030302", "030303", "030304"), codes(l));
		Node first = l.get(0);
		assertEquals("第1回 桃园结义", first.getName());
		// The path joins LOCAL_FILE, the parent name passed as the second argument and the item
		// name plus .mp3, so that argument shapes every child's path.
		assertEquals(AppConf.LOCAL_FILE + "/笑谈三国/第1回 桃园结义.mp3", first.getPath());
		assertEquals("0303", first.getParentCode());
		assertEquals("笑谈三国", first.getParentName());
		assertEquals(Host.server.baseUrl() + "audio/0303/1.mp3", first.getURL());
		// Here the fourth child's id equals its list index.
		assertEquals(3, l.get(3).getId());
		assertEquals(4, ItemOperate.getItemNumByParentCode("0303"));
		// An unknown parent code gives a count of 0, not an error.
		assertEquals(0, ItemOperate.getItemNumByParentCode("7777"));

		List<Node> one = ItemOperate.getItemByCode("0301");
		assertEquals(1, one.size());
		assertEquals("大宋神捕传", one.get(0).getName());
		assertEquals(75, one.get(0).getCount());
		assertEquals("王德顺", one.get(0).getBroadcaster());
		assertEquals("完结", one.get(0).getIsOver());
		assertTrue(ItemOperate.getItemByCode("7777").isEmpty());

		List<Node> pics = ItemOperate.getTopPhoto("120003");
		assertEquals(Arrays.asList("12000301", "12000302", "12000303"), codes(pics));
		for (Node n : pics) assertEquals("120003", n.getParentCode());
		assertEquals(Host.server.baseUrl() + "cover/12000301.png", pics.get(0).getPicURL());
	}

	@Test
	public void newestFirstByModuleNarrowedAndCut() throws Exception {
		assertEquals(Arrays.asList("0401", "0301", "0302", "0303", "0402", "0501"), codes(ItemOperate.getItemFromNew(10, 1)));
		// The page size only cuts the same ordering: size 2 keeps the first two codes of the full
		// list above.
		assertEquals(Arrays.asList("0401", "0301"), codes(ItemOperate.getItemFromNew(2, 1)));
		// Narrowed by the third argument, the same call returns the seven news items.
		List<Node> news = ItemOperate.getItemFromNew(10, 5, "file");
		assertEquals(7, news.size());
		assertEquals("周末小剧场演出安排", news.get(0).getName());
		assertEquals("孙长乐谈传统段子", news.get(6).getName());
		assertEquals(Arrays.asList("120001000201"), codes(ItemOperate.getItemFromNew(10, 6, "1200010002")));
	}

	@Test
	public void clicksAndDownloadsRaiseAnItemInTheHotList() throws Exception {
		List<Node> hot = ItemOperate.getItemFromHot(10, 1);
		assertEquals(6, hot.size());
		Node last = hot.get(5), above = hot.get(4);
		int a = Integer.parseInt(last.getFavourites()), b = Integer.parseInt(above.getFavourites());
		// The hot list runs by falling favourites, so the last entry is never above the one before
		// it.
		assertTrue(a <= b);
		// Clicks raise the last item to the count above it, and one download pushes it past: with
		// a=3 and b=5, two clicks and one download give 6 = b+1, so the two swap places.
		for (int i = a; i < b; i++) ItemOperate.updateClickNum(last.getCode(), "", "");
		ItemOperate.updateDownNum(last.getCode(), "", "");
		hot = ItemOperate.getItemFromHot(10, 1);
		assertEquals(Arrays.asList(last.getCode(), above.getCode()), codes(hot.subList(4, 6)));
		assertEquals(String.valueOf(b + 1), hot.get(4).getFavourites());
	}

	@Test
	public void searchMatchesNameAuthorAndBroadcasterAndFeedsHotKeywords() throws Exception {
		assertEquals(Arrays.asList("0302", "0501"), codes(ItemOperate.getItemBySearch("长乐", 100, 1)));
		assertEquals(Arrays.asList("0303"), codes(ItemOperate.getItemBySearch("三国", 100, 1)));
		assertEquals(Arrays.asList("0401", "0402", "0501"), codes(ItemOperate.getItemBySearch("赵小宝", 100, 1)));
		// A successful search enters the word among the hot keywords; each book keyword vote raises it.
		assertTrue(keys().indexOf("长乐") > 0);
		// The vote loop stops after 100 rounds, so a keyword that never reaches the top fails the
		// assert below instead of hanging the test.
		for (int i = 0; i < 100 && keys().indexOf("长乐") > 0; i++) ItemOperate.updateKeywordByBook("长乐", "0302");
		assertEquals(0, keys().indexOf("长乐"));
	}

	@Test
	public void directoryVersionAndShare() throws Exception {
		List<Node> dirs = ItemOperate.getAllDirectory();
		assertEquals(Arrays.asList("01", "02", "03", "04", "05", "09"), codes(dirs));
		assertEquals("单口相声", dirs.get(2).getName());
		assertEquals(3, dirs.get(2).getId());
		assertEquals("00", dirs.get(2).getParentCode());
		assertEquals("0", dirs.get(2).getFlag());
		// Only some items carry a version code, and one without gives null.
		assertEquals("1", ItemOperate.getVersionCode("130003"));
		assertNull(ItemOperate.getVersionCode("0301"));
		assertEquals("1", ItemOperate.insertMicroBlog("mac", "ip", "imei", "user"));
	}

	@Test
	public void serverDownGivesEmptyResultsButHotListThrows() throws Exception {
		// Starting a server and stopping it at once yields an address on which nothing answers.
		ContentServer gone = ContentServer.start(0);
		gone.stop();
		AppConf.SERVER_URL = gone.baseUrl();
		try {
			assertTrue(ItemOperate.getItemByParetCode("0303", "x").isEmpty());
			assertTrue(ItemOperate.getItemByCode("0301").isEmpty());
			assertTrue(ItemOperate.getItemFromNew(10, 1).isEmpty());
			assertTrue(ItemOperate.getItemFromNew(10, 5, "file").isEmpty());
			assertTrue(ItemOperate.getItemBySearch("三国", 100, 1).isEmpty());
			assertTrue(ItemOperate.getTopPhoto("120003").isEmpty());
			assertTrue(ItemOperate.getAllDirectory().isEmpty());
			assertTrue(ItemOperate.getKeyword(10, 1).isEmpty());
			assertNull(ItemOperate.getVersionCode("130003"));
			assertEquals("", ItemOperate.insertMicroBlog("m", "i", "s", "u"));
			// The failed call gives 0.
			assertEquals(0, ItemOperate.getItemNumByParentCode("0303"));
			// Every other call above gives an empty list, null, "" or 0 when the server is gone;
			// getItemFromHot alone throws.
			try {
				ItemOperate.getItemFromHot(10, 1);
				fail("getItemFromHot should pass the failure on");
			} catch (IOException expected) {
			}
		} finally {
			// Restored here so the dead address never reaches the next test.
			AppConf.SERVER_URL = Host.server.baseUrl();
		}
	}
}
