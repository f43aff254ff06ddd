package cc.lorletix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.NoticeInfo;
import cc.lorletix.global.SeekingBeautyApplication;

import com.example.librarythinktank.util.TimeUtil;

import java.util.ArrayList;

/**
 * 类描述：系统通知列表适配器
 */
public class NotificationAdapter extends BasicAdapter<NoticeInfo> {

    public NotificationAdapter(ArrayList<NoticeInfo> list) {
        super(list);
    }

    /**
     * A row view is inflated only when none is recycled. Otherwise the holder is read back from
     * the view tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(SeekingBeautyApplication.getContext(), R.layout.item_system_notice_listview, null);

            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_systemnotice_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_systemnotice_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_systemnotice_listview_content);
            holder.iv_isread = (ImageView) convertView.findViewById(R.id.iv_item_systemnotice_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoticeInfo notice = list.get(position);
        // A null entry leaves the row as it was. Non-null entries must have a non-null title.
        if (notice != null) {
            // Titles over 16 characters keep their first 16 plus "...", so a 20-character title
            // shows as 19 characters.
            if (notice.getTitle().length() > 16) {
                holder.tv_title.setText(notice.getTitle().substring(0, 16) + "...");
            } else {
                holder.tv_title.setText(notice.getTitle());
            }
            // Keeps characters 5 to 15. The formatted time must be at least 16 characters long, or
            // substring throws.
            holder.tv_time.setText(TimeUtil.geTime(notice.getTime()).substring(5, 16));
            holder.tv_content.setText(notice.getContent());
            if (notice.getRead() == 1) {
                // 标记为已读
                holder.iv_isread.setVisibility(View.GONE);
            } else {
                // 标记为未读
                holder.iv_isread.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_isread;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
    }
}
