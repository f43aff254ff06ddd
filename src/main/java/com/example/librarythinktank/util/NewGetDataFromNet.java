/*
 * Fetches a URL's response body as a String by GET or POST, blocking the calling thread until the
 * whole body is read. Each call builds its own HttpUtils with a 3000 ms timeout and no response
 * caching, then reads the stream in 1024-byte chunks into a buffer. It returns null if the request
 * or the read fails.
 */
package com.example.librarythinktank.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NewGetDataFromNet
{
	// 拿到服务器返回的数据
	public static String doGet (String strUrl)
	{
		try
		{
			HttpUtils http = new HttpUtils();
			http.configTimeout(3000);
			http.configCurrentHttpCacheExpiry(0);
			// 设置请求线程池大小
			http.configRequestThreadPoolSize(4);
			// 先收集全部字节再解码，避免多字节字符被缓冲区截断
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, strUrl);
			byte[] byteArr = new byte[1024];
			// try-with-resources closes the stream even when a read throws.
			try (InputStream in = response.getBaseStream())
			{
			while (true)
			{
				int len = in.read(byteArr);
				if (len == -1)
					break;
				bos.write(byteArr, 0, len);
			}
			}
			// toString takes no charset here, so the bytes are decoded with the platform default.
			return bos.toString();

		}
		catch (HttpException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
		
	}

	public static String doPost (String strUrl, RequestParams param)
	{
		try
		{
			HttpUtils http = new HttpUtils();
			http.configTimeout(3000);
			http.configCurrentHttpCacheExpiry(0);
			http.configRequestThreadPoolSize(4);
			// 先收集全部字节再解码，避免多字节字符被缓冲区截断
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Same as doGet, except that the request is a POST sent with param.
			ResponseStream response = http.sendSync(HttpRequest.HttpMethod.POST, strUrl, param);
			byte[] byteArr = new byte[1024];
			try (InputStream in = response.getBaseStream())
			{
			while (true)
			{
				int len = in.read(byteArr);
				if (len == -1)
					break;
				bos.write(byteArr, 0, len);
			}
			}
			return bos.toString();

		}
		catch (HttpException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}	
}
