// Stand-in for ShareSDK: QQ (needs the QQ client).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}

	public QQ(Context context) {
		// Unlike ShareSDK, only checked for installation; nothing is sent.
		super(context, "com.tencent.mobileqq");
	}

	@Override
	protected Throwable clientNotExist() {
		return new QQClientNotExistException();
	}
}
