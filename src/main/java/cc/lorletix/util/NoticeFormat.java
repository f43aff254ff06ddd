/*
 * Splits notice content into an ordered list of text strings and ImageBean entries by finding img
 * tags and reading their src, width and height attributes.
 */
package cc.lorletix.util;

import cc.lorletix.domain.ImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通知内容的格式化：正文中的 <img src="URL" width="W" height="H"> 是图片，其余是文字
 */
public class NoticeFormat {

	private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*[\"']([^\"']*)[\"']");

	/**
	 * 按图片标签拆分，依次返回文字段(String)和图片(ImageBean)
	 */
	public static List<Object> format(String content) {
		List<Object> list = new ArrayList<Object>();
		Matcher matcher = IMG_TAG.matcher(content);
		int start = 0;
		while (matcher.find()) {
			// Example: "Hi <img src='a.png' width='300px'> bye" gives "Hi", ImageBean(a.png, 300,
			// 0) and "bye".
			addText(list, content.substring(start, matcher.start()));
			list.add(toImage(matcher.group()));
			start = matcher.end();
		}
		addText(list, content.substring(start));
		return list;
	}

	private static void addText(List<Object> list, String text) {
		text = text.trim();
		// Whitespace-only text, such as the gap between adjacent tags, is dropped.
		if (text.length() > 0) {
			list.add(text);
		}
	}

	private static ImageBean toImage(String tag) {
		String url = "";
		int w = 0;
		int h = 0;
		Matcher matcher = ATTR.matcher(tag);
		while (matcher.find()) {
			// Names are lower-cased, so SRC and Width match; unquoted values are not matched, and
			// a repeated attribute keeps its last value.
			String name = matcher.group(1).toLowerCase();
			String value = matcher.group(2).trim();
			if ("src".equals(name)) {
				url = value;
			} else if ("width".equals(name)) {
				w = toInt(value);
			} else if ("height".equals(name)) {
				h = toInt(value);
			}
		}
		return new ImageBean(url, w, h);
	}

	// 取开头的数字，如 "300px" 取 300
	private static int toInt(String value) {
		Matcher matcher = Pattern.compile("^\\d+").matcher(value);
		// A number too large for an int makes parseInt throw NumberFormatException.
		return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
	}
}
