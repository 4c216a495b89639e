package com.obvizo.guodegang.video.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the picture named by an ImageView's tag on a worker thread and shows it through the
 * handler. Pictures are kept by address in a cache shared by all loaders.
 */
public class AsynImageLoader {
	private static final Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private Handler handler;

	private Context context;

	// 1: scaled to the full screen width (PicScroll's header); otherwise shown as it comes.
	private int type;

	public AsynImageLoader(Handler handler, Context context) {
		this(handler, context, 0);
	}

	public AsynImageLoader(Handler handler, Context context, int type) {
		this.handler = handler;
		this.context = context;
		this.type = type;
	}

	/**
	 * Shows the default at once. A tag that is no String or is empty keeps the default; the
	 * fetched picture is set only if the tag still names its address.
	 */
	public void loadBitmap(final ImageView imageView, Bitmap defaultBitmap) {
		imageView.setImageBitmap(defaultBitmap);
		Object tag = imageView.getTag();
		if (!(tag instanceof String) || ((String) tag).length() == 0) {
			return;
		}
		final String url = (String) tag;
		SoftReference<Bitmap> ref = cache.get(url);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(scale(ref.get()));
			return;
		}
		new Thread() {
			public void run() {
				Bitmap bmp = download(url);
				if (bmp == null) {
					return;
				}
				cache.put(url, new SoftReference<Bitmap>(bmp));
				final Bitmap shown = scale(bmp);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Null when the fetch or the decoding fails.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Type 1 stretches the picture to the screen width, keeping its aspect ratio.
	 */
	private Bitmap scale(Bitmap bmp) {
		if (type != 1) {
			return bmp;
		}
		int w = context.getResources().getDisplayMetrics().widthPixels;
		return Bitmap.createScaledBitmap(bmp, w, bmp.getHeight() * w / bmp.getWidth(), true);
	}
}
