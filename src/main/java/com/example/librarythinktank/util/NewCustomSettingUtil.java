/*
 * Checks whether the companion app named by customSettingPackageName is installed and, if not,
 * shows a dialog that either downloads its APK into savePath or ends the process.
 * checkCustomSettingApp drives this through isInStalled, which asks the package manager via
 * checkPackage.
 */
package com.example.librarythinktank.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

public class NewCustomSettingUtil
{
	private static final String URL_ADD = "http://apps.example";

	// 公告设置包名
	private static final String customSettingPackageName = "com.yingtianxia.noticesetting";

	// 公告设置下载连接
	private static String downAppUrl = URL_ADD + "/data/app/CustomerServiceSettings/CustomerServiceSettings.apk";
	/**
	 * Resolved once, when the class loads, to a hidden folder under the external storage root.
	 */
	private static String savePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/.think/";

	// 未安装时弹出下载提示；仅在出现异常时返回false
	public static boolean checkCustomSettingApp (final Activity mContext)
	{
		try
		{
			// Returns right after showing the dialog; the download or exit happens later in the
			// button listeners, so true does not mean the app is installed.
			if (!isInStalled(mContext))
			{
				final Activity fromActivity = mContext;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("您需要先安装公告设置。");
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
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// 检查是否安装了自定义公告设置
	public static boolean isInStalled (Context mContext)
	{
		return checkPackage(mContext, customSettingPackageName);
	}

	private static boolean checkPackage (Context mContext, String packageName)
	{
		// A null or empty name counts as not installed.
		if (packageName == null || "".equals(packageName))
			return false;
		try
		{
			// getApplicationInfo throws NameNotFoundException for an unknown package;
			// GET_UNINSTALLED_PACKAGES also accepts packages removed with their data kept.
			mContext.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
