/*
 * Hosts the login, three register steps and three forgot-password steps as seven BasePage views in
 * one ViewPager, indexed 0 to 6 in that order. Each page is built with the pager and this
 * activity, and its initData runs whenever it becomes the selected page. Public fields and helpers
 * hold what the pages share: the user being entered, the verify-code bean and its timing checks,
 * input validation with toasts, and page navigation. A location client also runs while the screen
 * is started, keeping the latest fix and a text form of it.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cc.lorletix.R;
import cc.lorletix.dao.VerifyCodeBean;
import cc.lorletix.domain.User;
import cc.lorletix.ui.page.login.BasePage;
import cc.lorletix.ui.page.login.PageForgetPwd1;
import cc.lorletix.ui.page.login.PageForgetPwd2;
import cc.lorletix.ui.page.login.PageForgetPwd3;
import cc.lorletix.ui.page.login.PageLogin;
import cc.lorletix.ui.page.login.PageRegister1;
import cc.lorletix.ui.page.login.PageRegister2;
import cc.lorletix.ui.page.login.PageRegister3;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.RegExUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartActivity extends Activity {

	public static int RESULT_CODE = 0x0111;

	public VerifyCodeBean verifyCodeBean;
	public User user;
	public ViewPager vp_login;
	/**
	 * Set by the page-change listener to the index of the page last selected.
	 */
	public int currentSelectIndex = 0;

	public List<BasePage> list_view;



	/**
	 * 定位类
	 */
	private LocationClient mLocationClient;

	/**
	 * 定位监听器基类
	 */
	private BDLocationListener mLocationListener;
	/**
	 * Longitude, latitude and location description in that order; each stays the string "null"
	 * until the first fix arrives.
	 */
	public String[] mLocationInfo = {"null","null","null"};
	private BDLocation location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);

		// initView must run before initData, because the pages are constructed with vp_login and
		// would otherwise receive null.
		initView();
		initData();
		initLocation();
	}

	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		// Requests a fix every 5000 ms in gcj02 coordinates, with address, description and nearby
		// places.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setPriority(2);//定位优先设置
		option.setIgnoreKillProcess(true);

		mLocationClient = new LocationClient(this);//声明LocationClient类
		mLocationClient.setLocOption(option);

		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);//注册监听函数

		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null){
				setLocation(location);
				// %f keeps six decimals, so a longitude of 116.4 is stored as "116.400000".
				mLocationInfo[0] =  String.format("%f",location.getLongitude());
				mLocationInfo[1] =  String.format("%f",location.getLatitude());
				mLocationInfo[2] = location.getLocationDescribe();

				LogUtil.eY("getLongitude:" + location.getLongitude());
				LogUtil.eY("getLatitude:" + location.getLatitude());

			}
		}
	}

	/**
	 * Pages are kept in list_view and their views are added and removed by position, so the same
	 * view object is reused each time a position is instantiated.
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return list_view==null ? 0 : list_view.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = list_view.get(position).getView();
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list_view.get(position).getView();
			container.addView(view);
			return view;
		}
	};

	private void initData() {

		// Reusing or clearing the list keeps a repeated call from stacking a second set of seven
		// pages.
		if(list_view == null){
			list_view = new ArrayList<BasePage>();
		}else{
			list_view.clear();
		}



		list_view.add(new PageLogin(vp_login,StartActivity.this));//0
		list_view.add(new PageRegister1(vp_login,StartActivity.this));//1
		list_view.add(new PageRegister2(vp_login,StartActivity.this));//2
		list_view.add(new PageRegister3(vp_login,StartActivity.this));//3
		list_view.add(new PageForgetPwd1(vp_login,StartActivity.this));//4
		list_view.add(new PageForgetPwd2(vp_login,StartActivity.this));//5
		list_view.add(new PageForgetPwd3(vp_login,StartActivity.this));//6

		vp_login.setAdapter(adapter);

		// onPageSelected does not fire for the initial item, so page 0 is initialised here
		// directly.
		BasePage basePage = list_view.get(0);
		basePage.initData();

	}

	private void initView() {

		vp_login = (ViewPager) findViewById(R.id.vp_activity_start_login);

		vp_login.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				BasePage basePage = list_view.get(position);
				basePage.initData();
				currentSelectIndex = position;

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	CountDownTimer myCountDownTimer;

	/**
	 * 计算 验证码 剩余的时间
	 */
	public int getRemainderTime(){

		int remainderTime = 0;
		if(verifyCodeBean != null){
			int timer = (int) verifyCodeBean.getIntervalTime();
			long lastTime = verifyCodeBean.getLastRequestTime();
			long currentTime = new Date().getTime();
			// Seconds left before another code may be requested: with an interval of 60 and a last
			// request 25,400 ms ago, elapsed truncates to 25 and 35 is returned; negatives become
			// 0, and no bean gives 0.
			remainderTime = (int) (timer - (currentTime - lastTime)/1000);
			if(remainderTime <0){
				remainderTime = 0;
			}
		}
		return remainderTime;
	}

	/**
	 * 是否 需要重新请求 验证码
	 */
	public boolean isNeedRequestAgain(){

		boolean needRequestAgain = true;

		if(verifyCodeBean != null){
			long lastRequestTime = verifyCodeBean.getLastRequestTime();
			int expireMin = verifyCodeBean.getExpireMin();

			long currentTime = new Date().getTime();

			// A code counts as still valid while no more than expireMin minutes have passed since
			// the last request; with expireMin 5 that is 300,000 ms, and without a bean a new
			// request is always needed.
			if((currentTime - lastRequestTime) <= expireMin*60*1000){
				needRequestAgain = false;
			}
		}
		return needRequestAgain;
	}

	public void setViewPagerNextItem(){

		if(vp_login != null){
			final int childCount = list_view.size();

			int selectItemIndex = vp_login.getCurrentItem();
			// Stops at the last page, index 6.
			if(selectItemIndex < (childCount - 1) ){
				vp_login.setCurrentItem(++selectItemIndex);
			}
		}
	}

	public void setViewPagerPreItem(){
		if(vp_login != null){
			int selectItemIndex = vp_login.getCurrentItem();
			// From the first forgot-password page at index 4, back goes straight to login without
			// animation instead of to the last register step; other pages step back by one, and
			// page 0 stays put.
			if(selectItemIndex == 4){
				vp_login.setCurrentItem(0, false);
			}else if(selectItemIndex > 0 ){
				vp_login.setCurrentItem(--selectItemIndex);
			}

		}
	}

	/**
	 * 验证 电话号码 输入框
	 * 有出错返回false
	 */
	public boolean checkTel(final String tel) {

		boolean isTrue = true;
		// An empty or null number and one that RegExUtil.isMobileNO rejects each show their own
		// centred toast and return false.
		if ("".equals(tel) || tel == null) {
			isTrue = false;
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.tel_input_empty));
		}else if (!RegExUtil.isMobileNO(tel)) {
			isTrue = false;
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.tel_input_wrong));
		}
		return isTrue;
	}

	/**
	 * 验证 密码输入框
	 * 有出错返回false
	 */
	public boolean checkPwd(final String pwd){

		boolean isTrue = true;
		if ("".equals(pwd) || pwd == null) {// 密码为空
			isTrue = false;
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.pwd_input_empty_register));
		} else if(pwd.trim().length() < 6){
			isTrue = false;
			ToastUtils.showInCenter(ResourcesUtil.getString(R.string.pwd_input_short_register));
		}
		return isTrue;
	}

	public void setTelPhone(final String tel){
		// Creates the shared user on first use so a phone can be stored before any other field.
		if(user == null ){
			user = new User();
		}
		user.setTelephone(tel);

	}
	public String getTelPhone(final String tele) {
		String telephone = null;
		// Returns null until a user has been set, for example by setTelPhone.
		if (user != null) {
			telephone = user.getTelephone();
		}
		return telephone;
	}


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean onKeyDown = false;
        // Back steps to the previous page through setViewPagerPreItem on any page after the first
        // and closes the screen on the first, always consuming the event; other keys return false
        // and are not passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){

			int selectItemIndex = vp_login.getCurrentItem();
			if(selectItemIndex >0){
				setViewPagerPreItem();
			}else{
				finish();
			}
			onKeyDown = true;
        }
        return onKeyDown;
    }

	@Override
	protected void onStart() {
		super.onStart();
		// The location client runs only while the screen is started: it is started here and
		// stopped in onStop.
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.stop();
	}
	private void setLocation(BDLocation location) {
		this.location = location;
	}

	public BDLocation getLocation() {
		return location;
	}


}
