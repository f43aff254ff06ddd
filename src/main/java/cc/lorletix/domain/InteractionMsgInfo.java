/*
 * Holds one interaction message: int type, aid, zid and read, plus nickName, headerImg, content, a
 * Long time and a String qid, each with a plain getter and setter. The four ints start at 0 and
 * the object fields at null.
 */
package cc.lorletix.domain;

public class InteractionMsgInfo {
	int    type = 0;
	int    aid;
	int    zid; 
	int    read = 0;
	String nickName;
	String headerImg;
	String content;
	/**
	 * Boxed, so getTime returns null until setTime is called, and unboxing it to long before then
	 * throws NullPointerException.
	 */
	Long   time;
	String qid;
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getQid() {
		return qid;
	} 
	public void setAid(int aid) {
		this.aid = aid;
	}
	public int getAid() {
		return aid;
	}
	public void setZid(int zid) {
		this.zid = zid;
	}
	public int getZid() {
		return zid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}
	public String getHeaderImg() {
		return headerImg;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public Long getTime() {
		return time;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public int getRead() {
		return read;
	}
}
