/*
 * SQLite store behind the app, kept in doding.db, version 1, with five tables. Each read queries,
 * maps the cursor rows into objects, and closes the helper before returning. Writes either go
 * through replace(), which deletes and then inserts inside one transaction, or update queue rows
 * directly. Every public method that touches the database holds LOCK.
 */
package com.obvizo.guodegang.video.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvizo.guodegang.video.model.Node;
import com.obvizo.guodegang.video.service.Queue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地数据库: list cache, play history, user data, search words and the download queue. Every
 * call opens and closes the database under one lock shared by all instances, so activities,
 * worker threads and the download service may each make their own Dao.
 */
public class Dao extends SQLiteOpenHelper {
	/**
	 * Static, so calls from every Dao instance and every thread are serialized. One call's close()
	 * therefore never overlaps another call's open database.
	 */
	private static final Object LOCK = new Object();
	/**
	 * The order here must match the cursor indexes in getContent and the value array in
	 * saveContent.
	 */
	private static final String[] CONTENT = { "code", "name", "flag", "url", "count", "id", "downURL", "broadcaster",
			"briefIntroduction", "isOver", "picURL", "updateTime", "type", "favourites", "parentCode", "parentName", "path" };

	public Dao(Context context) {
		// onCreate runs only when the database file does not exist yet, so its tables are created
		// once for each install.
		super(context, "doding.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE content (code TEXT, name TEXT, flag TEXT, url TEXT, count INTEGER, id INTEGER, downURL TEXT, broadcaster TEXT, briefIntroduction TEXT, isOver TEXT, picURL TEXT, updateTime TEXT, type TEXT, favourites TEXT, parentCode TEXT, parentName TEXT, path TEXT)");
		db.execSQL("CREATE TABLE history (name TEXT, parentCode TEXT, position INTEGER, code TEXT, id INTEGER, path TEXT)");
		// name is unique, so saveUserDataInDB's delete-then-insert keeps one value per key.
		db.execSQL("CREATE TABLE userdata (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE search (word TEXT)");
		// path is unique, so each target file has at most one queue row, and addQueue reuses it.
		db.execSQL("CREATE TABLE queue (path TEXT PRIMARY KEY, name TEXT, url TEXT, code TEXT, flag TEXT, current INTEGER, length INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Node> getContent(String parentCode) {
		synchronized (LOCK) {
			List<Node> list = new ArrayList<Node>();
			// Ordered by rowid, so the list comes back in the order saveContent inserted it.
			Cursor c = getReadableDatabase().query("content", CONTENT, "parentCode=?", new String[] { parentCode }, null, null, "rowid");
			while (c.moveToNext()) {
				Node n = new Node();
				n.setCode(c.getString(0));
				n.setName(c.getString(1));
				n.setFlag(c.getString(2));
				n.setURL(c.getString(3));
				n.setCount(c.getInt(4));
				n.setId(c.getInt(5));
				n.setDownURL(c.getString(6));
				n.setBroadcaster(c.getString(7));
				n.setBriefIntroduction(c.getString(8));
				n.setIsOver(c.getString(9));
				n.setPicURL(c.getString(10));
				n.setUpdateTime(c.getString(11));
				n.setType(c.getString(12));
				n.setFavourites(c.getString(13));
				n.setParentCode(c.getString(14));
				n.setParentName(c.getString(15));
				n.setPath(c.getString(16));
				list.add(n);
			}
			c.close();
			// The database is closed after every call; the next call opens it again.
			close();
			return list;
		}
	}

	/**
	 * Replaces the cached list of each parent found in list, keeping the list's order.
	 */
	public void saveContent(List<Node> list) {
		synchronized (LOCK) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				Set<String> cleared = new HashSet<String>();
				for (Node n : list) {
					// add returns true only the first time a parent is seen, so each parent's old
					// rows are deleted once, before its first new row. For A1, A2, B1 the order
					// is: delete A, insert A1 and A2, delete B, insert B1. Parents absent from the
					// list keep their rows, and an empty list changes nothing.
					if (cleared.add(n.getParentCode())) {
						db.delete("content", "parentCode=?", new String[] { n.getParentCode() });
					}
					Object[] v = { n.getCode(), n.getName(), n.getFlag(), n.getURL(), n.getCount(), n.getId(), n.getDownURL(),
							n.getBroadcaster(), n.getBriefIntroduction(), n.getIsOver(), n.getPicURL(), n.getUpdateTime(),
							n.getType(), n.getFavourites(), n.getParentCode(), n.getParentName(), n.getPath() };
					ContentValues cv = new ContentValues();
					for (int i = 0; i < v.length; i++) {
						// Every value is stored as text. The INTEGER columns convert numeric text
						// back, so a count of 5 is stored as 5.
						cv.put(CONTENT[i], v[i] == null ? null : v[i].toString());
					}
					db.insert("content", null, cv);
				}
				// Without this mark, endTransaction rolls everything back, so a failure keeps the
				// old cached lists whole.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
		}
	}

	/**
	 * The n newest history rows. Online rows have a null path.
	 */
	public List<Node> getHistoryData(int n) {
		synchronized (LOCK) {
			List<Node> list = new ArrayList<Node>();
			Cursor c = getReadableDatabase().query("history", new String[] { "name", "parentCode", "position", "code", "id", "path" },
					null, null, null, null, "rowid DESC", String.valueOf(n));
			while (c.moveToNext()) {
				Node node = new Node();
				node.setName(c.getString(0));
				node.setParentCode(c.getString(1));
				node.setPosition(c.getInt(2));
				node.setCode(c.getString(3));
				node.setId(c.getInt(4));
				node.setPath(c.getString(5));
				list.add(node);
			}
			c.close();
			close();
			return list;
		}
	}

	public void saveHistory(String name, String parentCode, int position, String code, int id) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("parentCode", parentCode);
		cv.put("position", position);
		cv.put("code", code);
		cv.put("id", id);
		// path is never put, so online rows keep a null path. Saving the same parentCode and id
		// again replaces the old row with a new newest one carrying the new position.
		replace("history", "path IS NULL AND parentCode=? AND id=?", new String[] { parentCode, String.valueOf(id) }, cv);
	}

	public void saveLocalHistory(String name, String path, int position) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("path", path);
		cv.put("position", position);
		// Local rows are keyed by path alone, so replaying a file moves its row to the top.
		replace("history", "path=?", new String[] { path }, cv);
	}

	public String getUserDataInDB(String key) {
		synchronized (LOCK) {
			Cursor c = getReadableDatabase().query("userdata", new String[] { "value" }, "name=?", new String[] { key }, null, null, null);
			// A key that was never saved yields "".
			String value = c.moveToFirst() ? c.getString(0) : "";
			c.close();
			close();
			return value;
		}
	}

	public void saveUserDataInDB(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("name", key);
		cv.put("value", value);
		replace("userdata", "name=?", new String[] { key }, cv);
	}

	public void saveSearchHistory(String word) {
		ContentValues cv = new ContentValues();
		cv.put("word", word);
		// Saving a word again removes its old row, so the list holds no duplicates and the
		// repeated word comes first.
		replace("search", "word=?", new String[] { word }, cv);
	}

	public List<String> getSearchHistory() {
		synchronized (LOCK) {
			List<String> list = new ArrayList<String>();
			Cursor c = getReadableDatabase().query("search", new String[] { "word" }, null, null, null, null, "rowid DESC");
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
			c.close();
			close();
			return list;
		}
	}

	/**
	 * Marks every download still in the queue stopped.
	 */
	public void StopAll() {
		ContentValues cv = new ContentValues();
		cv.put("flag", "1");
		// A null where clause updates every row, finished or not.
		updateQueue(cv, null, null);
	}

	/**
	 * Queues a download waiting ("0"); a path already queued is set waiting again.
	 */
	public void addQueue(String name, String url, String path, String code) {
		synchronized (LOCK) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("flag", "0");
			// update returns the number of rows changed. 0 means the path is new. An existing row
			// keeps its url, current and length and is only set waiting again.
			if (db.update("queue", cv, "path=?", new String[] { path }) == 0) {
				cv.put("path", path);
				cv.put("name", name);
				cv.put("url", url);
				cv.put("code", code);
				cv.put("current", 0);
				cv.put("length", 0);
				db.insert("queue", null, cv);
			}
			close();
		}
	}

	/**
	 * The queue in the order it was added.
	 */
	public List<Queue> getQueue() {
		synchronized (LOCK) {
			List<Queue> list = new ArrayList<Queue>();
			Cursor c = getReadableDatabase().query("queue", new String[] { "name", "url", "path", "code", "flag", "current", "length" },
					null, null, null, null, "rowid");
			while (c.moveToNext()) {
				Queue q = new Queue();
				q.setName(c.getString(0));
				q.setUrl(c.getString(1));
				q.setPath(c.getString(2));
				q.setCode(c.getString(3));
				q.setFlag(c.getString(4));
				q.setCurrentLength(c.getInt(5));
				q.setLength(c.getInt(6));
				list.add(q);
			}
			c.close();
			close();
			return list;
		}
	}

	public void updateQueueLength(String path, int current, int length) {
		ContentValues cv = new ContentValues();
		cv.put("current", current);
		cv.put("length", length);
		// length is stored as given, including -1 when the server sent no length.
		updateQueue(cv, "path=?", new String[] { path });
	}

	public void updateQueueFlag(String path, String flag) {
		ContentValues cv = new ContentValues();
		cv.put("flag", flag);
		updateQueue(cv, "path=?", new String[] { path });
	}

	public void deleteQueue(String path) {
		synchronized (LOCK) {
			getWritableDatabase().delete("queue", "path=?", new String[] { path });
			close();
		}
	}

	/**
	 * Deletes the rows matching where, then inserts cv: the new row is the newest.
	 */
	private void replace(String table, String where, String[] args, ContentValues cv) {
		synchronized (LOCK) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete(table, where, args);
				db.insert(table, null, cv);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				close();
			}
		}
	}

	private void updateQueue(ContentValues cv, String where, String[] args) {
		synchronized (LOCK) {
			// Shared by StopAll, updateQueueLength and updateQueueFlag. A path with no queue row
			// changes nothing.
			getWritableDatabase().update("queue", cv, where, args);
			close();
		}
	}
}
