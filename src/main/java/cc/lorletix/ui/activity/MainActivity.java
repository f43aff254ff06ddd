/*
 * Hosts the app's main screen: a sliding left menu beside the content area, each filled with its
 * own fragment. onCreate also starts an update check. Its callback stores the update info and,
 * when an update is needed, broadcasts that and begins the update. onCreate then registers a
 * receiver that keeps the user field current and acts on notification extras in the launch intent.
 * The static main reference lives from onCreate to onDestroy. The back key takes default handling
 * while the menu is open and goes to a double-press exit while it is closed.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cc.lorletix.R;
import cc.lorletix.domain.UpdateBean;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.model.HaveReadModel;
import cc.lorletix.receiver.AppUpdateReceive;
import cc.lorletix.receiver.UserReceiver;
import cc.lorletix.ui.fragment.ContentFragment;
import cc.lorletix.ui.fragment.LeftMenuFragment;
import cc.lorletix.util.AppUpdate;
import cc.lorletix.util.SaveDataToXml;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.SysExit;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainActivity extends SlidingFragmentActivity {
	private SlidingMenu slidingMenu;
	private User user;
	private UserReceiver userReceiver;
	/**
	 * Static handle to the running instance; set in onCreate and cleared in onDestroy.
	 */
	public static Activity main;
	private View mStatusBarView;//设置状态栏为透明，刘海不遮挡布局

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.main = this;
		setContentView(R.layout.activity_main);
		mStatusBarView = (View) findViewById(R.id.status_bar_view);
		StatusBarUtils.initStatusBar(this, R.color.transparent);
		StatusBarUtils.setStatusBarViewVisibility(mStatusBarView);
		// Read once here; after that only the user receiver's broadcasts replace it.
		user = User.getUser(SeekingBeautyApplication.getContext());
		initSlidingMenu();
		// 检测更新
		AppUpdate.appUpdate(new AppUpdate.IdoSomethingAfterJudgeUpdate() {
			@Override
			public void doSomething(UpdateBean updateBeanSon) {
				// A null result skips both saving and updating.
				if(updateBeanSon != null){
					// 保存更新信息
					SaveDataToXml.setUpdateInfoToXml(updateBeanSon);

					if (AppUpdate.isNeedUpdate(updateBeanSon)) {
						Intent intent = new Intent();
						intent.setAction(AppUpdateReceive.UPDATE_RECEIVER_ACTION);
						sendBroadcast(intent);

						AppUpdate.beginUpdate(MainActivity.this, updateBeanSon); // 开启更新线程
					}
				}
			}
		});

		initReceiver();
		// Runs after the user is read and the receiver registered, so notification handling sees
		// the stored login.
		setNotification();
	}

	/**
	 * 接收通知
	 */
	private void setNotification() {
		// 得到Intent对象，进行判断
		Intent intent = this.getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Only extras with flag 1 count as a notification launch; getInt gives 0 when the
				// key is absent.
				if(bundle.getInt("flag")==1){
					// Type arrives as a long and is compared with the notification constants.
					// Later it becomes an int through its decimal text, e.g. 2L becomes "2" and
					// then 2.
					Long type = bundle.getLong("type");
					String qid = bundle.getString("qid");
					if(type == XGNotificationActivity.TYPE_XGNOTIFICATION_REPLY||// 有人回复了你问的问题
							type == XGNotificationActivity.TYPE_XGNOTIFICATION_ZAN){// 有人给你的问题点赞
						String uid = bundle.getString("uid");
						
						// 要询问用户uid是否与当前登录用户uid相同
						if(User.isLogin(user) && uid.equals(user.getUid())){
							// 跳转到问题详情列表界面，只显示该问题，
							Intent questionIntent = new Intent();
							Bundle questionBundle = new Bundle();
							questionBundle.putString("qid",qid);
							questionIntent.putExtras(questionBundle);
							questionIntent.setClass(getApplicationContext(), QuestionInfoActivity.class);
							startActivity(questionIntent);
							// Marks the reply read, passing replyid and the notification type.
							HaveReadModel.commitHaveRead(user.getUid(), bundle.getString("replyid"), Integer.parseInt(type+""), this, false);
						}
						
					}else if(type == XGNotificationActivity.TYPE_XGNOTIFICATION_PUTONG){ // 普通通知
						// 跳转到通知界面
						Intent noticeintent = new Intent();
						// For plain notices qid carries the notice id.
						noticeintent.putExtra("id", qid);
						noticeintent.setClass(getApplicationContext(), NoticeActivity.class);
						startActivity(noticeintent);
						// The notice opens for anyone, but read state is committed, with fixed
						// type 3, only for a logged-in user.
						if(User.isLogin(user)){
							HaveReadModel.commitHaveRead(user.getUid(), qid, 3, this, false);
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化广播接收者
	 */
	private void initReceiver() {
		// Replaces the cached user whenever a user-change broadcast arrives, so later login checks
		// use the current user.
		userReceiver = new UserReceiver(new UserReceiver.OnUserChangeListener() {
			@Override
			public void userChange(User user) {
				MainActivity.this.user = user;
			}
		});
		registerReceiver(userReceiver, new IntentFilter(
				UserReceiver.USER_RECEIVER_ACTION));
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		// 获取窗口宽度
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 设置左侧菜单布局
		setBehindContentView(R.layout.left_menu);
		slidingMenu = getSlidingMenu();// 获取视图
		// 设置滑动菜单的显示方式
		slidingMenu.setMode(SlidingMenu.LEFT);
		// setBehindOffset()方法设置的是偏移量的问题，具体来说是指关闭状态下菜单距离屏幕右侧的距离。

		// 设置触摸屏幕的模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置滑动菜单视图的宽度,偏移距离
		slidingMenu.setBehindOffset(screenWidth / 3);

		// 设置阴影的效果,设置阴影图片的宽度
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// The shadow scales with the screen: 1080 / 60 gives 18 px.
		slidingMenu.setShadowWidth(screenWidth / 60);

		// 使用fragment替换布局内容
		FragmentManager fm = getSupportFragmentManager();
		// 开启一个事务
		FragmentTransaction ft = fm.beginTransaction();
		// 左侧边栏菜单
		ft.replace(R.id.fl_left_menu, new LeftMenuFragment());
		// 主页面
		ft.replace(R.id.fl_content, new ContentFragment());

		// 进行事务提交
		ft.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		main = null;
		// The null check covers a destroy that happens before initReceiver ran.
		if(userReceiver!=null){
			unregisterReceiver(userReceiver);
		}
	}

	/**
	 * 重写此方法监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// With the menu open, back goes to the default handling; with it closed, the press is
			// consumed and handed to the double-press exit.
			if (slidingMenu.isMenuShowing()) { // 菜单是否展开
				ret = super.onKeyDown(keyCode, event);
			} else {
				SysExit.doubleClickToExit(MainActivity.this);
				ret = true;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}
}
