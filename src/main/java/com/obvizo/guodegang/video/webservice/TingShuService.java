/*
 * Wraps the content server's remote methods as blocking HTTP GETs. Every public method passes its
 * method name and its name/value pairs to call, which builds the query, reads the whole reply into
 * memory and decodes it as UTF-8. Integer row ranges are sent as decimal text. No state is kept
 * between calls, so each request opens and closes its own connection.
 */
package com.obvizo.guodegang.video.webservice;

import com.obvizo.guodegang.video.conf.AppConf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 内容服务客户端. Each method is a plain HTTP GET of AppConf.SERVER_URL + "service/" + method
 * with the parameters URL-encoded under their Java names, and returns the reply body (UTF-8).
 * A timeout (10 s) throws SocketTimeoutException.
 */
public class TingShuService {
	/**
	 * Applied separately to connecting and to each read, so a slow reply can take longer than 10 s
	 * in total as long as data keeps arriving.
	 */
	private static final int TIMEOUT = 10000;

	public TingShuService() {
	}

	public String updateDownNum(String downNum, String imei, String mac) throws IOException {
		return call("updateDownNum", "downNum", downNum, "imei", imei, "mac", mac);
	}

	public String updateClickNum(String songID, String imei, String mac) throws IOException {
		return call("updateClickNum", "songID", songID, "imei", imei, "mac", mac);
	}

	public String updateKeywordByBook(String keywords, String id) throws IOException {
		return call("updateKeywordByBook", "keywords", keywords, "id", id);
	}

	public String getVersionCode(String softwareCode) throws IOException {
		return call("getVersionCode", "softwareCode", softwareCode);
	}

	public String insertMicroBlog(String mac, String ip, String is, String user) throws IOException {
		return call("insertMicroBlog", "mac", mac, "ip", ip, "is", is, "user", user);
	}

	public String getItemByCode(String code) throws IOException {
		return call("getItemByCode", "code", code);
	}

	/**
	 * startRow and endRow go out as text such as "0" and "20"; how they bound the rows is left to
	 * the server.
	 */
	public String getItemBySearch(String keyword, int startRow, int endRow) throws IOException {
		return call("getItemBySearch", "keyword", keyword, "startRow", "" + startRow, "endRow", "" + endRow);
	}

	public String getKeyword(int startRow, int endRow) throws IOException {
		return call("getKeyword", "startRow", "" + startRow, "endRow", "" + endRow);
	}

	public String getAllDirectory() throws IOException {
		return call("getAllDirectory");
	}

	public String getItemNumByParentCode(String parentCode) throws IOException {
		return call("getItemNumByParentCode", "parentCode", parentCode);
	}

	public String getItemByParetCode(String parentCode) throws IOException {
		return call("getItemByParetCode", "parentCode", parentCode);
	}

	public String getTopPhoto(String cover) throws IOException {
		return call("getTopPhoto", "cover", cover);
	}

	public String getItemFromNew(int startRow, int endRow) throws IOException {
		return call("getItemFromNew", "startRow", "" + startRow, "endRow", "" + endRow);
	}

	/**
	 * Same request as the two-argument form, with directoryID added as a third pair; a null
	 * directoryID is sent as an empty value.
	 */
	public String getItemFromNew(int startRow, int endRow, String directoryID) throws IOException {
		return call("getItemFromNew", "startRow", "" + startRow, "endRow", "" + endRow, "directoryID", directoryID);
	}

	public String getItemFromHot(int startRow, int endRow) throws IOException {
		return call("getItemFromHot", "startRow", "" + startRow, "endRow", "" + endRow);
	}

	/**
	 * GETs service/method with name/value pairs (a null value is sent empty) and returns the body.
	 * A non-2xx status throws IOException.
	 */
	private String call(String method, String... nv) throws IOException {
		StringBuilder u = new StringBuilder(AppConf.SERVER_URL).append("service/").append(method);
		// Pairs are read two at a time, so an odd trailing name is dropped. For getKeyword(0, 20)
		// the URL ends in service/getKeyword?startRow=0&endRow=20. Only values are encoded, so a
		// keyword with spaces goes out with plus signs.
		for (int i = 0; i + 1 < nv.length; i += 2) {
			u.append(i == 0 ? '?' : '&').append(nv[i]).append('=')
					.append(URLEncoder.encode(nv[i + 1] == null ? "" : nv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// Runs whether the read succeeds or throws, releasing the connection in both cases.
			c.disconnect();
		}
	}
}
