// Stand-in for the app's content server (not the real one): answers the GET /service/<method>
// calls of webservice/TingShuService from the class-path catalog /catalog.tsv, and serves
// generated files (silent mp3, placeholder png covers, tiny video html pages). JDK only.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * In-memory content server. Counters (popularity, keyword counts) and shares live for the
 * server's life. Run alone: java -cp target/test-classes contentserver.ContentServer [port].
 */
public class ContentServer {
	/** Catalog column indexes, in file order (see the header of catalog.tsv). */
	private static final int CODE = 0, FLAG = 1, MODULE = 2, TYPE = 3, NAME = 4, AUTHOR = 5, BC = 6,
			COUNTS = 7, PATH = 8, DOWN = 9, COVER = 10, UP = 11, STATUS = 12, POP = 13, REMARK = 14;
	/** Ten silent MPEG-1 Layer III frames: 128 kbit/s, 44.1 kHz, 417 bytes each, zero payload. */
	private static final byte[] MP3 = new byte[417 * 10];
	static {
		for (int i = 0; i < MP3.length; i += 417) {
			MP3[i] = (byte) 0xFF;
			MP3[i + 1] = (byte) 0xFB;
			MP3[i + 2] = (byte) 0x90;
			MP3[i + 3] = (byte) 0x64;
		}
	}

	/** One catalog row: its columns ("-" read as "") and its live popularity. */
	private static class Item {
		final String[] c;
		int popular;

		Item(String[] c) {
			this.c = c;
			popular = c[POP].isEmpty() ? 0 : Integer.parseInt(c[POP]);
		}
	}

	private final List<Item> items = new ArrayList<>();
	/** Search words and their hot counts, in first-seen order. */
	private final Map<String, Integer> keywords = new LinkedHashMap<>();
	/** Shares received by insertMicroBlog: mac, ip, is, user. */
	private final List<String[]> shares = new ArrayList<>();
	private HttpServer server;

	/**
	 * Loads the catalog and starts serving on 127.0.0.1:port (0 = a free port).
	 */
	public static ContentServer start(int port) {
		ContentServer s = new ContentServer();
		try {
			s.load();
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	/**
	 * Reads /catalog.tsv: '#' lines are comments, "key word count" lines seed keywords, every
	 * other line is an item. Missing trailing columns count as empty.
	 */
	private void load() throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				ContentServer.class.getResourceAsStream("/catalog.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] c = Arrays.copyOf(line.split("\t", -1), REMARK + 1);
				for (int i = 0; i < c.length; i++) {
					c[i] = c[i] == null || c[i].equals("-") ? "" : c[i];
				}
				if (c[0].equals("key")) {
					keywords.put(c[1], Integer.parseInt(c[2]));
				} else {
					items.add(new Item(c));
				}
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String p = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? baseUrl() : "http://" + host + "/";
			String r = p.startsWith("/service/") ? service(p.substring(9), params(ex.getRequestURI().getRawQuery()), base) : null;
			if (r != null) {
				send(ex, 200, (r.startsWith("[") ? "application/json" : "text/plain") + "; charset=utf-8", r.getBytes(StandardCharsets.UTF_8));
			} else if (p.matches("/audio/.+\\.mp3")) {
				send(ex, 200, "audio/mpeg", MP3);
			} else if (p.matches("/cover/[^/]+\\.png")) {
				send(ex, 200, "image/png", png(p.substring(7)));
			} else if (p.matches("/video/[^/]+\\.html")) {
				String n = p.substring(7, p.length() - 5);
				Item it = byCode(n);
				String t = (it == null ? n : it.c[NAME]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
						+ "</title></head><body><h1>" + t + "</h1><p>视频占位页</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * The reply of one service method, or null for an unknown method (404).
	 */
	private synchronized String service(String m, Map<String, String> q, String base) {
		switch (m) {
		case "getItemByParetCode":
			return list(children(q.get("parentCode")), base);
		case "getTopPhoto":
			return list(children(q.get("cover")), base);
		case "getItemByCode":
			return list(one(byCode(q.get("code"))), base);
		case "getItemNumByParentCode":
			return "" + children(q.get("parentCode")).size();
		case "getItemFromNew": {
			List<Item> l = content(q.get("endRow"), q.get("directoryID"));
			l.sort(Comparator.comparing((Item it) -> it.c[UP]).reversed());
			return list(first(l, q.get("startRow")), base);
		}
		case "getItemFromHot": {
			List<Item> l = content(q.get("endRow"), null);
			l.sort(Comparator.comparingInt((Item it) -> -it.popular));
			return list(first(l, q.get("startRow")), base);
		}
		case "getItemBySearch": {
			String k = q.get("keyword");
			List<Item> l = new ArrayList<>();
			for (Item it : content(q.get("endRow"), null)) {
				if (it.c[NAME].contains(k) || it.c[AUTHOR].contains(k) || it.c[BC].contains(k)) {
					l.add(it);
				}
			}
			if (!l.isEmpty() && !k.isEmpty()) {
				keywords.merge(k, 1, Integer::sum);
			}
			return list(first(l, q.get("startRow")), base);
		}
		case "getKeyword": {
			List<Map.Entry<String, Integer>> l = new ArrayList<>(keywords.entrySet());
			l.sort(Comparator.comparingInt((Map.Entry<String, Integer> e) -> -e.getValue()));
			StringBuilder b = new StringBuilder("[");
			for (Map.Entry<String, Integer> e : first(l, q.get("startRow"))) {
				b.append(b.length() > 1 ? "," : "").append(obj("Key", e.getKey()));
			}
			return b.append(']').toString();
		}
		case "updateKeywordByBook":
			for (String k : q.getOrDefault("keywords", "").split(",")) {
				if (!k.trim().isEmpty()) {
					keywords.merge(k.trim(), 1, Integer::sum);
				}
			}
			return "1";
		case "getAllDirectory": {
			StringBuilder b = new StringBuilder("[");
			for (Item it : items) {
				if (it.c[FLAG].equals("0") && it.c[MODULE].equals("1") && !it.c[CODE].equals("00")) {
					String pc = parent(it.c[CODE]);
					b.append(b.length() > 1 ? "," : "").append(obj("Name", it.c[NAME], "Code", it.c[CODE], "PCode", pc,
							"DisplayOrder", "" + (children(pc).indexOf(it) + 1)));
				}
			}
			return b.append(']').toString();
		}
		case "getVersionCode": {
			Item it = byCode(q.get("softwareCode"));
			return list(one(it != null && it.c[TYPE].equals("version") ? it : null), base);
		}
		case "updateClickNum":
		case "updateDownNum": {
			Item it = byCode(q.get(m.equals("updateClickNum") ? "songID" : "downNum"));
			if (it == null) {
				return "0";
			}
			it.popular++;
			return "1";
		}
		case "insertMicroBlog":
			shares.add(new String[] { q.get("mac"), q.get("ip"), q.get("is"), q.get("user") });
			return "1";
		default:
			return null;
		}
	}

	/** Parent code: the code minus its last two digits; two-digit codes sit under "00". */
	private static String parent(String code) {
		return code.equals("00") ? "" : code.length() == 2 ? "00" : code.substring(0, code.length() - 2);
	}

	private Item byCode(String code) {
		for (Item it : items) {
			if (it.c[CODE].equals(code)) {
				return it;
			}
		}
		return null;
	}

	private List<Item> children(String code) {
		List<Item> l = new ArrayList<>();
		for (Item it : items) {
			if (parent(it.c[CODE]).equals(code)) {
				l.add(it);
			}
		}
		return l;
	}

	/**
	 * The content items of a module (books of flag 1 and 2, video series, news articles of type
	 * "file"), narrowed by dir (code prefix or type) unless dir is null.
	 */
	private List<Item> content(String module, String dir) {
		List<Item> l = new ArrayList<>();
		for (Item it : items) {
			String[] c = it.c;
			if (c[MODULE].equals(module) && (c[FLAG].equals("1") || c[FLAG].equals("2") || c[TYPE].equals("file"))
					&& (dir == null || c[CODE].startsWith(dir) || c[TYPE].equals(dir))) {
				l.add(it);
			}
		}
		return l;
	}

	private static List<Item> one(Item it) {
		return it == null ? new ArrayList<>() : new ArrayList<>(List.of(it));
	}

	private static <T> List<T> first(List<T> l, String n) {
		return l.subList(0, Math.max(0, Math.min(l.size(), Integer.parseInt(n))));
	}

	/** Items as a JSON array with the keys of json/Items; relative URLs made absolute with base. */
	private String list(List<Item> l, String base) {
		StringBuilder b = new StringBuilder("[");
		for (Item it : l) {
			String[] c = it.c;
			b.append(b.length() > 1 ? "," : "").append(obj("Counts", c[COUNTS].isEmpty() ? children(c[CODE]).size() : Integer.parseInt(c[COUNTS]),
					"Path", abs(base, c[PATH]), "Code", c[CODE], "Name", c[NAME], "Flag", c[FLAG], "DownUrl", abs(base, c[DOWN]),
					"Author", c[AUTHOR], "Remark", c[REMARK], "Broadcaster", c[BC], "UpTime", c[UP], "Status", c[STATUS],
					"Cover", abs(base, c[COVER]), "Type", c[TYPE], "Popular", "" + it.popular));
		}
		return b.append(']').toString();
	}

	private static String abs(String base, String rel) {
		return rel.isEmpty() ? "" : base + rel;
	}

	/** A JSON object of key/value pairs; Integer values are written as numbers, others as strings. */
	private static String obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : ",").append(str((String) kv[i])).append(':');
			b.append(kv[i + 1] instanceof Integer ? kv[i + 1].toString() : str((String) kv[i + 1]));
		}
		return b.append('}').toString();
	}

	/** A JSON string literal; quotes, backslashes and control characters escaped, the rest kept. */
	private static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return b.append('"').toString();
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** A 140x165 PNG of one colour derived from the name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(140, 165, BufferedImage.TYPE_INT_RGB);
		int rgb = (name.hashCode() * 0x9E3779B1 >>> 8) & 0x7F7F7F | 0x404040;
		for (int y = 0; y < 165; y++) {
			for (int x = 0; x < 140; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
