/*
 * Builds one picture tile for a publish screen, shows the local image in it, and starts uploading
 * that image in the background as soon as the tile is made. Each constructor inflates and sizes a
 * layout, wires the tap and delete buttons to the ViewChange listener, then calls UpLoadImage.
 * UpLoadImage runs compressImgFile on the ThreadPoolManager pool, which puts a JPEG copy (or the
 * path of a small PNG) in fullPath and calls httpSendImag. The request callbacks move state
 * through loading to success or failed and update the overlay. A failed tile re-sends when tapped,
 * and stopHttp cancels the request, drops queued work and removes the temporary file.
 */
package cc.lorletix.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import cc.lorletix.dao.ReturnWithUrl;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.ThreadPoolManager;

import com.example.librarythinktank.util.BitmapUtils;
import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.FileUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class SelectView {
	final View mView;
	ImageView iv_pic;
	ImageView iv_del;
	RelativeLayout rl_pb;
	TextView tv_content;

	PictureBean mPic;

	Context mContext;
	ViewChange mChange;
	public static final int IMAGE_UNLOADING = 0;// 图片未上传
	public static final int IMAGE_LOADING = 1;// 图片上传中
	public static final int IMAGE_SUCCESS = 2;// 图片上传成功后
	public static final int IMAGE_FAILED = 3;// 加载失败
	/**
	 * Read by both tap handlers: a tap shows the picture in the unloading or success state,
	 * retries in the failed state, and does nothing while loading.
	 */
	public int state = IMAGE_UNLOADING;
	/**
	 * Kept so stopHttp can cancel the request in flight; each send replaces it.
	 */
	HttpHandler<String> handler;
	int mWidth = 0;
	/**
	 * Address from the server reply; set only when the reply parses and its result is 0.
	 */
	public String mUrl;

	/**
	 * Either a new JPEG in app storage or, for a PNG under 300 KB, the original picture path,
	 * which cleanup must not delete; stays empty until compression produces a path.
	 */
	String fullPath = "";// 成功压缩到文件后，得到文件路径

	/**
	 * @param context
	 * @param change
	 *            接口变化监听
	 * @param pic
	 *            传递来的图片
	 */
	public SelectView(Context context, ViewChange change, PictureBean pic) {
		mContext = context;
		mChange = change;
		mView = View.inflate(context, R.layout.item_fabu_gridview, null);
		iv_pic = (ImageView) mView
				.findViewById(R.id.iv_item_fabu_gridview_pic);
		iv_del = (ImageView) mView
				.findViewById(R.id.iv_item_fabu_gridview_delete);
		rl_pb = (RelativeLayout) mView
				.findViewById(R.id.rl_item_fabu_gridview_pb);
		tv_content = (TextView) mView
				.findViewById(R.id.tv_item_fabu_gridview_content);
		// Tile width is the four-column cell width less 3.3dp and 8dp. The tile is 5dp taller than
		// it is wide, and the picture and progress overlay are squares of that width less 5dp.
		mWidth = Pictures.getColumnWidth(mContext, 4)
				- DensityUtil.dip2px(3.3f);
		mWidth -= DensityUtil.dip2px(8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mWidth, mWidth + DensityUtil.dip2px(5));
		params.rightMargin = DensityUtil.dip2px(8);
		mView.setLayoutParams(params);
		RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) iv_pic
				.getLayoutParams();
		vp.width = mWidth - DensityUtil.dip2px(5);
		vp.height = mWidth - DensityUtil.dip2px(5);
		iv_pic.setLayoutParams(vp);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rl_pb
				.getLayoutParams();
		rp.width = mWidth - DensityUtil.dip2px(5);
		rp.height = mWidth - DensityUtil.dip2px(5);
		rl_pb.setLayoutParams(rp);
		state = IMAGE_UNLOADING;
		mPic = pic;
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == IMAGE_SUCCESS || state == IMAGE_UNLOADING) {
					if (mChange != null)
						mChange.showPic(mPic);
				} else if (state == IMAGE_FAILED) {
					httpSendImag();
				}
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is told which tile to drop by the original picture path, not by
				// fullPath.
				if (mChange != null)
					mChange.removeView(mPic.getPicPath());
			}
		});
		if (mPic != null) {
			String mPicPath = "file://";
			mPicPath += mPic.getPicPath();
			GlideUtil.display(mContext, mPicPath, iv_pic);
		}
		// 判断文件的大小
		UpLoadImage();
	}

	/**
	 * @param context
	 * @param change
	 *            接口变化监听
	 * @param pic
	 *            传递来的图片
	 */
	public SelectView(Context context, ViewChange change, PictureBean pic, boolean flag) {
		// Variant with a fixed 45dp tile and a 5dp right margin; the picture and overlay keep
		// their layout sizes, and the boolean is not read.
		mContext = context;
		mChange = change;
		mView = View.inflate(context, R.layout.item_commant_imgview, null);
		iv_pic = (ImageView) mView
				.findViewById(R.id.iv_item_commant_imgview_pic);
		iv_del = (ImageView) mView
				.findViewById(R.id.iv_item_commant_imgview_delete);
		rl_pb = (RelativeLayout) mView
				.findViewById(R.id.rl_item_commant_imgview_pb);
		tv_content = (TextView) mView
				.findViewById(R.id.tv_item_commant_imgview_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(45), DensityUtil.dip2px(45));
		params.rightMargin = DensityUtil.dip2px(5);
		mView.setLayoutParams(params);
		state = IMAGE_UNLOADING;
		mPic = pic;
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == IMAGE_SUCCESS || state == IMAGE_UNLOADING) {
					if (mChange != null)
						mChange.showPic(mPic);
				} else if (state == IMAGE_FAILED) {
					httpSendImag();
				}
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChange != null)
					mChange.removeView(mPic.getPicPath());
			}
		});
		if (mPic != null) {
			// Only the thumbnail path is logged; the full picture is what gets displayed.
			LogUtil.eY("thrum=" + mPic.getThrumbnailPath());
			GlideUtil.display(mContext, "file://" + mPic.getPicPath(), iv_pic);
		}
		// 判断文件的大小
		UpLoadImage();
	}

	public View getView() {
		return mView;
	}

	public PictureBean getPictureBean() {
		return mPic;
	}

	/**
	 * Queues compression and upload on the shared pool and returns at once, so the tile shows its
	 * picture before any upload begins.
	 */
	public void UpLoadImage() {
		// The runnable is made once and reused, so stopHttp can remove that same instance from the
		// pool queue.
		if (mRunnable == null)
			mRunnable = new Runnable() {
				@Override
				public void run() {
					compressImgFile();
				}
			};
		ThreadPoolManager.getInstance().execute(mRunnable);
	}

	Runnable mRunnable;

	/**
	 * Cancels the request, drops any pending compression and deletes the compressed copy fullPath
	 * names (a PNG sent as is is the user's own picture and is kept).
	 */
	public void stopHttp() {
		if (handler != null)
			handler.cancel();
		if (mRunnable != null)
			ThreadPoolManager.getInstance().remove(mRunnable);

		if (!StringUtil.isEmpty(fullPath)) {
			if (FileUtil.isFile(fullPath) && !fullPath.equals(mPic.getPicPath()))
				FileUtil.deleteFile(fullPath);
		}
	}

	/**
	 * Runs on a pool thread. It reads the picture's bounds and MIME type, decodes the picture
	 * scaled to fit 1280 by 960, picks the file to send, then starts the upload.
	 */
	private void compressImgFile() {
		if (mPic != null) {
			BitmapFactory.Options bitmapOptions = BitmapUtils
					.getBitmapOptions(mPic.getPicPath());

			// Decoded before the type is checked, so even a PNG that is sent unchanged is decoded
			// here and recycled below.
			Bitmap pic_bm = BitmapUtils.getZoomImage(mPic.getPicPath(), 1280f,
					960f);

			Bitmap compressImage = null;
			if ("image/png".equals(bitmapOptions.outMimeType)) {
				// 文件的大小大于300k压缩，否则不压缩图片，直接拿来用。
				long fileSize = FileUtil.getFileSize(mPic.getPicPath());
				// Integer KB division: a 307,199-byte PNG gives 299 and is sent as is, while a
				// 307,200-byte PNG gives 300 and is re-encoded as JPEG.
				if (fileSize / 1024 >= 300) {// 压缩图片
					// 大于300k执行压缩操作
					// 小于300k直接用
					LogUtil.eY("大于300k啦！！！！");
					compressImage = BitmapUtils.compressImage(pic_bm,
							Bitmap.CompressFormat.JPEG);
					// The file name is the current time in milliseconds plus .jpg.
					fullPath = FileUtil.saveImg(mContext, System
							.currentTimeMillis()
							+ ".jpg", compressImage, Bitmap.CompressFormat.JPEG);
				} else {
					fullPath = mPic.getPicPath();
				}
			} else {
				// 图片变为图片JPEG格式。
				compressImage = BitmapUtils.compressImage(pic_bm,
						Bitmap.CompressFormat.JPEG);
				// Every non-PNG picture, whatever its size, is re-encoded as a JPEG copy.
				fullPath = FileUtil.saveImg(mContext, System
						.currentTimeMillis()
						+ ".jpg", compressImage, Bitmap.CompressFormat.JPEG);
			}

			LogUtil.eY("fullPath" + fullPath);
			// Both bitmaps are recycled only after saveImg has written compressImage.
			if (pic_bm != null) {
				pic_bm.recycle();
			}
			if (compressImage != null) {
				compressImage.recycle();
			}
			// A null or blank path means nothing was saved: no upload starts, and the tile fails as
			// a failed upload does (on the UI thread, as this runs on the pool), so a waiting send
			// stops and a retry compresses again.
			if (fullPath == null || fullPath.trim().length() < 1) {
				// 未加载成功
				ThreadUtil.runUIThread(new Runnable() {
					@Override
					public void run() {
						state = IMAGE_FAILED;
						rl_pb.setVisibility(View.VISIBLE);
						changeBgColor(true);
						if (mChange != null)
							mChange.uploadSuccess(mPic.getPicPath());
					}
				});
			} else {
				// Starts the upload from this pool thread, with fullPath now set.
				httpSendImag();
			}
		}
	}

	/**
	 * Callbacks to the owning screen. uploadSuccess is called after every finished attempt,
	 * whether it succeeded or failed, including a failed compression, so the caller must check
	 * state. removeView comes from the delete button and showPic from a tap on the picture.
	 */
	public interface ViewChange {
		public void uploadSuccess(String picPath);

		public void removeView(String picPath);

		public void showPic(PictureBean mPic);
	}

	/**
	 * Posts fullPath as the image field; the callbacks update state and the overlay, then tell the
	 * listener when the attempt ends.
	 */
	public void httpSendImag() {
		// Without a compressed file there is nothing to send yet: it is made (and sent) first.
		if (StringUtil.isEmpty(fullPath)) {
			UpLoadImage();
			return;
		}
		RequestParams requestParams = Constant.getRequestParams();
		requestParams.addBodyParameter("image", new File(fullPath));
		LogUtil.e("god", "image=" + mPic.getPicPath());
		// The current time is appended as a query string so each request URL differs; the handler
		// is stored for stopHttp.
		handler = MyHttpUtil.doPost(
				"http://service.example/api/Index/uploadfiles?" + System.currentTimeMillis(), requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Entering loading shows the overlay and resets its text to 0%.
						state = IMAGE_LOADING;
						if (rl_pb.getVisibility() != View.VISIBLE) {
							rl_pb.setVisibility(View.VISIBLE);
						}
						changeBgColor(false);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						state = IMAGE_LOADING;
						// Percent sent, computed in long arithmetic before the cast: 512 of 2048
						// bytes gives 25.
						int content = (int) ((100 * current) / total);
						tv_content.setText(ResourcesUtil
								.getString(R.string.pic_uploading)
								+ "\n"
								+ content + "%");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Starts as failed, and only a parsed reply with result 0 promotes it to
						// success; a null or malformed body leaves it failed.
						state = IMAGE_FAILED;
						LogUtil.e("god", "onSuccess=" + responseInfo.result);
						ReturnWithUrl rUrl = jsonToReturn(responseInfo.result);
						if (rUrl != null) {
							if (rUrl.getResult() == 0) {
								mUrl = rUrl.getUrl();
								state = IMAGE_SUCCESS;
							}
						}
						if (state == IMAGE_SUCCESS) {
							// On success the overlay is hidden and the temporary JPEG is deleted,
							// but not the original when a small PNG was sent as is.
							rl_pb.setVisibility(View.GONE);
							// 上传成功后，删除压缩文件
							if (!fullPath.equals(mPic.getPicPath()))
								FileUtil.deleteFile(fullPath);
						} else {
							changeBgColor(true);
						}
						if (mChange != null)
							mChange.uploadSuccess(mPic.getPicPath());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e("god", "onFailure=" + msg);
						// A transport failure marks the tile failed and shows the failure overlay,
						// so the next tap retries.
						state = IMAGE_FAILED;
						if (mChange != null)
							mChange.uploadSuccess(mPic.getPicPath());
						changeBgColor(true);
					}
				});
	}

	/**
	 * 改变背景
	 * 
	 * @param failed
	 */
	private void changeBgColor(boolean failed) {
		// A failure shows the failure colour and message; otherwise the loading overlay at 0%.
		if (failed) {
			rl_pb.setBackgroundColor(0xffffff00);
			tv_content.setTextColor(0xff000000);
			tv_content.setText(ResourcesUtil
					.getString(R.string.pic_upload_failed));
		} else {
			// IMAGE_LOADING 上传中
			rl_pb.setBackgroundColor(Color.parseColor("#b0000000"));
			tv_content.setTextColor(0xffffffff);
			tv_content.setText(ResourcesUtil.getString(R.string.pic_uploading)
					+ "\n" + 0 + "%");
		}
	}

	/**
	 * Returns null for a null body or for JSON that Gson cannot parse, and onSuccess treats either
	 * as a failure.
	 */
	private ReturnWithUrl jsonToReturn(String json) {
		if (json != null) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, ReturnWithUrl.class);
			} catch (JsonParseException e) {
				LogUtil.e("SeekingBeauty", "Json 字符串 解析异常!");
			}
		}
		return null;
	}
}
