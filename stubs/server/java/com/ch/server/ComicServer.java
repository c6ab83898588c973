/*
 * Answers HTTP on 127.0.0.1. handle maps GETs of /pic/, /h5/ or /apk/ file names to class path
 * resources, and hands POST bodies, parsed as JSON, to answer, whose per-path reply is wrapped as
 * {result: true, message: "ok", object}. Unknown paths and missing files get a plain-text 404, and
 * exceptions while handling get a 500. List replies go through page, so page 2 of size 10 holds
 * rows 10 to 19. Posted records and counted search keys stay in memory under the object's lock,
 * and stored hands out copies. After start on port 0 the bound port is kept, so a restart reuses
 * it.
 */
package com.ch.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comic backend replacement (stand-in for the app's remote server): a small HTTP server on 127.0.0.1.
 * It answers every remoting path of the app from its data file (class path comicserver/data.json) and from
 * what it was sent (paging, sorting, matching, counting hot keys, storing logs, events, usage and feedback),
 * and serves the placeholder files under /pic/, /h5/ and /apk/. Absolute URLs it hands out use its own address.
 */
public class ComicServer {

	private static final String DIR = "/comicserver/";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private int port;
	private HttpServer http;
	private ExecutorService pool;
	private final JSONObject data;
	private final Map<String, List<JSONObject>> stored = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> hotKeys = new LinkedHashMap<String, Integer>();

	public ComicServer(int port) {
		this.port = port;
		try {
			data = new JSONObject(new String(file("data.json"), StandardCharsets.UTF_8));
			JSONObject keys = data.getJSONObject("hotKeys");
			for (String k : names(keys)) {
				hotKeys.put(k, keys.getInt(k));
			}
		} catch (Exception e) {
			throw new IllegalStateException("comic server data", e);
		}
	}

	/** starts (or starts again, on the same port) */
	public synchronized void start() {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		port = http.getAddress().getPort();
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	public int port() {
		return port;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	/** what it has stored, in order: "readLog", "event", "usage" or "feedback" */
	public synchronized List<JSONObject> stored(String kind) {
		List<JSONObject> list = stored.get(kind);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = HttpURLConnection.HTTP_OK;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				out = path.matches("/(pic|h5|apk)/\\w+\\.\\w+") ? file(path.substring(1)) : null;
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
						: "application/vnd.android.package-archive";
			} else {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				Object answer = answer(path, new JSONObject(body.isEmpty() ? "{}" : body));
				out = answer == null ? null : new JSONObject().put("result", true).put("message", "ok")
						.put("object", answer).toString().getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				code = HttpURLConnection.HTTP_NOT_FOUND;
				out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (Exception e) {
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// nothing is cached by Volley: every request reaches the server
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** the answer's object for a POST, null for an unknown path */
	private synchronized Object answer(String path, JSONObject req) throws Exception {
		String obj = req.isNull("object") ? "" : String.valueOf(req.get("object"));
		String device = obj.split("@@")[0];
		List<JSONObject> rows = new ArrayList<JSONObject>();
		switch (path) {
		case "/comicapp/remoting/read/queryComicsDetailPage": {
			String[] parts = obj.split("@@");
			JSONObject c = byId("comics", "comicId", parts.length > 1 ? parts[1] : "");
			if (c == null) {
				return page(req, rows);
			}
			JSONArray chs = c.getJSONArray("chapters");
			for (int i = 0; i < chs.length(); i++) {
				rows.add(chapter(c, i));
			}
			if ("desc".equals(parts[0])) {
				rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("mNo")));
			}
			return page(req, rows).put("object", comic(c));
		}
		case "/manhuaapp/remoting/book/queryRecentUpdateComicList":
			return page(req, comics(Comparator.comparingLong((JSONObject r) -> -date(r.optString("updateTime")))));
		case "/manhuaapp/remoting/book/queryRankingItemList":
			return page(req, comics(Comparator.comparingInt((JSONObject r) -> -r.optInt("hits"))));
		case "/manhuaapp/remoting/guess/queryGuessListPage":
			return page(req, comics(Comparator.comparingDouble((JSONObject r) -> -r.optDouble("gradeScore"))));
		case "/manhuaapp/remoting/category/queryCategoryTypePage":
			for (JSONObject t : list("categories")) {
				rows.add(new JSONObject().put("typeId", t.get("typeId")).put("typeName", t.get("typeName"))
						.put("facePicUrl", url(t.getString("pic"))));
			}
			return page(req, rows);
		case "/manhuaapp/remoting/topic/queryAlbumItemList": {
			JSONObject a = byId("albums", "id", obj);
			JSONArray ids = a == null ? new JSONArray() : a.getJSONArray("comics");
			for (int i = 0; i < ids.length(); i++) {
				rows.add(comic(byId("comics", "comicId", ids.getString(i))));
			}
			return page(req, rows);
		}
		case "/manhuaapp/remoting/topic/queryHomeTopicList":
			for (JSONObject t : list("topics")) {
				JSONArray children = new JSONArray();
				JSONArray ids = t.getJSONArray("items");
				for (int i = 0; i < ids.length(); i++) {
					children.put(ref(t.getString("typeCode"), ids.getString(i)));
				}
				rows.add(new JSONObject().put("topicTitle", t.get("topicTitle")).put("isShowTitle", t.get("isShowTitle"))
						.put("typeCode", t.get("typeCode")).put("showCols", t.get("showCols")).put("children", children));
			}
			return page(req, rows);
		case "/manhuaapp/remoting/topic/queryBannerList":
			for (JSONObject b : list("banners")) {
				JSONObject r = ref(b.getString("typeCode"), b.getString("relaId"));
				rows.add(new JSONObject().put("title", r.get("title")).put("showPic", r.get("facePicUrl"))
						.put("typeCode", b.get("typeCode")).put("relaId", r.get("relaId")).put("webUrl", r.get("webUrl")));
			}
			return page(req, rows);
		case "/manhuaapp/remoting/search/queryComicsList":
			for (JSONObject r : comics(null)) {
				if (has(r.getString("mTitle"), obj) || has(r.getString("mDirector"), obj) || has(r.getString("typeName"), obj)) {
					rows.add(r);
				}
			}
			return page(req, rows);
		case "/manhuaapp/remoting/search/queryComicsByName":
			for (JSONObject c : list("comics")) {
				if (has(c.getString("mTitle"), obj)) {
					rows.add(new JSONObject().put("mTitle", c.get("mTitle")));
				}
			}
			return page(req, rows);
		case "/manhuaapp/remoting/search/insertKey":
			if (obj.trim().isEmpty()) {
				return "empty key";
			}
			hotKeys.merge(obj.trim(), 1, Integer::sum);
			return "ok";
		case "/manhuaapp/remoting/search/queryKeyListPage":
			for (Map.Entry<String, Integer> e : hotKeys.entrySet()) {
				rows.add(new JSONObject().put("searchKey", e.getKey()).put("count", e.getValue()));
			}
			rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("count")));
			return page(req, rows);
		case "/manhuaapp/remoting/msg/queryActionMsgList":
			for (JSONObject a : list("activities")) {
				rows.add(new JSONObject().put("title", a.get("title")).put("h5Url", url(a.getString("file")))
						.put("facePicUrl", url(a.getString("pic"))).put("createTime", ago(a)));
			}
			rows.sort(Comparator.comparingLong((JSONObject r) -> -r.optLong("createTime")));
			return page(req, rows);
		case "/manhuaapp/remoting/msg/queryMsgList":
			return messages(req, "msg", device);
		case "/manhuaapp/remoting/msg/queryMySayList":
			return messages(req, "say", device);
		case "/manhuaapp/remoting/msg/queryMyJoinList":
			return messages(req, "join", device);
		case "/manhuaapp/remoting/push/pushUserNewComicChapterMessageDetail":
			for (JSONObject c : list("comics")) {
				for (int i = 0; i < c.getJSONArray("chapters").length(); i++) {
					JSONObject ch = chapter(c, i);
					rows.add(new JSONObject().put("bigbookId", c.get("comicId")).put("mPic", url(c.getString("pic")))
							.put("mTitle", c.get("mTitle")).put("mName", ch.get("mName")).put("mContent", c.get("mContent"))
							.put("mDate", ch.get("mDate")));
				}
			}
			rows.sort(Comparator.comparingLong((JSONObject r) -> -date(r.optString("mDate"))));
			return page(req, rows);
		case "/comicapp/remoting/push/pushUserUseMessage":
			return store("usage", req);
		case "/comicweb/web/readLog/addReadLog":
			return store("readLog", req);
		case "/manhuaweb/web/readLog/deleteReadLog": {
			JSONObject del = req.optJSONObject("object");
			List<JSONObject> logs = stored.get("readLog");
			if (del != null && logs != null) {
				logs.removeIf(l -> l.optString("userId").equals(del.optString("userId"))
						&& l.optString("mId").equals(del.optString("mId")));
			}
			return "ok";
		}
		case "/manhuaapp/remoting/event/insertEventSave":
			return store("event", req);
		case "/manhuaapp/remoting/feedback/insertFeedback":
			return store("feedback", req);
		default:
			return null;
		}
	}

	/** one page of rows, by currentPage (from 1) and pageSize; X.data repeats them for RequestDataUtil.getData */
	private JSONObject page(JSONObject req, List<JSONObject> rows) throws Exception {
		int size = Math.max(1, req.optInt("pageSize", 10));
		int cur = Math.max(1, req.optInt("currentPage", 1));
		JSONArray d = new JSONArray();
		for (long i = (long) (cur - 1) * size; i < Math.min(rows.size(), (long) cur * size); i++) {
			d.put(rows.get((int) i));
		}
		return new JSONObject().put("page", new JSONObject().put("currentPage", cur).put("pageSize", size)
				.put("totalCount", rows.size()).put("data", d)).put("data", d);
	}

	private String store(String kind, JSONObject req) {
		JSONObject o = req.optJSONObject("object");
		stored.computeIfAbsent(kind, k -> new ArrayList<JSONObject>()).add(o != null ? o : req);
		return "ok";
	}

	/** all comic rows, in the given order (null: data order) */
	private List<JSONObject> comics(Comparator<JSONObject> order) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : list("comics")) {
			rows.add(comic(c));
		}
		if (order != null) {
			rows.sort(order);
		}
		return rows;
	}

	private JSONObject comic(JSONObject c) throws Exception {
		JSONArray chs = c.getJSONArray("chapters");
		JSONObject type = byId("categories", "typeId", c.getString("typeId"));
		return new JSONObject().put("comicId", c.get("comicId")).put("bigbookId", c.get("comicId"))
				.put("mTitle", c.get("mTitle")).put("mDirector", c.get("mDirector")).put("typeId", c.get("typeId"))
				.put("typeName", type.get("typeName")).put("facePicUrl", url(c.getString("pic"))).put("hits", c.get("hits"))
				.put("updateTime", day(ago(chs.getJSONObject(chs.length() - 1)))).put("gradeScore", c.get("gradeScore"))
				.put("mLianzai", c.get("mLianzai")).put("mContent", c.get("mContent"));
	}

	/** chapter i (mNo i + 1); reading forward goes to prevNo, back to nextNo */
	private JSONObject chapter(JSONObject c, int i) throws Exception {
		JSONArray chs = c.getJSONArray("chapters");
		JSONObject ch = chs.getJSONObject(i);
		JSONArray pages = ch.getJSONArray("pages");
		int id = c.getInt("comicId"), n = chs.length(), no = i + 1;
		StringBuilder urls = new StringBuilder(), local = new StringBuilder();
		for (int p = 0; p < pages.length(); p++) {
			String sep = p == 0 ? "" : ",";
			urls.append(sep).append(url("pic/" + pages.getString(p)));
			local.append(sep).append("pic/").append(pages.getString(p));
		}
		return new JSONObject().put("mId", id).put("bigbookId", id).put("mQid", id * 100 + no).put("mNo", no)
				.put("mName", ch.get("mName")).put("mDate", day(ago(ch))).put("sysDate", day(System.currentTimeMillis()))
				.put("mTitle", c.get("mTitle")).put("port", String.valueOf(port)).put("maxNo", n)
				.put("totalpage", pages.length()).put("partsize", String.valueOf(pages.length()))
				.put("gradeScore", c.get("gradeScore")).put("updateMessage", "更新至" + chs.getJSONObject(n - 1).getString("mName"))
				.put("typename", byId("categories", "typeId", c.getString("typeId")).get("typeName"))
				.put("mUrl", urls.toString()).put("localUrl", local.toString())
				.put("prevNo", no < n ? no + 1 : JSONObject.NULL).put("nextNo", no > 1 ? no - 1 : JSONObject.NULL);
	}

	/** a topic child or banner target: {title, subTitle, facePicUrl, relaId, webUrl} */
	private JSONObject ref(String typeCode, String id) throws Exception {
		JSONObject r = new JSONObject().put("relaId", Integer.parseInt(id)).put("webUrl", "");
		if ("COMIC".equals(typeCode)) {
			JSONObject c = byId("comics", "comicId", id);
			return r.put("title", c.get("mTitle")).put("subTitle", c.get("mDirector")).put("facePicUrl", url(c.getString("pic")));
		}
		JSONObject o = byId("ALBUM".equals(typeCode) ? "albums" : "links", "id", id);
		r.put("title", o.get("title")).put("subTitle", o.get("subTitle")).put("facePicUrl", url(o.getString("pic")));
		return o.has("file") ? r.put("webUrl", url(o.getString("file"))) : r;
	}

	/** the topic messages of one list for a device, newest first */
	private JSONObject messages(JSONObject req, String kind, String device) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : list("messages")) {
			if (kind.equals(m.getString("list")) && (!m.has("deviceId") || m.getString("deviceId").equals(device))) {
				JSONObject c = byId("comics", "comicId", m.getString("comic"));
				rows.add(new JSONObject().put("comicUrl", url(c.getString("pic"))).put("comicName", c.get("mTitle"))
						.put("topic", m.get("topic")).put("createTime", ago(m)).put("discussNum", m.get("discussNum"))
						.put("approveNum", m.get("approveNum")).put("isRead", m.get("isRead")));
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> -r.optLong("createTime")));
		return page(req, rows);
	}

	private List<JSONObject> list(String name) throws Exception {
		JSONArray a = data.getJSONArray(name);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private JSONObject byId(String name, String key, String id) throws Exception {
		for (JSONObject o : list(name)) {
			if (o.getString(key).equals(id.trim())) {
				return o;
			}
		}
		return null;
	}

	private static List<String> names(JSONObject o) {
		List<String> l = new ArrayList<String>();
		o.keys().forEachRemaining(l::add);
		return l;
	}

	private static boolean has(String text, String key) {
		return !key.trim().isEmpty() && text.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT));
	}

	private String url(String rel) {
		return baseUrl() + "/" + rel;
	}

	/** the time "daysAgo" days before now (ms) */
	private static long ago(JSONObject o) {
		return System.currentTimeMillis() - o.optInt("daysAgo") * DAY;
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
	}

	private static long date(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] file(String name) throws IOException {
		InputStream in = ComicServer.class.getResourceAsStream(DIR + name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
