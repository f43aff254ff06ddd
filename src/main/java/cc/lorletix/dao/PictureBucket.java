/*
 * Groups pictures under a bucket name, with a count kept separately from picList.
 */
package cc.lorletix.dao;

import java.util.List;

public class PictureBucket{
	public int     count = 0;
	/**图片列表*/
	public List<PictureBean>  picList;
	
	public String  bucketName = "";
}
