/*
 * Builds and drives a panel for writing a comment: a text field that rejects emoji, a strip of
 * attached picture previews, and a picker of recent photos, and it posts the text and uploaded
 * image URLs to a server. Pictures are staged in the static lists and map in Pictures, which the
 * picker activities also use; mPicList keeps the confirmed selection so that unconfirmed picker
 * changes can be rolled back. Each SelectView uploads its own image and reports through
 * myViewChange, which counts successes in mSuccessNum, and a send goes out only when that count
 * equals the map size. The host must forward onActivityResult and onDestroy, and it embeds the
 * layout returned by getView.
 */
package cc.lorletix.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import cc.lorletix.dao.ReturnWithQid;
import cc.lorletix.domain.Question;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.global.SeekingBeautyCache;
import cc.lorletix.ui.activity.QuestionPicGalleryActivity;
import cc.lorletix.ui.activity.ShowBucketActivity;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.util.Constant;
import cc.lorletix.util.EmojiUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.PicturesHelper;
import cc.lorletix.util.SoftKeyboardUtil;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DensityUtil;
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

public class NewCommantView {
	Context mContext;
	Activity mActivity;
	View mView;
	HorizontalScrollView hv_pics;
	LinearLayout ll_pics,ll_bottom;
	EditText edt_content;
	ImageView iv_pic;
	LinearLayout ll_checkpics,ll_camerapics;
	TextView tv_bucket,tv_camera,tv_ok;
	/**
	 * The file path the camera is told to write to. It is set just before the capture intent
	 * starts and read back in onActivityResult, so only one capture can be pending at a time.
	 */
	String mPicPath="";
	ProgressDialog showWaitDialog;
	/**
	 * Number of preview views that reported a successful upload. Add and remove paths keep it in
	 * step with tempSelectViewMap.size(), and equality of the two means every image is ready.
	 */
	int mSuccessNum = 0;
	String mQuestionId = "";
	User mUser;
	/**
	 * Set when a send is accepted and cleared on the server reply or on an error. uploadSuccess
	 * reads it to decide whether finishing an upload should fire sendCommant.
	 */
	boolean isSending = false;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int PICTURE_TYPE_CAMERA = 1;							// 启动照相的id
	public static final int PICTURE_TYPE_BUCKET = 2;
	public static final int ACTIVITY_GRALLY = 3;								// 相册
	public static final int PICTURE_TYPE_BUCKETS = 4;							// 选择了相册
	
	/**
	 * Called on the UI thread after the server accepts a comment (result 0), so the host can
	 * refresh.
	 */
	public interface SubmitSuccess{
		public void successRefresh();
	}
	SubmitSuccess mSubmitSuccess;
	/**
	 * Reused buffer of uploaded image URLs that the server is asked to delete.
	 */
	List<String> mDelList=new ArrayList<>();
	public NewCommantView(Activity activity,Context context,Question question,SubmitSuccess submitSuccess) {
		mContext = context;
		mActivity = activity;
		mSubmitSuccess = submitSuccess;
		// A null question leaves the id empty, and submit still sends that empty value as qid.
		mQuestionId = question!=null?question.getId():"";
		mView = View.inflate(mContext, R.layout.view_new_commant, null);
		hv_pics = (HorizontalScrollView) mView.findViewById(R.id.hv_view_new_commant_allpic);
		ll_pics = (LinearLayout) mView.findViewById(R.id.ll_view_new_commant_allpic);
		ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_view_new_commant_bottom);
		edt_content = (EditText) mView.findViewById(R.id.edt_view_new_commant_content);
		iv_pic = (ImageView) mView.findViewById(R.id.iv_view_new_commant_pic);
		hv_pics.setVisibility(View.GONE);
		ll_checkpics = (LinearLayout) mView.findViewById(R.id.ll_view_new_commant_checkpics);
		ll_camerapics = (LinearLayout) mView.findViewById(R.id.ll_view_new_commant_pics);
		ll_checkpics.setVisibility(View.GONE);
		tv_bucket = (TextView) mView.findViewById(R.id.tv_view_new_commant_bucket);
		tv_camera = (TextView) mView.findViewById(R.id.tv_view_new_commant_camera);
		tv_ok = (TextView) mView.findViewById(R.id.tv_view_new_commant_ok);
		Pictures.setState(1002);
		// The shared static staging state is emptied so that selections left by an earlier panel
		// do not show up here.
		Pictures.tempSelectList.clear();
		Pictures.tempSelectViewMap.clear();
		Pictures.tempAddList.clear();
		Pictures.tempDeleteList.clear();
		mUser = User.getUser(mContext);
		edt_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's send action is handled here. Returning false for any other
				// action leaves the editor's default behaviour in place.
				if(actionId!=EditorInfo.IME_ACTION_SEND)
					return false;
				// While a send is in flight, further send presses are consumed and do nothing.
				if(!isSending){
					if(edt_content.getText().toString().trim().length()<1){
						ToastUtils.showInCenter(ResourcesUtil.getString(R.string.commant_empty));
						isSending = false;
					}else{						
						showProgressDialog();
						isSending = true;
						// If every image is already uploaded, the comment goes out now. Otherwise
						// checkUploadList restarts failed uploads, and uploadSuccess sends once
						// the last one succeeds.
						if(checkUploadList()){
							sendCommant();
						}
					}
				}
				return true;
			}
		});
		edt_content.addTextChangedListener(new TextWatcher() {
			
			private int cursorPos;
			private String inputAfterText;
			private boolean resetText;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// resetText marks the callback caused by the setText below. That callback is
				// skipped and the flag cleared, so the restored text is not checked again.
				if(!resetText) {
					if(count >= 2){
		                // 表情符号的字符长度最短为2
		                if (s.length() >= cursorPos + count) {
		                    // The inserted slice is taken at the caret position recorded in
		                    // beforeTextChanged. For example, pasting two characters with the
		                    // caret at 3 checks s.subSequence(3, 5).
		                    CharSequence input = s.subSequence(cursorPos, cursorPos + count);
		                    // 判断是否有表情符号
		                    if(EmojiUtil.containsEmoji(input.toString())){
		                        resetText = true;
		                        //是表情符号就将文本还原为输入表情符号之前的内容
		                        ToastUtils.showInCenter(ResourcesUtil.getString(R.string.emoji));
		                        // Puts back the text captured before the change and moves the
		                        // caret to the end, so the emoji insert is undone as a whole.
		                        edt_content.setText(inputAfterText);
		                        CharSequence text = edt_content.getText();
		    					if(text instanceof Spannable){
		    						Spannable spanText = (Spannable)text;
		    						Selection.setSelection(spanText, text.length());
		    					}
		                    }
		                }
					}
				} else {
					resetText = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshots are not taken during the programmatic reset, so inputAfterText keeps
				// the last text that held no emoji.
				if(!resetText) {
					//记录光标位置
					cursorPos = edt_content.getSelectionEnd();
		            // 记录输入的字符串变化前的内容
		            inputAfterText = s.toString();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_pic.setOnClickListener(myViewOnClick);
		tv_bucket.setOnClickListener(myViewOnClick);
		tv_camera.setOnClickListener(myViewOnClick);
		tv_ok.setOnClickListener(myViewOnClick);
		edt_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The user is re-read on every touch so that a login elsewhere takes effect.
				// Consuming ACTION_DOWN for a missing user or uid "-1" stops the field taking
				// focus and shows the login prompt.
				mUser = User.getUser(mContext);
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(mUser==null || mUser.getUid().trim().equals("-1")){
						showDialog();
						return true;
					}
				}
				return false;
			}
		});
		initKeyboard();
		Util.setupUI(mView, mActivity);
		// Sets the initial "count/max" label and disables the OK button, because nothing is
		// pending yet.
		changeBtnOk();
	}
	
	private View.OnClickListener myViewOnClick  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_view_new_commant_pic:
				mUser = User.getUser(mContext);
				if(mUser==null || mUser.getUid().trim().equals("-1")){
					showDialog();
					return;
				}
				// The icon opens the recent-photo picker only while the picker is hidden. A tap
				// while it is visible does nothing.
				if(ll_checkpics.getVisibility()==View.GONE){
					showCameraPic();
					break;
				}
				break;
			case R.id.tv_view_new_commant_bucket:
				// Before the bucket picker opens, the staging lists are reset to the confirmed
				// selection. The picker records changes in tempAddList and tempDeleteList, and
				// pictureListChange applies them on return.
				Pictures.tempDeleteList.clear();
				Pictures.tempAddList.clear();
				Pictures.tempSelectList.clear();
				Pictures.tempSelectList.addAll(mPicList);
				Intent intent =new Intent(mContext, ShowBucketActivity.class);
				intent.putExtra("action", 1);
				mActivity.startActivityForResult(intent,PICTURE_TYPE_BUCKETS);
				break;
			case R.id.tv_view_new_commant_camera:
				Pictures.tempDeleteList.clear();
				Pictures.tempAddList.clear();
				Pictures.tempSelectList.clear();
				Pictures.tempSelectList.addAll(mPicList);
				toGetPicActivity(PICTURE_TYPE_CAMERA);
				break;
			case R.id.tv_view_new_commant_ok:
				// OK applies the checks made in the recent-photo picker and returns focus to the
				// text field.
				pictureListChange();
				showKeyboard();
				break;

			default:
				break;
			}
		}
	};
	
	// 请求拍照或访问相册
	private void toGetPicActivity(int flag) {
		Intent intent =null;
		if (flag == PICTURE_TYPE_CAMERA) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// When external storage is not mounted, only the toast is shown. The capture intent
			// still starts, without EXTRA_OUTPUT.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
				File dir = new File(SeekingBeautyCache.SD_PHOTO);
				if (!dir.exists()) { 
					dir.mkdirs();
				}
			    // Each capture gets a unique name built from SD_PHOTO, the current time in
			    // milliseconds and ".jpg".
			    mPicPath = SeekingBeautyCache.SD_PHOTO + System.currentTimeMillis() + ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPicPath)));  
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			}else { 
				ToastUtils.showInCenter(ResourcesUtil.getString(R.string.tips_no_sd_card));
			}
		}
		// Opens the system picker filtered to images. The click handler here passes only
		// PICTURE_TYPE_CAMERA.
		if (flag == PICTURE_TYPE_BUCKET) {
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		
		if(intent!=null)
			mActivity.startActivityForResult(intent, flag);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		// Cancelled results are ignored. For the camera, the photo is read from the mPicPath
		// chosen at launch.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == PICTURE_TYPE_CAMERA) {
				addSelectView(mPicPath);
			}
			if(requestCode == PICTURE_TYPE_BUCKET)
			{
				// Resolves the returned content Uri to a file path through the DATA column,
				// because addSelectView accepts only real file paths.
				Uri selectedImage = data.getData(); 
			    String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
			    Cursor cursor = mContext.getContentResolver().query(selectedImage,
			            filePathColumn, null, null, null); 
			    cursor.moveToFirst(); 
			    int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
			    String picturePath = cursor.getString(columnIndex);
				addSelectView(picturePath); 
			}
			if (requestCode == PICTURE_TYPE_BUCKETS) {
				// 自定义相册返回
				LogUtil.eY("自定义相册返回");
				// The bucket picker has already edited the shared staging lists, so applying them
				// is all that is needed here.
				pictureListChange();
				
			}
		}
	}
	
	public View getView(){
		return mView;
	}
	
	// 相册集合改变的时候调用
	public void pictureListChange(){
		// With pending changes, views of deleted pictures are removed, views for added pictures
		// are created, and tempSelectList becomes the confirmed mPicList. Without pending changes,
		// tempSelectList is restored from mPicList, which discards unconfirmed checks.
		if(Pictures.tempAddList.size()>0 || Pictures.tempDeleteList.size()>0){
			
			LogUtil.e("god", "delete = " + Pictures.tempDeleteList.size());
			LogUtil.e("god", "addd = " + Pictures.tempAddList.size());
			
			for(PictureBean pic: Pictures.tempDeleteList){
				if(Pictures.tempSelectViewMap.get(pic.getPicPath())!=null){						
					// Removing an uploaded picture lowers the counter so that it still matches the
					// map size afterwards.
					if(Pictures.tempSelectViewMap.get(pic.getPicPath()).state == 2){
						mSuccessNum--; // 已上传成功的图片不再计数
					}
					ll_pics.removeView(Pictures.tempSelectViewMap.get(pic.getPicPath()).getView());
					Pictures.tempSelectViewMap.get(pic.getPicPath()).stopHttp();
					Pictures.tempSelectViewMap.remove(pic.getPicPath());						
				}
			}
			for(PictureBean pic : Pictures.tempAddList){
				// Paths that already have a view are skipped, so a re-added picture gets no second
				// preview or upload.
				if(!Pictures.tempSelectViewMap.containsKey(pic.getPicPath())){
					SelectView sView = new SelectView(mContext, myViewChange, pic,true);
					// A SelectView with no view is not tracked, which keeps the map and the strip
					// children in step.
					if(sView.getView() != null){
						Pictures.tempSelectViewMap.put(pic.getPicPath(), sView);										
						ll_pics.addView(sView.getView());
					}
				}
			}
			Pictures.tempAddList.clear();
			Pictures.tempDeleteList.clear();
			mPicList.clear();
			mPicList.addAll(Pictures.tempSelectList);
		}else{
			Pictures.tempSelectList.clear();
			Pictures.tempSelectList.addAll(mPicList);
		}
		if(Pictures.tempSelectList.size()>0){
			if(hv_pics.getVisibility()==View.GONE){
				hv_pics.setVisibility(View.VISIBLE);
			}
		}else{
			hv_pics.setVisibility(View.GONE);
		}
		LogUtil.eY("selectsize=" + Pictures.tempSelectList.size());
		clearViewChecked();
	}
	
	// 增加预览视图
	protected void addSelectView(final String imagePath){
		// Rejects null paths, paths that are not files, duplicates, and any addition once the map
		// holds Pictures.maxNum entries. If maxNum were 9, a tenth picture would be dropped
		// without notice.
		if(imagePath!=null && FileUtil.isFile(imagePath) && !Pictures.tempSelectViewMap.containsKey(imagePath) 
				&& Pictures.tempSelectViewMap.size()<Pictures.maxNum){
			PictureBean pic = new PictureBean();
			pic.setPicPath(imagePath);
			Pictures.tempSelectList.add(pic);
			mPicList.clear();
			mPicList.addAll(Pictures.tempSelectList);
			
			SelectView view = new SelectView(mContext, myViewChange, pic,true);
			if(view.getView()!=null){
				Pictures.tempSelectViewMap.put(pic.getPicPath(), view);
				hv_pics.setVisibility(View.VISIBLE);
				// Detaches the view from any earlier parent first, because addView throws
				// IllegalStateException for a view that already has one.
				ResourcesUtil.removeSelfFromParent(view.getView());
				ll_pics.addView(view.getView());
			}
		}
	}
	
	// 删除预览视图
	protected void removeSelectView(final String imagePath){
		if(imagePath!=null && FileUtil.isFile(imagePath) && Pictures.tempSelectViewMap.containsKey(imagePath)){
			
			SelectView selectView = Pictures.tempSelectViewMap.get(imagePath);
			// An uploaded picture is also deleted on the server. Every removed picture has its
			// upload stopped, and it leaves the staging list, mPicList, the strip and the map.
			if(selectView!=null && selectView.getView()!=null && selectView.getPictureBean()!=null){
				// 已上传成功的图片需通知服务器删除
				if(selectView.state == 2){
					mSuccessNum--;
					// The one-element list is handed to deleteImgUrl, which copies it before the
					// background work starts.
					mDelList.clear();
					mDelList.add(selectView.mUrl);
					deleteImgUrl(mDelList);
				}
				selectView.stopHttp();
				Pictures.tempSelectList.remove(selectView.getPictureBean());
				mPicList.clear();
				mPicList.addAll(Pictures.tempSelectList);
				ll_pics.removeView(selectView.getView());
				Pictures.tempSelectViewMap.remove(imagePath);
				// The add and delete lists are empty here, so pictureListChange takes its restore
				// branch. It updates strip visibility and the check marks.
				pictureListChange();
			}
		}
	}
	
	
	private SelectView.ViewChange myViewChange = new SelectView.ViewChange() {
		
		@Override
		public void uploadSuccess(String picPath) {
			// Fires after each upload attempt. The view's state tells success (2) apart from any
			// other outcome.
			if (null != Pictures.tempSelectViewMap.get(picPath)) {
				if(Pictures.tempSelectViewMap.get(picPath).state == 2){
					mSuccessNum++;
					setProgressIndex(Pictures.tempSelectViewMap.size(), mSuccessNum);
					// Example: three pictures, two uploaded when send is pressed. The third
					// success makes 3 == 3, and the comment is sent.
					if(isSending && mSuccessNum==Pictures.tempSelectViewMap.size()){
						sendCommant();
						}
				}else{
					// A failed upload during a send aborts the send. Outside a send, failures
					// raise nothing here.
					if(isSending){
						showIfSendError(ResourcesUtil.getString(R.string.tips_pic_upload_error));
						cancelProgressDialog();
						isSending=false;
					}
				}
			}
		}
		
		@Override
		public void showPic(PictureBean pic) {
			if(pic!=null)
				toCalleryActivity(pic);
		}
		
		@Override
		public void removeView(String picPath) {
			showAlert(picPath);
		}
	};
	
	/**
	 * Returns true at once when the counter equals the map size, which includes the case of no
	 * pictures. Otherwise it returns false if any view is not in state 2, and it calls
	 * httpSendImag again for views in state 3.
	 */
	private boolean checkUploadList() {
		boolean flag=true;
		if(mSuccessNum!=Pictures.tempSelectViewMap.size()){
			setProgressIndex(Pictures.tempSelectViewMap.size(), mSuccessNum);
			Set<String> set = Pictures.tempSelectViewMap.keySet();
			for (String str : set) {
				if(Pictures.tempSelectViewMap.get(str).state!=2){
					flag=false;
					if(Pictures.tempSelectViewMap.get(str).state==3){
						Pictures.tempSelectViewMap.get(str).httpSendImag();
					}
				}
			}
		}
		return flag;
	}
	private void toCalleryActivity(PictureBean pic){
		// The gallery gets the bucket name "selectList" and the picture's position in
		// tempSelectList. Pictures that are not in that list open nothing.
		if(Pictures.tempSelectList.contains(pic)){
			Intent intent = new Intent(mContext,QuestionPicGalleryActivity.class);
			intent.putExtra("bucketname", "selectList");
			intent.putExtra("index", Pictures.tempSelectList.indexOf(pic));
			mActivity.startActivity(intent);
		}
	}
	
	
	private void showIfSendError(String msg){
		ToastUtils.showInCenter(msg);
	}
	private void showNotNet(String msg){
		ToastUtils.showInCenter(msg);
	}
	
	List<PictureBean> mPicList = new ArrayList<PictureBean>();
	/**
	 * The network call runs on a worker thread and posts UI work back. Result 0 clears the panel
	 * and notifies the host. Any other code shows the server's info and keeps the draft. A null
	 * result or no network shows an error.
	 */
	private void sendCommant(){
		ThreadUtil.runInThread(new Runnable() {
			public void run() {
				if(NetUtil.isHasNetWork()){
					final ReturnWithQid result = submit();
					if(result!=null){
						switch (result.getResult()) {
						case 0:
							ThreadUtil.runUIThread(new Runnable() {
								public void run() {
									showIfSendError(result.getInfo());
									hideKeyboard();
									clearView();
									if(mSubmitSuccess!=null)
										mSubmitSuccess.successRefresh();
									cancelProgressDialog();
								}
							});
							break;
						default:
							ThreadUtil.runUIThread(new Runnable() {
								public void run() {
									showIfSendError(result.getInfo());
									cancelProgressDialog();
								}
							});
							break;
						}
						// isSending is cleared on the worker thread right after the UI work is
						// posted, so a new send can start before the dialog closes.
						isSending = false;
					}else{
						isSending = false;
						ThreadUtil.runUIThread(new Runnable() {
							public void run() {
								showIfSendError(ResourcesUtil.getString(R.string.error_json));
								cancelProgressDialog();
							}
						});
					}
					}else{
						isSending = false;
						ThreadUtil.runUIThread(new Runnable() {
							public void run() {
								showNotNet(ResourcesUtil.getString(R.string.error_net));
								cancelProgressDialog();
							}
						});
					}
			}
		});
	}
	
	/**
	 * Runs synchronously on the calling thread. It posts uid (empty when there is no user), qid
	 * and content, plus imgList as a JSON array of every preview's mUrl, which is omitted when
	 * there are none. It returns null on an HTTP exception, no response or JSON that cannot be
	 * parsed.
	 */
	private ReturnWithQid submit(){
		ReturnWithQid result = null;
		Gson gson = new Gson();
		RequestParams param = Constant.getRequestParams();
		param.addBodyParameter("uid", mUser==null ? "" : mUser.getUid());
		param.addBodyParameter("qid", mQuestionId);
		param.addBodyParameter("content", edt_content.getText().toString());
		List<String> urlList = new ArrayList<String>();
		Set<String> set = Pictures.tempSelectViewMap.keySet();
		// URL order follows the map's key iteration, not the order in which pictures were added.
		for (String str : set) {
			if(Pictures.tempSelectViewMap.get(str)!=null){
				urlList.add(Pictures.tempSelectViewMap.get(str).mUrl);
			}
		}
		LogUtil.eY("imagesize = " + urlList.size());
		if(urlList.size()>0){
			param.addBodyParameter("imgList", gson.toJson(urlList, new TypeToken<List<String>>(){}.getType()));
		}
		String json =null;
		try {
			json = MyHttpUtil.doPostSync("http://service.example/api/SeekingBeautyQuestion/submitQuestionComment", param);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		LogUtil.eY("json = " + json);
		if(json!=null){
			try {
				result = gson.fromJson(json, ReturnWithQid.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Resets the whole panel: it stops uploads that are still running, empties the shared staging
	 * state and the counter, and finishes every activity in Pictures.activityList. Uploaded images
	 * are not deleted on the server here.
	 */
	protected void clearView() {
		mDelList.clear();
		ll_pics.removeAllViews();
		edt_content.setText("");
		hv_pics.setVisibility(View.GONE);
		// Uploads are stopped only when the counter shows that some are not finished.
		if(mSuccessNum!=Pictures.tempSelectViewMap.size()){
			Set<String> set = Pictures.tempSelectViewMap.keySet();
			for (String str : set) {
				if(Pictures.tempSelectViewMap.get(str)!=null){
					if(Pictures.tempSelectViewMap.get(str).state!=2){
						Pictures.tempSelectViewMap.get(str).stopHttp();
					}
				}
			}
		}
		Pictures.tempSelectList.clear();
		mPicList.clear();
		Pictures.tempSelectViewMap.clear();
		Pictures.tempAddList.clear();
		Pictures.tempDeleteList.clear();
		mSuccessNum=0;
		for (int i = 0; i < Pictures.activityList.size(); i++) {
			if (Pictures.activityList.get(i) != null && !Pictures.activityList.get(i).isFinishing()){
				Pictures.activityList.get(i).finish();
			}
		}
		Pictures.activityList.clear();
		clearViewChecked();
		changeBtnOk();
		hideKeyboard();
	}
	
	
	/**
	 * Uploaded images of a comment that was never sent are queued for server deletion, and the
	 * other uploads are stopped. After a successful send, clearView has already emptied the map,
	 * so nothing is deleted.
	 */
	public void onDestroy(){
		mDelList.clear();
		Set<String> set = Pictures.tempSelectViewMap.keySet();
		for (String str : set) {
			if(Pictures.tempSelectViewMap.get(str)!=null){
				if(Pictures.tempSelectViewMap.get(str).state==2){
					mDelList.add(Pictures.tempSelectViewMap.get(str).mUrl);
				}else{
					Pictures.tempSelectViewMap.get(str).stopHttp();
				}
			}
		}
		deleteImgUrl(mDelList);
		// Unregisters the keyboard observer that initKeyboard set up, before the final reset.
		SoftKeyboardUtil.removeLayoutListener();
		clearView();
	}
	
	//删除图片弹出框提示
	protected void showAlert(final String imgPath) {
		DialogUtil.showTipsDialog(mActivity, ResourcesUtil.getString(R.string.tips_pic_del_title), ResourcesUtil.getString(R.string.tips_pic_del_message), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The picture is removed only when the positive button is pressed. The other
				// button just closes the dialog.
				removeSelectView(imgPath);
			}
		},new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public void showKeyboard(){
		Util.showSoftKeyboard(mActivity, edt_content);
	}
	public void hideKeyboard(){
		SoftKeyboardUtil.hideSoftKeyboard(mActivity);
	}
	
	
	/**
	 *判断键盘是否出现
	 */
	void initKeyboard(){
		// Lifts the bottom bar above the soft keyboard by setting its bottom margin, and acts only
		// when visibility flips. Example: the first show at 800 px gives margin 800. A hide
		// reporting 100 stores 100 in last_height, and the next show at 800 gives margin 700.
		SoftKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
			int last_height=0;
			boolean last=false;
			
			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight,
					boolean visible) {
				if(last!=visible){
					last=visible;
					LogUtil.eY("键盘高度 == " + softKeybardHeight + ",是否显示=" + visible);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_bottom.getLayoutParams();
					if(visible){						
						ll_checkpics.setVisibility(View.GONE);
						if(ll_checkpics.getVisibility() == View.GONE){
							if(last_height>0){
								lp.bottomMargin=softKeybardHeight-last_height;
							}else{						
								lp.bottomMargin = softKeybardHeight;
							}
							LogUtil.eY("下边距高度 == " + lp.bottomMargin);
						}else{
							lp.bottomMargin = softKeybardHeight-DensityUtil.dip2px(220);
						}
						ll_bottom.setLayoutParams(lp);
					} else{
						last_height=softKeybardHeight;
						lp.bottomMargin = 0;
						ll_bottom.setLayoutParams(lp);
					}
				}
			}
		});
	}
	
	private void showProgressDialog() {
		showWaitDialog = DialogUtil.showWaitDialog(mActivity, ResourcesUtil.getString(R.string.fabu_replying));
	}
	/**
	 * Example: max 3 and index 1 shows the upload progress "(1/3)". Once index reaches max, the
	 * message switches to the replying text.
	 */
	private void setProgressIndex(int max,int index){
		if (showWaitDialog != null){
			if(max>index)
				showWaitDialog.setMessage("正在上传图片("+ index +"/"+ max +")");
			else
				showWaitDialog.setMessage("回复中...");
		}
	}
	private void cancelProgressDialog() {
		DialogUtil.closeWaitDialog(showWaitDialog);
	}
	
	/**
	 * Does nothing for a null or empty list. Otherwise it posts the paths as a JSON array under
	 * "filepath" on a worker thread, and it only logs the reply.
	 */
	private void deleteImgUrl(List<String> urls){
		if(urls==null || urls.size()<1)
			return;
		// A copy: callers clear their list (clearView) before the worker reads it.
		final List<String> list = new ArrayList<String>(urls);
		ThreadUtil.runInThread(new Runnable() {
			
			@Override
			public void run() {
				Gson gson = new Gson();
				RequestParams params = Constant.getRequestParams();
				params.addBodyParameter("filepath", gson.toJson(list, new TypeToken<List<String>>(){}.getType()));
				String json=null;
				try {
					json = MyHttpUtil.doPostSync("http://service.example/api/SeekingBeautyQuestion/deleteimg", params);
				} catch (HttpException e) {
					e.printStackTrace();
				}
				LogUtil.eY("deletejson = " + json);
			}
		});
	}
	
	/**
	 * The recent-photo picker is filled only the first time, and later opens reuse mViewList. Each
	 * PictureShowView calls changeBtnOk when its check changes.
	 */
	private void showCameraPic(){
		if(mViewList.size()>0){
			ll_checkpics.setVisibility(View.VISIBLE);
		}else{
			List<PictureBean> list = PicturesHelper.getHelper(mContext).getNewPicList(false);
			LogUtil.eY("list = " + (list==null ? "null": list.size()));
			ll_checkpics.setVisibility(View.VISIBLE);
			if(list!=null && list.size()>0){
				for(PictureBean pic : list){
					PictureShowView view = new PictureShowView(mContext, pic, new PictureShowView.ListChange() {
						
						@Override
						public void change() {
							changeBtnOk();
						}
					});
					mViewList.add(view);
					ll_camerapics.addView(view.getView());
				}
			}
		}
	}
	
	/**
	 * Sets each picker item's check mark by whether its picture is in tempSelectList, then
	 * refreshes the OK button.
	 */
	private void clearViewChecked(){
		for(PictureShowView v: mViewList){
			if(Pictures.tempSelectList.contains(v.getPicture())){
				v.setChecked(true);
			}else{
				v.setChecked(false);
			}
		}
		changeBtnOk();
	}
	private void changeBtnOk(){
		// Example: 2 selected with a maxNum of 9 reads "2/9". The button is enabled only while
		// picker additions or deletions are pending.
		tv_ok.setText(Pictures.tempSelectList.size() + "/" + Pictures.maxNum +" 完成");
		if(Pictures.tempAddList.size()>0||Pictures.tempDeleteList.size()>0){
			tv_ok.setEnabled(true);
		}else{
			tv_ok.setEnabled(false);
		}
	}
	
	/**
	 * Lets the host close the picker on back. True means the picker was open and has been hidden.
	 */
	public boolean hideCheckPicView(){
		if(ll_checkpics.getVisibility() == View.VISIBLE){
			ll_checkpics.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	private List<PictureShowView> mViewList = new ArrayList<PictureShowView>();
	/**
	 * Login prompt. The positive button opens StartActivity.
	 */
	private void showDialog() {
		DialogUtil.showTipsDialog(mActivity, ResourcesUtil
				.getString(R.string.sign_in_title), ResourcesUtil
				.getString(R.string.sign_in_content), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(SeekingBeautyApplication.getContext(), StartActivity.class);
				mActivity.startActivity(intent);
			}
		},new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
