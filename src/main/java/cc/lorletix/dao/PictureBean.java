/*
 * Holds one picture's id, thumbnail path and full path, each starting as an empty string rather
 * than null; the Thrumbnail accessors read and write thumbnailPath.
 */
package cc.lorletix.dao;

public class PictureBean{
	public String  picId = "";
	public String  thumbnailPath = "";
	public String  picPath = "";
	
	
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getThrumbnailPath() {
		return thumbnailPath;
	}
	public void setThrumbnailPath(String thrumbnailPath) {
		this.thumbnailPath = thrumbnailPath;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String path) {
		this.picPath = path;
	}
}
