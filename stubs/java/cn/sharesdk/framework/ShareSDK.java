// Stand-in for ShareSDK: gives the share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** Needs initSDK to have run. */
	public static Platform getPlatform(String name) {
		return getPlatform(context, name);
	}

	/** @return the platform called name (its NAME), or null for an unknown name */
	public static Platform getPlatform(Context ctx, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(ctx);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(ctx);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(ctx);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(ctx);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(ctx);
		}
		return null;
	}
}
