package com.example.librarythinktank.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.example.librarythinktank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk（显示进度），下载完成后安装
 */
public class NewDownLoadApp {

	/**
	 * @param activity 显示进度框的界面
	 * @param downAppUrl apk的下载地址
	 * @param savePath apk的保存目录
	 */
	public static void DownLoadApp(final Activity activity, final String downAppUrl, final String savePath) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(ResourcesUtil.getString(R.string.update_downloading));
		progressDialog.setCancelable(false);
		progressDialog.show();

		ThreadUtil.runInThread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(savePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				final File apk = new File(dir, downAppUrl.substring(downAppUrl.lastIndexOf('/') + 1));
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				boolean success = false;
				try {
					conn = (HttpURLConnection) new URL(downAppUrl).openConnection();
					conn.setConnectTimeout(5000);
					final int total = conn.getContentLength();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.setMax(total > 0 ? total / 1024 : 0);
						}
					});
					is = conn.getInputStream();
					fos = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int len;
					int current = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						current += len;
						final int progress = current / 1024;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					fos.flush();
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

				final boolean finished = success;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (finished) {
							installApk(activity, apk);
						} else {
							ToastUtils.showToast(ResourcesUtil.getString(R.string.update_download_failed));
						}
					}
				});
			}
		});
	}

	/**
	 * 安装apk
	 */
	private static void installApk(Activity activity, File apk) {
		// file:// 地址不能交给别的应用，用本应用的 FileProvider(包名.fileprovider)给出 content:// 地址并授权读取
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
