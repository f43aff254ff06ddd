package cc.lorletix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.InteractionMsgInfo;
import cc.lorletix.global.SeekingBeautyApplication;
import com.example.librarythinktank.util.GlideUtil;

import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.TimeUtil;

import java.util.ArrayList;

/**
 * Adapter for interaction message rows: avatar, nickname, content, unread marker and a time label.
 */
public class InteractionAdapter extends BasicAdapter<InteractionMsgInfo> {

    public InteractionAdapter(ArrayList<InteractionMsgInfo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when the list offers none to recycle. The holder rides in
        // the view tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(SeekingBeautyApplication.getContext(), R.layout.item_personal_notice, null);
            holder = new ViewHolder();

            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_item_personal_notice_touxiang);
            holder.iv_unread = (ImageView) convertView.findViewById(R.id.iv_item_personal_notice_unread);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_personal_notice_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_personal_notice_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_personal_notice_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InteractionMsgInfo notice = list.get(position);
        // A null entry skips all binding, so the row keeps the values from its previous use.
        if (notice != null) {

            GlideUtil.displayRoundedCorners(SeekingBeautyApplication.getContext(), notice.getHeaderImg(), holder.iv_header, 10, 0);
            holder.tv_title.setText(notice.getNickName());

            if (notice.getType() == 1) {
                holder.tv_content.setText(notice.getContent());
            } else {
                holder.tv_content.setText(notice.getContent());
            }

            // Only read == 1 hides the marker; any other value shows it.
            if (notice.getRead() == 1) {
                // 已读，隐藏未读标记
                holder.iv_unread.setVisibility(View.GONE);
            } else {
                holder.iv_unread.setVisibility(View.VISIBLE);
            }

            // Days are compared as formatted strings. On the same day, only the clock part is
            // shown: everything from index 11 onward of the full time string.
            if (TimeUtil.getDayTime().trim().equals(TimeUtil.getDdTime(notice.getTime()).trim())) {
                // 时间显示具体 小时：分钟。
                holder.tv_time.setText(TimeUtil.getMmTimeLong(notice.getTime()).substring(11).trim());
            } else {
                // 显示年月日
                holder.tv_time.setText(TimeUtil.getYear(notice.getTime()) + "/" + TimeUtil.getMonth(notice.getTime())
                        + "/" + TimeUtil.getDay(notice.getTime()));
                // The year/month/day label is set first. It is replaced by the "yesterday" string
                // when the message's date is the date 24 hours ago, also across a month or year.
                if (TimeUtil.getDdTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000L).trim()
                        .equals(TimeUtil.getDdTime(notice.getTime()).trim())) {
                    // 显示昨天
                    holder.tv_time.setText(ResourcesUtil.getString(R.string.yesterday));
                }
            }

        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_header;
        ImageView iv_unread;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }
}
