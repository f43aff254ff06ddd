/*
 * Shows one video page. It fetches a record list and an info list for the intent's id, plays
 * records in a VideoView, and offers two tabs that switch the list box between the info entries
 * and the clickable records. LoadVideo fills array and array_info. SetItem then shows a record's
 * picture and subject and calls GetVideo with the record's token to fetch its stream URL. index
 * holds the current record and is shared by the click handler, the completion listener and
 * LoadVideo, so a finished video moves on to the next record until array runs out. The first
 * fetched URL is only loaded; later ones start at once.
 */
package cc.lorletix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;

import onez.common.Onez;
import onez.common.RemoteData;
import onez.widget.OnezListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ViewVideoActivity extends Activity {
	
	private Context context;
	private LayoutInflater inflater;
	private JSONArray array;
	private JSONArray array_info;
	private ViewGroup main;
	private VideoView video;
	private MediaController mMediaController;
	private ImageView pic;
	private TextView Ti;
	private boolean playing=false;
	private ArrayList<HashMap<String, String>> tabList = new ArrayList<HashMap<String, String>>();
	/**
	 * Token of the selected tab. It starts at "1", the related-videos tab, because LoadVideo first
	 * fills the list box with the record list.
	 */
	private String tabIndex = "1";
	private GridView tab;
	private TabViewAdapter tabViewAdapter;
	private LinearLayout listbox;
	// 点击列表项时播放该视频
	private Handler clickHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is expected to be one of the JSONObjects that were handed to OnezListView
			// with this handler.
			JSONObject item = (JSONObject) msg.obj;
			// This compares by reference, so index changes only when msg.obj is the very instance
			// held in array; otherwise index keeps its old value and autoplay continues from
			// there.
			for (int i = 0; i < array.length(); i++)
				if (array.optJSONObject(i) == item)
					index = i; // 播放完后从这一个接着往下播
			SetItem(item);
		}
	};
	/**
	 * Stays -1 until LoadVideo finds at least one record, then it is set to 0.
	 */
	private int index = -1;
	/**
	 * Lets GetVideo skip auto-start for the first URL it receives, which is the one LoadVideo
	 * requests for record 0.
	 */
	private boolean isfirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.inflater = getLayoutInflater();
		this.context = this;

		// Inflated without a parent and then set as the whole content view, so it is also the root
		// for later lookups.
		main = (ViewGroup) inflater.inflate(R.layout.page_viewvideo, null);
		setContentView(main);

		listbox = (LinearLayout) findViewById(R.id.listbox);
		
		//播放器
		pic = (ImageView) findViewById(R.id.thumb);
		video = (VideoView) findViewById(R.id.video);
		mMediaController = new MediaController(this.context);
		video.setMediaController(mMediaController);	
		
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener (){
		    @Override
		    public void onCompletion(MediaPlayer media) {
		    	//播放完后接着播放下一个
		    	video.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				
				playing = false;
		    	
		    	// Worked example: with 3 records, finishing record 2 makes index 3, which fails
		    	// the bound check, so playback stops with the thumbnail showing.
		    	index ++;
				if(index<array.length()) {
					try {
						SetItem(array.getJSONObject(index));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    }
		});
		
		video.setOnErrorListener(new MediaPlayer.OnErrorListener (){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				video.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				// Returning false reports the error as not handled, so VideoView's own error
				// handling still runs after the thumbnail is swapped back in.
				return false;
			}
		});
		
		Ti = (TextView) findViewById(R.id.Ti);

		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		String id = "";
		
		Intent intent = this.getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			// A missing id closes the page before any request is made or any tab is built.
			if(id==null) { finish(); return; }
			String img = intent.getStringExtra("pic");
			// Shows the picture passed by the caller until the fetched record replaces it.
			if(img!=null) Onez.SetImageUrl(pic, img, 0, 0);
		}
		
		// LoadVideo is asynchronous, so init_tab builds the tabs before the record list arrives.
		LoadVideo(id);
		init_tab();
	}
	
	/**
	 * Builds two tabs. Token "0" shows array_info and token "1" shows array; the token also
	 * decides which tab gets the underline.
	 */
	private void init_tab(){
		HashMap<String, String> map0 = new HashMap<String, String>();
		map0.put("text", "视频详情");
		map0.put("token", "0");
		tabList.add(map0);
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("text", "相关视频");
		map2.put("token", "1");
		tabList.add(map2);
		
		tabViewAdapter = new TabViewAdapter(tabList);
		
		tab = (GridView)findViewById(R.id.tab);
		tab.setAdapter(tabViewAdapter);
		tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String value = tabList.get(position).get("token");
				tabIndex = value;
				if(value.equals("0")) {
					// The info list gets no handler, so its entries never reach clickHandler.
					OnezListView.SetList(listbox, inflater, array_info, null);
				} else if(value.equals("1")) {
					OnezListView.SetList(listbox, inflater, array, clickHandler);
				}
				// Redraws the tabs so that only the newly selected one shows its underline.
				tabViewAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public void LoadVideo(final String id) {
		final RemoteData remotedata = new RemoteData();
		remotedata.load(Onez.homepage + "/onez.php?action=viewvideo&id="+id+"&udid="+ Onez.udid, new Handler() {
			public void handleMessage(final Message msg) {
				if (msg.what == 2) {
					try {
						// The response bytes are decoded with the platform default charset.
						String data = new String(msg.getData().getByteArray("data"));
						Onez.Log(data);
						final JSONObject jsondata = new JSONObject(data);
						// Both arrays are read only when "record" exists. array_info is assigned
						// first, so a missing "info" throws before array is set and nothing is
						// listed.
						if (jsondata.has("record")) {
							array_info = jsondata.getJSONArray("info");
							array = jsondata.getJSONArray("record");
							OnezListView.SetList(listbox, inflater, array, clickHandler);
							// An empty record list leaves index at -1 and the player untouched.
							if(array.length()>0) {
								index = 0;
								SetItem(array.getJSONObject(index));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void GetVideo(final String id) {
		final RemoteData remotedata = new RemoteData();
		remotedata.load(Onez.homepage + "/onez.php?action=getvideo&id="+id+"&udid="+Onez.udid, new Handler() {
			public void handleMessage(final Message msg) {
				if (msg.what == 2) {
					try {
						String data = new String(msg.getData().getByteArray("data"));
						Onez.Log(data);
						
						final JSONObject jsondata = new JSONObject(data);
						// A reply without "url" changes nothing, even though SetItem has already
						// made the video view visible.
						if(jsondata.has("url")) {
							video.setVideoURI(Uri.parse(Onez.getStr(jsondata, "url")));
							
							// 第一次只加载不自动播放
							if(isfirst) {
								isfirst = false;
							} else {
								
								// Focus is requested before start so the attached MediaController
								// can take input for the now-playing video.
								video.requestFocus();
								video.start();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Shows a record's picture and subject right away. The stream URL arrives later through
	 * GetVideo, which is called with the record's "token" field.
	 */
	public void SetItem(final JSONObject obj)  {
		Onez.SetImageUrl(pic, Onez.getStr(obj,"pic"), 0, 0);
		Ti.setText(Onez.getStr(obj,"subject"));
		
		// Pauses the current video before GetVideo swaps in a new URI.
		if(video!=null && video.isPlaying()) {
			video.pause();
		}
		
		playing = true;
		// The video view replaces the thumbnail at once, before the new URL has even been fetched.
		video.setVisibility(View.VISIBLE);
		pic.setVisibility(View.GONE);
		
		GetVideo(Onez.getStr(obj,"token"));
	}
	
	/**
	 * Hides the player and pauses it if it is still running when the page is destroyed.
	 */
	@Override
	protected void onDestroy() {//销毁时停止播放
		super.onDestroy();
		
		video.setVisibility(View.GONE);
		
		if(video.isPlaying()) {
			playing = false;
			video.pause();
		}
	}
	
	/**
	 * Renders the tab strip from tabList maps holding "text" and "token". A tab shows its
	 * underline only when its token equals tabIndex.
	 */
	class TabViewAdapter extends BaseAdapter {
		
		Context mContext = ViewVideoActivity.this;
		ArrayList<HashMap<String, String>> info;
		LayoutInflater mLayoutInflater;

		public TabViewAdapter(ArrayList<HashMap<String, String>> info) {
			this.info = info;

			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public void update(ArrayList<HashMap<String, String>> info) {
			this.info = info;
			notifyDataSetChanged();
		}

		public int getCount() {
			return info.size();// 数量
		}

		public Object getItem(int position) {
			// Returns the position, not the map, so callers read tab data from tabList directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the underline visibility must be set on every call, as
			// done below.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.tab_item, null);
			}
			HashMap<String, String> item = info.get(position);
			
			TextView subject = (TextView) convertView.findViewById(R.id.text);
			RelativeLayout line = (RelativeLayout) convertView.findViewById(R.id.line);
			
			subject.setText(item.get("text"));
			
			String token = item.get("token");
			if(token.equals(tabIndex)) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
