/*
 * Launch screen that tries a stored-credential login while holding the screen for between one and
 * three seconds, then opens MainActivity with any extras it was started with. A 3-second
 * MyCountDown starts in onCreate together with autoLogin. Each login path that calls startMinTimer
 * cancels that timer and moves on once at least 1000 ms have passed since beginTime. The login
 * outcome is written back through AutoLogin.setLoginInfo, which receives the refreshed user or
 * null.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.page.login.AutoLogin;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;
import cc.lorletix.util.XGNotificationUtil;

import com.example.librarythinktank.util.ContextUtil;
import com.example.librarythinktank.util.JsonUtil;
import com.example.librarythinktank.util.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 *
 */
public class SplashActivity extends Activity {

	/**
	 * The 3-second upper bound; goToNext runs from its onFinish if login has not moved on first.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Created only when login finishes in under a second, to wait out the rest of the minimum.
	 */
	private CountDownTimer smallDown;
	private long maxTime = 3000;
	private long minTime = 1000;
	private long internalTime = 500;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this screen is not the root of its task it finishes right away, with no layout,
		// timers or login.
		if(!isTaskRoot()){
			LogUtil.eY("shilihua");
			finish();
		}else{
			setContentView(R.layout.activity_splash);
			Intent intent = getIntent();
			if(intent != null){
				bundle = intent.getExtras();
			}
			// Start time for the minimum-duration check in startMinTimer, set before autoLogin so
			// it exists when the login finishes.
			beginTime = new Date().getTime();
			countDownTimer = new MyCountDown(maxTime, internalTime);
			countDownTimer.start();
			autoLogin();
		}

	}

	private HttpHandler<String> loginHandler;
	private long beginTime;


	/**
	 * 自动登录
	 */
	private void autoLogin() {

		final AutoLogin autoLogin = new AutoLogin(ContextUtil.getContext());
		final User user = autoLogin.getLoginInfo();

		// Without stored login info no request is made and the stored info is reset to null.
		if(user != null){

			final String tel = user.getTelephone();
			final String password = user.getPassword();
			RequestParams param = Constant.getRequestParams();
			param.addBodyParameter("tel", tel);
			param.addBodyParameter("password", password);
			String url = "https://pad.sample-host.example/api/SeekingBeautyUser/login";

			loginHandler = MyHttpUtil.doPost(url, param, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					autoLogin.setLoginInfo(null, SplashActivity.this);
					startMinTimer();

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					String returnStr = responseInfo.result;

					try {
						JSONObject obj = new JSONObject(returnStr);
						String result = obj.getString("result");
						LogUtil.eY("onSuccess 1result:" + result);
						if ("0".equalsIgnoreCase(result)) {
							String datas = obj.getString("datas");
							// With result "0" the user parsed from datas gets the stored telephone
							// and password set on it before it is saved; if datas is empty nothing
							// is saved and startMinTimer is not called, leaving the 3-second timer
							// to open the next screen.
							if (!TextUtils.isEmpty(datas)) {
								JSONObject datesObj = new JSONObject(datas);
								String userJson = datesObj.getString("user");
								LogUtil.eY("onSuccess2userJson:" + userJson);

								User users = JsonUtil.parseJsonToBean(userJson,User.class);
								//用户填写的登录信息 赋值
								users.setTelephone(tel);
								users.setPassword(password);
								autoLogin.setLoginInfo(users, SplashActivity.this);
								startMinTimer();
							}
						} else {
							// Any other result, like a network failure or unparsable JSON, clears
							// the stored login info.
							autoLogin.setLoginInfo(null, SplashActivity.this);
							startMinTimer();
						}
					} catch (JSONException e) {
						LogUtil.eY("JSONException " + e.getMessage());
						autoLogin.setLoginInfo(null, SplashActivity.this);
						startMinTimer();
					}
				}
			});

		}else{
			autoLogin.setLoginInfo(null, SplashActivity.this);
			startMinTimer();
		}


	}

	private void startMinTimer() {
		// Login finishing 400 ms after start gives a 600 ms smallDown timer, while finishing at
		// 1500 ms goes on at once; either way the 3-second timer is cancelled before goToNext so
		// it does not fire afterwards.
		long tempTime = new Date().getTime() - beginTime;
		if(tempTime < minTime){
			smallDown = new CountDownTimer(minTime - tempTime,internalTime) {
				@Override
				public void onTick(long millisUntilFinished) { }

				@Override
				public void onFinish() {
					LogUtil.eY("小倒计时 结束");
					countDownTimer.cancel();
					goToNext();
				}
			};
			smallDown.start();

		}else{
			countDownTimer.cancel();
			goToNext();
		}

	}


	private class MyCountDown extends CountDownTimer{

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) { }

		@Override
		public void onFinish() {
			LogUtil.eY("大 倒计时 结束");
			goToNext();
		}
	}

	/**
	 * 进入首页
	 */
	private void goToNext() {
		// XG notifications are set up with whatever User.getUser returns at this point, then the
		// start extras are forwarded to MainActivity.
		User user = User.getUser(SeekingBeautyApplication.getContext());
		XGNotificationUtil.initXGNotic(user);
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);

		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGNotificationUtil.XGNoticeToActivityOnPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A login still in flight and the timers still running are cancelled when the screen is
		// destroyed, so nothing opens the main screen after the user left.
		if(loginHandler != null){
			loginHandler.cancel();
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		if(smallDown != null){
			smallDown.cancel();
		}
	}

}
