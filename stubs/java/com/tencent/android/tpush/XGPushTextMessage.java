// Stand-in for the Tencent XG push SDK: a message passed to the app without a notification.
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(long msgId, String title, String content, String customContent) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	/** @return the custom key-value pairs as a JSON object string, or null */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
