/*
 * Turns Chinese text into toneless lowercase pinyin with pinyin4j and keeps every other character
 * as it is; the output format is built once in the static block and shared by all calls.
 */
package onez.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）。
 */
public class CharacterParser {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 把汉字换成不带声调的拼音，其他字符照留；空文字返回 "#"，所以结果至少有一个字符 */
	public static String getSelling(String text) {
		if (text == null || text.equals(""))
			return "#";
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				// A character with several readings uses only the first one; non-Chinese
				// characters get null and are copied through unchanged, so "A李" becomes "Ali".
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (py != null && py.length > 0)
				sb.append(py[0]);
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
