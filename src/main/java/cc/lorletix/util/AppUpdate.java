/*
 * Fetches the update description, decides whether this install should upgrade and starts the
 * library's download dialog. appUpdate sets three flags on the parsed UpdateBean and passes it to
 * the callback, where isNeedUpdate can test it and beginUpdate can start the download.
 */
package cc.lorletix.util;

import android.app.Activity;
import android.text.TextUtils;

import cc.lorletix.domain.UpdateBean;
import cc.lorletix.global.SeekingBeautyUrl;

import com.example.librarythinktank.util.AppUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.NewAppUpdate;
import com.example.librarythinktank.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 版本更新：取服务器上的版本信息，判断是否需要升级，弹框下载安装
 */
public class AppUpdate
{
	// 下载的安装包保存在缓存目录的apk下(FileProvider 给安装器的 content:// 地址只能指向缓存目录)
	private static String savePath(Activity activity) {
		return activity.getCacheDir().getPath() + "/apk/";
	}

	// 第一步:解析更新判断是否需要更新
	public static interface IdoSomethingAfterJudgeUpdate
	{
		public void doSomething(UpdateBean bean);
	}

	public static boolean isNeedUpdate (UpdateBean updateBeanSon) {
		// Needs both a newer version and permission for this device, and a null bean gives false.
		if (updateBeanSon != null && updateBeanSon.isHasNewVersion() && updateBeanSon.isDevAllowUpdate()) return true;
		else return false;
	}

	// 弹框与下载同库里的 NewAppUpdate，它只认库的 UpdateBean，只用到版本、下载地址和是否强制
	public static void beginUpdate (final Activity activity, final UpdateBean updateBeanSon) {
		com.example.librarythinktank.util.UpdateBean bean = new com.example.librarythinktank.util.UpdateBean();
		bean.setAppVersion(updateBeanSon.getAppVersion());
		bean.setFulldownUrl(updateBeanSon.getFulldownUrl());
		bean.setForceUpdate(updateBeanSon.isForceUpdate());
		NewAppUpdate.beginUpdate(activity, bean, savePath(activity));
	}

	/**
	 * 取版本信息，算出是否有新版本、本机是否允许升级、是否强制升级，再交给回调
	 */
	public static void appUpdate (final IdoSomethingAfterJudgeUpdate doSomethingAfterJudgeUpdate)
	{
		MyHttpUtil.doGet(SeekingBeautyUrl.URL_UPDATE_MASSAGE, new RequestCallBack<String>()
		{
			@Override
			public void onFailure (HttpException e, String s)
			{
				// On failure the callback is never called.
				LogUtil.eY("appUpdate doGet onFailure");
			}

			@Override
			public void onSuccess (ResponseInfo<String> data)
			{
				String json = data.result;
				json = StringUtil.html(json);
				LogUtil.eY("appUpdate json:" + json);
				// The bean may be null after parsing, and the callback then still receives null,
				// which isNeedUpdate treats as no update.
				UpdateBean bean = JsonUtil.parseJsonToBean(json, UpdateBean.class);
				// 第一步
				if (bean != null) {
					int netVersion = bean.getAppVersionNum();
					int loacalVersion = AppUtil.getLocalVersionCode();
					// Example: local version code 12 against server 13 marks a new version, 13
					// against 13 does not, and a local value of -1 never does.
					if (loacalVersion != -1 && netVersion > loacalVersion) {
						bean.setHasNewVersion(true);
					} else {
						bean.setHasNewVersion(false);
					}
				}
				// 第二步
				// 开始判断设备是否允许升级，内部测试0，全网升级1
				if (bean != null) {
					boolean flag_dev = false;
					int updateType = bean.getType();
					// Any type other than 0 or 1 leaves the device not allowed.
					if (updateType == 1) {
						// 全网升级
						flag_dev = true;
					} else if (updateType == 0) {
						// 内部测试：本机的mac在允许列表中
						String allowUpdateMac = bean.getAllowUpdateMac();
						String mac = NetUtil.getLocalMacAddress();
						LogUtil.eY("升级  mac：" + mac);
						if (!TextUtils.isEmpty(allowUpdateMac) && !TextUtils.isEmpty(mac))
						{
							// This is a substring test, so the MAC only has to appear somewhere in
							// the allowed list; an empty list or empty MAC never matches.
							if ((allowUpdateMac.indexOf(mac)) >= 0) {
								flag_dev = true;
							}
						}
					}
					bean.setDevAllowUpdate(flag_dev);
				}
				// 将forceUpdate本地化
				if (bean != null) {
					boolean flag_forceupdate = false;
					// Only 1 means forced, and any other number becomes false.
					if (bean.getForceUpdate() == 1) {
						flag_forceupdate = true;
					}
					bean.setForceUpdate(flag_forceupdate);
				}
				doSomethingAfterJudgeUpdate.doSomething(bean);
			}
		});
	}
}
