// Replacement for the onez app server (http://app-server.example: onez.php, its QR image maker and its files), kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.Form;

/**
 * The onez server: {@code GET /onez.php?action=<action>&...&udid=<device>} (uploads: multipart POST, field
 * {@code file}), answered from the state below, which {@link #reset()} loads from {@code onez-seed.json}. The device
 * ({@code udid}) is the login: {@code welcome} binds it to a user (see there) and every other call acts for that user
 * ("me"). {@code state().failing} also holds {@code "onez.php?action=<action>"} (that action answers HTTP 500).
 * {@link #calls} lists the actions asked, in order. Tests may read and change the public fields (hold
 * {@code synchronized (StubServer.onez())} while the app may be asking).
 *
 * <p>Page JSON (what OnezPage, OnezListView and the screens read; every value a string unless said):
 * <ul>
 * <li>page: {@code {title, record:[row], more:"1" when a next page exists (20 rows a page, &page=n), right:{subject,
 * token, ...} (header button, optional), num:{home, service, bot, zhidao, me} (footer badges: service = my unread
 * inbox notes, bot = unread messages from the bot, me = unread messages from friends, home and zhidao "0")}}</li>
 * <li>row: {@code {type, name, summary, icon, time, num, token, ...event fields}}: type "title" is a group heading,
 * "button" a button, none a picture-and-text row (icon: an image URL or a drawable name such as default_avatar;
 * num: badge). token is the event OnezPage.Event runs on a tap: url(url) page(action, pagetype list|line)
 * dialog(friendid, fid) map(action "map", userid) radar txl newfriend msglist(action all|sysmsg|verify|url|dialog)
 * video(id, pic) photo(subject, pics:[{subject, pic}], index) verify(id, fromid) sysmsg(id) qrcode(userid, nickname, sign, avatar, action) back close(kw)
 * update(kw).</li>
 * <li>message row (chat): {@code {id, userid, isme "1"|"0", type text|picture|audio, co, pic, url, sec, avatar,
 * time}}; text may hold [emoji_N].</li>
 * </ul>
 * Actions:
 * <ul>
 * <li>welcome (uid, version, config): binds the device to user {@code uid} when it exists, else keeps its earlier
 * user, else registers a new one ("quickreg":"1") → {@code {debug:"0", quickreg, info:{avatar, nickname, sign},
 * config:{uid, splash (image URL)}, share:{subject, summary, url, pic}, version:{version, message, url}}}</li>
 * <li>pages: home, service, zhidao, findfriend (seeded rows, badges counted); me (line page of my profile and
 * entries); contact (my friends, rows open the chat; right: 添加 → page findfriend); contact&type=viewuser&userid=U[,V..]
 * [&fid][&method=txl|radar] (a profile with 发消息 / 查看位置 for friends, 加为好友 otherwise, 二维码名片; several ids: a list
 * of them, with lat/lng where known and sort "far"; a friend's or my own profile has a "所在位置" address row);
 * submit-contact&type=add&userid=U[&method] (sends a friend request: a verify note to U; answers a line page
 * saying so, with a 返回 button).</li>
 * <li>dialog&friendid&fid&type=history&lastid=L (L -1: the newest 10, else the 10 before L) | type=new&lastid=R
 * (all after R) → {@code {title, id_left:int, id_right:int (not on older history), record:[message row]}}; marks what
 * it shows as read. friendid "bot" (fid 0) is the bot; a friendid that is no friend → {title, error}.</li>
 * <li>submit-dialog&type=send&friendid&fid&co → {@code {id_right, record:[the message (+ the bot's answer)]}};
 * submit-dialog&type=audio&sec (file), submit-dialog&type=picture (file) → the same; other
 * submit-&lt;page action&gt;&method=picture|camera (file) → {success}: for submit-me it becomes my avatar.</li>
 * <li>map&userid&lat&lng&page (stores my position) → {@code {title, movetip, btnname, autoupdate:"1", lat, lng (of
 * userid), record:[{userid, subject, icon, lat, lng, fid}] (me and my friends with a position)}}</li>
 * <li>msglist&token=all|sysmsg|verify|url|dialog&page → {@code {subject, record:[{id, token, name, summary, time,
 * icon, num "新" when unread, url, fromid, friendid, fid}]}}; submit-msglist&id (deletes my note) → {success}|{error}</li>
 * <li>submit-txl&mobile → {@code {success, friendid}} (a user has it) | {@code {invite, askti, askmsg, btnname1,
 * btnname2, mobile, inviteco}} | {@code {error}}</li>
 * <li>newfriend&page → {@code {record:[{id, token:"verify", fromid, name, icon, summary, time (state)}]}};
 * viewmsg2&id → {@code {message, info}} (marks read); submit-viewmsg2&id&token=agree|disagree → {success}|{error}
 * (agree makes us friends and tells the asker); viewmsg&id → {@code {message, info}} (marks read).</li>
 * <li>radar&type=add&lat&lng (I am on the radar) | type=get → {@code {far:int metres, record:[{uid, nickname,
 * avatar, lat, lng}]}} (the others on it) | type=del (off it) → {success}</li>
 * <li>viewvideo&id → {@code {record:[{token (video id), subject, pic}] (this one first, then the others),
 * info:[rows]}}; getvideo&id → {@code {url}} ({@code /onez/video/<id>.mp4}) | {error}.</li>
 * </ul>
 * Other paths: {@code /qrcode/api.php?size=n&text=T} (a PNG QR code of T, n pixels a module),
 * {@code /onez/img/<name>.png} (seeded pictures), {@code /onez/file/<n>.<ext>} (uploads), {@code /onez/video/<id>.mp4}
 * (videos), {@code /onez/html/<name>.html} (web pages; their script calls win.ready(title) and win.setRight(right)),
 * {@code /onez/download/<name>.apk} (the APK the version names).
 */
public final class OnezApi {

	public static final String BASE = "http://app-server.example";
	private static final int PAGE_SIZE = 20;

	public static final class User {
		public String uid;
		public String nickname;
		public String avatar = ""; // URL or ""
		public String sign = "";
		public String mobile = "";
		public double lat;
		public double lng;
		public boolean radar;
	}

	/** A friendship; fid names its conversation. */
	public static final class Friend {
		public int fid;
		public String a;
		public String b;
	}

	/** A chat message; fid 0 with "bot" on one side is the bot's conversation. */
	public static final class Msg {
		public int id;
		public int fid;
		public String from;
		public String to;
		public String type = "text";
		public String co = "";
		public String pic = "";
		public String url = "";
		public String sec = "";
		public long time;
		public boolean read;
	}

	/** An inbox note of user uid: token sysmsg, verify (a friend request from fromid; status "", agree, disagree), url, dialog. */
	public static final class Note {
		public int id;
		public String uid;
		public String token;
		public String subject = "";
		public String message = "";
		public String url = "";
		public String fromid = "";
		public String friendid = "";
		public int fid;
		public String status = "";
		public long time;
		public boolean read;
	}

	public static final class Video {
		public String id;
		public String subject;
		public String pic;
		public String summary;
		public String length;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<Friend> friends = new ArrayList<>();
	public final List<Msg> messages = new ArrayList<>();
	public final List<Note> notes = new ArrayList<>();
	public final List<Video> videos = new ArrayList<>();
	/** udid → uid */
	public final Map<String, String> devices = new LinkedHashMap<>();
	/** Seeded pages by action: {title, record, right}. */
	public final Map<String, JsonObject> pages = new LinkedHashMap<>();
	/** Web pages by name: {title, body, right}. */
	public final Map<String, JsonObject> html = new LinkedHashMap<>();
	/** Served files by lower-case path (pictures, uploads). */
	public final Map<String, StubState.StoredFile> files = new LinkedHashMap<>();
	/** The version welcome announces: version, message, url. */
	public final Map<String, String> version = new LinkedHashMap<>();
	/** The onez.php actions asked, in order. */
	public final List<String> calls = new ArrayList<>();
	public JsonObject share;
	public JsonObject bot;
	public String invite;
	public int radarFar;

	private final StubState state;
	private int nextUser;
	private int nextMsg;
	private int nextNote;
	private int nextFid;
	private int nextUpload;

	OnezApi(StubState state) {
		this.state = state;
		reset();
	}

	/** Paths this server answers. */
	static boolean serves(String path) {
		String p = path == null ? "" : path.toLowerCase();
		return p.equals("/onez.php") || p.startsWith("/onez/") || p.equals("/qrcode/api.php");
	}

	/** Drops everything and loads onez-seed.json again. */
	public synchronized void reset() {
		users.clear();
		friends.clear();
		messages.clear();
		notes.clear();
		videos.clear();
		devices.clear();
		pages.clear();
		html.clear();
		files.clear();
		version.clear();
		calls.clear();
		JsonObject seed;
		try (InputStream in = OnezApi.class.getResourceAsStream("onez-seed.json")) {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		long now = System.currentTimeMillis();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
			JsonArray a = e.getValue().getAsJsonArray();
			files.put("/onez/img/" + e.getKey().toLowerCase() + ".png", new StubState.StoredFile(
					StubState.png(a.get(0).getAsInt(), a.get(1).getAsInt(), Integer.parseInt(a.get(2).getAsString(), 16)), "image/png"));
		}
		nextUser = 0;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.uid = str(o, "uid");
			u.nickname = str(o, "nickname");
			u.avatar = link(str(o, "avatar"));
			u.sign = str(o, "sign");
			u.mobile = str(o, "mobile");
			u.lat = o.has("lat") ? o.get("lat").getAsDouble() : 0;
			u.lng = o.has("lng") ? o.get("lng").getAsDouble() : 0;
			u.radar = o.has("radar") && o.get("radar").getAsBoolean();
			users.put(u.uid, u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.uid));
		}
		nextFid = 0;
		for (JsonElement e : seed.getAsJsonArray("friends")) {
			JsonObject o = e.getAsJsonObject();
			Friend f = new Friend();
			f.fid = o.get("fid").getAsInt();
			f.a = str(o, "a");
			f.b = str(o, "b");
			friends.add(f);
			nextFid = Math.max(nextFid, f.fid);
		}
		nextMsg = 0;
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject o = e.getAsJsonObject();
			Msg m = new Msg();
			m.id = o.get("id").getAsInt();
			m.fid = o.get("fid").getAsInt();
			m.from = str(o, "from");
			m.to = str(o, "to");
			m.type = o.has("type") ? str(o, "type") : "text";
			m.co = str(o, "co");
			m.pic = link(str(o, "pic"));
			m.time = now - o.get("minutesAgo").getAsLong() * 60000;
			m.read = o.has("read") && o.get("read").getAsBoolean();
			messages.add(m);
			nextMsg = Math.max(nextMsg, m.id);
		}
		nextNote = 0;
		for (JsonElement e : seed.getAsJsonArray("notes")) {
			JsonObject o = e.getAsJsonObject();
			Note n = new Note();
			n.id = o.get("id").getAsInt();
			n.uid = str(o, "uid");
			n.token = str(o, "token");
			n.subject = str(o, "subject");
			n.message = str(o, "message");
			n.url = link(str(o, "url"));
			n.fromid = str(o, "fromid");
			n.friendid = str(o, "friendid");
			n.fid = o.has("fid") ? o.get("fid").getAsInt() : 0;
			n.time = now - o.get("minutesAgo").getAsLong() * 60000;
			n.read = o.has("read") && o.get("read").getAsBoolean();
			notes.add(n);
			nextNote = Math.max(nextNote, n.id);
		}
		for (JsonElement e : seed.getAsJsonArray("videos")) {
			JsonObject o = e.getAsJsonObject();
			Video v = new Video();
			v.id = str(o, "id");
			v.subject = str(o, "subject");
			v.pic = link(str(o, "pic"));
			v.summary = str(o, "summary");
			v.length = str(o, "length");
			videos.add(v);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
			pages.put(e.getKey(), e.getValue().getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("html").entrySet()) {
			html.put(e.getKey(), e.getValue().getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) {
			version.put(e.getKey(), link(e.getValue().getAsString()));
		}
		share = seed.getAsJsonObject("share");
		bot = seed.getAsJsonObject("bot");
		invite = str(seed, "invite");
		radarFar = seed.get("radarFar").getAsInt();
		nextUpload = 0;
	}

	/** Answers a request for one of the paths of {@link #serves}. */
	synchronized StubApi.Answer serve(String path, Form f) {
		String key = path.toLowerCase();
		if (key.equals("/qrcode/api.php")) {
			return qrcode(f);
		}
		if (key.startsWith("/onez/")) {
			return file(key);
		}
		String action = f.text("action");
		calls.add(action);
		synchronized (state) {
			if (state.failing.contains("onez.php?action=" + action)) {
				return StubApi.json(500, obj("error", "服务器繁忙"));
			}
		}
		User me = users.get(devices.get(f.text("udid")));
		return StubApi.json(200, answer(action, me, f));
	}

	private Map<String, Object> answer(String action, User me, Form f) {
		switch (action) {
		case "welcome":
			return welcome(f);
		case "me":
			return mePage(me, f);
		case "contact":
			return f.text("type").equals("viewuser") ? viewuser(me, f) : contacts(me, f);
		case "submit-contact":
			return addFriend(me, f);
		case "dialog":
			return dialog(me, f);
		case "submit-dialog":
			return sendMessage(me, f);
		case "map":
			return map(me, f);
		case "msglist":
			return msglist(me, f);
		case "submit-msglist":
			return deleteNote(me, f);
		case "submit-txl":
			return txl(me, f);
		case "newfriend":
			return newfriend(me, f);
		case "viewmsg2":
		case "viewmsg":
			return viewNote(me, f, action.equals("viewmsg2") ? "verify" : null);
		case "submit-viewmsg2":
			return answerRequest(me, f);
		case "radar":
			return radar(me, f);
		case "viewvideo":
			return viewvideo(f);
		case "getvideo":
			return video(f.text("id")) == null ? obj("error", "视频不存在") : obj("url", BASE + "/onez/video/" + f.text("id") + ".mp4");
		default:
			if (pages.containsKey(action)) {
				return seededPage(action, me, f);
			}
			if (action.startsWith("submit-") && f.files.containsKey("file")) {
				String url = upload(f.files.get("file"));
				if (action.equals("submit-me") && me != null) {
					me.avatar = url;
					return obj("success", "头像已更新");
				}
				return obj("success", "已上传", "url", url);
			}
			return obj("error", "未知的操作");
		}
	}

	// ------------------------------------------------------------------ welcome

	private Map<String, Object> welcome(Form f) {
		String udid = f.text("udid");
		User u = f.text("uid").equals("0") ? null : users.get(f.text("uid"));
		if (u == null) {
			u = users.get(devices.get(udid));
		}
		boolean quickreg = false;
		if (u == null) {
			u = new User();
			u.uid = String.valueOf(++nextUser);
			u.nickname = "用户" + u.uid;
			users.put(u.uid, u);
			quickreg = true;
		}
		devices.put(udid, u.uid);
		return obj("debug", "0", "quickreg", quickreg ? "1" : "0", "info", obj("avatar", u.avatar, "nickname", u.nickname, "sign", u.sign),
				"config", obj("uid", u.uid, "splash", link("splash")),
				"share", obj("subject", str(share, "subject"), "summary", str(share, "summary"), "url", link(str(share, "url")), "pic",
						link(str(share, "pic"))),
				"version", new LinkedHashMap<>(version));
	}

	// ------------------------------------------------------------------ pages

	private Map<String, Object> seededPage(String action, User me, Form f) {
		JsonObject p = pages.get(action);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonElement e : p.getAsJsonArray("record")) {
			Map<String, Object> row = row(e.getAsJsonObject());
			String token = String.valueOf(row.get("token"));
			if (token.equals("newfriend")) {
				row.put("num", String.valueOf(pending(me)));
			} else if (token.equals("msglist")) {
				row.put("num", String.valueOf(unreadNotes(me, String.valueOf(row.get("action")))));
			} else if (token.equals("page") && "contact".equals(row.get("action"))) {
				row.put("num", String.valueOf(unreadFromFriends(me)));
			}
			rows.add(row);
		}
		Map<String, Object> page = page(str(p, "title"), rows, me, f);
		if (p.has("right")) {
			page.put("right", row(p.getAsJsonObject("right")));
		}
		return page;
	}

	private Map<String, Object> mePage(User me, Form f) {
		List<Map<String, Object>> rows = new ArrayList<>();
		if (me == null) {
			rows.add(obj("type", "title", "name", "未登录"));
			return page("我", rows, null, f);
		}
		rows.add(obj("name", me.nickname, "summary", me.sign, "icon", icon(me), "token", "page", "action",
				"contact&type=viewuser&userid=" + me.uid, "pagetype", "line"));
		rows.add(obj("type", "title", "name", "朋友"));
		rows.add(obj("name", "我的好友", "icon", link("friend"), "num", String.valueOf(unreadFromFriends(me)), "token", "page", "action",
				"contact", "pagetype", "list"));
		rows.add(obj("name", "新的朋友", "icon", link("friend"), "num", String.valueOf(pending(me)), "token", "newfriend"));
		rows.add(obj("name", "消息中心", "icon", link("msg"), "num", String.valueOf(unreadNotes(me, "all")), "token", "msglist", "action",
				"all"));
		rows.add(obj("type", "title", "name", "其他"));
		rows.add(obj("name", "我的二维码", "icon", link("help"), "token", "qrcode"));
		rows.add(obj("name", "附近的好友", "icon", link("map"), "token", "map", "action", "map"));
		return page("我", rows, me, f);
	}

	private Map<String, Object> contacts(User me, Form f) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Friend fr : friendsOf(me)) {
			User u = users.get(other(fr, me.uid));
			int unread = 0;
			for (Msg m : messages) {
				if (m.fid == fr.fid && m.to.equals(me.uid) && !m.read) {
					unread++;
				}
			}
			rows.add(obj("name", u.nickname, "summary", u.sign, "icon", icon(u), "num", String.valueOf(unread), "token", "dialog",
					"friendid", u.uid, "fid", String.valueOf(fr.fid)));
		}
		Map<String, Object> page = page("我的好友", rows, me, f);
		page.put("right", obj("subject", "添加", "token", "page", "action", "findfriend"));
		return page;
	}

	private Map<String, Object> viewuser(User me, Form f) {
		String[] ids = f.text("userid").split(",");
		List<Map<String, Object>> rows = new ArrayList<>();
		if (ids.length > 1) {
			for (String id : ids) {
				User u = users.get(id);
				if (u != null) {
					rows.add(obj("name", u.nickname, "summary", u.sign, "icon", icon(u), "token", "page", "action",
							"contact&type=viewuser&userid=" + u.uid, "pagetype", "line"));
					if (u.lat != 0) {
						rows.get(rows.size() - 1).put("lat", String.valueOf(u.lat));
						rows.get(rows.size() - 1).put("lng", String.valueOf(u.lng));
					}
				}
			}
			Map<String, Object> group = page("共" + rows.size() + "人", rows, me, f);
			group.put("sort", "far"); // nearest first, with the distance
			return group;
		}
		User u = users.get(ids[0]);
		if (u == null) {
			rows.add(obj("type", "title", "name", "该用户不存在"));
			return page("用户资料", rows, me, f);
		}
		rows.add(obj("name", u.nickname, "summary", u.sign, "icon", icon(u)));
		Friend fr = friendship(me, u.uid);
		if ((fr != null || u == me) && u.lat != 0) { // where a friend (or I) stands: the app shows the address
			rows.add(obj("type", "address", "name", "所在位置", "lat", String.valueOf(u.lat), "lng", String.valueOf(u.lng)));
		}
		if (fr != null) {
			rows.add(obj("type", "button", "name", "发消息", "token", "dialog", "friendid", u.uid, "fid", String.valueOf(fr.fid)));
			rows.add(obj("type", "button", "name", "查看位置", "token", "map", "action", "map", "userid", u.uid));
		} else if (me != null && !me.uid.equals(u.uid)) {
			if (request(me.uid, u.uid) != null) {
				rows.add(obj("type", "title", "name", "已发送好友请求，等待对方验证"));
			} else {
				rows.add(obj("type", "button", "name", "加为好友", "token", "page", "pagetype", "line", "action",
						"submit-contact&type=add&userid=" + u.uid + "&method=" + f.text("method")));
			}
		}
		rows.add(obj("name", "二维码名片", "icon", link("help"), "token", "qrcode", "userid", u.uid, "nickname", u.nickname, "sign", u.sign,
				"avatar", u.avatar, "action", "contact&type=viewuser&userid=" + u.uid));
		return page(u.nickname, rows, me, f);
	}

	private Map<String, Object> addFriend(User me, Form f) {
		User u = users.get(f.text("userid"));
		String said;
		if (me == null || u == null) {
			said = "该用户不存在";
		} else if (me.uid.equals(u.uid)) {
			said = "不能添加自己为好友";
		} else if (friendship(me, u.uid) != null) {
			said = "你们已经是好友了";
		} else if (request(me.uid, u.uid) != null) {
			said = "已发送过好友请求，等待对方验证";
		} else {
			String method = f.text("method");
			Note n = note(u.uid, "verify", "好友请求",
					"我是" + me.nickname + (method.equals("txl") ? "（来自手机通讯录）" : method.equals("radar") ? "（来自雷达）" : ""));
			n.fromid = me.uid;
			said = "已发送好友请求，等待对方验证";
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(obj("type", "title", "name", said));
		rows.add(obj("type", "button", "name", "返回", "token", "back"));
		return page("添加朋友", rows, me, f);
	}

	/** A list page: the rows of &page=n, more, and my badges. */
	private Map<String, Object> page(String title, List<Map<String, Object>> rows, User me, Form f) {
		int n = Math.max(1, f.number("page", 1));
		int from = Math.min(rows.size(), (n - 1) * PAGE_SIZE);
		int to = Math.min(rows.size(), n * PAGE_SIZE);
		Map<String, Object> page = obj("title", title, "record", new ArrayList<>(rows.subList(from, to)));
		if (to < rows.size()) {
			page.put("more", "1");
		}
		int bot = 0;
		for (Msg m : messages) {
			if (me != null && m.from.equals("bot") && m.to.equals(me.uid) && !m.read) {
				bot++;
			}
		}
		page.put("num", obj("home", "0", "service", String.valueOf(unreadNotes(me, "all")), "bot", String.valueOf(bot), "zhidao", "0",
				"me", String.valueOf(unreadFromFriends(me))));
		return page;
	}

	// ------------------------------------------------------------------ chat

	private Map<String, Object> dialog(User me, Form f) {
		String friendid = f.text("friendid");
		int fid = conversation(me, friendid);
		if (fid < 0) {
			User u = users.get(friendid);
			return obj("title", u == null ? "聊天" : u.nickname, "error", "你们还不是好友");
		}
		List<Msg> all = conversationOf(me, friendid, fid);
		String type = f.text("type");
		int lastid = f.number("lastid", -1);
		List<Msg> shown = new ArrayList<>();
		Map<String, Object> answer = obj("title", friendid.equals("bot") ? str(bot, "nickname") : users.get(friendid).nickname);
		if (type.equals("new")) {
			for (Msg m : all) {
				if (m.id > lastid) {
					shown.add(m);
				}
			}
			answer.put("id_right", shown.isEmpty() ? lastid : shown.get(shown.size() - 1).id);
		} else {
			List<Msg> older = new ArrayList<>();
			for (Msg m : all) {
				if (lastid < 0 || m.id < lastid) {
					older.add(m);
				}
			}
			shown.addAll(older.subList(Math.max(0, older.size() - 10), older.size()));
			answer.put("id_left", shown.isEmpty() ? Math.max(lastid, 0) : shown.get(0).id);
			if (lastid < 0) {
				answer.put("id_right", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).id);
			}
		}
		for (Msg m : shown) {
			if (m.to.equals(me.uid)) {
				m.read = true;
			}
		}
		for (Note n : notes) {
			if (n.uid.equals(me.uid) && n.token.equals("dialog") && n.friendid.equals(friendid)) {
				n.read = true;
			}
		}
		answer.put("record", messageRows(shown, me));
		return answer;
	}

	private Map<String, Object> sendMessage(User me, Form f) {
		String friendid = f.text("friendid");
		int fid = conversation(me, friendid);
		if (fid < 0) {
			return obj("error", "你们还不是好友");
		}
		Msg m = new Msg();
		String type = f.text("type");
		if (type.equals("send")) {
			m.co = f.raw("co").trim();
			if (m.co.isEmpty()) {
				return obj("error", "内容不能为空");
			}
		} else if ((type.equals("audio") || type.equals("picture")) && f.files.containsKey("file")) {
			m.type = type;
			String url = upload(f.files.get("file"));
			if (type.equals("audio")) {
				m.url = url;
				m.sec = f.text("sec");
			} else {
				m.pic = url;
			}
		} else {
			return obj("error", "没有收到内容");
		}
		m.id = ++nextMsg;
		m.fid = fid;
		m.from = me.uid;
		m.to = friendid;
		m.time = System.currentTimeMillis();
		messages.add(m);
		List<Msg> sent = new ArrayList<>();
		sent.add(m);
		if (friendid.equals("bot")) {
			Msg a = new Msg();
			a.id = ++nextMsg;
			a.from = "bot";
			a.to = me.uid;
			a.co = str(bot, "otherwise");
			for (JsonElement e : bot.getAsJsonArray("answers")) {
				if (m.co.contains(str(e.getAsJsonObject(), "kw"))) {
					a.co = str(e.getAsJsonObject(), "co");
					break;
				}
			}
			a.time = m.time;
			a.read = true;
			messages.add(a);
			sent.add(a);
		}
		return obj("id_right", sent.get(sent.size() - 1).id, "record", messageRows(sent, me));
	}

	private List<Map<String, Object>> messageRows(List<Msg> list, User me) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Msg m : list) {
			String avatar = m.from.equals("bot") ? link(str(bot, "avatar")) : users.get(m.from).avatar;
			rows.add(obj("id", String.valueOf(m.id), "userid", m.from, "isme", m.from.equals(me.uid) ? "1" : "0", "type", m.type, "co", m.co,
					"pic", m.pic, "url", m.url, "sec", m.sec, "avatar", avatar, "time", time(m.time)));
		}
		return rows;
	}

	/** The conversation's fid: 0 with the bot, the friendship's with a friend, -1 otherwise. */
	private int conversation(User me, String friendid) {
		if (me == null) {
			return -1;
		}
		if (friendid.equals("bot")) {
			return 0;
		}
		Friend fr = friendship(me, friendid);
		return fr == null ? -1 : fr.fid;
	}

	private List<Msg> conversationOf(User me, String friendid, int fid) {
		List<Msg> list = new ArrayList<>();
		for (Msg m : messages) {
			if (m.fid == fid && (m.from.equals(me.uid) && m.to.equals(friendid) || m.to.equals(me.uid) && m.from.equals(friendid))) {
				list.add(m);
			}
		}
		list.sort((x, y) -> Integer.compare(x.id, y.id));
		return list;
	}

	// ------------------------------------------------------------------ map, radar

	private Map<String, Object> map(User me, Form f) {
		if (me == null) {
			return obj("title", "好友位置", "record", new ArrayList<>());
		}
		place(me, f);
		User tracked = users.get(f.text("userid"));
		if (tracked == null) {
			tracked = me;
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		if (me.lat != 0) {
			rows.add(obj("userid", me.uid, "subject", me.nickname, "icon", me.avatar, "lat", String.valueOf(me.lat), "lng",
					String.valueOf(me.lng), "fid", "0"));
		}
		for (Friend fr : friendsOf(me)) {
			User u = users.get(other(fr, me.uid));
			if (u.lat != 0) {
				rows.add(obj("userid", u.uid, "subject", u.nickname, "icon", u.avatar, "lat", String.valueOf(u.lat), "lng",
						String.valueOf(u.lng), "fid", String.valueOf(fr.fid)));
			}
		}
		Map<String, Object> answer = obj("title", "好友位置", "movetip", "地图将跟随" + tracked.nickname + "移动", "btnname", "跟踪",
				"autoupdate", "1", "record", rows);
		if (tracked.lat != 0) {
			answer.put("lat", String.valueOf(tracked.lat));
			answer.put("lng", String.valueOf(tracked.lng));
		}
		return answer;
	}

	private Map<String, Object> radar(User me, Form f) {
		if (me == null) {
			return obj("error", "请先登录");
		}
		String type = f.text("type");
		if (type.equals("add")) {
			place(me, f);
			me.radar = true;
		} else if (type.equals("del")) {
			me.radar = false;
		} else if (type.equals("get")) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (User u : users.values()) {
				if (u.radar && u.lat != 0 && !u.uid.equals(me.uid)) {
					rows.add(obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "lat", String.valueOf(u.lat), "lng",
							String.valueOf(u.lng)));
				}
			}
			return obj("far", radarFar, "record", rows);
		}
		return obj("success", "1");
	}

	private static void place(User me, Form f) {
		double lat = number(f.text("lat"));
		double lng = number(f.text("lng"));
		if (lat != 0 || lng != 0) {
			me.lat = lat;
			me.lng = lng;
		}
	}

	// ------------------------------------------------------------------ inbox, contacts, requests

	private Map<String, Object> msglist(User me, Form f) {
		String token = f.text("token");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Note n : notesOf(me, token)) {
			User from = users.get(n.fromid);
			rows.add(obj("id", String.valueOf(n.id), "token", n.token, "name", n.subject, "summary", n.message, "time", time(n.time), "icon",
					from != null ? icon(from) : link("sys"), "num", n.read ? "" : "新", "url", n.url, "fromid", n.fromid, "friendid",
					n.friendid, "fid", String.valueOf(n.fid)));
		}
		Map<String, Object> page = page("", rows, me, f);
		page.remove("title");
		page.put("subject", token.equals("sysmsg") ? "系统消息" : token.equals("verify") ? "验证消息" : "消息中心");
		return page;
	}

	private Map<String, Object> deleteNote(User me, Form f) {
		Note n = myNote(me, f.number("id", 0), null);
		if (n == null) {
			return obj("error", "消息不存在");
		}
		notes.remove(n);
		return obj("success", "已删除");
	}

	private Map<String, Object> txl(User me, Form f) {
		String mobile = f.raw("mobile").replaceAll("[^0-9]", "");
		if (mobile.length() == 13 && mobile.startsWith("86")) {
			mobile = mobile.substring(2);
		}
		if (mobile.isEmpty()) {
			return obj("error", "号码不正确");
		}
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				if (me != null && u.uid.equals(me.uid)) {
					return obj("error", "这是你自己的号码");
				}
				return obj("success", "1", "friendid", u.uid);
			}
		}
		return obj("invite", "1", "askti", "邀请朋友", "askmsg", mobile + " 还没有开通，发短信邀请他一起来吧？", "btnname1", "发短信邀请", "btnname2",
				"取消", "mobile", mobile, "inviteco", invite);
	}

	private Map<String, Object> newfriend(User me, Form f) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Note n : notesOf(me, "verify")) {
			User from = users.get(n.fromid);
			rows.add(obj("id", String.valueOf(n.id), "token", "verify", "fromid", n.fromid, "name", from == null ? n.subject : from.nickname,
					"icon", from == null ? "default_avatar" : icon(from), "summary", n.message, "time", status(n)));
		}
		return page("新的朋友", rows, me, f);
	}

	/** viewmsg (any note of mine) and viewmsg2 (a friend request): {message, info}; marks it read. */
	private Map<String, Object> viewNote(User me, Form f, String token) {
		Note n = myNote(me, f.number("id", 0), token);
		if (n == null) {
			return obj("error", "消息不存在");
		}
		n.read = true;
		User from = users.get(n.fromid);
		String info = (from != null ? "来自 " + from.nickname : n.subject) + " · " + time(n.time);
		if (n.token.equals("verify")) {
			info += " · " + status(n);
		}
		return obj("message", n.message, "info", info);
	}

	private Map<String, Object> answerRequest(User me, Form f) {
		Note n = myNote(me, f.number("id", 0), "verify");
		if (n == null) {
			return obj("error", "该请求不存在");
		}
		if (!n.status.isEmpty()) {
			return obj("error", "已经处理过该请求");
		}
		String token = f.text("token");
		if (!token.equals("agree") && !token.equals("disagree")) {
			return obj("error", "未知的操作");
		}
		n.status = token;
		n.read = true;
		if (token.equals("disagree")) {
			return obj("success", "已拒绝");
		}
		if (friendship(me, n.fromid) == null) {
			Friend fr = new Friend();
			fr.fid = ++nextFid;
			fr.a = n.fromid;
			fr.b = me.uid;
			friends.add(fr);
		}
		note(n.fromid, "sysmsg", "好友请求已通过", me.nickname + " 通过了你的好友请求，现在可以开始聊天了。");
		return obj("success", "已添加为好友");
	}

	// ------------------------------------------------------------------ videos

	private Map<String, Object> viewvideo(Form f) {
		Video v = video(f.text("id"));
		if (v == null) {
			return obj("error", "视频不存在");
		}
		List<Map<String, Object>> record = new ArrayList<>();
		record.add(obj("token", v.id, "subject", v.subject, "pic", v.pic));
		for (Video x : videos) {
			if (x != v) {
				record.add(obj("token", x.id, "subject", x.subject, "pic", x.pic));
			}
		}
		List<Map<String, Object>> info = new ArrayList<>();
		info.add(obj("type", "title", "name", v.subject));
		info.add(obj("name", "简介", "summary", v.summary));
		info.add(obj("name", "时长", "summary", v.length));
		return obj("record", record, "info", info);
	}

	private Video video(String id) {
		return StubState.first(videos, v -> v.id.equals(id));
	}

	/** The served video file: an MP4 container (ftyp, moov/mvhd) of the video's length ("mm:ss"), without frames. */
	private static byte[] mp4(String length) {
		String[] t = length.split(":");
		int seconds = t.length == 2 ? (int) (number(t[0]) * 60 + number(t[1])) : 0;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108);
		b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
				.put("isommp41".getBytes(StandardCharsets.US_ASCII));
		b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
		b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000)
				.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
		int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			b.putInt(m);
		}
		b.put(new byte[24]).putInt(1);
		return b.array();
	}

	// ------------------------------------------------------------------ QR codes and files

	private StubApi.Answer qrcode(Form f) {
		int size = Math.max(1, Math.min(20, f.number("size", 4)));
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(f.raw("text"), BarcodeFormat.QR_CODE, 0, 0);
		} catch (WriterException | IllegalArgumentException e) {
			return StubApi.json(400, obj("error", String.valueOf(e.getMessage())));
		}
		BufferedImage img = new BufferedImage(m.getWidth() * size, m.getHeight() * size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, m.get(x / size, y / size) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new StubApi.Answer(200, "image/png", out.toByteArray());
	}

	private StubApi.Answer file(String key) {
		if (key.startsWith("/onez/html/") && key.endsWith(".html")) {
			JsonObject p = html.get(key.substring(11, key.length() - 5));
			if (p != null) {
				String right = p.has("right") ? StubApi.GSON.toJson(p.get("right")).replace("\\", "\\\\").replace("'", "\\'") : "";
				return html(escape(str(p, "title")), str(p, "body") + "<script>if(window.win){win.ready(document.title);"
						+ (right.isEmpty() ? "" : "win.setRight('" + right + "');") + "}</script>");
			}
		}
		Video video = key.startsWith("/onez/video/") && key.endsWith(".mp4") ? video(key.substring(12, key.length() - 4)) : null;
		if (video != null) {
			return new StubApi.Answer(200, "video/mp4", mp4(video.length));
		}
		if (key.startsWith("/onez/download/") && key.endsWith(".apk")) {
			return new StubApi.Answer(200, "application/vnd.android.package-archive", state.apk(StubApi.GSON.toJson(version)));
		}
		StubState.StoredFile file = files.get(key);
		if (file != null) {
			return new StubApi.Answer(200, file.type, file.bytes);
		}
		return StubApi.json(404, obj("error", "文件不存在"));
	}

	private String upload(Form.Upload file) {
		String name = file.fileName == null ? "" : file.fileName.toLowerCase();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".bin";
		String path = "/onez/file/" + (++nextUpload) + ext;
		files.put(path, new StubState.StoredFile(file.bytes, ext.equals(".png") ? "image/png"
				: ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "application/octet-stream"));
		return BASE + path;
	}

	// ------------------------------------------------------------------ helpers

	private Note note(String uid, String token, String subject, String message) {
		Note n = new Note();
		n.id = ++nextNote;
		n.uid = uid;
		n.token = token;
		n.subject = subject;
		n.message = message;
		n.time = System.currentTimeMillis();
		notes.add(n);
		return n;
	}

	/** My notes, newest first; token "all" (or "") for every kind. */
	private List<Note> notesOf(User me, String token) {
		List<Note> list = new ArrayList<>();
		for (Note n : notes) {
			if (me != null && n.uid.equals(me.uid) && (token.isEmpty() || token.equals("all") || n.token.equals(token))) {
				list.add(n);
			}
		}
		list.sort((x, y) -> Long.compare(y.time, x.time));
		return list;
	}

	private Note myNote(User me, int id, String token) {
		return me == null ? null : StubState.first(notes, n -> n.id == id && n.uid.equals(me.uid) && (token == null || n.token.equals(token)));
	}

	/** A friend request from one user to another that is still waiting. */
	private Note request(String fromid, String touid) {
		return StubState.first(notes, n -> n.token.equals("verify") && n.uid.equals(touid) && n.fromid.equals(fromid) && n.status.isEmpty());
	}

	private int pending(User me) {
		int k = 0;
		for (Note n : notesOf(me, "verify")) {
			if (n.status.isEmpty()) {
				k++;
			}
		}
		return k;
	}

	private int unreadNotes(User me, String token) {
		int k = 0;
		for (Note n : notesOf(me, token)) {
			if (!n.read) {
				k++;
			}
		}
		return k;
	}

	private int unreadFromFriends(User me) {
		int k = 0;
		for (Msg m : messages) {
			if (me != null && m.to.equals(me.uid) && !m.from.equals("bot") && !m.read) {
				k++;
			}
		}
		return k;
	}

	private Friend friendship(User me, String uid) {
		return me == null ? null : StubState.first(friends, fr -> fr.a.equals(me.uid) && fr.b.equals(uid) || fr.b.equals(me.uid) && fr.a.equals(uid));
	}

	private List<Friend> friendsOf(User me) {
		List<Friend> list = new ArrayList<>();
		for (Friend fr : friends) {
			if (me != null && (fr.a.equals(me.uid) || fr.b.equals(me.uid))) {
				list.add(fr);
			}
		}
		return list;
	}

	private static String other(Friend fr, String uid) {
		return fr.a.equals(uid) ? fr.b : fr.a;
	}

	private static String status(Note n) {
		return n.status.equals("agree") ? "已添加" : n.status.equals("disagree") ? "已拒绝" : "等待验证";
	}

	/** A seeded row: its fields as strings, picture names and paths made URLs. */
	private Map<String, Object> row(JsonObject o) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonArray()) { // a photo row's pics: [{subject, pic}]
				List<Map<String, Object>> list = new ArrayList<>();
				for (JsonElement x : e.getValue().getAsJsonArray()) {
					list.add(row(x.getAsJsonObject()));
				}
				row.put(e.getKey(), list);
				continue;
			}
			String v = e.getValue().getAsString();
			row.put(e.getKey(), e.getKey().equals("icon") || e.getKey().equals("pic") || e.getKey().equals("url") ? link(v) : v);
		}
		return row;
	}

	/** "/path" → BASE/path; the name of a seeded picture → its URL; anything else as it is. */
	private String link(String v) {
		if (v.startsWith("/")) {
			return BASE + v;
		}
		if (!v.isEmpty() && files.containsKey("/onez/img/" + v.toLowerCase() + ".png")) {
			return BASE + "/onez/img/" + v.toLowerCase() + ".png";
		}
		return v;
	}

	private static String icon(User u) {
		return u.avatar.isEmpty() ? "default_avatar" : u.avatar;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		return StubApi.obj(keysAndValues);
	}

	private static StubApi.Answer html(String title, String body) {
		return new StubApi.Answer(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
