// Stand-in for ShareSDK: WeChat friends (needs the WeChat client).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}

	public Wechat(Context context) {
		// Unlike ShareSDK, only checked for installation; nothing is sent.
		super(context, "com.tencent.mm");
	}

	@Override
	protected Throwable clientNotExist() {
		return new WechatClientNotExistException();
	}
}
