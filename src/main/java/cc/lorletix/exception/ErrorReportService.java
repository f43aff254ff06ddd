/*
 * Takes a crash report from the start intent's extras and posts it as form fields to the error-log
 * endpoint, then stops itself. Each start goes through onStartCommand, which passes a non-null
 * intent to dopostError. The post is asynchronous, and both the success and failure callbacks call
 * stopSelf, so the service runs only until the request finishes. Binding is not offered.
 */
package cc.lorletix.exception;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.lorletix.global.SeekingBeautyUrl;
import cc.lorletix.util.Constant;
import com.example.librarythinktank.util.MyHttpUtil;

import com.example.librarythinktank.util.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ErrorReportService extends Service {
	
	

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.eY("onCreate");
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.eY("onDestroy");

	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null refuses every bind, so the service can only be started.
		return null;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service that the system restarts gets a null intent, with no report in it.
		if (intent != null) {
			dopostError(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}



	
		/**
		 * An extra missing from the intent comes back as null and is added to the body as it is;
		 * the three extras map to logtime, device and stackinfo.
		 */
		private void dopostError(Intent intent) {
			final String logTime = intent.getStringExtra("LogTime");
			final String deviceInfo = intent.getStringExtra("DeviceInfo");
			final String stackTraceInfo = intent.getStringExtra("StackTraceInfo");
			LogUtil.eY("logTime" +logTime);
			LogUtil.eY("deviceInfo" +deviceInfo);
			LogUtil.eY("stackTraceInfo" +stackTraceInfo);
			RequestParams params = Constant.getRequestParams();
			params.addBodyParameter("logtime",logTime);
			params.addBodyParameter("device", deviceInfo);
			params.addBodyParameter("stackinfo", stackTraceInfo);
		MyHttpUtil.doPost(SeekingBeautyUrl.URL_ERROR_INFO, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed upload is dropped without retry, and the service still
							// stops.
							stopSelf();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtil.eY("onSuccess");
							stopSelf();

						}
					});
	
	}
	
	

	

}
