/*
 * Holds one notification record, the entity that DaoSession registers with XGNotificationDao.
 * Numeric fields are boxed Longs, so any of them may be null. isread and type start at 0L only
 * when the no-argument constructor is used. Accessor names do not always match field names:
 * getIsRead reads isread and getCreTime reads cre_time.
 */
package cc.lorletix.domain;

public class XGNotificationBean {

    /**
     * Boxed, so it stays null on an object that has not been given an id.
     */
    private Long id;
    private String uid;
    private Long msg_id;
    private String title;
    private String content;
    private String update_time;
    /**
     * 0L is only the field default; the full constructor replaces it with whatever is passed, null
     * included.
     */
    private Long isread = 0L;
    private Long type = 0L;
    private String headerimg;
    private String nickname;
    private String key1;
    private String replyid;
    private String replycontent;
    private Long cre_time;

    public XGNotificationBean() {
    }

    /**
     * Sets every field except uid, which stays null until setUid is called. The 0L defaults of
     * isread and type are overwritten by the arguments.
     */
    public XGNotificationBean(Long id,  Long msg_id, String title, String content, String update_time, Long isread, Long type, String headerimg, String nickname, String key1, String replyid, String replycontent, Long cre_time) {
        this.id = id;
        this.msg_id = msg_id;
        this.title = title;
        this.content = content;
        this.update_time = update_time;
        this.isread = isread;
        this.type = type;
        this.headerimg = headerimg;
        this.nickname = nickname;
        this.key1 = key1;
        this.replyid = replyid;
        this.replycontent = replycontent;
        this.cre_time = cre_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(Long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Returns the boxed value; unboxing it while it is null throws NullPointerException.
     */
    public Long getIsRead() {
        return isread;
    }

    public void setIsRead(Long isread) {
        this.isread = isread;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getHeaderImg() {
        return headerimg;
    }

    public void setHeaderImg(String headerimg) {
        this.headerimg = headerimg;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getReplyId() {
        return replyid;
    }

    public void setReplyId(String replyid) {
        this.replyid = replyid;
    }

    public String getReplyContent() {
        return replycontent;
    }

    public void setReplyContent(String replycontent) {
        this.replycontent = replycontent;
    }

    public Long getCreTime() {
        return cre_time;
    }

    public void setCreTime(Long cre_time) {
        this.cre_time = cre_time;
    }
    
    /**
     * uid has no constructor parameter, so setUid is the only way to fill it.
     */
    public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

}
