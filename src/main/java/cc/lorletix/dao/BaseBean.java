/*
 * Holds the result code and message common to server replies, and subclasses add their own fields.
 */
package cc.lorletix.dao;

/**
 * 服务器返回的公共部分：result 为 0 表示成功，info 为提示信息
 */
public class BaseBean {

	private int result;

	private String info;

	public int getResult() {
		return result;
	}

	public String getInfo() {
		return info;
	}
}
