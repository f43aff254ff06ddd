/*
 * Lists picture folders, each row showing the folder's first picture as a cover and its name with
 * a picture count. Rows are recycled through a ViewHolder stored in the view tag. A folder with no
 * pictures shows a placeholder drawable instead of a cover.
 */
package cc.lorletix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBucket;
import com.example.librarythinktank.util.GlideUtil;

import com.example.librarythinktank.util.DensityUtil;

import java.util.List;

public class ShowBucketListViewAdapter extends BaseAdapter {
    Context mContext;
    List<PictureBucket> mList;
    int mWidth;
    public ShowBucketListViewAdapter(Context mContext, List<PictureBucket> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        // 50dp converted to pixels for the current screen density.
        mWidth = DensityUtil.dip2px(50);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_bucket_listview, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_item_bucket_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_bucket_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards against a position past the end of a list that changed since getCount was read.
        if (mList != null && mList.size() > position) {
            PictureBucket bucket = mList.get(position);
            if (bucket.count > 0) {
            	String path = "file://";
                path += bucket.picList.get(0).getPicPath();
                GlideUtil.display(mContext, path, holder.iv_pic);
            } else {
                holder.iv_pic.setImageResource(R.drawable.plugin_camera_no_pictures);
            }
            // For example, a bucket named "DCIM" with count 3 shows "DCIM(3)".
            holder.tv_name.setText(bucket.bucketName + "(" + bucket.count + ")");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;

    }
}
