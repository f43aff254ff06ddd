/*
 * Binds each Reply to a list row showing the avatar, nickname, status badge, relative time, like
 * count, content and an image grid, and wires three kinds of taps on that row. A grid tap opens
 * ScreenActivity with the reply's image list and the tapped index. An avatar tap on a status-1
 * reply opens a shared popup at once with no data, then getData fetches that user's expert info on
 * a worker thread and refills the popup on the UI thread. A tap on the like area goes through
 * MyOnClickListener, which checks login and self-likes, changes the Reply's count and flag
 * locally, and posts the change in the background through setLike.
 */
package cc.lorletix.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.ProfessorInfo;
import cc.lorletix.domain.Reply;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.activity.ScreenActivity;
import cc.lorletix.ui.activity.StartActivity;
import cc.lorletix.ui.popupwindow.ZhuanjiaPopupWindow;
import cc.lorletix.ui.view.MyGridView;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.GlideUtil;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.SoftKeyboardUtil;
import cc.lorletix.util.Util;

import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ThreadUtil;
import com.example.librarythinktank.util.TimeUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.google.gson.JsonIOException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复适配器
 */
public class ReplyAdapter extends BasicAdapter<Reply> {
	/**
	 * Used as the context for Glide, for starting activities, for hiding the keyboard and for the
	 * sign-in dialog.
	 */
	private Activity mActivity;
	/**
	 * One popup is shared by every row; showPopupWindow rebuilds it if it is ever null.
	 */
	ZhuanjiaPopupWindow popupWindow;
	/**
	 * User id given at construction; the value "-1" is treated as not logged in, both when drawing
	 * the checkbox and when a like is tapped.
	 */
	String mUid;
	public ReplyAdapter(ArrayList<Reply> list, String uid,Activity activity) {
		super(list);
		mActivity = activity;
		popupWindow = new ZhuanjiaPopupWindow(SeekingBeautyApplication.getContext());
		mUid = uid;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Rows are recycled, so every field bound below must be set in both branches of each
        // condition, or a reused view keeps the previous reply's state.
        if (convertView == null) {
        	convertView = View.inflate(SeekingBeautyApplication.getContext(), R.layout.item_question_info, null);
            holder = new ViewHolder();
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_headerImg);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickName);
            holder.tv_statuse = (TextView) convertView.findViewById(R.id.tv_user_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
            holder.cb_like = (CheckBox) convertView.findViewById(R.id.cb_like);
            holder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likeNumber);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_question_info_title);
            holder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_item_question_info_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Reply reply = list.get(position);
        // A null entry skips all binding, but the row still goes through setupUI below.
        if(reply != null){
        	// An empty header URL falls back to the default drawable; otherwise the image is
        	// loaded with rounded corners of radius 10.
        	if(StringUtil.isEmpty(reply.getHeaderImg())){
        		holder.iv_header.setImageResource(R.drawable.touxiao_moren);
        	}else{
        		GlideUtil.displayRoundedCorners(mActivity, reply.getHeaderImg(), holder.iv_header, 10, 0);
        	}
        	holder.tv_nickname.setText(reply.getNickName());
        	// Status 1 shows the badge; the same check decides whether an avatar tap opens the
        	// popup.
        	if(reply.getUserStatus() == 1){
        		holder.tv_statuse.setVisibility(View.VISIBLE);
        	}else{
        		holder.tv_statuse.setVisibility(View.GONE);
        	}
        	// The creation time is formatted relative to the current clock.
        	holder.tv_time.setText(TimeUtil.getStandardDate(System.currentTimeMillis(),reply.getTime()));
    		holder.ll_like.setVisibility(View.VISIBLE);
    		holder.tv_likenum.setText(reply.getLikeNumber() + "");
    		holder.tv_title.setText(reply.getContent());
			// A fresh image adapter is built on every bind, so the grid always shows this reply's
			// list.
			MyImgAdapter adapter = new MyImgAdapter(reply.getImgList());
			holder.gv_pics.setAdapter(adapter);
			// The listener captures the final reply, so a recycled grid opens the images of the
			// row it is now bound to.
			holder.gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int current, long arg3) {
                	SoftKeyboardUtil.hideSoftKeyboard(mActivity);
                    Intent intent = new Intent();
                    intent.setClass(SeekingBeautyApplication.getContext(), ScreenActivity.class);
                    Bundle bundle = new Bundle();
                    // "current" is the tapped grid position and "screen" is the whole URL list, so
                    // the viewer can start on the tapped image.
                    bundle.putInt("current", current);
                    bundle.putStringArrayList("screen", reply.getImgList());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
			// The box is checked only when the reply is liked and the adapter's uid is not "-1";
			// for example, isLike 1 with uid "-1" still shows an empty box.
			if(reply.getIsLike() == 1 && !mUid.trim().equals("-1")){ //该用户已点赞
				holder.cb_like.setChecked(true);
			}else{
				holder.cb_like.setChecked(false);
			}
			// A new listener per bind ties the click to this row's checkbox, reply and count view.
			holder.ll_like.setOnClickListener(new MyOnClickListener(holder.cb_like,mUid,reply,holder.tv_likenum));
			holder.iv_header.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(reply.getUserStatus() == 1){
						// The popup opens immediately with empty data; getData then refills it
						// once the request finishes.
						showPopupWindow(v, null, null);
						getData(reply.getUid(), reply.getTime(), v);
					}
				}
			});
        }
        Util.setupUI(convertView, mActivity); 
		return convertView;
	}
	/**
	 * 显示认证用户信息弹窗
	 * @param v
	 * @param info
	 */
	private void showPopupWindow(View v, ProfessorInfo info,Long time){
		if(popupWindow == null){
			popupWindow = new ZhuanjiaPopupWindow(SeekingBeautyApplication.getContext());
		}
		// Data is set on every call, but the popup is only shown when it is not already open, so
		// the second call from getData just refreshes the open popup.
		popupWindow.setData(info,time);
		if(!popupWindow.isShowing()){
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * Posts the uid on a worker thread; the popup is filled with parsed info only when the result
	 * is 0 and datas.user exists. Every other outcome (null response, nonzero result, no user,
	 * JSON or HTTP exception) reaches the fallback at the end, which shows the popup with null
	 * info.
	 */
	private void getData(final String uid,final Long time,final View v){
		ThreadUtil.runInThread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = Constant.getRequestParams();
				params.addBodyParameter("uid", uid);
				try {
					String str = MyHttpUtil.doPostSync("http://pad.service.example/api/SeekingBeautyUser/getExpertInfo", params);
					if(str != null){
						JSONObject obj;
						try {
							obj = new JSONObject(str);
							if(!obj.isNull("result") && obj.getInt("result") == 0){
								// datas is read with getString and parsed again, so it works
								// whether the server sends datas as a nested object or as a
								// JSON-encoded string.
								JSONObject json_datas = new JSONObject(obj.getString("datas"));
								if(!json_datas.isNull("user")){
									final ProfessorInfo info = JsonUtil.parseJsonToBean(json_datas.getString("user"), ProfessorInfo.class);
									ThreadUtil.runUIThread(new Runnable() {
										
										@Override
										public void run() {
											showPopupWindow(v,info,time);
										}
									});
									// Returning here skips the fallback below, so the popup is
									// refreshed exactly once.
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}catch(JsonIOException e){
							
						}
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
				// Fallback for every failed or empty path; this still runs on the UI thread
				// because popup calls touch views.
				ThreadUtil.runUIThread(new Runnable() {
					
					@Override
					public void run() {
						showPopupWindow(v, null,time);
					}
				});
				
			}
		});
	}
	
	/**
	 * 点赞
	 * @param flag 1点赞
	 * @param uid
	 * @param reply
	 * @param cb
	 * @param tv
	 */
	private void setLike(final int flag , final String uid , final Reply reply,final CheckBox cb,final TextView tv) {
		// A request is sent only for a non-empty uid that is not -1; otherwise a not-logged-in
		// toast is shown and the checkbox is flipped back on the UI thread.
		if(!StringUtil.isEmpty(uid) && Integer.parseInt(uid) != -1){
			ThreadUtil.runInThread(new Runnable() {
				@Override
				public void run() {
                    RequestParams params = Constant.getRequestParams();
                    params.addBodyParameter("uid", uid);
                    params.addBodyParameter("commentId", reply.getId());
                    // flag 1 records a like and 0 removes it.
                    params.addBodyParameter("type", flag + "");
                    String result;
                    try {
                        result = MyHttpUtil.doPostSync("http://pad.service.example/api/SeekingBeautyQuestion/setQuestionPraise", params);
                        // The response is only logged and parsed; the row's count and checkbox
                        // were already changed by the caller and are not updated from this result.
                        LogUtil.eY("点赞=" + result);
                        if (result != null) {
                        	JSONObject jobj = new JSONObject(result);
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
						e.printStackTrace();
					}

                }
			});
		}else{
			ThreadUtil.runUIThread(new Runnable() {
				
				@Override
				public void run() {
					ToastUtils.showInCenterDuringShort(ResourcesUtil.getString(R.string.no_login));
					// Inverts the box to undo the toggle the caller made before calling.
					cb.setChecked(!cb.isChecked());
				}
			});
			
		}
	}
	
	/**
	 * 弹出对话框
	 */
	private void showDialog(){
		// The sign-in prompt: the first button opens StartActivity and the second only closes the
		// dialog.
		DialogUtil.showTipsDialog(mActivity, ResourcesUtil.getString(R.string.sign_in_title), ResourcesUtil.getString(R.string.sign_in_content),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(SeekingBeautyApplication.getContext(), StartActivity.class);
						mActivity.startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Grid adapter for one reply's image URLs; a null list gives zero cells.
	 */
	class MyImgAdapter extends BaseAdapter{

		ArrayList<String> mlist;
		public MyImgAdapter(ArrayList<String> list){
			this.mlist = list;
		}
		@Override
		public int getCount() {
			return mlist != null ? mlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mlist != null ? mlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every cell reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder;
	        if (convertView == null) {
	        	convertView = View.inflate(SeekingBeautyApplication.getContext(), R.layout.item_image, null);
	            holder = new ViewHolder();
	            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_item_image_pic);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        if(mlist != null){
	        	// Each cell loads its URL without transformation, unlike the rounded avatar.
	        	GlideUtil.display(mActivity, mlist.get(position), holder.iv_img);
			}
			return convertView;
		}
		class ViewHolder {
			ImageView iv_img;
		 }
	}
	/**
	 * Cached in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		 ImageView iv_header;
		 TextView tv_nickname;
		 TextView tv_statuse;
		 TextView tv_time;
		 LinearLayout ll_like;
		 CheckBox cb_like;
		 TextView tv_likenum;
		 TextView tv_title;
		 MyGridView gv_pics;
	 }
	/**
	 * Handles a like tap for one bound row, using the checkbox's current state to decide between
	 * like and unlike.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		CheckBox mCb;
		String mUid;
		Reply mReply;
		TextView mTv;
		public MyOnClickListener(CheckBox cb,String uid,Reply reply,TextView tv){
			mCb = cb;
			mUid = uid;
			mReply = reply;
			mTv = tv;
		}
		@Override
		public void onClick(View v) {
			// The logged-in user is read again at click time, so a login made after the row was
			// bound replaces the uid passed in.
			User user = User.getUser(SeekingBeautyApplication.getContext());
			if (user != null) {
				mUid = user.getUid();
			}
			// A logged-out tap never changes the count; it clears the box and offers sign-in.
			if (mUid.trim().equals("-1")) { // 尚未登录
				mCb.setChecked(false);
				showDialog();
			} else if (mUid.trim().equals(mReply.getUid())) {
				mCb.setChecked(false);
				ToastUtils.showInCenter("不可以给自己点赞哟！亲！");
			} else {
				// Unchecked means like: a count of 4 becomes 5 and isLike 1. Checked means unlike:
				// 5 becomes 4 and isLike 0.
				if (!mCb.isChecked()) {
					mCb.setChecked(true);
					setLike(1, mUid, mReply,mCb,mTv);
					mReply.setLikeNumber(mReply.getLikeNumber()+1);
					mTv.setText(mReply.getLikeNumber()+"");
					mReply.setIsLike(1);
				} else {
					setLike(0, mUid, mReply,mCb,mTv);
					// A count of 0 stays 0 on unlike instead of going negative.
					if(mReply.getLikeNumber() > 0)
						mReply.setLikeNumber(mReply.getLikeNumber()-1);
					mTv.setText(mReply.getLikeNumber()+"");
					mReply.setIsLike(0);
					mCb.setChecked(false);
				}
			}
		}
	}
}
