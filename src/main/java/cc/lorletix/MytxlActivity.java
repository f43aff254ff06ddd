/*
 * Shows the device's phone contacts as a searchable list and, when one is tapped, asks the server
 * about that number. onCreate wires the list view, search box and click handler, then
 * mytxl_loadData posts message 1 to handler. handler reads every phone row from the contacts
 * provider, builds one JSON item per number, runs the array through Search.pydata and passes its
 * "record" array to the list view's own handler. A tapped item reaches mytxl_listHandler, whose
 * server reply opens a user page, offers an SMS invitation or shows an error.
 */
package cc.lorletix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import onez.common.CharacterParser;
import onez.common.Onez;
import onez.common.RemoteData;
import onez.widget.OnezListView;
import onez.widget.Search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MytxlActivity extends Activity implements OnezListView.OnRefreshListener,OnezListView.OnLoadListener {

	private ViewGroup main;
	private Context context;
	private LayoutInflater inflater;
	private OnezListView mytxl_onezlistview;
	private int mytxl_page=1;
	private Search mytxl_search;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = this.getLayoutInflater();
		context = this;
		main = (ViewGroup) inflater.inflate(R.layout.page_mytxl, null);
		setContentView(main);
		
		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mytxl_onezlistview = (OnezListView) findViewById(R.id.mytxl_onezlistview);
		mytxl_onezlistview.setOnRefreshListener(this);
		mytxl_onezlistview.setOnLoadListener(this);		
		// The list view delivers the tapped item's JSONObject in msg.obj, which mytxl_listHandler
		// casts back.
		mytxl_onezlistview.clickHandler = mytxl_listHandler;
		// Paging is off because the whole contact list arrives in one pass.
		mytxl_onezlistview.setLoadEnable(false);
		
		mytxl_search=new Search(MytxlActivity.this, main, mytxl_onezlistview);
		mytxl_loadData(0);
	}
	/**
	 * The item's token is the phone number stored by handler, so the request asks the server about
	 * that number together with this device's udid.
	 */
	private Handler mytxl_listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                JSONObject item = (JSONObject) msg.obj;
                String type = Onez.getStr(item, "type");
                final String token = Onez.getStr(item, "token");
                RemoteData remoteData = new RemoteData();
            	// The callback gets code 2 with the reply bytes under "data", or code 3 when the
            	// request failed.
            	remoteData.load(Onez.homepage + "/onez.php?action=submit-txl&mobile=" + Onez.UrlEncode(token)+"&udid="+Onez.udid, new Handler() {
            		public void handleMessage(Message msg) {
            			if (msg.what == 2) {
            				byte[] data = msg.getData().getByteArray("data");
            	        	String strData = new String(data);
            	        	try {
            	        		final JSONObject json = new JSONObject(strData);
	            	        	// The keys are tested in order, so a reply with both success and
	            	        	// invite takes the success branch, and a reply with none of the
	            	        	// three keys does nothing.
	            	        	if(json.has("success")){
	            	        		Intent intent = new Intent(context,PageActivity.class);
	            	        		intent.putExtra("pagetype", "list");
	            	        		// PageActivity receives friendid inside its action string,
	            	        		// e.g. friendid 5 gives
	            	        		// "contact&type=viewuser&userid=5&method=txl".
	            	        		intent.putExtra("action", "contact&type=viewuser&userid="+Onez.getStr(json,"friendid")+"&method=txl");
	            	        		context.startActivity(intent);
	            	        	}else if(json.has("invite")){
	            	        		AlertDialog.Builder builder = new AlertDialog.Builder(MytxlActivity.this);
	            	    			builder.setMessage(Onez.getStr(json,"askmsg"));
	            	    			builder.setTitle(Onez.getStr(json,"askti"));
	            	    			// The dialog title, message and button labels all come from
	            	    			// the reply; the positive button opens the SMS composer
	            	    			// addressed to "mobile" with "inviteco" as the body.
	            	    			builder.setPositiveButton(Onez.getStr(json,"btnname1"), new DialogInterface.OnClickListener() {
	            	    				public void onClick(DialogInterface dialog, int which) {
	            	    					dialog.cancel();
	            	                        //把修改好的短信内容发过去。
	            	    		    		Uri smsToUri = Uri.parse("smsto:"+Onez.getStr(json,"mobile"));  
	            	    		    		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
	            	    		    		mIntent.putExtra("sms_body", Onez.getStr(json,"inviteco"));  
	            	    		    		startActivity(mIntent);  
	            	                    }
	            	                });
	            	    			builder.setNegativeButton(Onez.getStr(json,"btnname2"), new DialogInterface.OnClickListener() {
	            	    				public void onClick(DialogInterface dialog, int which) {
	            	    					dialog.dismiss();
	            	                    }
	            	                });
	            	    			builder.create().show();
	            	        	}else if(json.has("error")){
	            	        		Toast.makeText(context, json.getString("error"), Toast.LENGTH_SHORT).show();
	            	        	}
            	        	} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not JSON is shown raw.
								Toast.makeText(context, strData, Toast.LENGTH_SHORT).show();
							}
	            		}else if (msg.what == 3) {
	            			Toast.makeText(context, "网络连接失败,请稍候重试!", Toast.LENGTH_SHORT).show();
	            		}
            		}
            	});
        	}
    };	    
	private void mytxl_loadData(final int what) {
		// Posting instead of querying directly defers the contact query until onCreate has
		// returned, since handler runs on the same main-thread looper; the what argument is not
		// read.
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onLoad() {
		// Load and refresh finish at once and never query the contacts again.
		mytxl_onezlistview.onLoadComplete();
	}
	@Override
	public void onRefresh() {
		mytxl_onezlistview.onRefreshComplete();
	}
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JSONArray newarray = new JSONArray();
				JSONObject item = new JSONObject();
				String phoneNumber; 
		        String contactName;
		        ContentResolver resolver = getContentResolver(); 
		        // Null selection returns every phone row, one per number, so a contact with two
		        // numbers appears twice.
		        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);  
		        if(phoneCursor != null){  
		        	while(phoneCursor.moveToNext()){   
		        		phoneNumber= phoneCursor.getString(PHONES_NUMBER_INDEX);
			            // A row with no number is skipped because the number is the token later
			            // sent to the server.
			            if(TextUtils.isEmpty(phoneNumber))
			            	continue;
			            contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
			            JSONObject newitem = new JSONObject();
						try {
							newitem.put("type", "pictext");
							newitem.put("token", phoneNumber);
							newitem.put("name", contactName);
							newitem.put("icon", "default_avatar");
							// py is the uppercased first character of
							// CharacterParser.getSelling(name), e.g. "zhangsan" gives "Z".
							String py=CharacterParser.getSelling(contactName).substring(0, 1).toUpperCase();
							newitem.put("py",py);
							newarray.put(newitem);
		        		} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        	// Code 0 is the same first-page code NewfriendActivity sends to this list
		        	// handler.
		        	Message msg2 = mytxl_onezlistview.handler.obtainMessage();
					msg2.what = 0;
					JSONObject pydata = Search.pydata(newarray);
					try {
						// If pydata has no "record" array, obj stays null.
						msg2.obj = pydata.getJSONArray("record");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mytxl_search.check(pydata, "record");
					mytxl_onezlistview.handler.sendMessage(msg2);
			        phoneCursor.close();   	
		        }
			}
		}
	};
 
	/**
	 * The two index constants below depend on this column order.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { 
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID }; 

	private static final int PHONES_DISPLAY_NAME_INDEX = 0; 

	
	private static final int PHONES_NUMBER_INDEX = 1; 

}
