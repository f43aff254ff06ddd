package com.example.librarythinktank.util;

/**
 * Holds one app-update record as plain fields, among them version name and number, download link,
 * notes and creation time, with accessors that add no logic or validation.
 */
public class UpdateBean {

    /**
     * The protected fields are visible to subclasses and the package; the four private flags are
     * reached only through accessors.
     */
    protected int type;
    protected String appVersion;
    protected int appVersionNum;
    protected String fulldownUrl;
    /**
     * forceUpdate is an int kept apart from the boolean isForceUpdate; nothing keeps the two in
     * step.
     */
    protected int forceUpdate;
    protected String updateComment;
    protected String createTime;
    protected String allowUpdateMac;
    private boolean isDevAllowUpdate;
    private boolean isForceUpdate;
    private boolean isHasNewVersion;
    private int isNeedPermissionCheck;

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

    /**
     * This int overload and setForceUpdate(boolean) write different fields, so pick the overload
     * for the field meant.
     */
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

    /**
     * By JavaBeans naming this pair exposes a property called devAllowUpdate, not
     * isDevAllowUpdate.
     */
    public boolean isDevAllowUpdate() {
        return isDevAllowUpdate;
    }

    public void setDevAllowUpdate(boolean devAllowUpdate) {
        isDevAllowUpdate = devAllowUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public boolean isHasNewVersion() {
        return isHasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        isHasNewVersion = hasNewVersion;
    }

    /**
     * isNeedPermissionCheck is an int, not a boolean, so its getter keeps the get prefix.
     */
    public int getIsNeedPermissionCheck() {
        return isNeedPermissionCheck;
    }

    public void setIsNeedPermissionCheck(int isNeedPermissionCheck) {
        this.isNeedPermissionCheck = isNeedPermissionCheck;
    }
}
