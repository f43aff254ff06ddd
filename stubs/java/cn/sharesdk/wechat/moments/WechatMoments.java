// Stand-in for ShareSDK: WeChat moments (needs the WeChat client).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	public WechatMoments(Context context) {
		// Unlike ShareSDK, the WeChat package is only checked; nothing sent.
		super(context, "com.tencent.mm");
	}

	@Override
	protected Throwable clientNotExist() {
		return new WechatClientNotExistException();
	}
}
