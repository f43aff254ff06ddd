package cc.lorletix.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import com.example.librarythinktank.util.GlideUtil;

import com.example.librarythinktank.util.ResourcesUtil;

import java.util.List;

/**
 * Grid of the chosen pictures, capped at 8 cells, with a trailing "add picture" cell while fewer
 * than 8 exist.
 */
public class QuestionPicturesListAdapter extends BaseAdapter {
    List<PictureBean> mList;
    Context mContext;


    public QuestionPicturesListAdapter(Context context, List<PictureBean> list) {
        this.mContext = context;
        this.mList = list;
    }


    /**
     * Replaces the list reference only; the grid redraws after notifyDataSetChanged.
     */
    public void setList(List<PictureBean> list) {
        this.mList = list;
    }

    public List<PictureBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // n pictures give n + 1 cells, capped at 8. For example, 3 pictures give 4 cells, 7 give
        // 8, and 8 or more give 8 with no add cell. mList must not be null.
        return mList.size() < 8 ? mList.size() + 1 : 8;
    }

    @Override
    public Object getItem(int arg0) {
        // Positions past the list, such as the add cell, return null.
        return mList.size() > arg0 ? mList.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup arg2) {
        ViewHolder holder;
        if (contentView == null) {
            contentView = View.inflate(mContext,
                    R.layout.item_fabu_gridview, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) contentView
                    .findViewById(R.id.iv_item_fabu_gridview_pic);
            holder.iv_delete = (ImageView) contentView
                    .findViewById(R.id.iv_item_fabu_gridview_delete);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        if (position < mList.size()) {
            String imageUrl = "file://";
            // The thumbnail is preferred, then the full path. If both are missing, the URL stays
            // as the bare prefix.
            if (mList.get(position).getThrumbnailPath() != null
                    && !mList.get(position).getThrumbnailPath().equals("")) {
                imageUrl += mList.get(position).getThrumbnailPath();
            } else if (mList.get(position).getPicPath() != null) {
                imageUrl += mList.get(position).getPicPath();
            }

            GlideUtil.display(mContext, imageUrl, holder.iv_pic);
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            // The add cell has no delete button.
            holder.iv_delete.setVisibility(View.GONE);

            // 末尾显示“添加图片”占位图
            GlideUtil.display(mContext, "android.resource://" + mContext.getPackageName() + "/drawable/2130837606", holder.iv_pic);
        }

        // The listener is replaced on every bind, so a recycled view always deletes the position
        // it currently shows.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(position);
            }
        });
        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Asks before deleting. Confirming removes the entry from the same list getList returns, then
     * redraws the grid.
     */
    private void showDialog(final int id) {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle(ResourcesUtil.getString(R.string.tips_pic_del_title))
                .setMessage(
                        ResourcesUtil.getString(R.string.tips_pic_del_message))
                .setPositiveButton(ResourcesUtil.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // Removes by int index via List.remove(int), not by object. After
                                // the refresh, the remaining cells rebind with shifted indexes.
                                mList.remove(id);
                                notifyDataSetChanged();
                                arg0.dismiss();
                            }
                        })
                .setNegativeButton(ResourcesUtil.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        }).create().show();
    }

    class ViewHolder {
        ImageView iv_pic;
        ImageView iv_delete;
    }
}
