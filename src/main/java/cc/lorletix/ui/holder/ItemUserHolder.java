/*
 * Keeps the child views of one user row, looked up once in the constructor from the row's inflated
 * view so callers don't search the tree on every bind. The getters for the status text, type icon
 * and like area also make those views visible. Fetching one to fill it in shows it, and nothing in
 * this class hides it again.
 */
package cc.lorletix.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.lorletix.R;

public class ItemUserHolder {

    private ImageView iv_headerImg;
    private TextView tv_nickName;
    private TextView tv_createTime;
    private TextView tv_user_status;
    private LinearLayout ll_like;
    private ImageView iv_type;
    private TextView tv_likeNumber;
    private CheckBox cb_like;

    public ImageView getIv_headerImg() {
        return iv_headerImg;
    }

    public TextView getTv_nickName() {
        return tv_nickName;
    }

    public TextView getTv_createTime() {
        return tv_createTime;
    }

    /**
     * Shows the view before returning it. The null check skips this when the row layout has no
     * such view, and the getter then returns null.
     */
    public TextView getTv_user_status() {
        if (tv_user_status != null && tv_user_status.getVisibility() != View.VISIBLE) {
            tv_user_status.setVisibility(View.VISIBLE);
        }
        return tv_user_status;
    }

    public ImageView getIv_type() {
        if (iv_type != null && iv_type.getVisibility() != View.VISIBLE) {
            iv_type.setVisibility(View.VISIBLE);
        }
        return iv_type;
    }

    /**
     * Returns the like checkbox, but makes its containing ll_like layout visible, because the
     * checkbox and the count share that container.
     */
    public CheckBox getIv_like() {
        if (ll_like != null && ll_like.getVisibility() != View.VISIBLE) {
            ll_like.setVisibility(View.VISIBLE);
        }
        return cb_like;
    }

    /**
     * Unlike the getters above, this one does not check ll_like for null, so the row layout must
     * contain ll_like.
     */
    public TextView getTv_likeNumber() {
        ll_like.setVisibility(View.VISIBLE);
        return tv_likeNumber;
    }

    /**
     * Casts each lookup to the expected widget type, so the ids in the layout must match these
     * types or the cast throws.
     */
    public ItemUserHolder(View convertView) {
        iv_headerImg = (ImageView) convertView.findViewById(R.id.iv_headerImg);
        tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
        tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
        tv_user_status = (TextView) convertView.findViewById(R.id.tv_user_status);
        ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
        cb_like = (CheckBox) convertView.findViewById(R.id.cb_like);
        tv_likeNumber = (TextView) convertView.findViewById(R.id.tv_likeNumber);
        iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
    }
}
