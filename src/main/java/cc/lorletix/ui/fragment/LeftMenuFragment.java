/*
 * Drives the left sliding drawer: it inflates the menu layout, fills the header from the current
 * User, and routes taps to PersonalActivity, PersonalChangeActivity or, for a user who is not
 * logged in, StartActivity. onCreateView must run findViewById before initView and initReceiver,
 * because both use the view fields it assigns. Three broadcast receivers registered on the host
 * activity keep the drawer current: one replaces the user field and redraws the header, one is
 * handed the new-version badge, and one toggles the two red dots. The shared user field is what
 * updateUser and startPersonal check to choose between the logged-in and logged-out paths, and
 * onDestroy unregisters whichever receivers were created.
 */
package cc.lorletix.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.global.SeekingBeautyCache;
import cc.lorletix.receiver.AppUpdateReceive;
import cc.lorletix.receiver.ReadPointReceiver;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.activity.PersonalActivity;
import cc.lorletix.ui.activity.PersonalChangeActivity;
import cc.lorletix.ui.activity.StartActivity;
import com.example.librarythinktank.util.GlideUtil;

import com.example.librarythinktank.util.DataCleanManager;
import com.example.librarythinktank.util.DialogUtil;
import com.example.librarythinktank.util.FileUtil;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.SizeConverter;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 类描述: 左侧抽屉菜单
 */
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Toggles the interaction and notification red dots; kept as a field so onDestroy can
	 * unregister it.
	 */
	private ReadPointReceiver readPointReceiver;

	private View view;

	/** 请求码 从登录界面传回来 */
	public static int REQUEST_CODE = 17;

	private LinearLayout ll_expert;
	private TextView tv_expert;
	private TextView tv_replyWait;
	private LinearLayout ll_about, ll_nickName;

	private ImageView iv_header;
	private TextView tv_nickName;
	private TextView tv_user_question, tv_user_reply;
	private ImageView iv_expert;

	private RelativeLayout rl_interaction, rl_notification;
	/** 互动、跟我相关，红点 */
	private ImageView iv_interaction_point, iv_notification_point;
	private TextView tv_wipe_cache;
	private UserReceiver userReceiver;
	/**
	 * Badge beside About; it is handed to AppUpdateReceive and hidden again when About is tapped.
	 */
	private TextView tv_new;
	private AppUpdateReceive updateReceive;
	private ImageView iv_setting;
	private LinearLayout ll_expert_wrap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before the views are built so that updateUser, called from initView, has a user to
		// check.
		user = User.getUser(mContext);
		view = inflater.inflate(R.layout.fragment_left_menu, null);
		findViewById();
		initView();
		initReceiver();
		return view;
	}

	private void findViewById() {

		ll_expert_wrap = (LinearLayout) view.findViewById(R.id.ll_expert_pic_wrap);

		ll_nickName = (LinearLayout) view.findViewById(R.id.ll_nickName);

		iv_header = (ImageView) view.findViewById(R.id.iv_header);
		tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
		tv_user_question = (TextView) view.findViewById(R.id.tv_user_question);
		tv_user_reply = (TextView) view.findViewById(R.id.tv_user_reply);
		rl_interaction = (RelativeLayout) view.findViewById(R.id.rl_interaction);
		iv_interaction_point = (ImageView) view.findViewById(R.id.iv_interaction_point);
		rl_notification = (RelativeLayout) view.findViewById(R.id.rl_notification);
		iv_notification_point = (ImageView) view.findViewById(R.id.iv_notification_point);
		tv_wipe_cache = (TextView) view.findViewById(R.id.tv_wipe_cache);

		ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
		tv_new = (TextView) view.findViewById(R.id.tv_new);
		// The new-version badge starts hidden each time the view is created.
		tv_new.setVisibility(View.INVISIBLE);

		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);

		// 个人资料中间
		iv_expert = (ImageView) view.findViewById(R.id.iv_expert);
		ll_expert = (LinearLayout) view.findViewById(R.id.ll_expert);
		tv_expert = (TextView) view.findViewById(R.id.tv_expert);
		tv_replyWait = (TextView) view.findViewById(R.id.tv_replyWait);
	}

	private void initView() {

		// Header content is drawn before the common listeners are attached; the expert-only
		// listeners are attached inside updateUser itself.
		updateUser();

		iv_header.setOnClickListener(this);
		tv_user_question.setOnClickListener(this);
		tv_user_reply.setOnClickListener(this);
		rl_interaction.setOnClickListener(this);
		rl_notification.setOnClickListener(this);
		tv_wipe_cache.setOnClickListener(this);
		ll_nickName.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
	}

	/** 更新用户信息 */
	private void updateUser() {
		// 已登录
		if (User.isLogin(user)) {

			// A missing or empty header URL falls back to the default avatar drawable instead of
			// being passed to Glide.
			if (StringUtil.isEmpty(user.getHeaderImg())) {
				iv_header.setImageResource(R.drawable.touxiao_moren);
			} else {
				GlideUtil.displayRoundedCorners(mContext, this, user.getHeaderImg(), iv_header, 10, 0);
			}
			// The nickname goes through StringUtil.html before display; the StringBuilder only
			// turns the result into a String.
			String html = StringUtil.html(user.getNickName());
			tv_nickName.setText(new StringBuilder().append(html).toString());

			// Only users whose expert flag equals User.USER_EXPERT see the expert section, and
			// only then do the expert and reply-wait views get click listeners.
			if (User.USER_EXPERT == user.getExpert()) {
				ll_expert.setVisibility(View.VISIBLE);
				ll_expert_wrap.setVisibility(View.VISIBLE);
				tv_expert.setOnClickListener(this);
				tv_replyWait.setOnClickListener(this);
			} else {
				ll_expert.setVisibility(View.GONE);
				ll_expert_wrap.setVisibility(View.GONE);
			}
		} else {
			// Logged-out state: default avatar, the not-logged-in text, and both expert containers
			// hidden.
			iv_header.setImageResource(R.drawable.touxiao_moren);
			tv_nickName.setText(ResourcesUtil.getString(R.string.no_login2));
			ll_expert.setVisibility(View.GONE);
			ll_expert_wrap.setVisibility(View.GONE);
		}
	}

	/** 用户接收者（初始化后就一直在侦听）用于处理用户刷新的问题 */
	private void initReceiver() {
		// 包装User
		userReceiver = new UserReceiver(new UserReceiver.OnUserChangeListener() {
			@Override
			public void userChange(User user) {
				// 接收到消息后，进行处理
				LeftMenuFragment.this.user = user;
				// The broadcast's user replaces the fragment's field before redrawing, so later
				// startPersonal calls also see the new login state.
				updateUser();
			}
		});// end of userReceiver
		// Registered on the host activity rather than the fragment, which is why onDestroy
		// unregisters through getActivity().
		getActivity().registerReceiver(userReceiver, new IntentFilter(UserReceiver.USER_RECEIVER_ACTION));

		updateReceive = new AppUpdateReceive(tv_new);
		getActivity().registerReceiver(updateReceive, new IntentFilter(AppUpdateReceive.UPDATE_RECEIVER_ACTION));

		readPointReceiver = new ReadPointReceiver(new ReadPointReceiver.ReadPointChanged() {
			@Override
			public void ChangePoint(Intent intent) {
				// A null intent leaves both dots as they are; otherwise a missing extra counts as
				// false and hides that dot.
				if (intent != null) {
					if (intent.getBooleanExtra("interaction", false)) {
						iv_interaction_point.setVisibility(View.VISIBLE);
					} else {
						iv_interaction_point.setVisibility(View.GONE);
					}

					if (intent.getBooleanExtra("notification", false)) {
						iv_notification_point.setVisibility(View.VISIBLE);
					} else {
						iv_notification_point.setVisibility(View.GONE);
					}
				}

			}
		});// end of readPointReceiver
		// Listens on a literal action string rather than a constant, so senders must use exactly
		// this string.
		getActivity().registerReceiver(readPointReceiver, new IntentFilter("com.yingtianxia.seekingbeauty.readchange.receiver"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Header, nickname and settings icon fall through to the same Setting page.
		case R.id.iv_header:
			// 头像、昵称，点击都进入详细资料的Fragment
		case R.id.ll_nickName:// 昵称
		case R.id.iv_setting:
			startPersonal("Setting");
			break;
		case R.id.tv_user_question:
			startPersonal("Question");
			break;
		case R.id.tv_user_reply:
			startPersonal("Reply");
			break;
		case R.id.rl_interaction:
			startPersonal("Interaction");
			break;
		case R.id.tv_replyWait:
			startPersonal("ReplyWait");
			break;
		// Opens PersonalChangeActivity directly with Index 2, without the login check that
		// startPersonal performs.
		case R.id.tv_expert:
			// 专家资料修改
			Intent expert = new Intent();
			expert.setClass(mContext, PersonalChangeActivity.class);
			expert.putExtra("Index", 2);
			startActivity(expert);
			break;
		/** 通知 */
		case R.id.rl_notification:
			// Notification opens PersonalActivity without the login check, unlike the entries
			// routed through startPersonal.
			Bundle notificationBundle = new Bundle();
			notificationBundle.putString("IndexName", "Notification");
			Intent notificationIntent = new Intent();
			notificationIntent.putExtras(notificationBundle);
			notificationIntent.setClass(mContext, PersonalActivity.class);
			getActivity().startActivity(notificationIntent);

			break;
		/** 清除缓存 */
		case R.id.tv_wipe_cache: {
			// If measuring the cache throws, size stays 0 and the dialog still opens, reporting
			// that zero converted by SizeConverter.
			long size = 0;
			try {
				size = DataCleanManager.getCacheSize(mContext, SeekingBeautyCache.SD_CACHE);
				LogUtil.eY(String.format("大小是%1$d", size));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The size shown covers only SeekingBeautyCache.SD_CACHE, while confirming also
			// deletes the app's internal cache and files directories.
			DialogUtil.showTipsDialog(getActivity(), "清空缓存", String.format("是否清空所有缓存,共有%1$s", SizeConverter.B.convert(size)), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					FileUtil.deleteDirectory(SeekingBeautyApplication.getContext().getCacheDir().getPath());
					FileUtil.deleteDirectory(SeekingBeautyApplication.getContext().getFilesDir().getPath());
					FileUtil.deleteDirectory(SeekingBeautyCache.SD_CACHE);
					ToastUtils.showInCenter(ResourcesUtil.getString(R.string.cache_clear));
				}
			}, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
			break;
		/** 关于我们 */
		case R.id.ll_about:
			// 减去小红点
			tv_new.setVisibility(View.INVISIBLE);
			Bundle aboutBundle = new Bundle();
			aboutBundle.putString("IndexName", "About");
			Intent aboutIntent = new Intent();
			aboutIntent.putExtras(aboutBundle);
			aboutIntent.setClass(mContext, PersonalActivity.class);
			getActivity().startActivity(aboutIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * 打开个人中心
	 */
	private void startPersonal(String indexName) {
		// Every target receives the same IndexName extra; only the destination class depends on
		// whether the user is logged in.
		Bundle bundle = new Bundle();
		bundle.putString("IndexName", indexName);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// 登录过 开启Personal
		if (User.isLogin(user)) {
			intent.setClass(mContext, PersonalActivity.class);
			getActivity().startActivity(intent);
		} else {
			// 没有登录 开启登录界面
			SlidingFragmentActivity sfActivity = (SlidingFragmentActivity) getActivity();
			// The cast requires the host to be a SlidingFragmentActivity; an open drawer is
			// toggled closed before the login screen starts.
			SlidingMenu slidingMenu = sfActivity.getSlidingMenu();
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
			}
			intent.setClass(mContext, StartActivity.class);
			// Started for result on the activity with REQUEST_CODE, so the activity, not this
			// fragment, receives onActivityResult.
			getActivity().startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created, so a fragment destroyed before
		// initReceiver ran skips receivers that were never registered.
		if (userReceiver != null) {
			getActivity().unregisterReceiver(userReceiver);
		}
		if (updateReceive != null) {
			getActivity().unregisterReceiver(updateReceive);
		}
		if (readPointReceiver != null) {
			getActivity().unregisterReceiver(readPointReceiver);
		}
	}
}
