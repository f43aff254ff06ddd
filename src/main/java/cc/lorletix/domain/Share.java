/*
 * Sharing data of a question that can cross component boundaries as a Parcelable, writing and
 * reading its four strings in one fixed order.
 */
package cc.lorletix.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问题的分享信息。字段名即服务器 JSON 的键名
 */
public class Share implements Parcelable {
	private String title;
	private String text;
	private String url;
	private String img;

	/**
	 * Needed next to the Parcel constructor, because declaring any constructor removes Java's
	 * default one.
	 */
	public Share() {
	}

	/**
	 * Reads in the same order writeToParcel writes, so reordering either side would swap fields.
	 */
	protected Share(Parcel in) {
		title = in.readString();
		text = in.readString();
		url = in.readString();
		img = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(url);
		dest.writeString(img);
	}

	public static final Creator<Share> CREATOR = new Creator<Share>() {
		@Override
		public Share createFromParcel(Parcel in) {
			return new Share(in);
		}

		@Override
		public Share[] newArray(int size) {
			return new Share[size];
		}
	};
}
