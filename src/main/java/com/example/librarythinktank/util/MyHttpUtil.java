/*
 * Wraps one lazily created xUtils HttpUtils that every method shares, and each method calls
 * initHttpUtils first. The sync methods read the whole response body into memory.
 * doPostSyncforData then parses that text as a JSON envelope with result, info and datas fields.
 * doGet and doPost run asynchronously and deliver results to the caller's RequestCallBack, and
 * doPost also returns the HttpHandler.
 */
package com.example.librarythinktank.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cc.lorletix.exception.ResultException;

	public class MyHttpUtil {
	    // CPU核心数决定同时发送HTTP请求数
	private final static int count = Runtime.getRuntime().availableProcessors()*1+1;
	    private static HttpUtils http ;
	    private static void initHttpUtils() {
	    	// The client is built only on the first call; later calls reuse it and its settings.
	    	if (http == null) {
			http = new HttpUtils();
			// Both the timeout and the cache expiry are 5000 ms.
			http.configTimeout(5000);// 设置超时时间
			http.configCurrentHttpCacheExpiry(5000);// 设置缓存时间
			http.configRequestThreadPoolSize(count);// 设置线程池可同时运行的线程个数（请求数）
	    	}
		}
	    
	    public static String doGetSync(String url) throws HttpException, IOException{
	    	initHttpUtils();
	    	ResponseStream stream=http.sendSync(HttpRequest.HttpMethod.GET, url);
	    	try (InputStream is = stream.getBaseStream()) {
	    	// 先收集全部字节再解码，避免多字节字符被缓冲区截断
	    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte []bt = new byte[1024];
			int len =0;
			while((len =is.read(bt))!=-1){
				bos.write(bt,0,len);
			}
	    	// The collected bytes are decoded with the platform default charset.
	    	return new String(bos.toByteArray());
	    	}
	    }
	    @SuppressWarnings("deprecation")
		public static String doPostSync(String url, RequestParams params) throws HttpException{
	    	initHttpUtils();
	    	ResponseStream stream=http.sendSync(HttpRequest.HttpMethod.POST, url, params);
	    	try (InputStream is = stream.getBaseStream()) {
	    	// 先收集全部字节再解码，避免多字节字符被缓冲区截断
	    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte []bt = new byte[1024];
			int len =0;
			while((len =is.read(bt))!=-1){
				bos.write(bt,0,len);
			}
	    	return new String(bos.toByteArray());
	    	} catch (IOException e) {
	    		// An IOException while reading is wrapped, so HttpException is the only checked
	    		// exception apart from ResultException in the callers.
	    		throw new HttpException(e);
	    	}
	    }
	    
	    /**
	     * POST 并解析返回：result 不为 0 时抛出 ResultException(info)，否则返回 datas 的内容
	     */
	    public static String doPostSyncforData(String url, RequestParams params) throws HttpException, ResultException{
	    	String json = doPostSync(url, params);
	    	try {
	    		JSONObject jsonObj = new JSONObject(json);
	    		// A missing or non-integer result makes getInt throw a JSONException, which
	    		// becomes an HttpException. For example, {"result":1,"info":"x"} throws
	    		// ResultException("x"), and a missing info gives an empty message.
	    		if (jsonObj.getInt("result") != 0) {
	    			throw new ResultException(jsonObj.optString("info"));
	    		}
	    		// An absent or JSON-null datas returns null. Otherwise the value comes back as
	    		// text, so {"result":0,"datas":{"a":1}} returns {"a":1}.
	    		return jsonObj.isNull("datas") ? null : jsonObj.getString("datas");
	    	} catch (JSONException e) {
	    		throw new HttpException(e);
	    	}
	    }
	    
	    public static <T> void doGet(String url, RequestCallBack<T> callBack){
	    	initHttpUtils();
	    	// Unlike doPost, this method discards the handler that send returns.
	    	http.send(HttpRequest.HttpMethod.GET, url,callBack);
		}
		public static <T> HttpHandler<T> doPost(String url, RequestParams params,RequestCallBack<T> callBack){
			initHttpUtils();
	    	return http.send(HttpRequest.HttpMethod.POST, url,params,callBack);
		}
	    

	}
