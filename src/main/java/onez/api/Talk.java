/*
 * Turns [emoji_N] tokens in chat text into inline images taken from drawables of the same name.
 * setSpans does the matching for any Spannable. HtmlText reapplies it to an input box after
 * dropping old image spans, and HtmlDel makes backspace remove a whole token at once.
 */
package onez.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onez.common.Onez;

/**
 * 聊天文字里的表情：[emoji_N] 显示为 drawable/emoji_N。
 */
public class Talk {
	private static final Pattern TOKEN = Pattern.compile("\\[(emoji_\\d+)\\]");

	/** 把输入框里的 [emoji_N] 显示成图片，scale 为图片相对原图的大小 */
	public static void HtmlText(EditText edit, double scale) {
		Editable text = edit.getText();
		// Old spans are removed first so repeated calls don't stack several images on the same
		// token.
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class))
			text.removeSpan(span);
		setSpans(edit.getContext(), text, scale);
	}

	/** 退格：删除光标前的一个字，光标前是完整的 [emoji_N] 时整个删除 */
	public static void HtmlDel(EditText edit) {
		Editable text = edit.getText();
		int end = edit.getSelectionStart();
		if (end <= 0)
			return;
		int start = end - 1;
		if (text.charAt(end - 1) == ']') {
			// Example: in "hi[emoji_3]" with the cursor at 11, '[' is found at 2 and the slice
			// matches TOKEN, so all nine token characters are deleted; for "a]" only the ']' goes.
			int open = text.toString().lastIndexOf('[', end - 1);
			if (open != -1 && TOKEN.matcher(text.subSequence(open, end)).matches())
				start = open;
		}
		text.delete(start, end);
	}

	/** 给 text 里每个 [emoji_N] 加上图片（MsgListView 显示消息时也用） */
	public static void setSpans(Context context, Spannable text, double scale) {
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			int id = context.getResources().getIdentifier(Onez.packageName + ":drawable/" + m.group(1), null, null);
			// A token with no matching drawable stays as plain text.
			if (id == 0)
				continue;
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
			text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
