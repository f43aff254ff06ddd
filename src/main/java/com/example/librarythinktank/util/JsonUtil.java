package com.example.librarythinktank.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * json解析，解析失败返回null
 */
public class JsonUtil {

	private static Gson gson = new Gson();

	public static <T> T parseJsonToBean(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析为集合，type例如new TypeToken&lt;List&lt;Bean&gt;&gt;(){}.getType()
	 */
	public static <T> T parseJsonToList(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
