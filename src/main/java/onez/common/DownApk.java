/*
 * Downloads an APK into the app cache and opens the system installer on it. CheckApk decides from
 * the extension of the URL's path whether to take over. down fetches the whole file through
 * RemoteData, writes it as apk/update.apk and launches an ACTION_VIEW intent on its FileProvider
 * URI.
 */
package onez.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 安装包下载：下载到缓存目录后打开系统安装界面。
 */
public class DownApk {

	/** 地址是 .apk 时接手（下载并安装）并返回 true；否则返回 false，由网页自己打开 */
	public static boolean CheckApk(String url) {
		String path = Uri.parse(url).getPath();
		// Only the path is checked, so "…/x.apk?v=2" counts while "…/dl?f=x.apk" does not.
		if (path == null || !path.toLowerCase().endsWith(".apk"))
			return false;
		down(url);
		return true;
	}

	/** 下载 url 的安装包并打开安装界面（UpdateManager 也用） */
	static void down(final String url) {
		Toast.makeText(Onez.context, "正在下载，请稍候", Toast.LENGTH_SHORT).show();
		// A main-looper handler makes the toasts and startActivity run on the UI thread, whichever
		// thread calls down.
		new RemoteData().load(url, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what != 2) {
					Toast.makeText(Onez.context, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					File dir = new File(Onez.context.getCacheDir(), "apk");
					dir.mkdirs();
					File file = new File(dir, "update.apk");
					FileOutputStream out = new FileOutputStream(file);
					out.write(msg.getData().getByteArray("data"));
					out.close();
					Uri uri = FileProvider.getUriForFile(Onez.context, Onez.packageName + ".fileprovider", file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					// NEW_TASK is needed because the application context, not an activity, starts
					// the installer; the read grant lets the installer open the FileProvider URI.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Onez.context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Onez.context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
