/*
 * Hosts one personal-section fragment chosen by the IndexName extra. The same name selects a
 * string resource for the title and, by naming convention, the fragment class, which is created by
 * reflection and placed in fl_content. The back arrow is the only click source, and it closes the
 * screen.
 */
package cc.lorletix.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.domain.User;
import cc.lorletix.ui.fragment.BaseFragment;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PersonalActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	public TextView tv_text1, tv_text2;
	private User user;
	private String title;
	
	/**
	 * Maps a class name to its fragment instance; the map is created inside onCreate, so it lasts
	 * only for that call.
	 */
	private Map<String, BaseFragment> fragments;
	private String fragmentName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);


		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_text1 = (TextView) findViewById(R.id.tv_title_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_title_text2);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is set up and fl_content stays empty.
		if (bundle != null) {
			user = User.getUser(getApplicationContext());
			String indexName = bundle.getString("IndexName");
			// getIdentifier returns 0 when no string resource has that name, so the resId>0 check
			// leaves title null in that case.
			int resId = getResources().getIdentifier(indexName, "string",  getPackageName());
			if (resId>0) {
				title = ResourcesUtil.getString(resId);
			}

			// Builds the fully qualified class name from the app package and the index name; an
			// IndexName of X gives <package>.ui.fragment.personal.XFragment.
			fragmentName = String.format("%1$s.ui.fragment.personal.%2$sFragment", getPackageName(), indexName);
			LogUtil.eY("关于寻美  fragmentName：" + fragmentName);
			  if (fragments == null) {
			    fragments = new HashMap<String, BaseFragment>();
			  }
			  BaseFragment fragment = null;
			  if (!fragments.containsKey(fragmentName)) {
			    try {
			      // The class must extend BaseFragment and have a public no-argument constructor;
			      // otherwise the exception is only printed and fragment stays null.
			      Class clazz = Class.forName(fragmentName);
			      Constructor constructor = clazz.getConstructor();
			      fragment = (BaseFragment) constructor.newInstance();
			      fragments.put(fragmentName, fragment);
			    } catch (Exception e) {
			      e.printStackTrace();
			    }
			  } else {
			    fragment = fragments.get(fragmentName);
			  }
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(  "" + title);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// replace removes whatever fragment is in fl_content before adding this one.
			ft.replace(R.id.fl_content, fragment).commit();
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so any click here ends the screen.
		PersonalActivity.this.finish();
	}
	
	
}
