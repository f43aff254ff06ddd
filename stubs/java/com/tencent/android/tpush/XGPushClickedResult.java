// Stand-in for the Tencent XG push SDK: a notification that was opened (clicked) or cleared.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	/** getActionType() of a notification that was opened. */
	public static final long NOTIFACTION_CLICKED_TYPE = 0L;
	/** getActionType() of a notification that was cleared. */
	public static final long NOTIFACTION_DELETED_TYPE = 2L;

	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final String activityName;
	private final long actionType;

	XGPushClickedResult(long msgId, String title, String content, String customContent, String activityName,
			long actionType) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.activityName = activityName;
		this.actionType = actionType;
	}

	/** @return the custom key-value pairs of the push as a JSON object string, or null */
	public String getCustomContent() {
		return customContent;
	}

	/** @return NOTIFACTION_CLICKED_TYPE or NOTIFACTION_DELETED_TYPE */
	public long getActionType() {
		return actionType;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", activityName=" + activityName + ", actionType="
				+ actionType + "]";
	}
}
