/*
 * Builds one selectable tile for a picture grid. It inflates the item layout, loads the picture
 * file into the image view, and keeps the checkbox in step with the static selection lists on
 * Pictures. Checking a picture adds it to tempSelectList and tempAddList and drops it from
 * tempDeleteList; unchecking does the reverse. The ListChange callback runs only when a list
 * actually changed, and a selection past Pictures.maxNum is refused with a toast.
 */
package cc.lorletix.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import com.example.librarythinktank.util.GlideUtil;
import cc.lorletix.util.Pictures;

import com.example.librarythinktank.util.DensityUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ToastUtils;

/**
 * 给ListView中的适配器提供View
 */
public class PictureShowView{
	public interface ListChange{
		void change();
	}


	Context mContext;
	View mView;
	CheckBox cb_choose;
	PictureBean mPic;
	ImageView iv_pic;

	/**
	 * Optional callback, null-checked before each use, run after the selection lists change.
	 */
	ListChange mChange;
	
	public PictureShowView(Context context, PictureBean picture, ListChange change) {
		mContext = context;
		mPic = picture;
		mChange = change;
		mView = View.inflate(context, R.layout.item_commant_camera_pics, null);
		
		iv_pic = (ImageView) mView.findViewById(R.id.iv_item_commant_camera_image);
		cb_choose = (CheckBox) mView.findViewById(R.id.cb_item_commant_camera_choose);
		
		//设置参数
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(159),  DensityUtil.dip2px(159));
		mView.setLayoutParams(param);
		
		GlideUtil.display(mContext, "file://" + mPic.getPicPath(), iv_pic);
		// The listener is attached before the initial setChecked below, so that sync passes
		// through it, but the contains checks make it change nothing.
		cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// With maxNum 9 and nine pictures chosen, checking a tenth unchecks it again;
					// that re-enters this listener with false, and since the picture is not in
					// tempSelectList nothing else happens.
					if (Pictures.tempSelectList.size() >= Pictures.maxNum && !Pictures.tempSelectList.contains(mPic)) {
						//选超了，取消选中，并提示
						cb_choose.setChecked(false);
						ToastUtils.showInCenter(ResourcesUtil.getString(R.string.tips_pics_max));
					} else if (!Pictures.tempSelectList.contains(mPic)) {
						//没选择，并且没选超时, 选中
						Pictures.tempSelectList.add(mPic);
						
						//检查删除及添加状态
						if (Pictures.tempDeleteList.contains(mPic)) {
							Pictures.tempDeleteList.remove(mPic);
						}
						if (!Pictures.tempAddList.contains(mPic)) {
							Pictures.tempAddList.add(mPic);
						}
						
						if (mChange != null) {
							mChange.change();
						}
					}
					
					
					
				} else {
					//取消操作
					if (Pictures.tempSelectList.contains(mPic)) {
						Pictures.tempSelectList.remove(mPic);
						
						//检查添加或删除状态
						if(!Pictures.tempDeleteList.contains(mPic)) {
							Pictures.tempDeleteList.add(mPic);
						}
						if (Pictures.tempAddList.contains(mPic)) {
							Pictures.tempAddList.remove(mPic);
						}
						
						if (mChange != null) {
							mChange.change();
						}
					}
					
					
				}
			}
		});
		
		//检测是否选中
		if (Pictures.tempSelectList.contains(mPic)){
			cb_choose.setChecked(true);
		} else {
			cb_choose.setChecked(false);
		}
	}
	
	public View getView() {
		return mView;
	}
	
	/**
	 * Goes through the checked-change listener, so it updates the Pictures lists and may show the
	 * limit toast.
	 */
	public void setChecked(boolean ischeck) {
		cb_choose.setChecked(ischeck);
	}
	
	public PictureBean getPicture() {
		return mPic;
	}
	
}
