/*
 * Lets a screen pick or shoot a photo, shrink it and send it to the server, then broadcasts a
 * refresh inside this app. SelPic and Camera store the activity, root view and action in static
 * fields and start the external activity. The host must forward its onActivityResult here; that
 * method reads the image, writes a scaled JPEG to the cache and calls upload. upload shows the
 * Loading overlay, posts the file through UploadData and, on what 2, chooses one of two broadcasts
 * by the action's prefix. A second call before the result arrives replaces the stored fields.
 */
package onez.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import onez.common.Onez;
import onez.common.RemoteData;
import onez.common.UploadData;

/**
 * 选图或拍照后压缩上传到 submit-&lt;action&gt;。上传完成后通知宿主刷新：
 * 聊天（action 以 dialog 开头）发 cc.lorletix.MESSAGE_DIALOG_DIALOG（userid=对方），
 * 其他页面发 cc.lorletix.PAGE_UPDATE（kw=页面的 action）。
 */
public class PhotoUpload {
	private static final int REQUEST_PICK = 0x4f01;
	private static final int REQUEST_CAMERA = 0x4f02;
	private static final int MAX_SIZE = 960;

	private static Activity activity;
	private static ViewGroup main;
	/**
	 * This is the suffix of the submit- endpoint and may carry extra parameters such as friendid=
	 * or &method=, which upload and param read back out of it.
	 */
	private static String action = "";
	private static File cameraFile;

	/** 从相册选图 */
	public static void SelPic(Activity act, ViewGroup root, String ac) {
		activity = act;
		main = root;
		action = ac;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		act.startActivityForResult(intent, REQUEST_PICK);
	}

	/** 拍照 */
	public static void Camera(Activity act, ViewGroup root, String ac) {
		activity = act;
		main = root;
		action = ac;
		File dir = new File(act.getCacheDir(), "camera");
		dir.mkdirs();
		// The camera app writes its picture into this cache file through the FileProvider URI, and
		// onActivityResult later reads it back from cameraFile.
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri uri = FileProvider.getUriForFile(act, Onez.packageName + ".fileprovider", cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		act.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes belong to the host and are ignored, so the host can
		// forward every result here.
		if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA)
			return;
		if (resultCode != Activity.RESULT_OK || activity == null)
			return;
		// Each result gets a new timestamped name, so successive uploads write separate files.
		File out = new File(activity.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in;
			if (requestCode == REQUEST_PICK) {
				if (data == null || data.getData() == null)
					return;
				in = activity.getContentResolver().openInputStream(data.getData());
			} else {
				in = new FileInputStream(cameraFile);
			}
			byte[] bytes = RemoteData.readAll(in);
			// An image that cannot be decoded makes compress return false, and the method then
			// stops without a toast or an upload.
			if (!compress(bytes, out))
				return;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		upload(out.getAbsolutePath());
	}

	private static void upload(String file) {
		final Activity act = activity;
		final String ac = action;
		// This must be set before execute because UploadData reads Onez.uploadUrl when its
		// background work starts.
		Onez.uploadUrl = Onez.homepage + "/onez.php?action=submit-" + ac + "&udid=" + Onez.udid;
		Loading.show(main, act.getLayoutInflater());
		new UploadData(new Handler() {
			public void handleMessage(Message msg) {
				Loading.hide();
				if (msg.what != 2) {
					Toast.makeText(act, "图片上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent;
				if (ac.startsWith("dialog")) {
					intent = new Intent("cc.lorletix.MESSAGE_DIALOG_DIALOG");
					intent.putExtra("userid", param(ac, "friendid"));
				} else {
					intent = new Intent("cc.lorletix.PAGE_UPDATE");
					// Example: the action "moment&method=add" broadcasts kw "moment"; an action
					// with no &method= is sent whole.
					int i = ac.indexOf("&method=");
					intent.putExtra("kw", i == -1 ? ac : ac.substring(0, i));
				}
				intent.setPackage(act.getPackageName());
				act.sendBroadcast(intent);
			}
		}).execute(file);
	}

	/** action 里 name= 的值 */
	private static String param(String ac, String name) {
		for (String part : ac.split("&")) {
			if (part.startsWith(name + "="))
				return part.substring(name.length() + 1);
		}
		return "";
	}

	/** 缩到边长不超过 MAX_SIZE 左右，存为 JPEG */
	private static boolean compress(byte[] bytes, File out) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only decode reads the image size without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
		int sample = 1;
		// The sample size doubles until both sides are within twice MAX_SIZE. Example: a 4000×3000
		// image gives 2000×1500 at sample 2 (still over 1920), then 1000×750 at sample 4, so it is
		// decoded at about 1000×750.
		while (o.outWidth / sample > MAX_SIZE * 2 || o.outHeight / sample > MAX_SIZE * 2)
			sample *= 2;
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
		if (b == null)
			return false;
		FileOutputStream fo = new FileOutputStream(out);
		b.compress(Bitmap.CompressFormat.JPEG, 80, fo);
		fo.close();
		return true;
	}
}
