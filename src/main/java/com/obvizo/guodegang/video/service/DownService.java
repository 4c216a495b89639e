/*
 * A bound service whose binder adds rows to the Dao queue, reads the queue, or stops downloading.
 * Each addTask calls start(), and start() creates a worker thread only if none is running. The
 * worker asks next() for the earliest row with flag "0" and downloads it, repeating until next()
 * returns null. download() writes the stream to the row's path and saves progress every 64 KB.
 * Afterwards it deletes the row when the stream ended, keeps the progress when stopped, or sets
 * flag "2" on an exception.
 */
package com.obvizo.guodegang.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvizo.guodegang.video.BaseActivity;
import com.obvizo.guodegang.video.json.ItemOperate;
import com.obvizo.guodegang.video.utils.Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 下载服务: downloads the queued episodes one at a time on a worker thread. The queue lives in
 * Dao; each change is broadcast as DOWNRECEIVER.
 */
public class DownService extends Service {
	private static final String DOWNRECEIVER = "com.obvizo.guodegang.video.DOWNRECEIVER";
	private Dao dao;
	private Thread worker;
	/**
	 * Volatile because binder threads set this while the worker's read loop checks it.
	 */
	private volatile boolean stop;

	private final IDownService.Stub binder = new IDownService.Stub() {
		public void Stop() {
			stop = true;
			dao.StopAll();
		}
		// The row is queued before start(), so a worker that is already running finds it on its
		// next call to next().
		public void addTask(String name, String url, String path, String code) {
			dao.addQueue(name, url, path, code);
			start();
		}
		public List<Queue> getQueue() {
			return dao.getQueue();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		dao = new Dao(this);
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Synchronized with next(), so either the running worker sees the new row or its clearing of
	 * worker lets this call start a fresh thread.
	 */
	private synchronized void start() {
		// Clears an earlier Stop so that next() hands out waiting rows again.
		stop = false;
		if (worker == null) {
			worker = new Thread() {
				@Override
				public void run() {
					Queue q;
					while ((q = next()) != null) {
						download(q);
					}
				}
			};
			worker.start();
		}
	}

	/**
	 * The first waiting item, or null (and the worker ends) when stopped or none is left.
	 */
	private synchronized Queue next() {
		if (!stop) {
			for (Queue q : dao.getQueue()) {
				if (q.getFlag().equals("0")) {
					return q;
				}
			}
		}
		// Cleared under the lock, so the next start() creates a new thread instead of trusting one
		// that has ended.
		worker = null;
		return null;
	}

	private void download(Queue q) {
		String path = q.getPath();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(q.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// This is -1 when the server sends no length. The -1 is stored as is, and
			// Queue.getLength then reports 1.
			int length = conn.getContentLength();
			int current = 0, saved = 0, len = 0;
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			try {
				// stop is checked before each read, so Stop takes effect within one 8 KB block. In
				// that case len keeps the last count rather than -1.
				while (!stop && (len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					current += len;
					// 每 64KB 记录一次进度
					if (current - saved >= 65536) {
						saved = current;
						dao.updateQueueLength(path, current, length);
						sendBroadcast(new Intent(DOWNRECEIVER));
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// 读完则移出队列, 被停止则只记下进度
			boolean done = len == -1;
			if (done) {
				dao.deleteQueue(path);
			} else {
				dao.updateQueueLength(path, current, length);
			}
			sendBroadcast(new Intent(DOWNRECEIVER));
			if (done) {
				ItemOperate.updateDownNum(q.getCode(), BaseActivity.getImeiInfo(this), BaseActivity.getMacAddress(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from connecting through writing, marks the row "2", which next() then
			// skips.
			dao.updateQueueFlag(path, "2");
			sendBroadcast(new Intent(DOWNRECEIVER));
		}
	}
}
