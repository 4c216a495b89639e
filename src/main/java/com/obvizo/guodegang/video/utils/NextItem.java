package com.obvizo.guodegang.video.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvizo.guodegang.video.BaseActivity;
import com.obvizo.guodegang.video.GuoDeGangVideo;
import com.obvizo.guodegang.video.R;
import com.obvizo.guodegang.video.model.Node;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The play list: type 1 is a folder listing (row 0 moves up a folder), type 0 a book's episodes,
 * of which list holds page number page (30 a page). next() plays the following item and tells
 * handler: 0 (online) or 1 (local) with the name, 3 when nothing follows.
 */
public class NextItem {

	private List<Map<String, Object>> fileList;
	private int position;
	private Context context;
	private Node book;
	private int id;
	private int page;
	private List<Node> list;
	private int type;
	private Handler handler;

	public NextItem(List<Map<String, Object>> fileList, int position, int type, Handler handler) {
		this.fileList = fileList;
		this.position = position;
		this.type = type;
		this.handler = handler;
	}

	public NextItem(Context context, Node book, int id, int page, List<Node> list, int type, Handler handler) {
		this.context = context;
		this.book = book;
		this.id = id;
		this.page = page;
		this.list = list;
		this.type = type;
		this.handler = handler;
	}

	// The index of the playing item in the book.
	public int getId() {
		return id;
	}

	public void next() {
		if (type == 1) {
			nextFile();
		} else {
			nextNode();
		}
	}

	// Folders are skipped; only rows with the content icon play.
	private void nextFile() {
		int p = position + 1;
		while (p < fileList.size() && ((Integer) fileList.get(p).get("ico")).intValue() != R.drawable.content) {
			p++;
		}
		if (p >= fileList.size()) {
			handler.sendEmptyMessage(3);
			return;
		}
		position = p;
		String path = fileList.get(p).get("path").toString();
		GuoDeGangVideo.url = path;
		GuoDeGangVideo.pService.playUrl(path, 1, 0);
		String name = new File(path).getName();
		new Dao(GuoDeGangVideo.pService).saveLocalHistory(name.substring(0, name.lastIndexOf(".")), path, 0);
		send(1, fileList.get(p).get("name"));
	}

	// A flag "1" book fetches the next page when the index leaves this one.
	private void nextNode() {
		int n = id + 1;
		if (n - page * 30 >= list.size() && "1".equals(book.getFlag()) && n < book.getCount()) {
			page = n / 30;
			list = ((BaseActivity) context).createNodeList(book, page * 30, Math.min(page * 30 + 30, book.getCount()));
		}
		if (n - page * 30 >= list.size()) {
			handler.sendEmptyMessage(3);
			return;
		}
		id = n;
		Node node = list.get(n - page * 30);
		// A downloaded item plays from its file.
		if (node.getState() == 4 || (node.getPath() != null && new File(node.getPath()).exists())) {
			GuoDeGangVideo.url = node.getPath();
			GuoDeGangVideo.pService.playUrl(node.getPath(), 1, 0);
		} else {
			GuoDeGangVideo.url = node.getURL();
			GuoDeGangVideo.pService.playUrl(node.getURL(), 0, 0);
		}
		new Dao(context).saveHistory(node.getName(), node.getParentCode(), 0, node.getCode(), id);
		send(0, node.getName());
	}

	private void send(int what, Object name) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = name;
		handler.sendMessage(msg);
	}
}
