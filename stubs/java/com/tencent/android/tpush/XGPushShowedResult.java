// Stand-in for the Tencent XG push SDK: a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final String activity;
	private final int notifactionId;

	XGPushShowedResult(long msgId, String title, String content, String customContent, String activity,
			int notifactionId) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.activity = activity;
		this.notifactionId = notifactionId;
	}

	/** @return the id the notification was posted with (see XGPushManager.cancelNotifaction) */
	public int getNotifactionId() {
		return notifactionId;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", activity=" + activity + ", notifactionId="
				+ notifactionId + "]";
	}
}
