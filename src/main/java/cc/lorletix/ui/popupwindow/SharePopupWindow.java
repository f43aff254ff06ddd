/*
 * A share popup shows a four-cell grid of targets and sends shareBean through ShareSDK to WeChat,
 * WeChat Moments or QQ, or opens ShareSinaActivity for Sina Weibo. getLayoutView inflates the
 * layout and wires the cancel button and grid taps, then calls initData to fill the list and
 * attach the adapter. Share results come back through the PlatformActionListener callbacks, which
 * post messages to UIHandler with this class as the callback. handleMessage then routes them to
 * trimCallBack, which picks a toast from the result code. shareBean must be set, by constructor or
 * setShareBean, before any grid cell is tapped, because the click handler reads it at once.
 */
package cc.lorletix.ui.popupwindow;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.ShareIconBean;
import cc.lorletix.domain.Share;
import cc.lorletix.ui.activity.ShareSinaActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.librarythinktank.util.AppUtil;
import com.example.librarythinktank.util.ContextUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePopupWindow extends BasePopupWindow implements PlatformActionListener, Handler.Callback{
    private View view;
    private GridView gv_share;
    private Button tv_share_quxiao;
    private List<ShareIconBean> list_sharebean;
    private BaseAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Content for every share; the item listener reads it before the switch, so a null here fails
     * on the first tap.
     */
    private Share shareBean;
    /**
     * Used only as the context that starts ShareSinaActivity.
     */
    private Activity activity;

    /**
     * Leaves shareBean unset, so setShareBean must be called before the grid is tapped.
     */
    public SharePopupWindow(Activity activitys){
        this.activity = activitys;
    }

    public SharePopupWindow(Share shareBean, Activity activitys){
        this.shareBean = shareBean;
        this.activity = activitys;
    }

    public void setShareBean(Share shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public View getLayoutView() {
        // Inflates with the context from ContextUtil, not with the activity passed in.
        view = View.inflate(ContextUtil.getContext(), R.layout.pager_share,null);
        gv_share = (GridView) view.findViewById(R.id.gv_pager_share);
        tv_share_quxiao = (Button) view.findViewById(R.id.tv_pager_share_quxiao);

        tv_share_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });
        // Positions follow the order in which initData adds the beans: 0 WeChat, 1 Moments, 2 QQ,
        // 3 Sina, so reordering that list means changing these cases too.
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtil.eY("shareBean.getImg():" + shareBean.getImg());
                switch (position){
                    case 0:
                        // When the client is missing, the return skips hidePopupWindow, so the
                        // popup stays open behind the toast.
                        if(AppUtil.isWeixinAvilible(ContextUtil.getContext())){
                            showShareWechat();
                        }else{
                            showToast(ResourcesUtil.getString(R.string.app_no_install_weixin));
                            return;
                        }
                        break;
                    case 1:
                        if(AppUtil.isWeixinAvilible(ContextUtil.getContext())){
                            showWechatMoments();
                        }else{
                            showToast(ResourcesUtil.getString(R.string.app_no_install_weixin));
                            return;
                        }
                        break;
                    case 2:
                        if(AppUtil.isQQClientAvailable(ContextUtil.getContext())){
                            showShareQQ();
                        }else{
                            showToast(ResourcesUtil.getString(R.string.app_no_install_qq));
                            return;
                        }
                        break;
                    case 3:
                        // Sina has no install check; the content is handed to a separate activity
                        // instead of going straight to the SDK.
                        gotoSinaShare();
                        break;
                }

                // Reached once a share request is sent; the outcome arrives later through
                // onComplete, onError or onCancel.
                hidePopupWindow();
            }
        });
        // Must run after gv_share is looked up, because initData attaches the adapter to it.
        initData();
        return view;
    }

    @Override
    public void initData() {
        // ShareSDK is initialised each time the layout is built, before any platform is fetched.
        ShareSDK.initSDK(ContextUtil.getContext());
        // Reusing and clearing the list keeps exactly four entries when initData runs again,
        // instead of piling up duplicates.
        if(list_sharebean == null){
            list_sharebean = new ArrayList<>();
        }else{
            list_sharebean.clear();
        }
        ShareIconBean bean_weixin = new ShareIconBean(ResourcesUtil.getString(R.string.share_weixin),R.drawable.globali_share_icon_wechat);
        ShareIconBean bean_friend = new ShareIconBean(ResourcesUtil.getString(R.string.share_pyq),R.drawable.global_share_icon_pyq);
        ShareIconBean bean_qq = new ShareIconBean(ResourcesUtil.getString(R.string.share_QQ),R.drawable.globali_share_icon_qq);
        ShareIconBean bean_sin = new ShareIconBean(ResourcesUtil.getString(R.string.share_wb),R.drawable.global_share_icon_sina);
        list_sharebean.add(bean_weixin);
        list_sharebean.add(bean_friend);
        list_sharebean.add(bean_qq);
        list_sharebean.add(bean_sin);

        // The first call creates the adapter and binds it to the grid; later calls only refresh
        // the adapter that already exists.
        if(adapter == null){
            adapter = new MyAdapter();
            gv_share.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads list_sharebean directly, so its count and cells always match the list that initData
     * filled.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_sharebean == null ? 0:list_sharebean.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; getView fetches the bean from the list
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled cells keep their ViewHolder in the tag, so the lookups only run for new
            // cells.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(ContextUtil.getContext(),R.layout.item_share_gridview,null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_share_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            ShareIconBean bean = list_sharebean.get(position);
            holder.tv_name.setText(bean.getAppName());
            holder.iv_icon.setImageResource(bean.getAppIcon());
            return convertView;
        }
    }

    private class ViewHolder{
        TextView tv_name;
        ImageView iv_icon;
    }

    /**
     * Builds web-page share parameters from shareBean and hands them to the Sina Weibo platform,
     * with this class as the result listener.
     */
    public void showShareSina() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(shareBean.getTitle());
		sp.setText(shareBean.getText());
		sp.setUrl(shareBean.getUrl());
		sp.setImageUrl(shareBean.getImg());
		sp.setTitleUrl(shareBean.getUrl());
		sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setComment("新浪评论");

		Platform pf = ShareSDK.getPlatform(ContextUtil.getContext(), SinaWeibo.NAME);
		pf.setPlatformActionListener(this);
		pf.share(sp);
        LogUtil.eY("showShareSina");
	}

    /**
     * Passes shareBean as a Parcelable under the key "myShare", so ShareSinaActivity must read
     * that same key.
     */
    private void gotoSinaShare(){
        Intent intent = new Intent(activity, ShareSinaActivity.class);
        Bundle bd = new Bundle();
        bd.putParcelable("myShare", shareBean);
        intent.putExtras(bd);
        activity.startActivity(intent);
    }

    /**
     * 分享到微信
     */
    private void showShareWechat(){
        // Shares as a web page, so url, title and image URL all come from shareBean.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(shareBean.getTitle());
        sp.setText(shareBean.getText());
        sp.setUrl(shareBean.getUrl());
        sp.setImageUrl(shareBean.getImg());
        sp.setTitleUrl(shareBean.getUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform plat = ShareSDK.getPlatform(ContextUtil.getContext(), Wechat.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * 分享到微信朋友圈
     */
    private void showWechatMoments(){
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(shareBean.getTitle());
        sp.setText(shareBean.getText());
        sp.setUrl(shareBean.getUrl());
        sp.setImageUrl(shareBean.getImg());
        sp.setTitleUrl(shareBean.getUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform plat = ShareSDK.getPlatform(ContextUtil.getContext(), WechatMoments.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * 分享到QQ
     */
    private void showShareQQ() {
        Platform.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(shareBean.getTitle());
        sp.setText(shareBean.getText());
        sp.setUrl(shareBean.getUrl());
        sp.setImageUrl(shareBean.getImg());
        sp.setTitleUrl(shareBean.getUrl());
        LogUtil.eY("Url:"+shareBean.getUrl());
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // Fetches QQ through the name-only getPlatform overload, unlike the WeChat methods, which
        // also pass a context.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 分享到QQ空间
     */
    private void showShareQQZone() {
        // Builds the same fields as QQ but sets no share type.
        Platform.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(shareBean.getTitle());
        sp.setText(shareBean.getText());
        sp.setUrl(shareBean.getUrl());
        sp.setImageUrl(shareBean.getImg());
        sp.setTitleUrl(shareBean.getUrl());

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }


    /**
     * Message what codes dispatched by handleMessage.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    private static final int MSG_ACTION_COMPLETE = 4;

    /**
     * 根据分享结果显示提示
     * @param msg
     */
    private void trimCallBack(Message msg){
        LogUtil.eY("showShareSina:"+ msg.toString());
        // arg1 is the result code set by the callbacks: 1 complete, 2 error, 3 cancel; any other
        // value shows no toast.
        switch(msg.arg1){
            case 1:
                showToast(ResourcesUtil.getString(R.string.share_success));
                break;
            case 2:
                // For errors obj is the Throwable, so its simple class name picks the toast; for
                // example, a QQClientNotExistException gives the no-QQ message, and anything
                // unmatched gives the generic failure.
                String expName = msg.obj.getClass().getSimpleName();
                if("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException"
                        .equals(expName)){
                    showToast(ResourcesUtil.getString(R.string.app_no_install_weixin));
                }else if("QQClientNotExistException".equals(expName)){
                    showToast(ResourcesUtil.getString(R.string.app_no_install_qq));
                }else{
                    showToast(ResourcesUtil.getString(R.string.share_failed));
                }
                break;
            case 3:
                showToast(ResourcesUtil.getString(R.string.share_canceled));
                break;
        }
    }

    /** 显示通知 */
    @SuppressWarnings("deprecation")
    private void showNotification(long cancelTime, String text) {
        try {
            Context app = ContextUtil.getContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher,
                    text, when);
            // The pending intent wraps an empty Intent with request code 0.
            PendingIntent pi = PendingIntent.getActivity(app, 0,
                    new Intent(), 0);
            notification.setLatestEventInfo(app, "寻美", text, pi);
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case MSG_TOAST:
                // String.valueOf turns a null obj into the text "null" instead of throwing.
                String text = String.valueOf(msg.obj);
                showToast(text);
                break;
            case MSG_ACTION_CCALLBACK:
                trimCallBack(msg);
                break;
            case MSG_CANCEL_NOTIFY:
                // Takes the manager and id packed by showNotification; the null check guards a
                // message sent without a manager.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
                break;
        }

        return false;
    }

    /**
     * Set by the callbacks to the same 1/2/3 result codes they place in arg1.
     */
    private int status = 0;
    private boolean isReturn = false;

    @Override
    public void onCancel(Platform platform, int action) {
        status = 3;
        isReturn = true;
        LogUtil.eY("onCancel");
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        status = 1;
        isReturn = true;
        LogUtil.eY("onComplete");
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Unlike the other callbacks, obj carries the Throwable, not the platform, because
        // trimCallBack reads its class name.
        LogUtil.eY("onError"+throwable.getMessage());
        status = 2;
        isReturn = true;
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }


}
