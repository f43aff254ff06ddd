/*
 * A full-screen, focusable popup on a half-transparent black background shows an expert's profile.
 * The constructor inflates the layout and looks up the views once. setData then switches them
 * among three states: loaded profile, failure message or loading spinner. A tap anywhere on the
 * content view dismisses it.
 */
package cc.lorletix.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.ProfessorInfo;
import com.example.librarythinktank.util.GlideUtil;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;

public class ZhuanjiaPopupWindow extends PopupWindow {
    private Context mContext;
    ImageView iv_header;
    TextView tv_nickname;
    TextView tv_statuse;
    TextView tv_time;
    TextView tv_content;
    ProgressBar pb_loading;
    View mView;
    /**
     * Views are looked up once here; setData only changes their text and visibility.
     */
    public ZhuanjiaPopupWindow(Context context){
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popup_zhuanjia, null);
        iv_header = (ImageView) mView.findViewById(R.id.iv_headerImg);
        tv_nickname = (TextView) mView.findViewById(R.id.tv_nickName);
        tv_statuse = (TextView) mView.findViewById(R.id.tv_user_status);
        // Shown at first, but every setData branch sets its visibility again.
        tv_statuse.setVisibility(View.VISIBLE);
        tv_time = (TextView) mView.findViewById(R.id.tv_createTime);
        tv_content = (TextView) mView.findViewById(R.id.tv_popup_zhuanjia);
        pb_loading = (ProgressBar) mView.findViewById(R.id.pb_popup_zhuanjia);

        setContentView(mView);
        //设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.PopupAnimation);
        //设置背景色
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置背景
        setBackgroundDrawable(dw);
        // The whole content view, not just an outer area, dismisses on tap.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * A non-null professor wins whatever time holds; with no professor, only whether time is null
     * matters, not its value. For example, setData(null, 0L) shows the failure text, while
     * setData(null, null) shows the spinner.
     */
    public void setData(ProfessorInfo professor,Long time){
        if(professor != null){
            pb_loading.setVisibility(View.GONE);
            iv_header.setVisibility(View.VISIBLE);
            tv_nickname.setVisibility(View.VISIBLE);
            tv_statuse.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);

            // Loads the header image with rounded corners through GlideUtil.
            GlideUtil.displayRoundedCorners(mContext,professor.getHeaderImg(),iv_header,10,0);
            tv_nickname.setText(professor.getNickName());
            String sex;
            // Sex 0 and 1 map to the first two labels; any other value falls to the third.
            if(professor.getSex()==0){
                sex="女";
            }else if(professor.getSex()==1){
                sex="男";
            }else{
                sex="保密";
            }
            // The sex label is written into tv_time; no time is shown in this branch.
            tv_time.setText(sex);
            // A null content becomes an empty string so the previous text is cleared.
            tv_content.setText(professor.getContent()==null?"":professor.getContent());
            LogUtil.eY("专家="+professor.getNickName());
        }else if(time != null){
            pb_loading.setVisibility(View.GONE);
            iv_header.setVisibility(View.INVISIBLE);
            tv_nickname.setVisibility(View.INVISIBLE);
            // The failure state reuses tv_time to show the error string.
            tv_time.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.INVISIBLE);
            tv_statuse.setVisibility(View.INVISIBLE);
            tv_time.setText(ResourcesUtil.getString(R.string.expert_get_info_failed));
        }else{
            pb_loading.setVisibility(View.VISIBLE);
            iv_header.setVisibility(View.INVISIBLE);
            tv_nickname.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.INVISIBLE);
            tv_content.setVisibility(View.INVISIBLE);
            tv_statuse.setVisibility(View.INVISIBLE);
        }
    }
}
