// Replacement for the app's API server: its endpoints, each answer computed from StubState.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.StubServer.Form;
import stubserver.StubState.Notice;
import stubserver.StubState.Praise;
import stubserver.StubState.Question;
import stubserver.StubState.Reply;
import stubserver.StubState.User;

/**
 * The endpoints, by path (matched without regard to host or letter case; a trailing "/" and the query string do not
 * count). Every JSON answer has {@code result} (0 = success, as a number) and {@code info} (a text the app may toast,
 * "" when there is nothing to say); the other keys of each answer are written next to its endpoint below. Shapes used
 * there:
 * <ul>
 * <li>user: {@code {uid, nickName, telephone, headerImg, sex:int, expert:int, expertid:int, expertinfo, lastLoginTime}}</li>
 * <li>question: {@code {id:"101", uid, nickName, headerImg, content, type:int, time:ms, replies:int, expertReplies:"n",
 * containsPictures:0|1, imgList:[url], share:{title, text, url, img}}}</li>
 * <li>reply: {@code {id:"5001", uid, nickName, headerImg, userStatus:1 expert|0, time:ms, likeNumber, isLike:0|1,
 * content, imgList:[url]}}</li>
 * <li>interaction: {@code {type:1 reply to my question|2 praise of my reply, aid:reply id, zid:praise id (0 for type 1),
 * read:0|1, nickName, headerImg, content, time:ms, qid:"101"}}</li>
 * <li>notice: {@code {id:"1", title, content, time:ms, cre_time:ms, read:0|1}}; in the list {@code content} is the plain
 * text, in getnoticeInfo the body with {@code <img src width height>} for pictures (NoticeFormat).</li>
 * <li>question lists (paging): fields {@code limit} (count shown), {@code type} 0 first page / 1 more, {@code length},
 * {@code qid} (last shown; with type 1 the page holds the older ones) → {@code {total, datas:{question:[question]}}},
 * newest first.</li>
 * </ul>
 */
final class StubApi {

	/** An HTTP answer. */
	static final class Answer {
		final int status;
		final String type;
		final byte[] bytes;

		Answer(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final StubState state;
	private final Map<String, Function<Form, Map<String, Object>>> endpoints = new HashMap<>();

	StubApi(StubState state) {
		this.state = state;
		// ---- users (SeekingBeautyUser)
		// tel, password (MD5) → {datas:{user}}; unknown phone or wrong password: result 1/2 with info
		on("/api/SeekingBeautyUser/login", this::login);
		// tel, type -1 → result 0 when the phone is free, 1 when registered; type 0 (+password) → {datas:{user}}
		on("/api/SeekingBeautyUser/register", this::register);
		// tel, type 1 register / 2 reset → {datas:{verifyCode, intervalTime:s, expireMin:min}} (a new code each time)
		on("/api/SeekingBeautyUser/getVerifyCode", this::getVerifyCode);
		// tel, password (MD5) → {datas:{user}}
		on("/api/SeekingBeautyUser/resetPassword", this::resetPassword);
		// uid, type, province, city, town, address, longitude, latitude, classify → {}
		on("/api/Local/userLocal", this::userLocal);
		// uid (an expert) → {datas:{user:{uid, headerImg, nickName, sex, content}}}
		on("/api/SeekingBeautyUser/getExpertInfo", this::getExpertInfo);
		// → {content:"<p>html</p>"}
		on("/api/SeekingBeautyUser/getAboutInfo", f -> ok("", "content", state.aboutHtml));
		// → {content:"http://backend.example/rule.html"} (a page this server serves)
		on("/api/SeekingBeautyUser/getRule", f -> ok("", "content", StubServer.BASE + "/rule.html"));
		// uid, content → {}
		on("/api/SeekingBeautyUser/submitFeedback", this::submitFeedback);
		// uid, image (a URL from uploadfiles) → {}
		on("/api/SeekingBeautyUser/updateHeader", this::updateHeader);
		// uid, sex → {datas:user}
		on("/api/SeekingBeautyUser/updateSex", this::updateSex);
		// uid, nickName → {}
		on("/api/SeekingBeautyUser/updateUserInfo", this::updateUserInfo);
		// uid, password (old MD5), newpassword (MD5) → {}; a wrong old password: result 1
		on("/api/SeekingBeautyUser/updatePassword", this::updatePassword);
		// uid (an expert), content → {}
		on("/api/SeekingBeautyUser/updateExpertInfo", this::updateExpertInfo);
		// ---- questions (SeekingBeautyQuestion)
		// paging → {total, datas:{question:[question]}}: all questions
		on("/api/SeekingBeautyQuestion/getQuestionList", f -> page(f, q -> true));
		// uid + paging: the user's questions
		on("/api/SeekingBeautyQuestion/getUserQuestionListByUid", f -> page(f, q -> q.uid.equals(f.text("uid"))));
		// uid + paging: the questions the user replied to
		on("/api/SeekingBeautyQuestion/getUserAnswerListByUid", f -> page(f, q -> repliedBy(q, f.text("uid"))));
		// uid + paging: the questions no expert has replied to yet
		on("/api/SeekingBeautyQuestion/getQuestionListNoExpert", f -> page(f, q -> expertReplies(q) == 0));
		// search + paging: the questions whose text holds the word (the first page counts the word as searched)
		on("/api/SeekingBeautyQuestion/soQuestion", this::soQuestion);
		// → {datas:["word", …]}: up to 8, the words searched most, then the seeded ones
		on("/api/SeekingBeautyQuestion/soQuestionHotKey", this::soQuestionHotKey);
		// uid, qid, aid, type 0 first page / 1 more, length → {question:{question…, comment:[reply]}}: the first page
		// holds the expert replies and then the newest others; more gives the others older than aid (0: from the newest)
		on("/api/SeekingBeautyQuestion/getQuestionInfoByQid", this::getQuestionInfoByQid);
		// uid, commentId, type 1 praise / 0 take back (missing: toggle) → {likeNumber, isLike}
		on("/api/SeekingBeautyQuestion/setQuestionPraise", this::setQuestionPraise);
		// uid, qid, content, imgList (JSON array of URLs, optional) → {qid, aid}
		on("/api/SeekingBeautyQuestion/submitQuestionComment", this::submitQuestionComment);
		// uid, type, content, imgList (JSON array) → {questionsId}
		on("/api/SeekingBeautyQuestion/submitQuestion", this::submitQuestion);
		// filepath (JSON array of URLs) → {deleted:n}
		on("/api/SeekingBeautyQuestion/deleteimg", this::deleteimg);
		// uid, qid (a reply id, praise id or notice id), type 1 reply / 2 praise / 3 notice → {}
		on("/api/SeekingBeautyQuestion/haveread", this::haveread);
		// uid → {datas:{interaction:n, notification:n}} (unread counts)
		on("/api/SeekingBeautyQuestion/getUnread", this::getUnread);
		// uid, type 0 first page / 1 more, length, zid, hid (smallest praise id / reply id shown) → {total, datas:{list:[interaction]}}
		on("/api/SeekingBeautyQuestion/interactionMsg", this::interactionMsg);
		// uid, starttime (ms) → {datas:{qid, aid, zid, type, headerImg, nickName, content, nowtime}}: the newest unread
		// interaction after starttime; result 1 when there is none
		on("/api/SeekingBeautyQuestion/singlePost", this::singlePost);
		// ---- notices
		// uid, limit, length → {total, datas:{list:[notice]}}, newest first
		on("/api/notice/getNoticeList", this::getNoticeList);
		// nid → {notice}
		on("/api/notice/getnoticeInfo", this::getnoticeInfo);
		// ---- files and reports
		// multipart image → {url} (served by this server)
		on("/api/Index/uploadfiles", this::uploadfiles);
		// logtime, device, stackinfo → {}
		on("/Api/Exception/getLog", this::getLog);
	}

	private void on(String path, Function<Form, Map<String, Object>> endpoint) {
		endpoints.put(path.toLowerCase(), endpoint);
	}

	/** Answers a request for this path. */
	Answer serve(String path, Form form) {
		String key = path == null ? "/" : path.toLowerCase();
		while (key.length() > 1 && key.endsWith("/")) {
			key = key.substring(0, key.length() - 1);
		}
		synchronized (state) {
			for (String failing : state.failing) {
				if (key.endsWith(failing.toLowerCase())) {
					return json(500, fail(500, "服务器繁忙"));
				}
			}
			Function<Form, Map<String, Object>> endpoint = endpoints.get(key);
			if (endpoint != null) {
				return json(200, endpoint.apply(form));
			}
			return file(key);
		}
	}

	/** Files: version.txt, the rule page, stored files (pictures, uploads, the APK). */
	private Answer file(String key) {
		if (key.equals("/data/app/seekingbeauty/version.txt")) {
			return new Answer(200, "text/plain; charset=utf-8", GSON.toJson(state.version).getBytes(StandardCharsets.UTF_8));
		}
		String apk = String.valueOf(state.version.get("fulldownUrl"));
		if (apk.contains("://") && key.equals(java.net.URI.create(apk).getPath().toLowerCase())) {
			return new Answer(200, "application/vnd.android.package-archive", state.apk(GSON.toJson(state.version)));
		}
		if (key.equals("/rule.html")) {
			return html(state.ruleHtml);
		}
		StubState.StoredFile file = state.files.get(key);
		if (file != null) {
			return new Answer(200, file.type, file.bytes);
		}
		return json(404, fail(404, "接口不存在"));
	}

	// ------------------------------------------------------------------ users

	private Map<String, Object> login(Form f) {
		User u = state.userByTel(f.text("tel"));
		if (u == null) {
			return fail(1, "该手机号尚未注册");
		}
		if (!u.password.equalsIgnoreCase(f.text("password"))) {
			return fail(2, "密码错误");
		}
		u.lastLoginTime = System.currentTimeMillis();
		return ok("登录成功", "datas", obj("user", user(u)));
	}

	private Map<String, Object> register(Form f) {
		String tel = f.text("tel");
		if (tel.isEmpty()) {
			return fail(1, "请输入手机号");
		}
		boolean registered = state.userByTel(tel) != null;
		if (f.number("type", 0) == -1) {
			return registered ? fail(1, "该手机号已注册") : ok("");
		}
		if (registered) {
			return fail(1, "该手机号已注册");
		}
		String password = f.text("password");
		if (password.isEmpty() || password.equals("null")) {
			return fail(1, "请输入密码");
		}
		return ok("注册成功", "datas", obj("user", user(state.addUser(tel, password))));
	}

	private Map<String, Object> getVerifyCode(Form f) {
		String tel = f.text("tel");
		int type = f.number("type", 1);
		if (tel.isEmpty()) {
			return fail(1, "请输入手机号");
		}
		boolean registered = state.userByTel(tel) != null;
		if (type == 1 && registered) {
			return fail(1, "该手机号已注册");
		}
		if (type == 2 && !registered) {
			return fail(1, "该手机号尚未注册");
		}
		StubState.VerifyCode code = state.newVerifyCode(tel, type);
		return ok("验证码已发送", "datas", obj("verifyCode", code.code, "intervalTime", state.intervalTime, "expireMin", state.expireMin));
	}

	private Map<String, Object> resetPassword(Form f) {
		User u = state.userByTel(f.text("tel"));
		if (u == null) {
			return fail(1, "该手机号尚未注册");
		}
		if (f.text("password").isEmpty()) {
			return fail(1, "请输入密码");
		}
		u.password = f.text("password");
		return ok("密码重置成功", "datas", obj("user", user(u)));
	}

	private Map<String, Object> userLocal(Form f) {
		state.locations.add(new LinkedHashMap<>(f.values));
		return ok("");
	}

	private Map<String, Object> getExpertInfo(Form f) {
		User u = state.user(f.text("uid"));
		if (u == null || u.expert != 1) {
			return fail(1, "没有该专家的信息");
		}
		return ok("", "datas", obj("user", obj("uid", u.uid, "headerImg", u.headerImg, "nickName", u.nickName, "sex", u.sex,
				"content", u.expertinfo)));
	}

	private Map<String, Object> submitFeedback(Form f) {
		if (f.text("content").isEmpty()) {
			return fail(1, "请输入反馈内容");
		}
		Map<String, String> entry = new LinkedHashMap<>();
		entry.put("uid", f.text("uid"));
		entry.put("content", f.raw("content"));
		entry.put("time", String.valueOf(System.currentTimeMillis()));
		state.feedback.add(entry);
		return ok("提交成功，感谢您的反馈");
	}

	private Map<String, Object> updateHeader(Form f) {
		User u = state.user(f.text("uid"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		if (f.text("image").isEmpty()) {
			return fail(1, "请选择头像");
		}
		u.headerImg = f.text("image");
		return ok("头像修改成功");
	}

	private Map<String, Object> updateSex(Form f) {
		User u = state.user(f.text("uid"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		int sex = f.number("sex", -1);
		if (sex < 0 || sex > 2) {
			return fail(1, "性别不正确");
		}
		u.sex = sex;
		return ok("性别修改成功", "datas", user(u));
	}

	private Map<String, Object> updateUserInfo(Form f) {
		User u = state.user(f.text("uid"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		if (f.text("nickName").isEmpty()) {
			return fail(1, "请输入昵称");
		}
		u.nickName = f.text("nickName");
		return ok("昵称修改成功");
	}

	private Map<String, Object> updatePassword(Form f) {
		User u = state.user(f.text("uid"));
		if (u == null) {
			return fail(1, "用户不存在");
		}
		if (!u.password.equalsIgnoreCase(f.text("password"))) {
			return fail(1, "原密码错误");
		}
		if (f.text("newpassword").isEmpty()) {
			return fail(1, "请输入新密码");
		}
		u.password = f.text("newpassword");
		return ok("密码修改成功");
	}

	private Map<String, Object> updateExpertInfo(Form f) {
		User u = state.user(f.text("uid"));
		if (u == null || u.expert != 1) {
			return fail(1, "您还不是认证专家");
		}
		u.expertinfo = f.raw("content");
		return ok("专家简介修改成功");
	}

	// ------------------------------------------------------------------ questions

	/** One page of the questions that pass the filter, newest first. */
	private Map<String, Object> page(Form f, Predicate<Question> filter) {
		List<Question> all = new ArrayList<>();
		for (Question q : state.questions) {
			if (filter.test(q)) {
				all.add(q);
			}
		}
		all.sort(Comparator.comparingInt((Question q) -> q.id).reversed());
		int length = f.number("length", 20);
		int from = 0;
		if (f.number("type", 0) == 1) {
			int qid = f.number("qid", 0);
			from = Math.min(f.number("limit", 0), all.size());
			if (qid > 0) {
				from = 0;
				while (from < all.size() && all.get(from).id >= qid) {
					from++;
				}
			}
		}
		List<Object> list = new ArrayList<>();
		for (int i = from; i < all.size() && list.size() < length; i++) {
			list.add(question(all.get(i)));
		}
		return ok("", "total", all.size(), "datas", obj("question", list));
	}

	private Map<String, Object> soQuestion(Form f) {
		String word = f.text("search");
		if (word.isEmpty()) {
			return fail(1, "请输入搜索内容");
		}
		if (f.number("type", 0) == 0) {
			state.searchCounts.merge(word, 1, Integer::sum);
		}
		String lower = word.toLowerCase();
		return page(f, q -> q.content.toLowerCase().contains(lower));
	}

	private Map<String, Object> soQuestionHotKey(Form f) {
		List<Map.Entry<String, Integer>> counts = new ArrayList<>(state.searchCounts.entrySet());
		counts.sort((a, b) -> b.getValue() - a.getValue()); // stable: equal counts keep the order first searched
		List<String> words = new ArrayList<>();
		for (int i = 0; i < counts.size() && words.size() < 8; i++) {
			words.add(counts.get(i).getKey());
		}
		for (int i = 0; i < state.hotKeys.size() && words.size() < 8; i++) {
			if (!words.contains(state.hotKeys.get(i))) {
				words.add(state.hotKeys.get(i));
			}
		}
		return ok("", "datas", words);
	}

	private Map<String, Object> getQuestionInfoByQid(Form f) {
		Question q = state.question(f.number("qid", 0));
		if (q == null) {
			return fail(1, "该问题不存在");
		}
		String viewer = f.text("uid");
		List<Reply> experts = new ArrayList<>();
		List<Reply> others = new ArrayList<>();
		List<Reply> all = state.repliesOf(q.id);
		all.sort(Comparator.comparingInt((Reply r) -> r.id).reversed());
		for (Reply r : all) {
			(state.isExpert(r.uid) ? experts : others).add(r);
		}
		int length = f.number("length", 20);
		List<Reply> shown = new ArrayList<>();
		if (f.number("type", 0) == 0) {
			shown.addAll(experts);
			shown.addAll(others.subList(0, Math.min(length, others.size())));
		} else {
			int aid = f.number("aid", 0);
			for (Reply r : others) {
				if ((aid <= 0 || r.id < aid) && shown.size() < length) {
					shown.add(r);
				}
			}
		}
		List<Object> comment = new ArrayList<>();
		for (Reply r : shown) {
			comment.add(reply(r, viewer));
		}
		Map<String, Object> question = question(q);
		question.put("comment", comment);
		return ok("", "question", question);
	}

	private Map<String, Object> setQuestionPraise(Form f) {
		String uid = f.text("uid");
		if (state.user(uid) == null) {
			return fail(1, "请先登录");
		}
		Reply r = state.reply(f.number("commentId", 0));
		if (r == null) {
			return fail(1, "该回复不存在");
		}
		boolean on = f.get("type") == null ? state.praise(r.id, uid) == null : f.number("type", 0) == 1;
		state.setPraise(r.id, uid, on);
		return ok(on ? "点赞成功" : "已取消点赞", "likeNumber", state.likeNumber(r.id), "isLike", on ? 1 : 0);
	}

	private Map<String, Object> submitQuestionComment(Form f) {
		String uid = f.text("uid");
		if (state.user(uid) == null) {
			return fail(1, "请先登录");
		}
		Question q = state.question(f.number("qid", 0));
		if (q == null) {
			return fail(1, "该问题不存在");
		}
		List<String> images = urls(f.get("imgList"));
		if (f.text("content").isEmpty() && images.isEmpty()) {
			return fail(1, "请输入回复内容");
		}
		Reply r = state.addReply(q.id, uid, f.raw("content"), images);
		return ok("回复成功", "qid", String.valueOf(q.id), "aid", r.id);
	}

	private Map<String, Object> submitQuestion(Form f) {
		String uid = f.text("uid");
		if (state.user(uid) == null) {
			return fail(1, "请先登录");
		}
		if (f.text("content").isEmpty()) {
			return fail(1, "请输入问题内容");
		}
		Question q = state.addQuestion(uid, f.number("type", 0), f.raw("content"), urls(f.get("imgList")));
		return ok("发布成功", "questionsId", q.id);
	}

	private Map<String, Object> deleteimg(Form f) {
		int deleted = 0;
		for (String url : urls(f.get("filepath"))) {
			if (state.deleteFile(url)) {
				deleted++;
			}
		}
		return ok("", "deleted", deleted);
	}

	private Map<String, Object> haveread(Form f) {
		String uid = f.text("uid");
		int id = f.number("qid", 0);
		switch (f.number("type", 0)) {
		case 1: {
			Reply r = state.reply(id);
			Question q = r == null ? null : state.question(r.qid);
			if (q == null || !q.uid.equals(uid)) {
				return fail(1, "没有这条消息");
			}
			r.read = true;
			return ok("");
		}
		case 2: {
			Praise p = state.praiseById(id);
			Reply r = p == null ? null : state.reply(p.replyId);
			if (r == null || !r.uid.equals(uid)) {
				return fail(1, "没有这条消息");
			}
			p.read = true;
			return ok("");
		}
		case 3:
			if (uid.isEmpty() || state.notice(id) == null) {
				return fail(1, "没有这条通知");
			}
			state.noticeReads.computeIfAbsent(uid, k -> new java.util.HashSet<>()).add(id);
			return ok("");
		default:
			return fail(1, "参数错误");
		}
	}

	private Map<String, Object> getUnread(Form f) {
		String uid = f.text("uid");
		int interaction = 0;
		for (Map<String, Object> item : interactions(uid)) {
			if ((Integer) item.get("read") == 0) {
				interaction++;
			}
		}
		int notification = 0;
		for (Notice n : state.notices) {
			if (!state.noticeRead(uid, n.id)) {
				notification++;
			}
		}
		return ok("", "datas", obj("interaction", interaction, "notification", notification));
	}

	private Map<String, Object> interactionMsg(Form f) {
		String uid = f.text("uid");
		if (state.user(uid) == null) {
			return fail(1, "请先登录");
		}
		List<Map<String, Object>> all = interactions(uid);
		int zid = f.number("zid", 0);
		int hid = f.number("hid", 0);
		boolean more = f.number("type", 0) == 1;
		int length = f.number("length", 20);
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> item : all) {
			boolean reply = (Integer) item.get("type") == 1;
			if (more && reply && hid > 0 && (Integer) item.get("aid") >= hid) {
				continue;
			}
			if (more && !reply && zid > 0 && (Integer) item.get("zid") >= zid) {
				continue;
			}
			if (list.size() < length) {
				list.add(item);
			}
		}
		return ok("", "total", all.size(), "datas", obj("list", list));
	}

	private Map<String, Object> singlePost(Form f) {
		long start = f.longNumber("starttime", 0);
		for (Map<String, Object> item : interactions(f.text("uid"))) {
			if ((Integer) item.get("read") == 0 && (Long) item.get("time") > start) {
				boolean reply = (Integer) item.get("type") == 1;
				String text = item.get("nickName") + (reply ? "回复了你：" + item.get("content") : "赞了你的回答");
				return ok("", "datas", obj("qid", item.get("qid"), "aid", item.get("aid"), "zid", item.get("zid"), "type",
						item.get("type"), "headerImg", item.get("headerImg"), "nickName", item.get("nickName"), "content", text,
						"nowtime", System.currentTimeMillis()));
			}
		}
		return fail(1, "暂无新消息");
	}

	/** uid's interactions, newest first: replies by others to uid's questions, praises by others of uid's replies. */
	private List<Map<String, Object>> interactions(String uid) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Reply r : state.replies) {
			Question q = state.question(r.qid);
			if (q != null && q.uid.equals(uid) && !r.uid.equals(uid)) {
				User from = state.user(r.uid);
				items.add(obj("type", 1, "aid", r.id, "zid", 0, "read", r.read ? 1 : 0, "nickName", nick(from), "headerImg",
						avatar(from), "content", r.content.isEmpty() ? "[图片]" : r.content, "time", r.time, "qid",
						String.valueOf(q.id)));
			}
		}
		for (Praise p : state.praises) {
			Reply r = state.reply(p.replyId);
			if (r != null && r.uid.equals(uid) && !p.uid.equals(uid)) {
				User from = state.user(p.uid);
				items.add(obj("type", 2, "aid", r.id, "zid", p.id, "read", p.read ? 1 : 0, "nickName", nick(from), "headerImg",
						avatar(from), "content", "赞了你的回答：" + r.content, "time", p.time, "qid", String.valueOf(r.qid)));
			}
		}
		// newest first; at the same time the higher id first (the app's paging cursors are the smallest ids shown)
		items.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("time"))
				.thenComparing(m -> (Integer) m.get((Integer) m.get("type") == 1 ? "aid" : "zid")).reversed());
		return items;
	}

	// ------------------------------------------------------------------ notices

	private Map<String, Object> getNoticeList(Form f) {
		String uid = f.text("uid");
		List<Notice> all = new ArrayList<>(state.notices);
		all.sort((a, b) -> Long.compare(b.time, a.time));
		int from = Math.min(Math.max(f.number("limit", 0), 0), all.size());
		int length = f.number("length", 20);
		List<Object> list = new ArrayList<>();
		for (int i = from; i < all.size() && list.size() < length; i++) {
			Notice n = all.get(i);
			String text = n.content.replaceAll("(?i)<img\\b[^>]*>", " ").replaceAll("\\s+", " ").trim();
			list.add(notice(n, uid, text));
		}
		return ok("", "total", all.size(), "datas", obj("list", list));
	}

	private Map<String, Object> getnoticeInfo(Form f) {
		Notice n = state.notice(f.number("nid", 0));
		if (n == null) {
			return fail(1, "该通知不存在");
		}
		return ok("", "notice", notice(n, f.text("uid"), n.content));
	}

	// ------------------------------------------------------------------ files and reports

	private Map<String, Object> uploadfiles(Form f) {
		Form.Upload image = f.files.get("image");
		if (image == null || image.bytes.length == 0) {
			return fail(1, "没有收到图片");
		}
		return ok("上传成功", "url", state.upload(image.fileName, image.bytes));
	}

	private Map<String, Object> getLog(Form f) {
		Map<String, String> report = new LinkedHashMap<>();
		for (String key : Arrays.asList("logtime", "device", "stackinfo")) {
			report.put(key, f.text(key));
		}
		state.errorReports.add(report);
		return ok("");
	}

	// ------------------------------------------------------------------ JSON views

	private Map<String, Object> user(User u) {
		return obj("uid", u.uid, "nickName", u.nickName, "telephone", u.tel, "headerImg", u.headerImg, "sex", u.sex, "expert",
				u.expert, "expertid", u.expertid, "expertinfo", u.expertinfo, "lastLoginTime", u.lastLoginTime);
	}

	private Map<String, Object> question(Question q) {
		User u = state.user(q.uid);
		String url = StubServer.BASE + "/share/" + q.id + ".html";
		String img = !q.imgList.isEmpty() ? q.imgList.get(0) : avatar(u);
		String text = q.content.length() > 60 ? q.content.substring(0, 60) + "…" : q.content;
		return obj("id", String.valueOf(q.id), "uid", q.uid, "nickName", nick(u), "headerImg", avatar(u), "content", q.content,
				"type", q.type, "time", q.time, "replies", state.repliesOf(q.id).size(), "expertReplies",
				String.valueOf(expertReplies(q)), "containsPictures", q.imgList.isEmpty() ? 0 : 1, "imgList", q.imgList,
				"share", obj("title", shareTitle(u), "text", text, "url", url, "img", img));
	}

	private Map<String, Object> reply(Reply r, String viewer) {
		User u = state.user(r.uid);
		return obj("id", String.valueOf(r.id), "uid", r.uid, "nickName", nick(u), "headerImg", avatar(u), "userStatus",
				state.isExpert(r.uid) ? 1 : 0, "time", r.time, "likeNumber", state.likeNumber(r.id), "isLike",
				state.praise(r.id, viewer) != null ? 1 : 0, "content", r.content, "imgList", r.imgList);
	}

	private Map<String, Object> notice(Notice n, String uid, String content) {
		return obj("id", String.valueOf(n.id), "title", n.title, "content", content, "time", n.time, "cre_time", n.time, "read",
				state.noticeRead(uid, n.id) ? 1 : 0);
	}

	private static String nick(User u) {
		return u == null ? "" : u.nickName;
	}

	private static String avatar(User u) {
		return u == null ? "" : u.headerImg;
	}

	private static String shareTitle(User u) {
		return "寻美问答 | " + nick(u) + "的提问";
	}

	private int expertReplies(Question q) {
		int n = 0;
		for (Reply r : state.repliesOf(q.id)) {
			if (state.isExpert(r.uid)) {
				n++;
			}
		}
		return n;
	}

	private boolean repliedBy(Question q, String uid) {
		for (Reply r : state.repliesOf(q.id)) {
			if (r.uid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** A JSON array of URLs as the app sends it (imgList, filepath); missing or not an array: none. */
	private static List<String> urls(String json) {
		List<String> urls = new ArrayList<>();
		if (json == null || json.trim().isEmpty()) {
			return urls;
		}
		try {
			JsonElement e = JsonParser.parseString(json);
			if (e.isJsonArray()) {
				for (JsonElement u : e.getAsJsonArray()) {
					urls.add(u.getAsString());
				}
			}
		} catch (RuntimeException e) {
			// not JSON: no URLs
		}
		return urls;
	}

	private static Answer html(String html) {
		return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Answer json(int status, Map<String, Object> body) {
		return new Answer(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(String info, Object... more) {
		Map<String, Object> m = obj("result", 0, "info", info);
		m.putAll(obj(more));
		return m;
	}

	static Map<String, Object> fail(int result, String info) {
		return obj("result", result, "info", info);
	}
}
