/*
 * Question record from server JSON that carries its replies in comment, its image addresses in
 * imgList and its sharing data in share; only uid, content, type and imgList have setters.
 */
package cc.lorletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题。字段名即服务器 JSON 的键名
 */
public class Question {
	private String id;
	private String uid;
	private String nickName;
	private String headerImg;
	private String content;
	/** 发布时间，毫秒 */
	private long time;
	/** 0 健康，其他 美容 */
	private int type;
	/** 1 带图片 */
	private int containsPictures;
	/** 专家回复数，"0" 表示没有专家回复 */
	private String expertReplies;
	/** 回复数 */
	private int replies;
	private ArrayList<String> imgList;
	private Share share;
	/** 回复列表 */
	private List<Reply> comment;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getContainsPictures() {
		return containsPictures;
	}

	public String getExpertReplies() {
		return expertReplies;
	}

	public int getReplies() {
		return replies;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	public Share getShare() {
		return share;
	}

	public List<Reply> getComment() {
		return comment;
	}
}
