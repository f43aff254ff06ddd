/*
 * Holds the app-wide state that the onez screens and helpers share: server address, device id,
 * signed-in user, last position and preferences. It also has small helpers for strings, sound,
 * notifications and images. init must run before the members that use context, packageName or the
 * preferences, because these are empty or null until it does; it also creates a persistent device
 * id and reloads the saved profile. The URL image cache stores raw bytes in a cache-dir file named
 * from the URL's MD5.
 */
package onez.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.lorletix.R;

import com.baidu.mapapi.SDKInitializer;
import com.example.librarythinktank.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.UUID;

import onez.widget.OnezImage;

import org.json.JSONObject;

/**
 * onez 框架的全局状态与工具：服务器地址、设备与用户、偏好设置、图片缓存。
 * 应用启动时由 Application 调用 init，之后各界面直接读写这些静态成员。
 */
public class Onez {
	/** onez 服务器，所有接口为 homepage + "/onez.php?action=..." */
	public static String homepage = "http://app-server.example";
	/** 本机标识，随每个请求以 &udid= 发出 */
	public static String udid = "";
	/** 当前用户 id，与偏好设置 uid 一致 */
	public static String uid = "0";
	/**
	 * This is the profile of the signed-in user, which init loads from the nickname, avatar and
	 * sign preferences.
	 */
	public static Me me = new Me();
	/** 最近一次定位（Gps 写入） */
	public static double lat = 0, lng = 0;
	public static String packageName = "";
	/**
	 * The application context is set by init, and SetImage, playSound, the image cache and DownApk
	 * all rely on it.
	 */
	public static Context context;
	public static SharedPreferences mSharedPreferences;
	public static SharedPreferences.Editor editor;
	public static String updateMsg = "";
	public static String apkUrl = "";
	public static String userAgent = "";
	public static boolean debug = false;
	/** UploadData 的上传地址，调用者在 execute 前设置 */
	public static String uploadUrl = "";
	/** 正在播放的语音 */
	public static MediaPlayer current_media;
	public static ShareItem share_app;

	/**
	 * This is kept in a static field because SharedPreferences holds its listeners only weakly;
	 * without a strong reference the uid listener could be collected and stop updating.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener uidListener;

	public static class Me {
		public String avatar = "";
		public String nickname = "";
		public String sign = "";
	}

	public static class ShareItem {
		public String type, subject, summary, url, pic;

		public ShareItem(String type, String subject, String summary, String url, String pic) {
			this.type = type;
			this.subject = subject;
			this.summary = summary;
			this.url = url;
			this.pic = pic;
		}
	}

	/** 按 step（距离，米）从近到远 */
	public static class SortComparator implements Comparator<JSONObject> {
		public int compare(JSONObject a, JSONObject b) {
			// Items with no step count as 0, so they sort before every item with a positive
			// distance.
			return Double.compare(a.optDouble("step", 0), b.optDouble("step", 0));
		}
	}

	/**
	 * 启动时调用一次：偏好设置、本机标识、保存的用户资料，以及地图 SDK。
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		packageName = context.getPackageName();
		mSharedPreferences = context.getSharedPreferences("onez", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		udid = mSharedPreferences.getString("udid", "");
		if (udid.equals("")) {
			// The id is generated once and persisted, so it stays the same across launches as long
			// as the app data is kept.
			udid = UUID.randomUUID().toString().replace("-", "");
			editor.putString("udid", udid);
			editor.commit();
		}
		uid = mSharedPreferences.getString("uid", "0");
		me.nickname = mSharedPreferences.getString("nickname", "");
		me.avatar = mSharedPreferences.getString("avatar", "");
		me.sign = mSharedPreferences.getString("sign", "");
		// 欢迎接口的 config 可写入 uid
		uidListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				if ("uid".equals(key))
					uid = prefs.getString("uid", "0");
			}
		};
		mSharedPreferences.registerOnSharedPreferenceChangeListener(uidListener);
		SDKInitializer.initialize(context);
	}

	/** 取字段的字符串值；对象为 null、没有该字段或值为 null 时返回 "" */
	public static String getStr(JSONObject o, String key) {
		// These checks come before optString, which turns a JSON null into the text "null".
		if (o == null || !o.has(key) || o.isNull(key))
			return "";
		return o.optString(key, "");
	}

	public static int dip2px(Context c, float dp) {
		// The result is rounded to the nearest pixel: 10dp at density 1.5 gives 15.0 + 0.5, so 15;
		// 3dp gives 4.5 + 0.5, so 5.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String UrlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static void Log(Object o) {
		android.util.Log.d("onez", String.valueOf(o));
	}

	public static void ShowError(String s) {
		android.util.Log.e("onez", String.valueOf(s));
		if (context != null)
			Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	public static double str2double(String s) {
		try {
			// Null, blank or non-numeric text all give 0, so a parsed zero looks the same as bad
			// input.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void playSound(int res) {
		MediaPlayer mp = MediaPlayer.create(context, res);
		if (mp == null)
			return;
		// Each sound gets its own player, which is released when it finishes.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer m) {
				m.release();
			}
		});
		mp.start();
	}

	/** 清除本应用在通知栏的提示 */
	public static void deltip(Context c) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancelAll();
	}

	/** info("version")：本应用的版本名 */
	public static String info(String key) {
		// Any key other than "version" returns "".
		if (key.equals("version")) {
			try {
				String v = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
				return v == null ? "" : v;
			} catch (PackageManager.NameNotFoundException e) {
				return "";
			}
		}
		return "";
	}

	/** 在桌面添加本界面的快捷方式 */
	public static void addShortCut(Activity act, String pkg) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(pkg, act.getClass().getName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks the launcher not to add a second icon when one already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getApplicationInfo().loadLabel(act.getPackageManager()).toString());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(act, R.drawable.ic_launcher));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		act.sendBroadcast(shortcut);
	}

	/**
	 * 设置 target 的背景图。url 为空：用保存过的 cacheFile，没有则用 defaultRes（-1 为不设）；
	 * url 不为空：下载后存为 cacheFile，并设为背景（target 为 null 时只保存）。
	 */
	public static void SetImage(final View target, String url, int defaultRes, final String cacheFile) {
		// cacheFile names a file in the app's private files dir, not the cache dir that the URL
		// image cache uses.
		final File file = new File(context.getFilesDir(), cacheFile);
		if (url.equals("")) {
			if (target == null)
				return;
			Bitmap b = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
			if (b != null)
				target.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));
			else if (defaultRes != -1)
				target.setBackgroundResource(defaultRes);
			return;
		}
		// A plain Handler binds to the calling thread's looper, so SetImage must be called from a
		// thread that has one, normally the UI thread.
		new RemoteData().load(url, new Handler() {
			public void handleMessage(Message msg) {
				// A failed download does nothing and leaves the view's current background.
				if (msg.what != 2)
					return;
				byte[] data = msg.getData().getByteArray("data");
				// The bytes are saved before decoding, so a later call with an empty url can show
				// them from cacheFile.
				if (!writeFile(file, data))
					return;
				if (target != null) {
					Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (b != null)
						target.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));
				}
			}
		});
	}

	public static void SetImageUrl(ImageView img, String url) {
		OnezImage.SetImageUrl(img, url, 0, 0);
	}

	public static void SetImageUrl(ImageView img, String url, int width, int height) {
		OnezImage.SetImageUrl(img, url, width, height);
	}

	/** 头像：先显示默认头像，有地址时再换成下载的图 */
	public static void SetBaseImageUrl(ImageView img, String url) {
		img.setImageResource(R.drawable.default_avatar);
		OnezImage.SetImageUrl(img, url, 0, 0);
	}

	/** 把（未挂到窗口的）view 画成位图 */
	public static Bitmap getViewBitmap(View v) {
		// UNSPECIFIED lets the view take its natural size, and the max(1, …) below keeps
		// createBitmap from getting a zero size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** 存入系统相册（图片目录）并通知媒体库 */
	public static void saveImageToGallery(Context c, Bitmap bmp) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "onez");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The scan broadcast makes the new file appear in gallery apps.
		c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	public static String getMD5Str(String s) {
		return MD5Util.MD5(s).toLowerCase();
	}

	private static File cacheFile(String url) {
		// The same URL always maps to the same file: img_ followed by the lowercased MD5 string of
		// the URL.
		return new File(context.getCacheDir(), "img_" + getMD5Str(url));
	}

	/** 缓存中的图片，没有时为 null */
	public static Bitmap ReadImageCache(String url) {
		File f = cacheFile(url);
		if (!f.exists())
			return null;
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	public static void WriteImageCache(String url, byte[] data) {
		writeFile(cacheFile(url), data);
	}

	/**
	 * Returns false on a write error so that callers skip the data.
	 */
	private static boolean writeFile(File f, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
