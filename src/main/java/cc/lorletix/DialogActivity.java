/*
 * Runs a one-to-one chat screen for the contact named by the friendid and fid extras, and closes
 * at once when either extra is missing. Messages come from the server through loadData:
 * type=history pages back from id_left, type=new fetches after id_right, and each reply's record
 * array goes to the list view's handler together with the request kind. Text and voice messages
 * are sent with friendid, fid and the device udid, picture and camera requests are built for this
 * conversation, and text and voice replies can advance id_right. A broadcast carrying the current
 * friend's userid, and a self-reposting five-second runnable while timer_running is set, both
 * trigger a fetch of new messages. The input bar switches between keyboard, voice, emoji and
 * more-actions panels, and its click handlers share lastInput and the bottom panel height.
 */
package cc.lorletix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import onez.api.Audio;
import onez.api.PhotoUpload;
import onez.api.Talk;
import onez.common.Onez;
import onez.common.RemoteData;
import onez.common.UploadData;
import onez.widget.MsgListView;
import onez.widget.PageIcons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity implements MsgListView.OnRefreshListener, MsgListView.OnLoadListener {

	/**
	 * Root view inflated from the dialog layout; it is also passed to PhotoUpload for picture and
	 * camera requests.
	 */
	private ViewGroup main;
	private LayoutInflater inflater;
	public ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	private String friendid = "";
	private String fid = "";
	/**
	 * Oldest and newest message ids known to this screen, -1 until a server reply carries them;
	 * history requests send id_left as lastid and new-message requests send id_right.
	 */
	private int id_left = -1;
	public int id_right = -1;

	private ImageButton btn_audio, btn_input, btn_more, btn_emote;
	private EditText msg;
	private Button sendbtn, btn_speak, audio_tip;
	private ImageView audio_icon;
	private RelativeLayout inputbox, box_input, morebox, input_emote, input_more, audiobox;
	/**
	 * Height in pixels of the open bottom panel, 200dp converted in onCreate; moreLayout.height is
	 * set either to 0 (closed) or to this value.
	 */
	private int moreHeight = 0;
	public MsgListView onezlistview;
	private Context context;
	private PageIcons list_emote, list_more;
	private RelativeLayout.LayoutParams moreLayout;
	private TextView Ti;

	/**
	 * Receives the result of Audio.record; a positive what means a recording is ready and its item
	 * (with file and sec) is uploaded, while zero or negative what is ignored.
	 */
	private Handler micHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject item = (JSONObject) msg.obj;
			if (msg.what > 0) {
				upload(item);
			}
		}
	};

	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject item = (JSONObject) msg.obj;
			if (Onez.getStr(item, "token").equals("url")) {

			}
		}
	};

	/**
	 * Handles taps from both icon grids, which share this handler: emoji cells have type emote and
	 * insert text, while back and the more actions are told apart by token.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message message) {
			JSONObject item = (JSONObject) message.obj;
			String type = Onez.getStr(item, "type");
			String token = Onez.getStr(item, "token");
			if (type.equals("emote")) {
				String icon = Onez.getStr(item, "icon");
				Editable editable = msg.getText();
				// For example, tapping emoji_5 inserts the text [emoji_5] at the cursor before
				// Talk.HtmlText processes the field.
				editable.insert(msg.getSelectionStart(), "[" + icon + "]");
				Talk.HtmlText(msg, 0.6);
			} else if (token.equals("back")) {
				Talk.HtmlDel(msg);
			} else if (token.equals("picture")) {
				// The action string carries friendid and fid so the picture request belongs to
				// this conversation; its result returns through onActivityResult.
				PhotoUpload.SelPic(DialogActivity.this, main, "dialog&type=picture" + "&friendid=" + friendid + "&fid=" + fid);
			} else if (token.equals("camera")) {
				PhotoUpload.Camera(DialogActivity.this, main, "dialog&type=picture" + "&friendid=" + friendid + "&fid=" + fid);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		inflater = getLayoutInflater();
		this.context = this;
		this.main = (ViewGroup) inflater.inflate(R.layout.dialog, null);
		setContentView(main);

		// The static reference is set before the extras are checked, so it points to this instance
		// even when the screen then finishes.
		dialog = this;

		Intent getIntent = this.getIntent();
		if (getIntent == null) {
			finish();
		} else {
			friendid =  getIntent.getStringExtra("friendid");
			fid = getIntent.getStringExtra("fid");

			// Both extras are required; without either, the screen closes before any listener or
			// receiver is set up.
			if(friendid != null && fid != null)
			{
				// dialog_userid and isForeground are public statics that record which conversation
				// is open and whether it is showing; onDestroy clears both and onPause clears
				// isForeground.
				dialog_userid = friendid;
				isForeground = true;

				Ti = (TextView) this.findViewById(R.id.Ti);
				Ti.setText("连接中");

				myavatar = Onez.me.avatar;

				btn_audio = (ImageButton) this.findViewById(R.id.btn_audio);
				btn_input = (ImageButton) this.findViewById(R.id.btn_input);
				btn_more = (ImageButton) this.findViewById(R.id.btn_more);
				btn_emote = (ImageButton) this.findViewById(R.id.btn_emote);

				audio_icon = (ImageView) this.findViewById(R.id.audio_icon);

				sendbtn = (Button) this.findViewById(R.id.sendbtn);
				btn_speak = (Button) this.findViewById(R.id.btn_speak);
				audio_tip = (Button) this.findViewById(R.id.audio_tip);

				audiobox = (RelativeLayout) this.findViewById(R.id.audiobox);

				box_input = (RelativeLayout) this.findViewById(R.id.box_input);
				morebox = (RelativeLayout) this.findViewById(R.id.morebox);
				moreLayout = (RelativeLayout.LayoutParams) morebox.getLayoutParams();
				moreHeight = Onez.dip2px(context, 200);

				inputbox = (RelativeLayout) this.findViewById(R.id.inputbox);
				input_emote = (RelativeLayout) this.findViewById(R.id.input_emote);
				input_more = (RelativeLayout) this.findViewById(R.id.input_more);
				list_emote = (PageIcons) findViewById(R.id.list_emote);
				list_more = (PageIcons) findViewById(R.id.list_more);

				try {
					JSONArray data = new JSONArray();
					int n = 0;
					JSONObject jodata = null;
					// Builds 83 emoji cells with a back cell after every 27 emoji. Tracing the
					// test: n=26 gives 26+2+0=28, n=53 gives 53+2+1=56 and n=80 gives 80+2+2=84,
					// so back follows emoji_27, emoji_54 and emoji_81, making runs of 28 entries.
					for (int i = 1; i <= 83; i++) {
						jodata = new JSONObject();
						jodata.put("type", "emote");
						jodata.put("icon", "emoji_" + i);
						jodata.put("token", "emoji_" + i);
						data.put(jodata);
						// a delete button closes each page of emoji
						if ((n + 2 + Math.floor(n / 28)) % 28 == 0) {
							jodata = new JSONObject();
							jodata.put("type", "button");
							jodata.put("icon", "btn_back");
							jodata.put("token", "back");
							data.put(jodata);
						}
						n++;
					}
					// The last run holds only emoji_82 and emoji_83, so it gets its own closing
					// back cell here.
					jodata = new JSONObject();
					jodata.put("type", "button");
					jodata.put("icon", "btn_back");
					jodata.put("token", "back");
					data.put(jodata);
					list_emote.SetData(data, 4, 7, 1, moreHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The more panel offers two actions, picture and camera, whose tokens moreHandler
				// turns into PhotoUpload calls.
				try {
					JSONArray data = new JSONArray();
					JSONObject jodata = null;
					jodata = new JSONObject();
					jodata.put("type", "more");
					jodata.put("icon", "m9");
					jodata.put("token", "picture");
					jodata.put("name", "图片");
					data.put(jodata);
					jodata = new JSONObject();
					jodata.put("type", "more");
					jodata.put("icon", "m6");
					jodata.put("token", "camera");
					jodata.put("name", "拍照");
					data.put(jodata);
					list_more.SetData(data, 2, 4, Onez.dip2px(context, 20), moreHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				msg = (EditText) this.findViewById(R.id.msg);
				msg.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				msg.setSingleLine(false);
				msg.setHorizontallyScrolling(false);

				msg.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The send button and the more button swap places: send shows only while
						// the field holds text, so an empty field offers the more button instead.
						if (msg.getText().toString().equals("")) {
							sendbtn.setVisibility(View.GONE);
							btn_more.setVisibility(View.VISIBLE);

						} else {
							sendbtn.setVisibility(View.VISIBLE);
							btn_more.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				btn_audio.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switches to voice mode: the text box gives way to the hold-to-talk
						// button and the keyboard is hidden.
						btn_audio.setVisibility(View.GONE);
						btn_input.setVisibility(View.VISIBLE);
						box_input.setVisibility(View.GONE);
						btn_speak.setVisibility(View.VISIBLE);

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);

						// An open panel is closed and lastInput cleared, so the next panel button
						// press opens a panel instead of counting as a second press.
						if (moreLayout.height > 0) {
							moreLayout.height = 0;
							lastInput = "";
							btn_emote.setBackgroundResource(R.drawable.ps);
						}
					}
				});

				btn_input.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_audio.setVisibility(View.VISIBLE);
						btn_input.setVisibility(View.GONE);
						box_input.setVisibility(View.VISIBLE);
						btn_speak.setVisibility(View.GONE);
						// Focus goes to the field before the keyboard is toggled, so typed text
						// lands in it.
						msg.requestFocus();
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

				btn_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SetInput("more");
					}
				});
				btn_emote.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SetInput("emote");
					}
				});

				msg.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the text field closes any emoji or more panel so the keyboard
						// can take its place; returning false leaves normal focus and cursor
						// handling to the field.
						moreLayout.height = 0;
						lastInput = "";
						btn_emote.setBackgroundResource(R.drawable.ps);
						return false;
					}
				});

				btn_speak.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						switch (ev.getAction()) {
							// Pressing plays a start sound, shows the recording overlay and starts
							// a recording whose result arrives on micHandler.
							case MotionEvent.ACTION_DOWN: {
								btn_speak.setText("松开 结束");
								btn_speak.setBackgroundResource(R.drawable.vs);
								audio_icon.setImageResource(R.drawable.a3j);
								audio_tip.setBackgroundColor(Color.TRANSPARENT);
								audio_tip.setText("手指上滑，取消发送");
								audiobox.setVisibility(View.VISIBLE);
								Onez.playSound(R.raw.qrcode_completed);
								Audio.record(micHandler);
								break;
							}
							case MotionEvent.ACTION_MOVE: {
								// Y is relative to the button, so a finger more than 300 pixels
								// above its top switches the overlay to the cancel state; moving
								// back below restores the normal hint.
								if (ev.getY() > -300) {
									audio_icon.setImageResource(R.drawable.a3j);
									audio_tip.setBackgroundColor(Color.TRANSPARENT);
									audio_tip.setText("手指上滑，取消发送");
									btn_speak.setText("松开 结束");
								} else {
									audio_icon.setImageResource(R.drawable.z5);
									audio_tip.setBackgroundResource(R.drawable.z4);
									audio_tip.setText("松开手指，取消发送");
									btn_speak.setText("松开手指，取消发送");
								}
								break;
							}
							case MotionEvent.ACTION_UP: {
								btn_speak.setText("按住 听到滴声后开始说话");
								btn_speak.setBackgroundResource(R.drawable.button);
								audiobox.setVisibility(View.GONE);
								// The same 300-pixel threshold picks the stop flag, so release
								// matches the hint last shown: true inside the zone, false above
								// it.
								if (ev.getY() > -300) {
									Audio.stop(true);
								} else {
									Audio.stop(false);
								}
								break;
							}
						}
						return false;
					}
				});

				Button header_left = (Button) this.findViewById(R.id.headerLeft);
				header_left.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

				ImageButton viewuser = (ImageButton) this.findViewById(R.id.userinfo);
				viewuser.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DialogActivity.this, PageActivity.class);
						intent.putExtra("pagetype", "line");
						intent.putExtra("action", "contact&type=viewuser&userid=" + friendid + "&fid=" + fid);
						startActivity(intent);
					}
				});

				sendbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field is cleared before the request, and text that is empty after
						// trimming sends nothing.
						String co = msg.getText().toString().trim();
						msg.setText("");
						if (!co.equals("")) {
							RemoteData remote = new RemoteData();
							// The text is URL-encoded because it travels as the co query
							// parameter.
							remote.load(Onez.homepage + "/onez.php?action=submit-dialog&type=send&friendid=" + friendid + "&fid=" + fid + "&co=" + Onez.UrlEncode(co) + "&udid=" + Onez.udid, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// what 2 carries the reply bytes under data and what 3 means
									// the request failed; a parsed reply without record is also
									// reported as a failed send.
									if (msg.what == 2) {
										try {
											byte[] byteArray = msg.getData().getByteArray("data");
											String temp = new String(byteArray);
											JSONObject json = new JSONObject(temp);
											if (json.has("id_right")) {
												id_right = json.getInt("id_right");
											}
											if (json.has("record")) {
												// The new records go to the list with what 1, the
												// same kind loadData uses for new messages.
												Message msg2 = onezlistview.handler.obtainMessage();
												msg2.what = 1;
												msg2.obj = json.getJSONArray("record");
												onezlistview.handler.sendMessage(msg2);
											} else {
												Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else if (msg.what == 3) {
										Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
				});

				onezlistview = (MsgListView) this.findViewById(R.id.listView);

				onezlistview.setOnRefreshListener(this);
				onezlistview.setOnLoadListener(this);
				onezlistview.setLoadEnable(false);

				// Taps on list items are delivered to listHandler.
				onezlistview.clickHandler = listHandler;

				onezlistview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				// The receiver is registered here, inside the extras check, which is why onDestroy
				// checks mMessageReceiver for null before unregistering.
				this.registerMessageReceiver();

				onezlistview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				// The first load asks for history with lastid -1, since id_left has not been set
				// yet; setSelection then targets the position after the current last item.
				this.loadData(0);
				onezlistview.setSelection(onezlistview.adapter.getCount());
			}
			else
			{
				finish();
			}
		}
	}

	private void upload(JSONObject item) {
		// Onez.uploadUrl is a shared static and is assigned before the upload starts; it carries
		// the recording length sec along with the conversation ids.
		Onez.uploadUrl = Onez.homepage + "/onez.php?action=submit-dialog&type=audio&sec=" + Onez.getStr(item, "sec") + "&friendid=" + friendid + "&fid=" + fid + "&udid=" + Onez.udid;
		new UploadData(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					try {
						// Unlike RemoteData replies, the upload reply arrives as a String under
						// data, not as bytes.
						String temp = msg.getData().getString("data");
						JSONObject json = new JSONObject(temp);
						if (json.has("id_right")) {
							id_right = json.getInt("id_right");
						}
						// A reply without record is dropped silently here, while a text send shows
						// a failure toast.
						if (json.has("record")) {
							Message msg2 = onezlistview.handler.obtainMessage();
							msg2.what = 1;
							msg2.obj = json.getJSONArray("record");
							onezlistview.handler.sendMessage(msg2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).execute(Onez.getStr(item, "file"));
	}

	/**
	 * Name of the open bottom panel, emote or more, or empty when none is open; SetInput compares
	 * against it to detect a second press on the same button.
	 */
	private String lastInput = "";

	/**
	 * Pressing the same panel button twice closes the panel. Pressing a different one opens the
	 * 200dp panel if it is closed, hides the keyboard and shows the matching panel. The emote
	 * button is reset first, so it is highlighted only while the emote panel is chosen.
	 */
	public void SetInput(String panel) {
		btn_emote.setBackgroundResource(R.drawable.ps);

		if (lastInput.equals(panel)) {
			lastInput = "";
			moreLayout.height = 0;
		} else {
			lastInput = panel;
			if (moreLayout.height == 0) {
				moreLayout.height = moreHeight;
			}
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);
			if (panel.equals("emote")) {
				input_emote.setVisibility(View.VISIBLE);
				input_more.setVisibility(View.GONE);
				btn_emote.setBackgroundResource(R.drawable.pr);
			} else if (panel.equals("more")) {
				input_emote.setVisibility(View.GONE);
				input_more.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * what selects the request: 1 asks for messages after id_right and keeps the list scrolled to
	 * the bottom, 0 asks for history before id_left without forced scrolling, and any other value
	 * sends neither type nor lastid. The value is forwarded unchanged as the list handler's what.
	 */
	public void loadData(final int what) {
		String query = "";
		if (what == 1) {
			query = "&type=new&lastid=" + id_right;
			onezlistview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		} else if (what == 0) {
			query = "&type=history&lastid=" + id_left;
			onezlistview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}

		RemoteData remote = new RemoteData();
		remote.load(Onez.homepage + "/onez.php?action=dialog&friendid=" + friendid + "&fid=" + fid + query + "&udid=" + Onez.udid, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					String data = new String(msg.getData().getByteArray("data"));
					try {
						JSONObject json = new JSONObject(data);
						// Every reply field is optional; only those present update the title, the
						// id bounds or the list.
						if (json.has("title")) {
							Ti.setText(Onez.getStr(json, "title"));
						}
						if (json.has("id_right")) {
							id_right = json.getInt("id_right");
						}
						if (json.has("id_left")) {
							id_left = json.getInt("id_left");
						}
						if (json.has("record")) {
							Message msg2 = onezlistview.handler.obtainMessage();
							msg2.what = what;
							msg2.obj = json.getJSONArray("record");
							onezlistview.handler.sendMessage(msg2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static DialogActivity dialog;
	public static String dialog_userid = "";
	public static String avatar = "";
	public static String myavatar = "";
	public static boolean isForeground = false;
	public static String resume = "";

	@Override
	protected void onDestroy() {
		// Stops the polling runnable from fetching and clears the statics so no closed
		// conversation stays marked as open.
		timer_running = false;
		isForeground = false;
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		// Releases the shared media player in Onez.current_media, if one exists, as the screen
		// goes away.
		if (Onez.current_media != null) {
			Onez.current_media.release();
		}
		dialog_userid = "";
		super.onDestroy();
	}

	/**
	 * Gate for the polling runnable: while false, the runnable still reschedules itself every 5
	 * seconds but skips the fetch.
	 */
	public boolean timer_running = true;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (timer_running) {
				loadData(1);
			}
			try {
				// Reposts itself on handler every 5000 ms whether or not it fetched, so fetching
				// resumes as soon as timer_running is true again.
				handler.postDelayed(this, 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Action name of the broadcast that triggers a refresh; its userid extra is compared with
	 * friendid.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "cc.lorletix.MESSAGE_DIALOG_DIALOG";
	private MessageReceiver mMessageReceiver;

	@Override
	public void onLoad() {
		// The list's load callback fetches messages newer than id_right.
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
		onezlistview.onRefreshComplete();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// System-high priority places this receiver ahead of lower-priority receivers when the
		// broadcast is ordered.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String userid = intent.getStringExtra("userid");
				Onez.Log("handleMessage:" + userid + "," + friendid);
				// Only broadcasts about the open conversation trigger a fetch; others are just
				// logged.
				if (userid.equals(friendid)) {
					loadData(1);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// isForeground follows the screen gaining and losing the foreground through onResume and
		// onPause.
		timer_running = true;
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		timer_running = true;
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picture and camera results are forwarded to PhotoUpload, which started those requests
		// from moreHandler.
		PhotoUpload.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
