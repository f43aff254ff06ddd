// Stand-in for ShareSDK: QQ zone (needs the QQ client).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQClientNotExistException;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}

	public QZone(Context context) {
		// Unlike ShareSDK, the QQ package is only checked; nothing sent.
		super(context, "com.tencent.mobileqq");
	}

	@Override
	protected Throwable clientNotExist() {
		return new QQClientNotExistException();
	}
}
