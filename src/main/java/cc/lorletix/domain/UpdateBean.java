/*
 * Carries the details of one app update: the version as text and as a number, a full download URL,
 * a force-update code, a comment, a creation time and an allowUpdateMac string, all held in
 * protected fields. Three private boolean flags sit beside them. The flags are only stored;
 * nothing here derives them from the other fields.
 */
package cc.lorletix.domain;

public class UpdateBean {
	
	protected int type;
	protected String appVersion;
	protected int appVersionNum;
    protected String fulldownUrl;
    /**
     * Separate from isForceUpdate: setForceUpdate(int) writes this field and
     * setForceUpdate(boolean) writes the flag. The argument's type picks the field, and nothing
     * keeps the two in step.
     */
    protected int forceUpdate;
    protected String updateComment;
    protected String createTime;
    protected String allowUpdateMac;
    private boolean isDevAllowUpdate;
    private boolean isForceUpdate;//是否强制升级
    private boolean isHasNewVersion;//是否有新版本
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public int getAppVersionNum() {
        return appVersionNum;
    }
    public void setAppVersionNum(int appVersionNum) {
        this.appVersionNum = appVersionNum;
    }
    public String getFulldownUrl() {
        return fulldownUrl;
    }
    public void setFulldownUrl(String fulldownUrl) {
        this.fulldownUrl = fulldownUrl;
    }
    public int getForceUpdate() {
        return forceUpdate;
    }
    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
    public String getUpdateComment() {
        return updateComment;
    }
    public void setUpdateComment(String updateComment) {
        this.updateComment = updateComment;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getAllowUpdateMac() {
        return allowUpdateMac;
    }
    public void setAllowUpdateMac(String allowUpdateMac) {
        this.allowUpdateMac = allowUpdateMac;
    }
	public boolean isDevAllowUpdate() {
		return isDevAllowUpdate;
	}

	public void setDevAllowUpdate(boolean isDevAllowUpdate) {
		this.isDevAllowUpdate = isDevAllowUpdate;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	/**
	 * Boolean overload; a call like setForceUpdate(1) goes to the int setter above instead.
	 */
	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}
	public boolean isHasNewVersion() {
		return isHasNewVersion;
	}

	public void setHasNewVersion(boolean isHasNewVersion) {
		this.isHasNewVersion = isHasNewVersion;
	}
    
    
    
}
