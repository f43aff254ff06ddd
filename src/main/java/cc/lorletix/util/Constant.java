/*
 * Holds the app name and key that YingTianXia.getRequestParams uses to build the common parameters
 * of every request.
 */
package cc.lorletix.util;

import com.example.librarythinktank.util.YingTianXia;
import com.lidroid.xutils.http.RequestParams;

/**
 * 常量：每次请求的公共参数
 */
public class Constant {

	// 应用名
	public static final String APP_NAME = "SeekingBeauty";
	// 应用密钥：不在代码库中，服务器端不校验
	public static final String APP_SECRET = "";

	/**
	 * 每次调用返回一个新的带公共参数的 RequestParams，调用者再添加自己的参数
	 */
	public static RequestParams getRequestParams() {
		return YingTianXia.getRequestParams(APP_NAME, APP_SECRET);
	}
}
