/*
 * Application entry point that stores itself as the global Context, initialises the helper
 * libraries with it and installs a crash handler. On a crash the handler puts the time, device
 * model, SDK level, Android release and stack trace into extras, starts ErrorReportService with
 * them, then passes the throwable to the handler that was installed before.
 */
package cc.lorletix.global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cc.lorletix.exception.ErrorReportService;

import com.example.librarythinktank.util.ContextUtil;
import com.example.librarythinktank.util.DeviceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import onez.common.Onez;

/**
 * 寻美的 Application：保存全局 Context，未捕获的异常交给 ErrorReportService 上报
 */
public class SeekingBeautyApplication extends Application {

	private static Context context;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initErrorReport, because the crash handler builds its Intent from this
		// context.
		context = this;
		ContextUtil.initContext(this);
		Onez.init(this);
		initErrorReport();
	}

	/**
	 * 未捕获的异常：启动 ErrorReportService 上报，再交给原来的处理者
	 */
	private void initErrorReport() {
		// Captured before the replacement so the crash can still be passed on; it may be null.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter stackTrace = new StringWriter();
				ex.printStackTrace(new PrintWriter(stackTrace));
				Intent intent = new Intent(context, ErrorReportService.class);
				intent.putExtra("LogTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				intent.putExtra("DeviceInfo", DeviceUtil.getDeviceModel() + ", SDK " + DeviceUtil.getDeviceSDK()
						+ ", Android " + DeviceUtil.getDeviceRelease());
				intent.putExtra("StackTraceInfo", stackTrace.toString());
				startService(intent);
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}
}
