/*
 * Checks a server for a newer app version and, when the update applies to this device, shows a
 * dialog that starts the APK download. The update overloads post a request and parse the reply
 * into an UpdateBean. They then fill in three derived flags in order: whether the server version
 * beats the local one, whether this device may update, and whether the update is forced.
 * isNeedUpdate reads the first two flags, and beginUpdate reads the third to choose a one-button
 * or two-button dialog. update_bak and showDownLoad form a simpler path that compares a bare
 * version number.
 */
package com.example.librarythinktank.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.example.librarythinktank.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class NewAppUpdate
{

	/**
	 * Sample reply in the shape the parser reads; every value, even numeric ones such as
	 * appVersionNum, type and forceUpdate, is sent as quoted text.
	 */
	static String test = "{\"appVersion\":\"v2.1\","
			+ "\"appVersionNum\": \"6\","
			+ "\"type\": \"1\","
			+ "\"fulldownUrl\": \"http://apps.example/Public/beauty/SeekingBeauty.apk\","
			+ "\"forceUpdate\": \"0\","
			+ "\"updateComment\": \"更新说明：\r\n1.【优化】展示结果更完美;\r\n2.【优化】使APP兼容更多手机、型号;\r\n\","
			+ "\"createTime\": \"2016-06-08\", "
			+ "\"allowUpdateMac\":\"0a1b2c3d4e5f\"," + "\"isNeedPermissionCheck\":\"0\"}";

	// 第一步:解析更新判断是否需要更新
	public static interface IdoSomethingAfterJudgeUpdate
	{
		public void doSomething(UpdateBean bean);
	}


	public static boolean isNeedUpdate (UpdateBean updateBeanSon) {
		// True only when the bean exists, carries a newer version and this device is allowed, so a
		// null bean from a failed parse never leads to a dialog.
		if (updateBeanSon != null && updateBeanSon.isHasNewVersion() && updateBeanSon.isDevAllowUpdate()) return true;
		else return false;
	}

	public static void  beginUpdate (final Activity activity,final UpdateBean updateBeanSon,final String savePath) {
		// A forced update offers only the confirm button, with empty cancel text and a null cancel
		// listener; the message appends the version string, e.g. the tip text followed by v2.1.
		if (updateBeanSon.isForceUpdate()) {
			View view = View.inflate(activity, R.layout.dialog_custom_for_pad_only_confirm, null);
			DialogUtil.showTipsDialog(activity, view,
					ResourcesUtil.getString(R.string.update_tips_title),
					ResourcesUtil.getString(R.string.update_tips_message) + updateBeanSon.getAppVersion(), ResourcesUtil
							.getString(R.string.update_btn_ok), "", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// 下载APK，并安装
							NewDownLoadApp.DownLoadApp(activity, updateBeanSon.getFulldownUrl(), savePath);
						}
					}, null);
		}
		else {
			// An optional update adds a cancel button whose listener closes the dialog.
			View view = View.inflate(activity, R.layout.dialog_custom_for_pad, null);
			DialogUtil.showTipsDialog(activity, view,
					ResourcesUtil.getString(R.string.update_tips_title),
					ResourcesUtil.getString(R.string.update_tips_message) + updateBeanSon.getAppVersion(), ResourcesUtil
							.getString(R.string.update_btn_ok), ResourcesUtil.getString(R.string.update_btn_cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// 下载APK，并安装
							NewDownLoadApp.DownLoadApp(activity, updateBeanSon.getFulldownUrl(), savePath);
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{
							dialog.dismiss();
							if (updateBeanSon.isForceUpdate()) {
								activity.finish();
								// 退出整个app
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
		}

	}

	public static void update (final Activity mContext, String checkAppUpdateUrl, final String savePath,
			RequestParams requestParams)
	{
		// Defaults usedFroPhone to false, so in the internal-test case the device is matched by
		// its MAC address.
		update(mContext, checkAppUpdateUrl, savePath, requestParams, false);
	}

	public static void update (final Activity mContext, String checkAppUpdateUrl, final String savePath,
			RequestParams requestParams, final boolean usedFroPhone)
	{
		final Activity fromActivity = mContext;
		final String savePaths = savePath;
		MyHttpUtil.doPost(checkAppUpdateUrl, requestParams, new RequestCallBack<String>()
		{
			@Override
			public void onFailure (HttpException e, String s)
			{
				// A failed request is only logged; no dialog appears and the caller is not told.
				LogUtil.eY("update doPost onFailure");
			}

			@Override
			public void onSuccess (ResponseInfo<String> data)
			{
				String json = data.result;
				json = StringUtil.html(json);
				LogUtil.eY("update jsontrim:" + json);
				// Parsing may yield null; each step below checks for that on its own, and
				// isNeedUpdate rejects null at the end.
				UpdateBean bean = JsonUtil.parseJsonToBean(json, UpdateBean.class);
				// 第一步
				if (bean != null) {
					int netVersion = bean.getAppVersionNum();
					int loacalVersion = AppUtil.getLocalVersionCode();
					// A local code of -1 blocks the update; e.g. server 6 against local 5 sets the
					// flag, while 6 against 6 or against -1 clears it.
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
					// Type 1 allows every device, type 0 allows only listed devices, and any other
					// value leaves the flag false.
					if (updateType == 1) {
						// 全网升级
						flag_dev = true;
					} else if (updateType == 0) {
						// 内部测试
						String allowUpdateMac = bean.getAllowUpdateMac();
						String imei = "";
						if (usedFroPhone == true) {
							// 手机使用imei
							imei = GetPhoneInfo.getPhoneImei();
						} else {
							// pad使用mac
							imei = NetUtil.getLocalMacAddress();
						}
						LogUtil.eY("升级  imei：" + imei);
						if (!TextUtils.isEmpty(allowUpdateMac) && !TextUtils.isEmpty(imei))
						{
							// A substring match, so the id may sit anywhere in the allowed list,
							// e.g. id bb matches list aa,bb; an empty list or an empty id never
							// matches.
							if ((allowUpdateMac.indexOf(imei)) >= 0) {
								flag_dev = true;
							}
						}
					}
					bean.setDevAllowUpdate(flag_dev);
				}
				// 将forceUpdate本地化
				if (bean != null) {
					boolean flag_forceupdate = false;
					// Only the value 1 makes the update forced; 0 or any other number becomes
					// false.
					if (bean.getForceUpdate() == 1) {
						flag_forceupdate = true;
					}
					bean.setForceUpdate(flag_forceupdate);
				}
				// 开始判断
				if (isNeedUpdate(bean)) {
					// 需要升级
					beginUpdate(fromActivity, bean, savePaths);
				}
			}
		});
	}
	
	/**
	 * Same flow as the five-argument overload plus a final gate: when the server marks the update
	 * as needing a permission check, the dialog appears only if isHasUpdatePermisson is true.
	 */
	public static void update (final Activity mContext, String checkAppUpdateUrl, final String savePath,
			RequestParams requestParams,final boolean usedFroPhone,final boolean isHasUpdatePermisson)
	{
		final Activity fromActivity = mContext;
		final String savePaths = savePath;
		MyHttpUtil.doPost(checkAppUpdateUrl, requestParams, new RequestCallBack<String>()
		{
			@Override
			public void onFailure (HttpException e, String s)
			{
				LogUtil.eY("update doPost onFailure");
			}

			@Override
			public void onSuccess (ResponseInfo<String> data)
			{
				String json = data.result;
				json = StringUtil.html(json);
				UpdateBean bean = JsonUtil.parseJsonToBean(json, UpdateBean.class);
				// 第一步
				if (bean != null) {
					bean.setUpdateComment(bean.getUpdateComment());
					int netVersion = bean.getAppVersionNum();
					int loacalVersion = AppUtil.getLocalVersionCode();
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
					if (updateType == 1) {
						// 全网升级
						flag_dev = true;
					} else if (updateType == 0) {
						// 内部测试
						String allowUpdateMac = bean.getAllowUpdateMac();
						String imei = "";
						if (usedFroPhone == true) {
							// 手机使用imei
							imei = GetPhoneInfo.getPhoneImei();
						} else {
							// pad使用mac
							imei = NetUtil.getLocalMacAddress();
						}
						LogUtil.eY("升级  imei：" + imei);
						if (!TextUtils.isEmpty(allowUpdateMac) && !TextUtils.isEmpty(imei))
						{
							if ((allowUpdateMac.indexOf(imei)) >= 0) {
								flag_dev = true;
							}
						}
					}
					bean.setDevAllowUpdate(flag_dev);
				}
				// 将forceUpdate本地化
				if (bean != null) {
					boolean flag_forceupdate = false;
					if (bean.getForceUpdate() == 1) {
						flag_forceupdate = true;
					}
					bean.setForceUpdate(flag_forceupdate);
				}
				// 开始判断
				if (isNeedUpdate(bean)) {
					// 需要升级
						if(isHasUpdatePermisson||!"1".equals(bean.getIsNeedPermissionCheck()+"")){//需要权限检测时，仅在已有权限时升级
							beginUpdate(fromActivity, bean, savePaths);
						}
				}
			}
		});
	}

	/**
	 * Older path: a GET to updateUrl whose body must be a bare integer version code, with
	 * responses cached for five seconds.
	 */
	public static void update_bak (final Activity fromActivity, final String downAppUrl, final String savePath,
			String updateUrl)
	{
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		http.send(HttpRequest.HttpMethod.GET, updateUrl, new RequestCallBack<String>()
		{
			@Override
			public void onFailure (HttpException e, String msg)
			{
			}

			@Override
			public void onSuccess (ResponseInfo<String> responseInfo)
			{
				int newVersionCode = 0;
				// A body that is not a plain integer leaves newVersionCode at 0, which never
				// exceeds a local code of 0 or more, so no dialog appears.
				try
				{
					newVersionCode = Integer.parseInt(responseInfo.result);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				int localVersionCode = AppUtil.getLocalVersionCode();
				Log.d("123", "newVersionCode:" + newVersionCode + ";localVersionCode:" + localVersionCode);
				if (localVersionCode != -1 && newVersionCode > localVersionCode)
				{
					// 弹出升级框
					showDownLoad(fromActivity, downAppUrl, savePath);
				}
			}
		});
	}

	public static void showDownLoad (final Activity fromActivity, final String downAppUrl, final String savePath)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(fromActivity);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本");
		// The Back key and outside taps do not close the dialog, so the user must either download
		// or cancel, and cancel kills the whole process.
		builder.setCancelable(false);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// 下载APK，并安装
				NewDownLoadApp.DownLoadApp(fromActivity, downAppUrl, savePath);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// 退出整个app
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
