package cc.lorletix.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.lorletix.dao.PictureBean;
import com.example.librarythinktank.util.GlideUtil;

import java.util.List;

/**
 * Pages show local picture files full screen. A tap on any page calls the ImgClick callback if one
 * is set.
 */
public class QuestionPicGalleryPagerAdapter extends PagerAdapter {
    List<PictureBean> mList;
    Context mContext;

    public interface ImgClick {
        public void onClick();
    }

    ImgClick mImgClick;

    public QuestionPicGalleryPagerAdapter(Context context, List<PictureBean> list) {

        this.mList = list;
        this.mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl = "file://";
        if (mList.get(position % mList.size()).getPicPath() != null
                && !mList.get(position % mList.size()).getPicPath().equals("")) {
            imageUrl += mList.get(position % mList.size()).getPicPath();
        } else {
            imageUrl += mList.get(position % mList.size()).getThrumbnailPath();
        }

        GlideUtil.display(mContext, imageUrl, iv);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // mImgClick is read at tap time, so setting it after pages exist still takes
                // effect.
                if (mImgClick != null) {
                    mImgClick.onClick();
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    /**
     * 当节点不可见时，从viewPager的父控件里移除
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page is the ImageView returned by instantiateItem, so identity is the match.
        return arg0 == arg1;
    }

    public void setImgClick(ImgClick imgclick) {
        this.mImgClick = imgclick;
    }
}
