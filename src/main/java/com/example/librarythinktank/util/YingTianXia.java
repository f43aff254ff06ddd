/*
 * Builds the signed POST body for a third-party service: getRequestParams asks getKey for a time
 * seed, a random pkey and a key derived from them and the secret, then adds app, version and
 * device fields.
 */
package com.example.librarythinktank.util;

import com.lidroid.xutils.http.RequestParams;

/**
 * 第三方请求
 */
public class YingTianXia {	
	//第三方请求的接口域名
	public static final String URL = "http://pad.library-service.example";

    public static final String URL_TEST = "http://kt.library-service.example";
	
	/**
	 * 参数
	 * 第三方请求参数
	 */
	public static RequestParams getRequestParams(String appName, String requestAppsecret) {
		String[] key = getKey(requestAppsecret);
		RequestParams params = new RequestParams();
		params.addBodyParameter("appname", appName);
		params.addBodyParameter("appsecret", requestAppsecret);
		// time carries the 8-digit seed, not the full timestamp; indexes 0 to 2 follow getKey's
		// return order.
		params.addBodyParameter("time", key[0]);
		params.addBodyParameter("pkey", key[1]);
		params.addBodyParameter("key", key[2]);
		params.addBodyParameter("version", ""+AppUtil.getLocalVersionName());
		params.addBodyParameter("versionNum", ""+AppUtil.getLocalVersionCode());
		params.addBodyParameter("macid", NetUtil.getLocalMacAddress());
		params.addBodyParameter("platform","1");
		return params;
	}

	/**
	 * return time,pkey,key
	 */
	public static String[] getKey(String requestAppsecret) {
		
		//0-10000 的随机数
		long l = Math.round(Math.random()*10000);
		
		//随机数的MD5
		String pkey = MD5Util.MD5(String.valueOf(l));
		
		//毫秒级时间戳
		long time = System.currentTimeMillis();
		
		//时间种子：时间戳前8位
		String tk = Long.toString(time).substring(0, 8);
				
		//MD5(MD5(pkey) + appsecret + 时间种子)
		String key = MD5Util.MD5(MD5Util.MD5(pkey)+requestAppsecret+tk);
		// A 13-digit millisecond time keeps its first 8 digits, so the seed changes every 100,000
		// ms.
		return new String[]{tk,pkey,key};
	}
}
