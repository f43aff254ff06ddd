/*
 * Collects the server endpoints as constants. Nearly all are built by appending a path to URL, so
 * changing URL moves all of those at once. URL_ERROR_INFO is written out in full, does not follow
 * URL, and is the only one ending with a slash. URL_UPDATE_MASSAGE points to a text file under
 * /data rather than to an /api path. REQEUST_ARG_UID and REQEUST_ARG_SEX are parameter names, not
 * addresses.
 */
package cc.lorletix.global;

/**
 * Url 常量
 */
public interface SeekingBeautyUrl {

	/**
	 * ErrorReportService posts crash reports here; since it is a full literal, a host change must
	 * be made here as well as in URL.
	 */
	public static final String URL_ERROR_INFO="http://backend.example/Api/Exception/getLog/";
	/**
	 * The base has no trailing slash, and every appended path begins with one.
	 */
	public static final String URL = "http://backend.example";


	public static final String URL_GET_UNREAD = URL
			+ "/api/SeekingBeautyQuestion/getUnread";
	// 检查版本最新消息的 URL
	public static final String URL_UPDATE_MASSAGE = URL
			+ "/data/app/SeekingBeauty/version.txt";

	public static final String URL_SEARCH_HOT = URL
			+ "/api/SeekingBeautyQuestion/soQuestionHotKey";

	public static final String URL_SEARCH_CONTENT_BY_KEYWORD = URL
			+ "/api/SeekingBeautyQuestion/soQuestion";

	public static final String URL_QUESTION_BY_EXPERT = URL
			+ "/api/SeekingBeautyQuestion/getQuestionListNoExpert";

	/**
	 * Body parameter keys kept among the URLs; uid carries the user id and sex the user's sex.
	 */
	public static final String REQEUST_ARG_UID = "uid";
	public static final String REQEUST_ARG_SEX = "sex";

	// 获取验证码的URL
	public static final String URL_VERIFY_CODE = URL
			+ "/api/SeekingBeautyUser/getVerifyCode";

	public static final String URL_RULE_HTML = URL
			+ "/api/SeekingBeautyUser/getRule";
	// 注册请求的URL
	public static final String URL_REGISTER = URL
			+ "/api/SeekingBeautyUser/register";

	// 登录请求的URL
	public static final String URL_LOGIN = URL + "/api/SeekingBeautyUser/login";

	// 修改密码请求的URL
	public static final String URL_UPDATE_PASSWORD = URL
			+ "/api/SeekingBeautyUser/updatePassword";

	// 修改用户信息请求的URL
	public static final String URL_UPDATE_USER_INFO = URL
			+ "/api/SeekingBeautyUser/updateUserInfo";

	// 修改性别请求的URL
	public static final String URL_UPDATE_SEX = URL
			+ "/api/SeekingBeautyUser/updateSex";

	// 修改头像请求的URL
	public static final String URL_UPDATE_HEADER = URL
			+ "/api/SeekingBeautyUser/updateHeader";

	// 提交意见反馈请求的URL
	public static final String URL_FEEDBACK = URL
			+ "/api/SeekingBeautyUser/submitFeedback";

	// 获取关于我们信息的URL
	public static final String URL_ABOUT_INFO = URL
			+ "/api/SeekingBeautyUser/getAboutInfo";

	// 获取用户提问列表信息的URL
	public static final String URL_USER_QUESTION = URL
			+ "/api/SeekingBeautyQuestion/getUserQuestionListByUid";

	// 获取用户回答列表信息的URL
	public static final String URL_USER_ANSWER = URL
			+ "/api/SeekingBeautyQuestion/getUserAnswerListByUid";

	// 获取问题列表的URL
	public static final String URL_QUESTION = URL
			+ "/api/SeekingBeautyQuestion/getQuestionList";

	// 获取单个回答信息的URL
	public static final String URL_GET_SINGLEPOST = URL
			+ "/api/SeekingBeautyQuestion/singlePost";

	// 获取单条问题内容的URL
	public static final String URL_QUESTION_INFO = URL
			+ "/api/SeekingBeautyQuestion/getQuestionInfoByQid";

	// 发表评论提交评论的URL
	public static final String URL_SUBMIT_COMMENT = URL
			+ "/api/SeekingBeautyQuestion/submitQuestionComment";

	// 点赞与取消点赞的URL
	public static final String URL_PRAISE = URL
			+ "/api/SeekingBeautyQuestion/setQuestionPraise";

	// 获取用户互动列表的URL
	public static final String URL_INTERACTION_LIST = URL
			+ "/api/SeekingBeautyQuestion/interactionMsg";

	// 获取专家身份信息的URL
	public static final String URL_GET_EXPERT_INFO = URL
			+ "/api/SeekingBeautyUser/getExpertInfo";

	// 更新专家身份信息的URL
	public static final String URL_UPDATE_EXPERT_INFO = URL
			+ "/api/SeekingBeautyUser/updateExpertInfo";

	// 重置密码的URL
	public static final String URL_RESET_PASSWORD = URL
			+ "/api/SeekingBeautyUser/resetPassword";

	/**
	 * The notice endpoints live under /api/notice and uploads under /api/Index, outside the
	 * SeekingBeauty controllers.
	 */
	public static final String URL_NOTICE_INFO = URL
			+ "/api/notice/getnoticeInfo";
	public static final String URL_NOTICE_LIST = URL
			+ "/api/notice/getNoticeList";
	public static final String URL_UPLOAD_FILE = URL
			+ "/api/Index/uploadfiles";

	/**
	 * SendQuestionModel posts uid, type, content and a JSON array named imgList here.
	 */
	public static final String URL_SUBMIT_QUESTION=URL
			+ "/api/SeekingBeautyQuestion/submitQuestion";

	public static final String URL_LOCAL_INFO=URL
			+ "/api/Local/userLocal";
	public static final String URL_DELETEIMG=URL
			+"/api/SeekingBeautyQuestion/deleteimg";
	/**
	 * HaveReadModel.commitHaveRead posts uid, qid and type here from a background thread.
	 */
	public static final String URL_HAVERED  = URL
			+ "/api/SeekingBeautyQuestion/haveread";
}
