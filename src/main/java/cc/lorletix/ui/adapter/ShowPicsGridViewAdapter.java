/*
 * Shows local pictures in a four-column grid of square cells, each with a choose button that
 * toggles its selection. Selection state is not held here but in static lists on Pictures:
 * tempSelectList holds the current selection, while tempAddList and tempDeleteList record which
 * pictures were added or removed. getView reads tempSelectList to draw each check icon, and the
 * click listener updates all three lists and then calls the optional SelectResult callback.
 * Pictures.maxNum caps how many can be selected at once.
 */
package cc.lorletix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import com.example.librarythinktank.util.GlideUtil;
import cc.lorletix.util.Pictures;

import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ToastUtils;

import java.util.List;

public class ShowPicsGridViewAdapter extends BaseAdapter {
	Context mContext;
	List<PictureBean> mList;
	int mViewWidth;
	boolean showFlag = true;
	SelectResult mSelectResult;

	public ShowPicsGridViewAdapter(Context mContext, List<PictureBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// Column width for four columns, minus 20 px.
		mViewWidth = Pictures.getColumnWidth(mContext, 4) - 20;
		showFlag = true;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// When showFlag is false the view is returned untouched.
		if (showFlag) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_show_pic_gridview, null);
				holder = new ViewHolder();
				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_show_pic_all);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_item_show_pic_image);
				holder.iv_choose = (ImageView) convertView
						.findViewById(R.id.btn_item_show_pic_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cells are kept square: with a column width of 270 px each side becomes 260 px.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rl_bg.getLayoutParams();
			lp.width = Pictures.getColumnWidth(mContext, 4) - 10;
			lp.height = Pictures.getColumnWidth(mContext, 4) - 10;
			holder.rl_bg.setLayoutParams(lp);
			PictureBean entity = null;
			if (mList != null && position < mList.size()) {
				entity = ((PictureBean) getItem(position));
				GlideUtil
						.display(mContext, "file://" + entity.getPicPath(),
								holder.iv_pic);
			}
			// The position is stored on the button so the listener reads the row's current
			// position at click time, even after the view is recycled.
			holder.iv_choose.setTag(position);
			holder.iv_choose.setOnClickListener(new MyOnClickListener(
					holder.iv_choose));
			// The icon reflects membership in the shared selection, which relies on PictureBean
			// equality for contains.
			if (entity != null && Pictures.tempSelectList.contains(entity)) {
				holder.iv_choose.setImageResource(R.drawable.xuanze_sel);
			} else {
				holder.iv_choose.setImageResource(R.drawable.xuanze_def);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_bg;
		ImageView iv_pic;
		ImageView iv_choose;
	}

	public interface SelectResult {
		void doResult();
	}

	public void setSelectResult(SelectResult selectResult) {
		mSelectResult = selectResult;
	}

	private class MyOnClickListener implements View.OnClickListener {
		ImageView mBtn;

		public MyOnClickListener(View btn) {
			mBtn = (ImageView) btn;
		}

		@Override
		public void onClick(View v) {
			// Only the choose button is handled; other view ids do nothing.
			switch (v.getId()) {
			case R.id.btn_item_show_pic_choose:
				int position = (Integer) mBtn.getTag();
				ImageView iv = (ImageView) v;
				if (mList != null && position < mList.size()) {
					// At or over the cap, a selected picture may still be deselected, while
					// tapping an unselected one only shows the limit toast; for example, with
					// maxNum 9 and 9 selected, a tenth picture is refused.
					if (Pictures.tempSelectList.size() >= Pictures.maxNum) {

						// Reset in both cap branches, since a refused picture was never selected
						// either.
						mBtn.setImageResource(R.drawable.xuanze_def);
						if (Pictures.tempSelectList.contains(mList
								.get(position))) {
							// Deselecting removes the picture from the selection, records it in
							// the delete list once, and drops it from the add list.
							Pictures.tempSelectList.remove(mList.get(position));
							if (!Pictures.tempDeleteList.contains(mList
									.get(position))) {
								Pictures.tempDeleteList.add(mList.get(position));
							}
							if (Pictures.tempAddList.contains(mList
									.get(position))) {
								Pictures.tempAddList.remove(mList.get(position));
							}
						} else {
							// 如果有个selectList的数量太多，超过预期
							// 可以给提示
							ToastUtils.showInCenter(ResourcesUtil
									.getString(R.string.tips_pics_max));
						}
					} else {
						if (Pictures.tempSelectList.contains(mList
								.get(position))) {
							mBtn.setImageResource(R.drawable.xuanze_def);
							Pictures.tempSelectList.remove(mList.get(position));
							if (!Pictures.tempDeleteList.contains(mList
									.get(position))) {
								Pictures.tempDeleteList.add(mList.get(position));
							}
							if (Pictures.tempAddList.contains(mList
									.get(position))) {
								Pictures.tempAddList.remove(mList.get(position));
							}
						} else {
							// Selecting mirrors deselecting: add to the selection, drop from the
							// delete list, and record it in the add list once.
							mBtn.setImageResource(R.drawable.xuanze_sel);
							Pictures.tempSelectList.add(mList.get(position));
							if (Pictures.tempDeleteList.contains(mList
									.get(position))) {
								Pictures.tempDeleteList.remove(mList
										.get(position));
							}
							if (!Pictures.tempAddList.contains(mList
									.get(position))) {
								Pictures.tempAddList.add(mList.get(position));
							}
						}
					}
					// Runs after every in-range tap, including a tap refused by the cap.
					if (mSelectResult != null) {
						mSelectResult.doResult();
					}
				}
				break;
			}
		}
	}
}
