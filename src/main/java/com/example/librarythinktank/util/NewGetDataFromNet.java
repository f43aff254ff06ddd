package com.example.librarythinktank.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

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
			StringBuffer sb = new StringBuffer();
			ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, strUrl);
			byte[] byteArr = new byte[1024];
			while (true)
			{
				int len = response.getBaseStream().read(byteArr);
				if (len == -1)
					break;
				sb.append(new String(byteArr, 0, len));
			}
			return sb.toString();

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
			StringBuffer sb = new StringBuffer();
			ResponseStream response = http.sendSync(HttpRequest.HttpMethod.POST, strUrl, param);
			byte[] byteArr = new byte[1024];
			while (true)
			{
				int len = response.getBaseStream().read(byteArr);
				if (len == -1)
					break;
				sb.append(new String(byteArr, 0, len));
			}
			return sb.toString();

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
