/*
 * Immutable image entry built by NoticeFormat, where url is empty and w or h is zero when the tag
 * lacks them.
 */
package cc.lorletix.domain;

/**
 * 通知正文中的一张图片：地址和宽高
 */
public class ImageBean {
	private String url;
	private int w;
	private int h;

	public ImageBean(String url, int w, int h) {
		this.url = url;
		this.w = w;
		this.h = h;
	}

	public String getUrl() {
		return url;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
