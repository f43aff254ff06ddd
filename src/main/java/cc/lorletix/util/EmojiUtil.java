/*
 * Detects emoji by testing each UTF-16 char against a few fixed ranges; a null or empty string
 * gives false.
 */
package cc.lorletix.util;

/**
 * 表情符号检测
 */
public class EmojiUtil {

	/**
	 * 是否含有表情符号
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		int len = source.length();
		for (int i = 0; i < len; i++) {
			// Chars are tested one at a time, so any character outside the Basic Multilingual
			// Plane counts, because its surrogate halves fall in 0xD800-0xDFFF.
			if (isEmojiCharacter(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint >= 0xD800 && codePoint <= 0xDFFF) // 代理对：辅助平面的表情
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
				|| codePoint == 0x20E3 // 键帽
				|| codePoint == 0xFE0F; // 表情样式选择符
	}
}
