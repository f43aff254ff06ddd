/*
 * Shows a splash screen until two things have happened: a three-second timer has elapsed and the
 * welcome request has answered. Whichever of the two finishes second calls startMain. When the
 * "running" preference is set, it goes straight to MainActivity and skips the request. The welcome
 * response updates Onez globals and shared preferences: debug mode, the quick-register value,
 * profile, config keys, share item and update details. The first launch also adds a home-screen
 * shortcut.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import onez.common.Onez;
import onez.common.RemoteData;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{
	/**
	 * Minimum splash time in milliseconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒
	private RelativeLayout splash;
	private String quickreg = "";
	/**
	 * isloaded and timeout together gate startMain. Both are set on the main thread, so exactly
	 * one of the two callbacks sees the other flag already true.
	 */
	private Boolean isloaded;
	private Boolean timeout;
	private LayoutInflater inflater;
	private ViewGroup main;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		isloaded = false;
		timeout = false;

		inflater = getLayoutInflater();
		main = (ViewGroup) inflater.inflate(R.layout.splash, null);
		setContentView(main);
		splash = (RelativeLayout) main;

		// Starts from the bundled drawable; a changed "splash" config value swaps the image later.
		Onez.SetImage(main, "", R.drawable.splash, "splash.jpg");

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				timeout = true;
				if (isloaded)
					startMain();
			}
		}, SPLASH_DISPLAY_LENGHT);

		// Built once per process: the WebView's default user agent plus " Onez/", the udid and the
		// app version. The WebView is only needed to read that value, so it is destroyed at once.
		if (Onez.userAgent.equals(""))
		{
			WebView web = new WebView(Onez.context);
			Onez.userAgent = web.getSettings().getUserAgentString();
			Onez.userAgent = Onez.userAgent + " Onez/" + Onez.udid + "/" + Onez.info("version");
			web.destroy();
		}
		boolean isfirst = Onez.mSharedPreferences.getBoolean("isfirst", true);
		// Default true means the shortcut is added only on the first launch, after which the flag
		// is saved as false.
		if (isfirst)
		{
			Onez.addShortCut(this, Onez.packageName);
			Onez.editor.putBoolean("isfirst", false);
			Onez.editor.commit();
		}
		boolean running = Onez.mSharedPreferences.getBoolean("running", false);
		// When the app is already running, the splash is skipped. The timer still fires later, but
		// isloaded stays false, so startMain is not called a second time.
		if (running)
		{
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else
			checkUpdate();
	}

	public void checkUpdate()
	{
		// Sent to the server with the current config token, "default" if none has been stored yet.
		String configToken = Onez.mSharedPreferences.getString("config", "default");
		RemoteData rd = new RemoteData();
		// The trailing random r parameter makes every request URL different.
		rd.load(Onez.homepage
				+ "/onez.php?action=welcome&udid="
				+ Onez.udid
				+ "&uid="
				+ Onez.mSharedPreferences.getString("uid", "0")
				+ "&version=" + Onez.info("version") + "&config=" + configToken + "&r=" + Math.random(), new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 2:
					try
					{
						String data = new String(msg.getData().getByteArray("data"));
						JSONObject json = new JSONObject(data);
						if (json.has("debug"))
							Onez.debug = json.getString("debug").equals("1");
						if (json.has("quickreg"))
							quickreg = Onez.getStr(json, "quickreg");
						if (json.has("info"))
						{
							JSONObject info = json.getJSONObject("info");
							Onez.me.avatar = Onez.getStr(info, "avatar");
							Onez.me.nickname = Onez.getStr(info, "nickname");
							Onez.me.sign = Onez.getStr(info, "sign");
							Onez.editor.putString("nickname", Onez.me.nickname);
							Onez.editor.putString("avatar", Onez.me.avatar);
							Onez.editor.putString("sign", Onez.me.sign);
						}
						if (json.has("config"))
						{
							JSONObject config = json.getJSONObject("config");
							Iterator<String> iterator = config.keys();
							while (iterator.hasNext())
							{
								String key = iterator.next();
								String value = config.getString(key);
								// Every config key is stored as a string; "splash" additionally
								// redraws the image, but only when its value differs from the
								// stored one.
								Onez.editor.putString(key, value);
								// 根据不同字段进行不同操作
								if (key.equals("splash")
										&& !Onez.mSharedPreferences.getString("splash", "").equals(value))
								{
									Onez.SetImage(splash, value, -1, "splash.jpg");
									Onez.editor.putString("splash", value);

								}
							}
						}
						// One commit writes the profile and config edits from above together; a
						// failure shows an error but loading continues.
						if (Onez.editor.commit() == false)
							Onez.ShowError("保存配置信息失败");
						if (json.has("share"))
						{
							JSONObject share = json.getJSONObject("share");
							Onez.share_app = new Onez.ShareItem("url", Onez.getStr(share, "subject"), Onez.getStr(share, "summary"), Onez.getStr(share, "url"), Onez.getStr(
									share, "pic"));
						}
						if (json.has("version"))
						{
							JSONObject version = json.getJSONObject("version");
							String current = "";
							String message = "";
							String url = "";
							if (version.has("version"))
								current = version.getString("version");
							if (version.has("message"))
								message = version.getString("message");
							if (version.has("url"))
								url = version.getString("url");
							// Update details are recorded only when the server's version differs
							// from the local one and a URL is given, e.g. local "1.2" with server
							// "1.3" plus a URL.
							if (current.equals(Onez.info("version")) || url.equals(""))
								;
							else
							{
								Onez.updateMsg = message;
								Onez.apkUrl = url;
							}
						}
					} catch (JSONException e)
					{
						Onez.ShowError(e.getMessage());
					}
					// Reached even after a JSON error, so a bad response never keeps the splash on
					// screen.
					isloaded = true;
					if (timeout)
						startMain();
					break;
				case 3:
					// A what of 3 also counts as loaded, without parsing, so the splash still
					// moves on.
					isloaded = true;
					if (timeout)
						startMain();
					break;
				default:
					break;
				}
			}
		});
	}

	public void startMain()
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume()
	{
		// JPush needs to be told about each resume and pause to keep its session state.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		JPushInterface.onPause(this);
		super.onPause();
	}
}
