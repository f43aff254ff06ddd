/*
 * Shows nearby users as tappable avatars scattered over the screen. When location is enabled, the
 * GPS handler triggers setdata, which reports this device's position to the server. A what of 2 on
 * that request starts a poll that runs every five seconds. Each poll places users within the
 * server's "far" distance that are not yet in the static users map. onDestroy asks the server to
 * remove the device and stops the polling.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.HashMap;

import onez.api.Gps;
import onez.common.Onez;
import onez.common.RemoteData;
import onez.widget.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarActivity extends Activity
{
	private LayoutInflater inflater;
	private ViewGroup main;
	private Context context;
	/**
	 * Each message from Gps reports this device's position to the server again through setdata.
	 */
	private Handler gpsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setdata();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		context = this;
		main = (ViewGroup) inflater.inflate(R.layout.page_radar, null);
		setContentView(main);
		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Location defaults to on when the preference was never written.
		boolean gps = Onez.mSharedPreferences.getBoolean("gps", true);
		if (gps)
			Gps.start(context, gpsHandler, true);
		else
			Toast.makeText(this, "您没有开启定位功能，无法。如需开启，请在“我->系统设置”里修改", Toast.LENGTH_SHORT).show();
		RoundAngleImageView avatar = (RoundAngleImageView) findViewById(R.id.avatar);
		Onez.SetBaseImageUrl(avatar, Onez.me.avatar);
		// The static map outlives earlier instances, so it is cleared to let every nearby user get
		// a marker on this new screen.
		users.clear();
	}

	public void setdata()
	{
		RemoteData rd = new RemoteData();
		rd.load(Onez.homepage + "/onez.php?action=radar&type=add&lat=" + Onez.lat + "&lng=" + Onez.lng + "&udid=" + Onez.udid, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 2:
					// Only a what of 2 schedules the first poll, one second later, and only while
					// the screen is still open.
					if (timer_running)
						handler.postDelayed(runnable, 1000);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Cleared in onDestroy so a running poll does not post itself again.
	 */
	private boolean timer_running = true;
	/**
	 * uid to nickname for markers already placed; a uid seen again in a later poll is skipped, so
	 * no duplicates stack up.
	 */
	public static HashMap<String, String> users = new HashMap<String, String>();
	Handler handler = new Handler();
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			RemoteData rd = new RemoteData();
			rd.load(Onez.homepage + "/onez.php?action=radar&type=get&udid=" + Onez.udid, new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 2:
						String data = new String(msg.getData().getByteArray("data"));
						try
						{
							JSONObject json = new JSONObject(data);
							// Radius in metres defaults to 100; a value of 0 or less turns the
							// distance filter off.
							int far = 100;
							if (json.has("far"))
								far = json.getInt("far");
							if (json.has("record"))
							{
								JSONArray array = json.getJSONArray("record");
								for (int i = 0; i < array.length(); i++)
								{
									JSONObject item = array.getJSONObject(i);
									LatLng p1 = new LatLng(Onez.str2double(Onez.getStr(item, "lat")), Onez.str2double(Onez.getStr(item, "lng")));
									LatLng p2 = new LatLng(Onez.lat, Onez.lng);
									long distance = (long) DistanceUtil.getDistance(p2, p1);
									// E.g. with far 100, a user 150 m away is skipped and one 80 m
									// away is shown.
									if (far > 0 && distance > far)
										continue;
									// final so the click listener below can open this user's page.
									final String uid = Onez.getStr(item, "uid");
									String showuser = users.get(uid);
									if (showuser == null)
									{
										users.put(uid, Onez.getStr(item, "nickname"));
										// 放置在随机位置
										WindowManager wm = getWindowManager();
										int width = wm.getDefaultDisplay().getWidth();
										int height = wm.getDefaultDisplay().getHeight();
										RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Onez.dip2px(context, 60), Onez.dip2px(context, 60));
										// Random position keeps the 60dp marker fully on screen,
										// e.g. width 1080 and a 180px marker give a left margin
										// from 0 to 899.
										int marginleft = (int) ((width - layoutParams.width) * Math.random());
										int margintop = (int) ((height - layoutParams.height) * Math.random());
										layoutParams.setMargins(marginleft, margintop, 0, 0);
										RoundAngleImageView pic = new RoundAngleImageView(context);
										Onez.SetImageUrl(pic, Onez.getStr(item, "avatar"), 0, 0);
										pic.setLayoutParams(layoutParams);
										main.addView(pic);
										pic.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												Intent intent = new Intent(context, PageActivity.class);
												intent.putExtra("pagetype", "list");
												intent.putExtra("action", "contact&type=viewuser&userid=" + uid + "&method=radar");
												context.startActivity(intent);
											}
										});
										RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(Onez.dip2px(context, 60), Onez.dip2px(context, 20));
										TextView name = new TextView(context);
										name.setTextColor(Color.WHITE);
										name.setGravity(Gravity.CENTER_HORIZONTAL);
										name.setText(Onez.getStr(item, "nickname"));
										// Places the name label directly under the avatar, 60dp
										// below its top, at the same left margin.
										nameParams.setMargins(marginleft, Onez.dip2px(context, 60) + margintop, 0, 0);
										name.setLayoutParams(nameParams);
										main.addView(name);
									}
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
			// The next poll is posted here, not in the response handler, so polling keeps going
			// even when a response has a what other than 2.
			if (timer_running)
			{
				try
				{
					// 每5秒进行一次轮询操作
					handler.postDelayed(this, 5000);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// Tells the server to drop this device from the radar; the response is ignored.
		RemoteData rd = new RemoteData();
		rd.load(Onez.homepage + "/onez.php?action=radar&type=del&udid=" + Onez.udid, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
			}
		});
		super.onDestroy();
		timer_running = false;
		// Removes a poll that is already queued; the flag set above stops a poll that is running
		// from queuing another.
		handler.removeCallbacks(runnable);
	}
}
