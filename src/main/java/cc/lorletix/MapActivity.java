/*
 * Shows users returned by the server as avatar markers on a Baidu map, and offers static helpers
 * for distance text, distance sorting and reverse-geocoded addresses. onCreate reads the "action"
 * extra and wires the header buttons, then init registers the map listeners. Once the map has
 * loaded, the loaded callback sets zoom and center from the intent extras and calls loadData(0).
 * Each reply can update the title, the tracking tip and the markers, and the first reply carrying
 * "autoupdate" starts a reload every 5 seconds. timer_running is set by onResume, onPause and
 * onDestroy, and it gates both the periodic reload and the marker redraw.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import onez.api.Gps;
import onez.common.Onez;
import onez.common.RemoteData;
import onez.widget.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LayoutInflater inflater;
	private ViewGroup main;
	
	/**
	 * When true, each redraw animates the map to the lat/lng at the top level of the reply; the
	 * header right button toggles it.
	 */
	private boolean autoMove = false;
	private String action = "";
	private Intent getIntent;
	private String btnname = "";
	/**
	 * Sent as the page parameter; loadData(0) resets it to 1 and loadData(1) advances it.
	 */
	private int page = 1;
	private Button mapbtn;
	private TextView Ti;
	/**
	 * False while paused or destroyed, so the runnable skips its request and any reply that
	 * arrives skips the marker redraw.
	 */
	public boolean timer_running = true;
	Handler handler = new Handler();
	/**
	 * Reposts itself every 5 seconds even when timer_running is false, so the loop keeps ticking
	 * while paused and stops only when onDestroy removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (timer_running) {
				loadData(0);
			}
			try {
				handler.postDelayed(this, 5 * 1000);// 设置延迟时间，此处是5秒
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	protected boolean full = false;
	private String userid = "";
	/**
	 * Lets the reload loop be posted at most once, on the first reply that contains "autoupdate".
	 */
	private boolean isfirst = true;
	/**
	 * Refreshed from each reply's "movetip" and shown as a toast when tracking is switched on.
	 */
	private String movetip = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();

		main = (ViewGroup) inflater.inflate(R.layout.page_map, null);
		setContentView(main);
		Ti = (TextView) findViewById(R.id.Ti);
		Ti.setText("正在初始化地图");

		getIntent = getIntent();
		if (getIntent == null)
			finish();

		action = getIntent.getStringExtra("action");
		if (action == null)
			finish();

		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapActivity.this.finish();
			}
		});
		mapbtn = (Button) findViewById(R.id.headerRight);
		mapbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the flag and label change here; the map moves on the next reply that
				// arrives while autoMove is set.
				autoMove = !autoMove;
				if (autoMove) {
					mapbtn.setText("取消跟踪");
					Toast.makeText(MapActivity.this, movetip,
							Toast.LENGTH_LONG).show();

				} else {
					mapbtn.setText("跟踪");
				}
			}
		});
		mapbtn.setVisibility(View.VISIBLE);
		mapbtn.setText("跟踪");
		init();
	}

	/**
	 * Binds the map view and registers its listeners; no data is requested until the map reports
	 * it has loaded.
	 */
	protected void init() {
		mMapView = (MapView) findViewById(R.id.gps80);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(false);

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChange(MapStatus mapStatus) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						Onez.Log(status.toString());
					}

					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus) {
					}
				});
		mBaiduMap
				.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
					public void onMapLoaded() {
						Intent getIntent = getIntent();
						if (getIntent != null) {
							userid = getIntent.getStringExtra("userid");
							MapStatus mMapStatus;
							// A userid extra means a single given user is shown at zoom 17;
							// otherwise the current user's uid is used at zoom 14.
							if (userid != null && !userid.equals("")) {
								mMapStatus = new MapStatus.Builder().zoom(17)
										.build();
							} else {
								userid = Onez.uid;
								mMapStatus = new MapStatus.Builder().zoom(14)
										.build();
							}
							mBaiduMap.setMapStatus(MapStatusUpdateFactory
									.newMapStatus(mMapStatus));

							String lng = getIntent.getStringExtra("lng");
							String lat = getIntent.getStringExtra("lat");

							// The map is centered only when both coordinate extras are present,
							// for example lat "39.9" and lng "116.4".
							if (lat != null && lng != null) {
								LatLng point = new LatLng(
										Onez.str2double(lat), Onez
												.str2double(lng));
								mMapStatus = new MapStatus.Builder().target(
										point).build();
								mBaiduMap.setMapStatus(MapStatusUpdateFactory
										.newMapStatus(mMapStatus));
							}
						}
						// The first request is issued from here, once the map has loaded.
						loadData(0);
					}
				});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// The bundle was attached during the redraw; its userid may be a comma-separated list
			// when nearby users were merged into one marker.
			public boolean onMarkerClick(final Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				Intent intent = new Intent(MapActivity.this,
						PageActivity.class);

				intent.putExtra("pagetype", "line");

				intent.putExtra("action", "contact&type=viewuser&userid="
						+ bundle.getString("userid") + "&fid="
						+ bundle.getString("fid"));
				startActivity(intent);

				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Removing the runnable ends the periodic reloads, and isfirst keeps a late reply from
		// starting them again; clearing the flag makes late responses return before touching the map.
		timer_running = false;
		isfirst = false;
		handler.removeCallbacks(runnable);
		if (mMapView != null)
			mMapView.onDestroy();
		// mSearch is static and shared, so destroying it here also drops a lookup still pending
		// from GetAddress.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The runnable is not removed on pause, so setting the flag is enough for reloads to
		// resume on the next tick.
		timer_running = true;
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		timer_running = false;
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	/**
	 * Returns red HTML with the distance in whole meters, for example 120.9 m gives "<font
	 * color=\"#ff0000\">120</font>米 ". It returns "" when Onez.lat is 0 or the item has no "lat".
	 */
	public static String GetFar(JSONObject item) {
		String txt = "";
		if (Onez.lat != 0) {
			if (item.has("lat")) {
				LatLng point = new LatLng(Onez.str2double(Onez.getStr(item,
						"lat")), Onez.str2double(Onez.getStr(item, "lng")));
				long n = (long) DistanceUtil.getDistance(new LatLng(Onez.lat,
						Onez.lng), point);
				txt = "<font color=\"#ff0000\">" + n + "</font>米 ";
			}

		}
		return txt;
	}

	/**
	 * Stores each item's distance from Onez.lat/lng under "step" in the input objects themselves,
	 * then orders them with Onez.SortComparator. temp is filled only after the loop, so a
	 * JSONException while reading items returns an empty array.
	 */
	public static JSONArray MapSort(JSONArray record) {
		JSONArray temp = new JSONArray();
		try {
			List<JSONObject> array = new ArrayList<JSONObject>();
			JSONObject item;
			for (int i = 0; i < record.length(); i++) {
				item = record.getJSONObject(i);
				LatLng point = new LatLng(Onez.str2double(Onez.getStr(item,
						"lat")), Onez.str2double(Onez.getStr(item, "lng")));
				long n = (long) DistanceUtil.getDistance(new LatLng(Onez.lat,
						Onez.lng), point);

				item.put("step", n);
				array.add(item);
			}

			Comparator comp = new Onez.SortComparator();
			Collections.sort(array, comp);
			for (int i = 0; i < array.size(); i++) {

				temp.put(array.get(i));
			}
			return temp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * One geocoder for all callers; it is created on demand and destroyed after each reverse
	 * result.
	 */
	private static GeoCoder mSearch = null;

	/**
	 * Reverse-geocodes the item's lat/lng and writes the address into txt. The listener captures
	 * txt only when the geocoder is created, so the result goes to the TextView of the call that
	 * created the current mSearch.
	 */
	public static void GetAddress(final TextView txt, JSONObject item) {
		LatLng point = new LatLng(
				Onez.str2double(Onez.getStr(item, "lat")), Onez
						.str2double(Onez.getStr(item, "lng")));
		if (mSearch == null) {
			mSearch = GeoCoder.newInstance();
			OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
				public void onGetGeoCodeResult(GeoCodeResult result) {
					if (result == null
							|| result.error != SearchResult.ERRORNO.NO_ERROR) {
						return;
					}
				}

				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					if (result != null
							&& result.error == SearchResult.ERRORNO.NO_ERROR) {
						if (txt != null) {
							txt.setText(Html.fromHtml(result.getAddress()));
						}
					}
					// Releasing the geocoder after every result means the next call builds a new
					// one, with a listener for its own TextView.
					mSearch.destroy();
					mSearch = null;
				}
			};
			mSearch.setOnGetGeoCodeResultListener(listener);
			
		}
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}
	private boolean running = true;

	/**
	 * what 0 restarts GPS and requests page 1, what 1 requests the next page, and other values
	 * resend the current page. The random r value makes each URL differ. A reply with msg.what 2
	 * carries the body bytes under "data"; 3 means the request failed.
	 */
	private void loadData(final int what) {

		if (what == 0) {
			Gps.start(this, null, false);
			page = 1;
		} else if (what == 1) {
			page++;
		}

		RemoteData remote = new RemoteData();
		remote.load(Onez.homepage + "/onez.php?action=" + action + "&userid="
				+ userid + "&lng=" + Onez.lng + "&lat=" + Onez.lat + "&page="
				+ page + "&udid=" + Onez.udid + "&r=" + Math.random(),
				new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 2) {
							try {
								JSONObject json = new JSONObject(new String(msg
										.getData().getByteArray("data")));
								movetip = Onez.getStr(json, "movetip");
								if (json.has("title")) {
									Ti.setText(Onez.getStr(json, "title"));
								}
								if (json.has("btnname")) {
									btnname = Onez.getStr(json, "btnname");
								}
								if (isfirst && json.has("autoupdate")) {
									isfirst = false;
									handler.postDelayed(runnable, 5 * 1000);
								}
								if (json.has("record")) {

									JSONArray record = json
											.getJSONArray("record");
									JSONObject item;

									// The title, tip and button name above are already updated
									// even when the redraw is skipped here.
									if (mBaiduMap == null || !timer_running) {

										return;
									}
									// Removes the previous markers so each reply fully replaces
									// them.
									mBaiduMap.clear();
									// Holds ",id," keys of users already merged into an earlier
									// marker. The commas keep uid "1" from matching ",12,".
									String userids="";
									for (int i = 0; i < record.length(); i++) {
										item = record.getJSONObject(i);
										LatLng point = new LatLng(
												Onez.str2double(Onez.getStr(
														item, "lat")), Onez
														.str2double(Onez
																.getStr(item,
																		"lng")));
										String uid=Onez.getStr(item, "userid");
										String uids=uid;
										String uKey=","+uid+",";
										// Skips a record that an earlier marker has absorbed.
										if(userids.indexOf(uKey)!=-1)
											continue;
										String txt_subject=Onez.getStr(item, "subject");
										// 合并50米以内的其他用户到同一个标记
										for (int j = i+1; j < record.length(); j++) {
											JSONObject item2 = record.getJSONObject(j);
											LatLng point2 = new LatLng(
													Onez.str2double(Onez.getStr(
															item2, "lat")), Onez
															.str2double(Onez
																	.getStr(item2,
																			"lng")));
											String uid2=Onez.getStr(item2, "userid");
											 uKey=","+uid2+",";
											if(userids.indexOf(uKey)!=-1)
												continue;
 
											// The distance is truncated to whole meters, so 49.9 m
											// merges but 50.2 m (50) does not. Example: A(uid 1)
											// and B(uid 2) are 30 m apart and C(uid 3) is 80 m
											// away; A's marker gets uids "1,2" and both subjects,
											// B is skipped at i=1, and C gets its own marker.
											long n = (long) DistanceUtil.getDistance(point, point2);
											if(n<50)
											{ 
												userids+=uKey;
												uids+=","+uid2;
												txt_subject+=","+Onez.getStr(item2, "subject");
											}
										} 

										View convertView = inflater.inflate(
												R.layout.item_mapuser, null);
										convertView
												.setLayoutParams(new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
										TextView txt = (TextView) convertView
												.findViewById(R.id.subject);
										
										txt.setText(txt_subject);
										
										RoundAngleImageView icon = (RoundAngleImageView) convertView
												.findViewById(R.id.icon);
										// A merged marker uses the avatar of the first record in
										// its group.
										String avatar = Onez.getStr(item,
												"icon");
										if (!avatar.equals("")) {
											Onez.SetImageUrl(icon,avatar,0,0);
										} else {
											icon.setImageResource(R.drawable.default_avatar);
										} 
										
										// The inflated view is rendered to a bitmap, which becomes
										// the marker icon.
										BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Onez
												.getViewBitmap(convertView));

											Marker marker = (Marker) mBaiduMap
													.addOverlay(new MarkerOptions()
															.position(point)
															.icon(bitmap));

											Bundle bundle = new Bundle();

											bundle.putString("fid",
													Onez.getStr(item, "fid"));
											// Holds the comma-separated ids of everyone merged
											// into this marker; the click listener forwards them.
											bundle.putString("userid",
													uids);
											marker.setExtraInfo(bundle);
										
									}

									if (autoMove) {
										LatLng point = new LatLng(Onez
												.str2double(Onez.getStr(json,
														"lat")), Onez
												.str2double(Onez.getStr(json,
														"lng")));
										MapStatus mMapStatus = new MapStatus.Builder()
												.target(point).build();

										mBaiduMap
												.animateMapStatus(MapStatusUpdateFactory
														.newMapStatus(mMapStatus));
									}
								}

							} catch (JSONException e) {
								Onez.ShowError(e.getMessage());
							}

						} else if (msg.what == 3) {
							// On failure the existing markers stay as they are.
							Toast.makeText(MapActivity.this,
									"网络连接失败,请稍候重试!", Toast.LENGTH_SHORT)
									.show();

						}
					}
				});
	}

}
