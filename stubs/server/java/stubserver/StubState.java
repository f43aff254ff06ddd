// Replacement for the app's API server: its data, kept in memory and loaded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Everything the server knows. {@link #reset()} loads {@code seed.json}: times there are given as
 * {@code minutesAgo}, passwords in plain text (stored as the app sends them: upper-case MD5), pictures by the
 * name of a generated PNG ({@code images}: name → [width, height, "RRGGBB"]). Tests may read and change the
 * fields directly; hold {@code synchronized (state)} while doing so from another thread than the test's.
 */
public final class StubState {

	public static final class User {
		public String uid;
		public String tel;
		public String password; // MD5, as the app sends it
		public String nickName;
		public String headerImg;
		public int sex; // 0 female, 1 male, 2 not told
		public int expert; // 1 expert
		public int expertid;
		public String expertinfo;
		public long lastLoginTime;
	}

	public static final class Question {
		public int id;
		public String uid;
		public int type; // 0 health, 1 beauty
		public String content;
		public List<String> imgList = new ArrayList<>();
		public long time;
	}

	public static final class Reply {
		public int id;
		public int qid;
		public String uid;
		public String content;
		public List<String> imgList = new ArrayList<>();
		public long time;
		public boolean read; // seen by the question's author
	}

	public static final class Praise {
		public int id;
		public int replyId;
		public String uid;
		public long time;
		public boolean read; // seen by the reply's author
	}

	public static final class Notice {
		public int id;
		public String title;
		public String content; // text with <img src="URL" width="W" height="H"> for pictures
		public long time;
	}

	public static final class VerifyCode {
		public String code;
		public int type; // 1 register, 2 reset password
	}

	public static final class StoredFile {
		public final byte[] bytes;
		public final String type;

		public StoredFile(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<Question> questions = new ArrayList<>();
	public final List<Reply> replies = new ArrayList<>();
	public final List<Praise> praises = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	/** uid → ids of the notices that user has read. */
	public final Map<String, Set<Integer>> noticeReads = new LinkedHashMap<>();
	/** phone → the last code sent to it. */
	public final Map<String, VerifyCode> verifyCodes = new LinkedHashMap<>();
	/** lower-case path → file (seeded pictures, uploads, the APK). */
	public final Map<String, StoredFile> files = new LinkedHashMap<>();
	public final List<Map<String, String>> feedback = new ArrayList<>();
	public final List<Map<String, String>> locations = new ArrayList<>();
	public final List<Map<String, String>> errorReports = new ArrayList<>();
	/** word → how often it was searched (first pages only). */
	public final Map<String, Integer> searchCounts = new LinkedHashMap<>();
	/** Seeded hot keywords, served after the words searched most. */
	public final List<String> hotKeys = new ArrayList<>();
	/** The version.txt fields (UpdateBean). */
	public final Map<String, Object> version = new LinkedHashMap<>();
	/** Path endings (lower case, e.g. "getquestionlist") answered with HTTP 500 until the next reset. */
	public final Set<String> failing = new HashSet<>();
	public int intervalTime;
	public int expireMin;
	public String aboutHtml;
	public String ruleHtml;

	private int nextUser;
	private int nextQuestion;
	private int nextReply;
	private int nextPraise;
	private int nextUpload;
	private final Random random = new Random();

	StubState() {
		reset();
	}

	/** Drops everything and loads seed.json again. */
	public synchronized void reset() {
		users.clear();
		questions.clear();
		replies.clear();
		praises.clear();
		notices.clear();
		noticeReads.clear();
		verifyCodes.clear();
		files.clear();
		feedback.clear();
		locations.clear();
		errorReports.clear();
		searchCounts.clear();
		hotKeys.clear();
		version.clear();
		failing.clear();
		nextUser = 0;
		nextQuestion = 100;
		nextReply = 5000;
		nextPraise = 0;
		nextUpload = 0;
		load();
	}

	// ------------------------------------------------------------------ seed

	private void load() {
		JsonObject seed;
		try (InputStream in = StubState.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("stubserver/seed.json is not on the class path");
			}
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		long now = System.currentTimeMillis();

		for (Map.Entry<String, JsonElement> image : seed.getAsJsonObject("images").entrySet()) {
			JsonArray a = image.getValue().getAsJsonArray();
			files.put(seedPath(image.getKey()).toLowerCase(), new StoredFile(
					png(a.get(0).getAsInt(), a.get(1).getAsInt(), Integer.parseInt(a.get(2).getAsString(), 16)), "image/png"));
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.uid = o.get("uid").getAsString();
			u.tel = o.get("tel").getAsString();
			u.password = md5(o.get("password").getAsString());
			u.nickName = o.get("nickName").getAsString();
			u.headerImg = o.has("headerImg") ? seedUrl(o.get("headerImg").getAsString()) : "";
			u.sex = o.get("sex").getAsInt();
			u.expert = o.has("expert") ? o.get("expert").getAsInt() : 0;
			u.expertid = o.has("expertid") ? o.get("expertid").getAsInt() : 0;
			u.expertinfo = o.has("expertinfo") ? o.get("expertinfo").getAsString() : "";
			users.put(u.uid, u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.uid));
		}
		for (JsonElement e : seed.getAsJsonArray("questions")) {
			JsonObject o = e.getAsJsonObject();
			Question q = new Question();
			q.id = o.get("id").getAsInt();
			q.uid = o.get("uid").getAsString();
			q.type = o.get("type").getAsInt();
			q.content = o.get("content").getAsString();
			q.imgList = seedUrls(o.getAsJsonArray("imgList"));
			q.time = now - o.get("minutesAgo").getAsLong() * 60000L;
			questions.add(q);
			nextQuestion = Math.max(nextQuestion, q.id);
			if (o.has("replies")) {
				for (JsonElement re : o.getAsJsonArray("replies")) {
					JsonObject ro = re.getAsJsonObject();
					Reply r = new Reply();
					r.id = ro.get("id").getAsInt();
					r.qid = q.id;
					r.uid = ro.get("uid").getAsString();
					r.content = ro.get("content").getAsString();
					r.imgList = seedUrls(ro.getAsJsonArray("imgList"));
					r.time = now - ro.get("minutesAgo").getAsLong() * 60000L;
					r.read = ro.has("read") ? ro.get("read").getAsInt() == 1 : r.uid.equals(q.uid);
					replies.add(r);
					nextReply = Math.max(nextReply, r.id);
				}
			}
		}
		for (JsonElement e : seed.getAsJsonArray("praises")) {
			JsonObject o = e.getAsJsonObject();
			Praise p = new Praise();
			p.id = o.get("id").getAsInt();
			p.replyId = o.get("replyId").getAsInt();
			p.uid = o.get("uid").getAsString();
			p.time = now - o.get("minutesAgo").getAsLong() * 60000L;
			p.read = o.has("read") && o.get("read").getAsInt() == 1;
			praises.add(p);
			nextPraise = Math.max(nextPraise, p.id);
		}
		for (JsonElement e : seed.getAsJsonArray("notices")) {
			JsonObject o = e.getAsJsonObject();
			Notice n = new Notice();
			n.id = o.get("id").getAsInt();
			n.title = o.get("title").getAsString();
			n.content = o.get("content").getAsString().replace("{BASE}", StubServer.BASE);
			n.time = now - o.get("minutesAgo").getAsLong() * 60000L;
			notices.add(n);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("noticeReads").entrySet()) {
			Set<Integer> read = new HashSet<>();
			for (JsonElement id : e.getValue().getAsJsonArray()) {
				read.add(id.getAsInt());
			}
			noticeReads.put(e.getKey(), read);
		}
		for (JsonElement e : seed.getAsJsonArray("hotKeys")) {
			hotKeys.add(e.getAsString());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) {
			JsonElement v = e.getValue();
			version.put(e.getKey(), v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsInt() : v.getAsString().replace("{BASE}", StubServer.BASE));
		}
		JsonObject codes = seed.getAsJsonObject("verifyCode");
		intervalTime = codes.get("intervalTime").getAsInt();
		expireMin = codes.get("expireMin").getAsInt();
		aboutHtml = seed.get("about").getAsString();
		ruleHtml = seed.get("rule").getAsString();
	}

	private static String seedPath(String name) {
		return "/Uploads/seed/" + name;
	}

	private static String seedUrl(String name) {
		return name.isEmpty() || name.contains("://") ? name : StubServer.BASE + seedPath(name);
	}

	private static List<String> seedUrls(JsonArray names) {
		List<String> urls = new ArrayList<>();
		if (names != null) {
			for (JsonElement e : names) {
				urls.add(seedUrl(e.getAsString()));
			}
		}
		return urls;
	}

	// ------------------------------------------------------------------ lookups and changes (also for tests)

	public synchronized User user(String uid) {
		return uid == null ? null : users.get(uid.trim());
	}

	public synchronized User userByTel(String tel) {
		return first(users.values(), u -> u.tel.equals(tel));
	}

	public synchronized User addUser(String tel, String passwordMd5) {
		User u = new User();
		u.uid = String.valueOf(++nextUser);
		u.tel = tel;
		u.password = passwordMd5;
		u.nickName = "用户" + tel.substring(Math.max(0, tel.length() - 4));
		u.headerImg = "";
		u.sex = 2;
		u.expertinfo = "";
		users.put(u.uid, u);
		return u;
	}

	public synchronized Question question(int id) {
		return first(questions, q -> q.id == id);
	}

	public synchronized Question addQuestion(String uid, int type, String content, List<String> imgList) {
		Question q = new Question();
		q.id = ++nextQuestion;
		q.uid = uid;
		q.type = type;
		q.content = content;
		q.imgList = new ArrayList<>(imgList);
		q.time = System.currentTimeMillis();
		questions.add(q);
		return q;
	}

	public synchronized Reply reply(int id) {
		return first(replies, r -> r.id == id);
	}

	public synchronized List<Reply> repliesOf(int qid) {
		List<Reply> list = new ArrayList<>();
		for (Reply r : replies) {
			if (r.qid == qid) {
				list.add(r);
			}
		}
		return list;
	}

	public synchronized Reply addReply(int qid, String uid, String content, List<String> imgList) {
		Reply r = new Reply();
		r.id = ++nextReply;
		r.qid = qid;
		r.uid = uid;
		r.content = content;
		r.imgList = new ArrayList<>(imgList);
		r.time = System.currentTimeMillis();
		Question q = question(qid);
		r.read = q != null && q.uid.equals(uid);
		replies.add(r);
		return r;
	}

	public synchronized boolean isExpert(String uid) {
		User u = user(uid);
		return u != null && u.expert == 1;
	}

	public synchronized Praise praise(int replyId, String uid) {
		return first(praises, p -> p.replyId == replyId && p.uid.equals(uid));
	}

	public synchronized Praise praiseById(int id) {
		return first(praises, p -> p.id == id);
	}

	public synchronized int likeNumber(int replyId) {
		int n = 0;
		for (Praise p : praises) {
			if (p.replyId == replyId) {
				n++;
			}
		}
		return n;
	}

	/** Sets or clears uid's praise of a reply; returns whether it is now praised. */
	public synchronized boolean setPraise(int replyId, String uid, boolean on) {
		Praise p = praise(replyId, uid);
		if (on && p == null) {
			p = new Praise();
			p.id = ++nextPraise;
			p.replyId = replyId;
			p.uid = uid;
			p.time = System.currentTimeMillis();
			Reply r = reply(replyId);
			p.read = r != null && r.uid.equals(uid);
			praises.add(p);
		} else if (!on && p != null) {
			praises.remove(p);
		}
		return on;
	}

	public synchronized Notice notice(int id) {
		return first(notices, n -> n.id == id);
	}

	public synchronized boolean noticeRead(String uid, int id) {
		Set<Integer> read = noticeReads.get(uid);
		return read != null && read.contains(id);
	}

	public synchronized VerifyCode newVerifyCode(String tel, int type) {
		VerifyCode c = new VerifyCode();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.type = type;
		verifyCodes.put(tel, c);
		return c;
	}

	/** Stores an uploaded file and returns the URL it is served at. */
	public synchronized String upload(String fileName, byte[] bytes) {
		String ext = extension(fileName, bytes);
		String path = "/Uploads/" + (++nextUpload) + "_" + Long.toHexString(System.currentTimeMillis()) + ext;
		files.put(path.toLowerCase(), new StoredFile(bytes, ext.equals(".png") ? "image/png" : ext.equals(".jpg") ? "image/jpeg" : "application/octet-stream"));
		return StubServer.BASE + path;
	}

	private static String extension(String fileName, byte[] bytes) {
		if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
			return ".png";
		}
		if (bytes.length > 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) {
			return ".jpg";
		}
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? ".bin" : fileName.substring(dot).toLowerCase();
	}

	/** Deletes a stored file by its URL; returns whether there was one. */
	public synchronized boolean deleteFile(String url) {
		try {
			String path = java.net.URI.create(url.trim()).getPath();
			return path != null && files.remove(path.toLowerCase()) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The first of the items that matches, or null. */
	static <T> T first(Iterable<T> items, Predicate<? super T> p) {
		for (T item : items) {
			if (p.test(item)) {
				return item;
			}
		}
		return null;
	}

	/** Upper-case hex MD5, as the app's MD5Util sends passwords. */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A w×h PNG: the colour with a lighter disc in the middle. */
	public static byte[] png(int w, int h, int rgb) {
		int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
		byte[] raw = new byte[h * (1 + 3 * w)];
		int radius = Math.min(w, h) / 3;
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				int dx = x - w / 2, dy = y - h / 2;
				boolean disc = dx * dx + dy * dy <= radius * radius;
				raw[i++] = (byte) (disc ? (r + 255) / 2 : r);
				raw[i++] = (byte) (disc ? (g + 255) / 2 : g);
				raw[i++] = (byte) (disc ? (b + 255) / 2 : b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type: RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.writeBytes(len);
		byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.writeBytes(c);
	}

	private static void putInt(byte[] a, int at, int v) {
		a[at] = (byte) (v >>> 24);
		a[at + 1] = (byte) (v >>> 16);
		a[at + 2] = (byte) (v >>> 8);
		a[at + 3] = (byte) v;
	}

	/** The APK that version.txt names: a zip holding the version it announces (and some bulk, so a download has progress). */
	public synchronized byte[] apk(String versionJson) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("assets/version.txt"));
				zip.write(versionJson.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				ZipEntry bulk = new ZipEntry("assets/data.bin");
				bulk.setMethod(ZipEntry.STORED);
				byte[] data = new byte[256 * 1024];
				new Random(7).nextBytes(data);
				CRC32 crc = new CRC32();
				crc.update(data);
				bulk.setSize(data.length);
				bulk.setCrc(crc.getValue());
				zip.putNextEntry(bulk);
				zip.write(data);
				zip.closeEntry();
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
