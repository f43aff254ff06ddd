package cc.lorletix.dao;

/**
 * 上传文件的返回：在 BaseBean 之外带文件的 url
 */
public class ReturnWithUrl extends BaseBean {

	private String url;

	public String getUrl() {
		return url;
	}
}
