/*
 * Runs a full-screen image gallery that is fed through static staging state. Callers invoke init,
 * then addimage once per image, then show. show serializes the staged list into the launching
 * intent and resets it. onCreate parses that JSON into one inflated page per image and keeps the
 * image URLs in a parallel list. onPageSelected loads the chosen page and its two neighbours. The
 * header's right button opens a menu that saves the currently displayed bitmap to the gallery.
 */
package cc.lorletix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import onez.common.Onez;
import onez.widget.AdPageAdapter;
import onez.widget.IcoAdapter;
import onez.widget.MyGridView;
import onez.widget.ScaleImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends Activity implements ViewPager.OnPageChangeListener
{

	private IcoAdapter icoAdapter;
	private MyGridView listIcos;
	/**
	 * Rows backing the toolbar grid; the click listener reads each row's "token" value by
	 * position.
	 */
	private ArrayList<HashMap<String, String>> icoList = new ArrayList<HashMap<String, String>>();
	public ViewPager picBox;
	/**
	 * pageViews and pics are parallel: entry i of both belongs to the i-th element of the "pics"
	 * array.
	 */
	private ArrayList<View> pageViews; // 页卡视图集合
	public ArrayList<JSONObject> list = new ArrayList<JSONObject>();; // 页卡内容
	private ArrayList<String> pics = new ArrayList<String>(); // 页卡内容
	private Dialog menu;
	/**
	 * Bitmap of the currently shown page; it may be null until that image has loaded, which is why
	 * ShowMenu reads it again.
	 */
	private Bitmap bitmap;

	class imginfo
	{
	}

	/**
	 * Staging list shared by all callers until show() or init() clears it; each entry holds
	 * "subject" and "pic".
	 */
	public static JSONArray images = new JSONArray();
	/**
	 * Position of the image to open first; only addimage with current=true changes it from 0.
	 */
	public static int index = 0;

	public static void init()
	{
		images = new JSONArray();
		index = 0;
	}

	/**
	 * If current is true, index points at the item just appended, e.g. the third call sets index
	 * 2; if a put throws, the item is not appended and the error is only printed.
	 */
	public static void addimage(String subject, String pic, boolean current)
	{
		JSONObject item = new JSONObject();
		try
		{
			item.put("subject", subject);
			item.put("pic", pic);
			images.put(item);
			if (current)
				index = images.length() - 1;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The JSON is turned into a string before init() runs, so resetting the static staging
	 * afterwards does not touch the launched intent and the next gallery starts empty.
	 */
	public static void show(Context mContext, String title)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("subject", title);
			json.put("index", index);
			json.put("pics", images);
			Onez.Log(json);
			Intent intent = new Intent(mContext, PhotoActivity.class);
			intent.putExtra("data", json.toString());
			mContext.startActivity(intent);
			init();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return;
		}
		setContentView(R.layout.photo);

		pageViews = new ArrayList<View>(); // 页卡视图集合

		// 获取header控件
		TextView subjectView = (TextView) findViewById(R.id.text);
		Button headerLeft = (Button) findViewById(R.id.headerLeft);
		headerLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ImageButton headerRight = (ImageButton) findViewById(R.id.headerRight);
		headerRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowMenu();
			}
		});

		picBox = (ViewPager) findViewById(R.id.picBox);
		// Keeps up to three pages on each side attached, so neighbours loaded by onPageSelected
		// stay in memory.
		picBox.setOffscreenPageLimit(3);
		picBox.setPageMargin(10);
		picBox.setOnPageChangeListener(this);

		listIcos = (MyGridView) findViewById(R.id.toolbarBox);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		listIcos.setSelector(cd);
		listIcos.setCacheColorHint(Color.TRANSPARENT);
		listIcos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String sAction = icoList.get(position).get("token");
			}
		});
		icoAdapter = new IcoAdapter(this, icoList);
		listIcos.setAdapter(icoAdapter);

		String data = intent.getStringExtra("data");
		if (data != null)
		{
			try
			{
				JSONObject json = new JSONObject(data);
				if (json.has("subject"))
					subjectView.setText(json.getString("subject"));
				if (json.has("pics"))
				{
					JSONArray array = json.getJSONArray("pics");
					LayoutInflater mLayoutInflater = LayoutInflater.from(this);
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject item = array.getJSONObject(i);
						View convertView = mLayoutInflater.inflate(R.layout.item_photoview, null);
						TextView subject = (TextView) convertView.findViewById(R.id.subject);
						// Caption is position/total followed by the subject, e.g. the second of
						// five images titled Beach shows "(2/5)Beach".
						subject.setText("(" + (i + 1) + "/" + array.length() + ")" + item.getString("subject"));
						pageViews.add(convertView);
						// Added in the same iteration as the page view, which keeps the two lists
						// the same length.
						pics.add(item.getString("pic"));
					}
					// 设置ViewPager的适配器
					picBox.setAdapter(new AdPageAdapter(pageViews));
				}

				// Local index shadows the static field and defaults to 0 when "index" is absent.
				int index = 0;
				if (json.has("index"))
				{
					index = json.getInt("index");
					picBox.setCurrentItem(index);
				}
				// Called directly so the first page loads its image even when setCurrentItem
				// dispatches no page-change event, e.g. for index 0.
				onPageSelected(index);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Given to every ScaleImage through init(); any message it receives closes the gallery.
	 */
	private Handler picHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			finish();
		}
	};

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Redraws the pager on every scroll step so the margins between pages repaint.
		if (picBox != null)
			picBox.invalidate();

	}

	@Override
	public void onPageSelected(int position)
	{
		// With no pages (no "pics" key) there is nothing to load, and get(0) would throw.
		if (pageViews.size() < 1)
			return;
		// An out-of-range index falls back to the first page, e.g. index 7 with three pages
		// selects page 0.
		if (position >= pageViews.size())
			position = 0;
		View view = pageViews.get(position);
		ScaleImage img = (ScaleImage) view.findViewById(R.id.pic);
		Onez.SetImageUrl(img, pics.get(position));
		img.init(pics.get(position), picHandler);
		bitmap=img.bitmap;
		// prev
		if (position > 0)
		{
			view = pageViews.get(position - 1);
			img = (ScaleImage) view.findViewById(R.id.pic);
			Onez.SetImageUrl(img, pics.get(position - 1));
			img.init(pics.get(position - 1), picHandler);
		}
		// next
		if (position < (pics.size() - 1))
		{
			view = pageViews.get(position + 1);
			img = (ScaleImage) view.findViewById(R.id.pic);
			Onez.SetImageUrl(img, pics.get(position + 1));
			img.init(pics.get(position + 1), picHandler);
		}
	}

	/**
	 * Builds a full-width, left-aligned button with white 20sp text on a transparent background
	 * for the menu.
	 */
	private Button GetButton(String name, View.OnClickListener click)
	{
		Button btn = new Button(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(params);
		btn.setGravity(Gravity.LEFT);
		btn.setPadding(10, 20, 10, 20);
		btn.setText(name);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(20);
		btn.setOnClickListener(click);
		return btn;
	}

	public void ShowMenu()
	{
		// Taken from the page showing now, because the image may have finished downloading after
		// onPageSelected stored its bitmap; with no bitmap the menu is not shown.
		bitmap = ((ScaleImage) pageViews.get(picBox.getCurrentItem()).findViewById(R.id.pic)).bitmap; // 当前这张（可能刚下载完）
		if (bitmap == null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("管理菜单");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button btn;
		btn = GetButton("保存图片", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// menu is assigned at create() below before the dialog is shown, so it is set by
				// the time a click can arrive.
				menu.dismiss();
				Onez.saveImageToGallery(PhotoActivity.this, bitmap);
				Toast.makeText(PhotoActivity.this, "已成功将图片保存到手机相册", Toast.LENGTH_SHORT).show();
				return;
			}
		});
		layout.addView(btn);

		builder.setView(layout);
		menu = builder.create();
		menu.show();
	}
}
