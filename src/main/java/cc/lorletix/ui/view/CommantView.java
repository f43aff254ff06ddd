/*
 * Builds a comment composer for one question: a text box, a picture button and a scrolling row of
 * thumbnails, inflated as a single view the host places with getView(). Pictures come from the
 * camera or a picker activity and are tracked in the static Pictures collections, which the picker
 * and gallery screens share with this class. The host must forward onActivityResult, call
 * pictureListChange after a picker returns, and call onDestroy at the end. Pressing the keyboard's
 * send action starts any pending uploads. When every picture is uploaded, the comment is posted on
 * a worker thread and the outcome is shown on the UI thread.
 */
package cc.lorletix.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import cc.lorletix.dao.ReturnWithQid;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyCache;
import cc.lorletix.ui.activity.QuestionPicGalleryActivity;
import cc.lorletix.ui.activity.ShowPhotosActivity;
import cc.lorletix.ui.popupwindow.SelectPicPopupWindow;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.SoftKeyboardUtil;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.FileUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.NetUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommantView {
	Context mContext;
	/**
	 * Counts thumbnails whose SelectView reached state 2. It is compared with the size of
	 * tempSelectViewMap to decide whether every picture is uploaded, and it is decremented when
	 * such a picture is removed.
	 */
	int mSuccessNum = 0;
	SelectPicPopupWindow mSelectPopup;
	/**
	 * Blocks a second send while one is in progress. It is set by the send action and cleared on
	 * every success, error or empty-text exit.
	 */
	boolean isSending = false;
	ProgressDialog showWaitDialog;
	/**
	 * Reused buffer of uploaded image URLs to delete on the server. deleteImgUrl copies it, so
	 * clearing it afterwards does not affect the request.
	 */
	List<String> mDelList = new ArrayList<String>();
	public interface SubmitSuccess {
		public void refresh();
	}
	SubmitSuccess mSubmitSuccess;

	public CommantView(Activity activity, Context context, Question q,
			SubmitSuccess submitSuccess) {
		mContext = context;
		mActivity = activity;
		mSubmitSuccess = submitSuccess;
		// A null question leaves the qid empty, and that empty qid is still sent by submit.
		mQuestionId = q != null ? q.getId() : "";
		mView = View.inflate(mContext, R.layout.view_commant, null);
		hv_pics = (HorizontalScrollView) mView
				.findViewById(R.id.hv_view_commant_allpic);
		ll_pics = (LinearLayout) mView.findViewById(R.id.ll_view_commant_allpic);
		ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_view_commant_bottom);
		edt_content = (EditText) mView.findViewById(R.id.edt_view_commant_content);
		iv_pic = (ImageView) mView.findViewById(R.id.iv_view_commant_pic);

		hv_pics.setVisibility(View.GONE);
		// The Pictures collections are static, so they are reset here; otherwise selections left
		// by an earlier composer would be counted against this one.
		Pictures.setState(1002);
		Pictures.tempSelectList.clear();
		Pictures.tempSelectViewMap.clear();
		Pictures.tempAddList.clear();
		Pictures.tempDeleteList.clear();
		mUser = User.getUser(mContext);

		edt_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							// The progress dialog is shown before checking uploads. If uploads are
							// still pending, checkUploadList returns false and sendCommant is
							// reached later from uploadSuccess. The action is consumed either way.
							if (!isSending){
								showProgressDialog();
								isSending = true;
								if (checkUploadList()) {// 检查图片集，上传图片
									sendCommant();
								} 
							}
							return true;
						}
						return false;
					}
				});

		iv_pic.setOnClickListener(myViewOnClick);
		initKeyboard();
		Util.setupUI(mView, mActivity);
	}

	String mPicPath = "";// 拍照路径

	private SelectView.ViewChange myViewChange = new SelectView.ViewChange() {

		@Override
		public void showPic(PictureBean bean) {
			if (bean != null) {
				toCalleryActivity(bean);
			}
		}

		@Override
		public void removeView(String path) {
			showAlert(path);
		}

		@Override
		public void uploadSuccess(String path) {
			// Called once per picture when its upload ends. With three pictures, successes raise
			// the count to 1, 2, 3, and the third triggers sendCommant if a send is waiting. Any
			// other final state aborts the waiting send.
			if (Pictures.tempSelectViewMap.get(path)!=null){
				if (Pictures.tempSelectViewMap.get(path).state==2){
					mSuccessNum ++ ;
					if (isSending && mSuccessNum == Pictures.tempSelectViewMap.size()){
						sendCommant();
					} 
				} else {
					if (isSending){
						showIfSendError(ResourcesUtil.getString(R.string.tips_pic_upload_error));
						cancelProgressDialog();
						isSending = false;
					}
				}
			}
		}

	};

	public static final int PICTURE_TYPE_CAMERA = 1;
	public static final int PICTURE_TYPE_BUCKET = 2;
	public static final int ACTIVITY_GRALLY = 3;

	/**
	 * The picture type doubles as the request code, so onActivityResult can tell camera and picker
	 * results apart.
	 */
	private void toGetPicActivity(int type) {
		Intent intent = null;
		if (type == PICTURE_TYPE_CAMERA) {// 拍照
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 指定照片存储位置为sd卡本目录下
				File f = new File(SeekingBeautyCache.SD_PHOTO);
				if (!f.exists()) {
					f.mkdirs();
				}
				// The camera writes to this path and onActivityResult reads it back; the
				// millisecond suffix keeps successive shots from overwriting each other.
				mPicPath = SeekingBeautyCache.SD_PHOTO
						+ System.currentTimeMillis() + ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(mPicPath)));

				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			} else {
				Toast.makeText(mContext,
						ResourcesUtil.getString(R.string.tips_no_sd_card), Toast.LENGTH_LONG)
						.show();
			}
		}
		if (type == PICTURE_TYPE_BUCKET) {// 相册
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
		}
		if (intent != null){
			mActivity.startActivityForResult(intent, type);// 请求码区分图片来源
		}
	}

	// 选择照片图标按钮
	private View.OnClickListener myViewOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_view_commant_pic:// 选择照片
				// Counts thumbnails already present, so the limit includes pictures from both
				// camera and picker.
				if (Pictures.tempSelectViewMap.size() < Pictures.maxNum) {
					showPopupWindow();
				} else {
					showIfSendError(ResourcesUtil.getString(R.string.tips_pics_max));
				}
				break;
			}
		}

	};

	// 选择图片的popupWindow
	protected void showPopupWindow() {
		// The popup is created on first use and reused for every later tap.
		if (mSelectPopup == null) {
			mSelectPopup = new SelectPicPopupWindow(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_getpic_popupwin_takepic:
						dismissPopupWindow();
						// Emptying the pending add and delete lists first means pictureListChange
						// later applies only the changes made in the activity opened next.
						Pictures.tempDeleteList.clear();
						Pictures.tempAddList.clear();
						toGetPicActivity(PICTURE_TYPE_CAMERA);
						break;
					case R.id.btn_getpic_popupwin_getpic:
						dismissPopupWindow();
						Pictures.tempDeleteList.clear();
						Pictures.tempAddList.clear();
						Intent intent = new Intent(mContext, ShowPhotosActivity.class);
						mActivity.startActivity(intent);
						break;
					case R.id.btn_getpic_popupwin_cancel:
						dismissPopupWindow();
						break;
					default:
						break;
					}
				}
			});
		}
		mSelectPopup.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	// 关闭照片选择择框
	protected void dismissPopupWindow() {
		if (mSelectPopup != null && mSelectPopup.isShowing()) {
			mSelectPopup.dismiss();
		}
	}

	/**
	 * Must be forwarded from the host Activity. req is the picture type used as request code.
	 */
	public void onActivityResult(int req, int resultCode, Intent data) {

		// Cancelled results are ignored. A camera result adds the saved file, and a picker result
		// resolves the content URI to a file path through the DATA column.
		if (resultCode == Activity.RESULT_OK) {
			Util.showSoftKeyboard(mActivity, edt_content);
			if (req == PICTURE_TYPE_CAMERA) {// 拍照完成再加入
				addSelectView(mPicPath);
			}

			if (req == PICTURE_TYPE_BUCKET) {// 相册
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = mContext.getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				addSelectView(picturePath);
			}
		}
	}

	String mQuestionId = "";
	View mView;
	HorizontalScrollView hv_pics;
	LinearLayout ll_pics;
	LinearLayout ll_bottom;
	EditText edt_content;
	ImageView iv_pic;
	Activity mActivity;
	User mUser;

	public View getView() {
		return mView;
	}

	// 有选中列表数据删除，或添加
	public void pictureListChange() {
		// Applies the deletions and additions recorded by the picker activity to the thumbnail
		// row, then stores a fresh snapshot in mPicList. With nothing pending, tempSelectList is
		// restored from mPicList instead, which undoes any edits the shared list received without
		// matching add or delete entries.
		if (Pictures.tempAddList.size() > 0
				|| Pictures.tempDeleteList.size() > 0) {
			LogUtil.e("god", "delete = " + Pictures.tempDeleteList.size()
					+ "");
			LogUtil.e("god", "addd = " + Pictures.tempAddList.size() + "");
			for (PictureBean pic : Pictures.tempDeleteList) {// 删除相关view
				if (Pictures.tempSelectViewMap.get(pic.getPicPath())!=null){
					if (Pictures.tempSelectViewMap.get(pic.getPicPath()).state == 2){
						mSuccessNum--; // 已上传成功的图片不再计数
					}
					ll_pics.removeView(Pictures.tempSelectViewMap.get(pic.getPicPath())
							.getView());
					Pictures.tempSelectViewMap.get(pic.getPicPath()).stopHttp();
					Pictures.tempSelectViewMap.remove(pic.getPicPath());
				}
			}
			for (PictureBean pic : Pictures.tempAddList) {// 增加相关view
				// The map is keyed by path, so a picture already shown is not added twice.
				if (!Pictures.tempSelectViewMap.containsKey(pic.getPicPath())//避免重复增加
						) {
					SelectView sView = new SelectView(mContext,
							myViewChange, pic, true);
					if (sView.getView()!=null){
						Pictures.tempSelectViewMap.put(pic.getPicPath(), sView);
						ll_pics.addView(sView.getView());
					}
				}
			}
			Pictures.tempAddList.clear();
			Pictures.tempDeleteList.clear();
			mPicList.clear();
			mPicList.addAll(Pictures.tempSelectList);
		} else {// 没有相关增加删除操作时，用temp数据array替换
			Pictures.tempSelectList.clear();
			Pictures.tempSelectList.addAll(mPicList);
		}

		if (Pictures.tempSelectList.size() > 0) {
			if (hv_pics.getVisibility() == View.GONE) {
				hv_pics.setVisibility(View.VISIBLE);
			}
		} else {
			hv_pics.setVisibility(View.GONE);
		}
	}

	/**
	 * This composer's own copy of the selection, used to restore the shared tempSelectList.
	 */
	List<PictureBean> mPicList = new ArrayList<PictureBean>();

	/**
	 * Adds a thumbnail only for an existing file that is not already shown and only while the map
	 * holds fewer than Pictures.maxNum entries; otherwise the call does nothing.
	 */
	protected void addSelectView(String picPath) {
		if (picPath != null && FileUtil.isFile(picPath)
				&& !Pictures.tempSelectViewMap.containsKey(picPath)
				&& Pictures.tempSelectViewMap.size() < Pictures.maxNum) {
			PictureBean pic = new PictureBean();
			pic.setPicPath(picPath);
			Pictures.tempSelectList.add(pic);
			mPicList.clear();
			mPicList.addAll(Pictures.tempSelectList);
			SelectView view = new SelectView(mContext, myViewChange, pic,
					true);// 新view
			if (view.getView()!=null){
				Pictures.tempSelectViewMap.put(pic.getPicPath(), view);// 图片路径为key值插入页面对应view
				
				hv_pics.setVisibility(View.VISIBLE);
				// A view can have only one parent, so it is detached before being added to this
				// row.
				ResourcesUtil.removeSelfFromParent(view.getView());
				ll_pics.addView(view.getView());
			}
		}
	}

	/**
	 * Removes one picture after confirmation. An uploaded picture is also deleted on the server
	 * and uncounted. pictureListChange then runs with empty pending lists, so it only re-syncs
	 * tempSelectList and hides the row once the selection is empty.
	 */
	protected void removeSelectView(String picPath) {
		if (picPath != null && FileUtil.isFile(picPath)
				&& Pictures.tempSelectViewMap.containsKey(picPath)) {
			SelectView selectView = Pictures.tempSelectViewMap
					.get(picPath);
			if (selectView!=null){
				if (selectView.getView() != null && selectView.getPictureBean() != null) {
					if (selectView.state == 2){
						mSuccessNum--;
						mDelList.clear();
						mDelList.add(selectView.mUrl);
						deleteImgUrl(mDelList);
					}
					selectView.stopHttp();
					Pictures.tempSelectList.remove(selectView.getPictureBean());
					mPicList.clear();
					mPicList.addAll(Pictures.tempSelectList);
					ll_pics.removeView(selectView.getView());
					Pictures.tempSelectViewMap.remove(picPath);
					pictureListChange();
				} 
			}
		}
	}

	/**
	 * Returns true at once when the success count equals the map size, including when no pictures
	 * are selected (0 == 0). Otherwise it starts uploads for states 0 and 3, leaves state 1
	 * running, and returns true only if neither case was found.
	 */
	private boolean checkUploadList() {
		if (mSuccessNum != Pictures.tempSelectViewMap.size()) {
			boolean flag = true;//表示全部上传成功，发帖
			Set<String> set = Pictures.tempSelectViewMap.keySet();
			for (String key : set) {
				if (Pictures.tempSelectViewMap.get(key).state == 3
						|| Pictures.tempSelectViewMap.get(key).state == 0) {
					Pictures.tempSelectViewMap.get(key).UpLoadImage();
					flag = false;
				}
				if (Pictures.tempSelectViewMap.get(key).state == 1){
					flag = false;
				}
			}
			return flag;
		}
		return true;
	}
	
	/**
	 * The gallery opens at this picture's position in tempSelectList.
	 */
	private void toCalleryActivity(PictureBean pic) {
		if (Pictures.tempSelectList.contains(pic)) {
			Intent intent = new Intent(mContext, QuestionPicGalleryActivity.class);
			intent.putExtra("bucketname", "selectList");// 名字，哪个列表;
			intent.putExtra("index", Pictures.tempSelectList.indexOf(pic));// 点击图片位置;

			mActivity.startActivity(intent);
		}
	}
	
	private void showIfSendError(String info){
		ToastUtils.showInCenter(info);
	}
	
	private void showNotNet(String info){
		ToastUtils.showInCenter(info);
	}

	/**
	 * Empty text ends the send at once. Otherwise the worker thread checks the network, runs
	 * submit synchronously and posts dialogs and toasts back to the UI thread. A result code of 0
	 * clears the composer and calls refresh.
	 */
	private void sendCommant() {
		if (edt_content.getText().toString().length() < 1) {
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.commant_empty));
			isSending = false;
			cancelProgressDialog();
		} else {
			ThreadUtil.runInThread(new Runnable(){

				@Override
				public void run() {
					if(NetUtil.isHasNetWork())
					{
						final ReturnWithQid result = submit();
						 if(result!=null){
							 if(result.getResult()==0){
								 ThreadUtil.runUIThread(new Runnable(){

									@Override
									public void run() {
										showIfSendError(result.getInfo());
										clearView();
										if (mSubmitSuccess!=null){
											mSubmitSuccess.refresh();
										}
										cancelProgressDialog();
									}
									 
								 });
							 } else {
								 ThreadUtil.runUIThread(new Runnable(){

										@Override
										public void run() {
											showIfSendError(result.getInfo());
											cancelProgressDialog();
										}
										 
									 });
							 }
							 isSending = false;
						 }else{
							 isSending = false;
							 ThreadUtil.runUIThread(new Runnable(){

									@Override
									public void run() {
										showIfSendError(ResourcesUtil.getString(R.string.error_json));
										cancelProgressDialog();
									}
									 
								 });
						 }
					}else{
						isSending = false;
						ThreadUtil.runUIThread(new Runnable(){

							@Override
							public void run() {
								showNotNet(ResourcesUtil.getString(R.string.error_net));
								cancelProgressDialog();
							}
							 
						 });
					}
				}
				
			});
			
		}
	}

	/**
	 * Posts uid (empty with no user), qid, content and, when pictures exist, imgList as a JSON
	 * array of every picture's mUrl. Returns null when the request throws or the reply does not
	 * parse; sendCommant reports null as a JSON error.
	 */
	private ReturnWithQid submit() {
		ReturnWithQid result = null;
		Gson gson = new Gson();
		RequestParams param = Constant.getRequestParams();
		param.addBodyParameter("uid", mUser == null ? "" : mUser.getUid());
		param.addBodyParameter("qid", mQuestionId);
		param.addBodyParameter("content", edt_content.getText().toString());
		List<String> urlList = new ArrayList<String>();
		Set<String> set = Pictures.tempSelectViewMap.keySet();
		for (String key : set){
			if (Pictures.tempSelectViewMap.get(key) != null) {
				urlList.add(Pictures.tempSelectViewMap.get(key).mUrl);
			}
		}
		LogUtil.eY("imagesize = "+urlList.size());
		if (urlList.size()>0){
			param.addBodyParameter("imgList", gson.toJson(urlList, new TypeToken<List<String>>(){}.getType()));
		}
		
		 String json = null;
		try {
			json = MyHttpUtil.doPostSync("http://pad.service.example/api/SeekingBeautyQuestion/submitQuestionComment", param);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		LogUtil.eY("json = "+json);
		if(json!=null){
			try
			{
				result=gson.fromJson(json, ReturnWithQid.class);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Resets the composer and all shared Pictures state, cancels unfinished uploads, zeroes the
	 * counter and finishes every activity still listed in Pictures.activityList.
	 */
	protected void clearView() {
		mDelList.clear();
		ll_pics.removeAllViews();
		edt_content.setText("");
		hv_pics.setVisibility(View.GONE);
		// The stop loop is skipped when the counter equals the map size.
		if (mSuccessNum != Pictures.tempSelectViewMap.size()){
			Set<String> set = Pictures.tempSelectViewMap.keySet();
			for (String key : set){
				if (Pictures.tempSelectViewMap.get(key) != null) {
					if (Pictures.tempSelectViewMap.get(key).state != 2){
						Pictures.tempSelectViewMap.get(key).stopHttp();
					}
				}
			}
		}
		Pictures.tempSelectList.clear();
		mPicList.clear();
		Pictures.tempSelectViewMap.clear();
		Pictures.tempAddList.clear();
		Pictures.tempDeleteList.clear();
		mSuccessNum = 0;
		for (int i=0;i<Pictures.activityList.size();i++){
			if (Pictures.activityList.get(i)!=null){
				if (!Pictures.activityList.get(i).isFinishing()){
					Pictures.activityList.get(i).finish();
				}
			}
		}
		Pictures.activityList.clear();
	}
	
	
	 /**
	  * URLs of uploaded pictures are collected before clearView, because clearView empties both
	  * the map and mDelList. This removes images that were uploaded but never posted.
	  */
	 public void onDestroy( ){
		 mDelList.clear();
		 	Set<String> set = Pictures.tempSelectViewMap.keySet();
			for (String key : set) {
				if (Pictures.tempSelectViewMap.get(key) != null) {
					if (Pictures.tempSelectViewMap.get(key).state == 2){
						mDelList.add(Pictures.tempSelectViewMap.get(key).mUrl);
					} else {
						Pictures.tempSelectViewMap.get(key).stopHttp();
					}
				}
			}
		deleteImgUrl(mDelList);
		SoftKeyboardUtil.removeLayoutListener();
		clearView();
	 }

	/**
	 * Removal happens only after the user confirms; cancelling leaves the picture in place.
	 */
	protected void showAlert(final String imgPath) {
		new AlertDialog.Builder(mActivity).setTitle(ResourcesUtil.getString(R.string.tips_pic_del_title))
				.setMessage(ResourcesUtil.getString(R.string.tips_pic_del_message))
				.setPositiveButton(ResourcesUtil.getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								removeSelectView(imgPath);
							}
						})
				.setNegativeButton(ResourcesUtil.getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	public void showKeyboard() {
		Util.showSoftKeyboard(mActivity, edt_content);
	}

	void initKeyboard() {
		SoftKeyboardUtil.observeSoftKeyboard(mActivity,
				new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

					// 键盘相关
					boolean last = false;
					int last_height = 0;

					@Override
					public void onSoftKeyBoardChange(int softKeybardHeight,
							boolean visible) {
						// The observer may report the same visibility repeatedly; only actual
						// show/hide transitions move the bottom bar.
						if (last != visible) {
							last = visible;
						} else {
							return;
						}

						LogUtil.eY("键盘高度 == " + (softKeybardHeight) + ",是否显示=" + visible);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_bottom
								.getLayoutParams();
						if (visible) {
							// The height reported on the last hide is subtracted on the next show.
							// For example, a hide reporting 100 and a show reporting 900 give a
							// bottom margin of 800. With no earlier hide, the full height is used.
							if (last_height > 0) {
								lp.bottomMargin = softKeybardHeight
										- last_height;
							} else {
								lp.bottomMargin = softKeybardHeight;
							}
							ll_bottom.setLayoutParams(lp);
						} else {
							// 关闭键盘
							last_height = softKeybardHeight;
							lp.bottomMargin = 0;
							ll_bottom.setLayoutParams(lp);
						}
					}
				});
	}
	
	private void showProgressDialog() {
		showWaitDialog = DialogUtil.showWaitDialog(mActivity, ResourcesUtil.getString(R.string.uploading));
	}

	private void cancelProgressDialog() {
		DialogUtil.closeWaitDialog(showWaitDialog);
	}
	
	
	/**
	 * Null or empty input sends nothing. Otherwise the URLs are posted as a JSON array named
	 * filepath on a worker thread, and the reply is only logged.
	 */
	private void deleteImgUrl(List<String> urls){
		if (urls!=null&&urls.size()>=1){
			// A copy: callers clear their list (clearView) before the worker reads it.
			final List<String> list = new ArrayList<String>(urls);
			ThreadUtil.runInThread(new Runnable(){

				@Override
				public void run() {
					Gson gson=new Gson();
					RequestParams params=Constant.getRequestParams();
					params.addBodyParameter("filepath", gson.toJson(list, new TypeToken<List<String>>(){}.getType()));
				        
					 String json = null;
					try {
						json = MyHttpUtil.doPostSync("http://pad.service.example/api/SeekingBeautyQuestion/deleteimg", params);
					} catch (HttpException e) {
						e.printStackTrace();
					}
					
					LogUtil.eY("deletejson = "+json);
				}

				
			});
			
		}
	}
}
