/*
 * Lists photo buckets from PicturesHelper and opens ShowPhotosActivity for the chosen one. The
 * "action" extra picks the camera flow (the default) or the comment flow. The flow decides the
 * back button's label, whether a finished ShowPhotosActivity reports RESULT_OK, and where back
 * leads.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBucket;
import cc.lorletix.ui.adapter.ShowBucketListViewAdapter;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.PicturesHelper;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.ResourcesUtil;

import java.util.List;

public class ShowBucketActivity extends Activity {

 public static final int ACTION_CAMERA = 0;
 public static final int ACTION_COMMANT = 1;

 ListView lv_bucket;
 TextView tv_back;
 TextView tv_title;
 
 ShowBucketListViewAdapter mAdapter;
 List<PictureBucket> mBucketList;

 /**
  * Either ACTION_CAMERA or ACTION_COMMANT, read from the "action" extra; a missing extra means
  * camera.
  */
 int mAction = 0;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  
  Intent intent = getIntent();
  mAction = intent.getIntExtra("action", ACTION_CAMERA);

  setContentView(R.layout.show_bucket);
  RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
  StatusBarUtils.setViewMarginToStatusBarHeight(
    getApplicationContext(), rl_title);

  Pictures.activityList.add(this);

  mBucketList = PicturesHelper.getHelper(getApplicationContext())
    .getPicBucketList(false);
  lv_bucket = (ListView) findViewById(R.id.lv_show_bucket);
  tv_back = (TextView) findViewById(R.id.tv_title_text1);
  tv_title = (TextView) findViewById(R.id.tv_title);

  mAdapter = new ShowBucketListViewAdapter(this, mBucketList);
  lv_bucket.setAdapter(mAdapter);

  lv_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> parent, View view,
     int position, long id) {

    // Buckets with no pictures are ignored.
    if (mBucketList.get(position).count > 0) {
     toShowPhotoActivity(position);
    }
   }
  });

  tv_back.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {

    onBackPressed();
   }
  });
  
  tv_back.setVisibility(View.VISIBLE);
  // The label reads Back in the camera flow and Cancel in the comment flow.
  if(mAction == ACTION_CAMERA){
	  
	  tv_back.setText(ResourcesUtil.getString(R.string.btn_back));
  }
  else{
	  
	  tv_back.setText(ResourcesUtil.getString(R.string.btn_cancel));
  }
  
  tv_title.setVisibility(View.VISIBLE);
  tv_title.setText(ResourcesUtil.getString(R.string.btn_album));
  
 }

 protected void toShowPhotoActivity(int position) {
  // Passes the list position as "bucketid", with request code 100.
  Intent intent = new Intent(ShowBucketActivity.this,
    ShowPhotosActivity.class);
  intent.putExtra("bucketid", position);
  startActivityForResult(intent, 100);
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Switches on the result code, not the request code. A result of 100 closes this list too,
  // reporting RESULT_OK first in the comment flow; any other result leaves it open.
  switch (resultCode) {
  case 100:

	  if (mAction == ACTION_COMMANT) {

		  setResult(Activity.RESULT_OK);
	  }
   finish();
   break;
  default:
   break;
  }
 }

 @Override
 public void onBackPressed() {
  // The camera flow goes back to ShowPhotosActivity. The comment flow clears the temporary add,
  // delete and select lists and reports RESULT_OK, set before the finish() below so that it is delivered.
  if (mAction == ACTION_CAMERA) {
   Intent intent = new Intent(this, ShowPhotosActivity.class);
   overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

   startActivity(intent);
  } else {
   Pictures.tempAddList.clear();
   Pictures.tempDeleteList.clear();
   Pictures.tempSelectList.clear();

   setResult(Activity.RESULT_OK);
  }
  finish();
 }
}
