/*
 * Notice record filled from server JSON, and only its read flag can be changed afterwards, through
 * setRead.
 */
package cc.lorletix.domain;

/**
 * 通知。字段名即服务器 JSON 的键名
 */
public class NoticeInfo {
	private String id;
	private String title;
	private String content;
	/** 列表中的时间，毫秒 */
	private Long time;
	/** 详情中的创建时间，毫秒 */
	private Long cre_time;
	/** 1 已读，0 未读 */
	private int read;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Long getTime() {
		return time;
	}

	public Long getCre_time() {
		return cre_time;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
