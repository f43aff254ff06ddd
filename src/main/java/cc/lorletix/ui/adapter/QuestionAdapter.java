package cc.lorletix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.Question;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.holder.ItemUserHolder;
import com.example.librarythinktank.util.GlideUtil;

import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.TimeUtil;

import java.util.ArrayList;

/**
 * 微密列表适配器
 */
public class QuestionAdapter extends BasicAdapter<Question> {
    /**
     * Used for Glide loads; inflation below uses the application context instead.
     */
    private Context mContext;

    public QuestionAdapter(Context context, ArrayList<Question> list) {
        super(list);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is made here; QuestionHolder.getHolder creates and attaches one on a view's
        // first use.
        if (convertView == null)
            convertView = View.inflate(
                    SeekingBeautyApplication.getContext(), R.layout.item_question, null);

        QuestionHolder holder = QuestionHolder.getHolder(convertView);
        Question question = list.get(position);
        // A null entry returns the row untouched, still showing an earlier position's data.
        if (question == null) {
            return convertView;
        }
        // An empty nickname falls back to the nickName_null string resource.
        if (StringUtil.isEmpty(question.getNickName())) {
            holder.getTv_nickName().setText(
                    ResourcesUtil.getString(R.string.nickName_null));
        } else {
            holder.getTv_nickName().setText("" + question.getNickName());
        }
        holder.getTv_createTime().setText(
                TimeUtil.getStandardDate(System.currentTimeMillis(),
                        question.getTime()));

        // An empty avatar URL sets the bundled default drawable directly, without going through
        // Glide.
        if (StringUtil.isEmpty(question.getHeaderImg())) {
            holder.getIv_headerImg().setImageResource(R.drawable.touxiao_moren);
        } else {
            GlideUtil.displayRoundedCorners(mContext,question.getHeaderImg(),
                    holder.getIv_headerImg(),10,0);
        }
        // Type 0 gets one icon; every other type value gets the other.
        if (question.getType() == 0) {
            holder.getIv_type().setImageResource(R.drawable.weimi_icon_jiankang);
        } else {
            holder.getIv_type().setImageResource(R.drawable.weimi_icon_meirong);
        }

        // Text of posts with pictures is indented. Content that already starts with two full-width
        // or two ASCII spaces is kept as is; otherwise one full-width space is prepended. The
        // length > 1 check keeps substring(0, 2) from throwing on one-character content.
        if (question.getContainsPictures() == 1) {
            holder.iv_containsPictures.setVisibility(View.VISIBLE);

            if (question.getContent().length() > 1
                    && (question.getContent().substring(0, 2).equals("　　") || question
                    .getContent().substring(0, 2).equals("  "))) {

                holder.tv_content.setText(question.getContent());
            } else {
                holder.tv_content.setText("　" + question.getContent());
            }
        } else {
            holder.iv_containsPictures.setVisibility(View.GONE);
            holder.tv_content.setText(question.getContent());
        }

        // The expert badge is hidden only for the exact string "0"; null or any other value shows
        // it.
        if ("0".equals(question.getExpertReplies())) {
            holder.iv_expertReplies.setVisibility(View.GONE);
        } else {
            holder.iv_expertReplies.setVisibility(View.VISIBLE);
        }

        // Turns the count into text, since an int passed to setText is read as a string resource
        // id.
        holder.tv_replyNumber.setText("" + question.getReplies());
        return convertView;
    }

    /**
     * Adds the question-specific views to the nickname, time, avatar and type views that
     * ItemUserHolder exposes through getters.
     */
    static class QuestionHolder extends ItemUserHolder {

        ImageView iv_containsPictures;

        TextView tv_content;
        TextView tv_replyNumber;

        ImageView iv_expertReplies;

        public QuestionHolder(View convertView) {
            super(convertView);
            iv_containsPictures = (ImageView) convertView
                    .findViewById(R.id.iv_containsPictures);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_replyNumber = (TextView) convertView
                    .findViewById(R.id.tv_replyNumber);
            iv_expertReplies = (ImageView) convertView
                    .findViewById(R.id.iv_expertReplies);
        }

        /**
         * Any tag already on the view must be a QuestionHolder, or the cast throws. A holder is
         * built and stored only when the tag is null.
         */
        public static QuestionHolder getHolder(View convertView) {

            QuestionHolder holder = (QuestionHolder) convertView.getTag();
            if (holder == null) {
                holder = new QuestionHolder(convertView);
                convertView.setTag(holder);
            }

            return holder;
        }
    }
}
