/*
 * Shows a new-version dialog as soon as the object is constructed. The positive button hands the
 * stored APK URL to DownApk.down, and the negative button only closes the dialog.
 */
package onez.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 新版本提示：构造时显示对话框，确认后下载安装包并安装。
 */
public class UpdateManager {
	private final String apkUrl;

	public UpdateManager(Context context, String message, String apkUrl) {
		this.apkUrl = apkUrl;
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DownApk.down(UpdateManager.this.apkUrl);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
