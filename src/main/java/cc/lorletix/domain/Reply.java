/*
 * Reply record from server JSON; likeNumber and isLike are the only fields with setters, so they
 * are the ones that can change after parsing.
 */
package cc.lorletix.domain;

import java.util.ArrayList;

/**
 * 对问题的回复。字段名即服务器 JSON 的键名
 */
public class Reply {
	private String id;
	private String uid;
	private String nickName;
	private String headerImg;
	private String content;
	/** 1 认证专家 */
	private int userStatus;
	/** 回复时间，毫秒 */
	private Long time;
	/** 点赞数 */
	private int likeNumber;
	/** 1 当前用户已点赞 */
	private int isLike;
	private ArrayList<String> imgList;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public String getContent() {
		return content;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public Long getTime() {
		return time;
	}

	public int getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(int likeNumber) {
		this.likeNumber = likeNumber;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}
}
