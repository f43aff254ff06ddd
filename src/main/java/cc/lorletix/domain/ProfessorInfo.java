/*
 * Read-only expert profile with no setters, whose fields take the server's JSON key names.
 */
package cc.lorletix.domain;

/**
 * 专家信息。字段名即服务器 JSON 的键名
 */
public class ProfessorInfo {
	private String headerImg;
	private String nickName;
	/** 0 女，1 男，其他 保密 */
	private int sex;
	/** 专家介绍 */
	private String content;

	public String getHeaderImg() {
		return headerImg;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public String getContent() {
		return content;
	}
}
