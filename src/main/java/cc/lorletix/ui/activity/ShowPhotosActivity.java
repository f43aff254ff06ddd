/*
 * Shows a grid of pictures, either the newest pictures or those of one bucket chosen by the
 * "bucketid" extra, and lets the user pick some through ShowPicsGridViewAdapter. Picks live in the
 * static lists of Pictures, so this screen, the gallery it opens and the bucket screen all see the
 * same selection. The adapter's SelectResult callback and onResume both call changeText to refresh
 * the title and the enabled state and count of the show and done buttons. Tapping a cell opens
 * QuestionPicGalleryActivity at that index, done sets result 100 and finishes, and back in newest
 * mode clears the shared picks.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.dao.PictureBean;
import cc.lorletix.dao.PictureBucket;
import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.ui.adapter.ShowPicsGridViewAdapter;
import cc.lorletix.util.Pictures;
import cc.lorletix.util.PicturesHelper;
import cc.lorletix.util.StatusBarUtils;

import com.example.librarythinktank.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotosActivity extends Activity {

    /**
     * Backing list for the grid adapter, filled once in onCreate and handed to the adapter by
     * reference.
     */
    List<PictureBean> mPictureList = new ArrayList<PictureBean>();

    TextView tv_back;
    TextView tv_bucket;
    TextView tv_show;
    TextView tv_title;

    TextView tv_ok;
    GridView gv_photo;
    ShowPicsGridViewAdapter mAdapter;

    PictureBucket mBucket;
    /**
     * -1 means no bucket was given, which selects the newest-pictures mode throughout the class.
     */
    int mBucketId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_camera_pic);

        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);

        Pictures.activityList.add(this);

        tv_back = (TextView)findViewById(R.id.tv_title_text1);
        tv_bucket = (TextView)findViewById(R.id.tv_title_text2);
        tv_title = (TextView)findViewById(R.id.tv_title);

        gv_photo = (GridView)findViewById(R.id.gv_show_camera_pic);
        tv_show = (TextView)findViewById(R.id.tv_show_camera_pic_show);
        tv_ok = (TextView)findViewById(R.id.tv_show_camera_pic_ok);

        // The bucket id doubles as the index into the bucket list from PicturesHelper, so a value
        // of 2 reads the third bucket.
        mBucketId = getIntent().getIntExtra("bucketid", -1);

        if(mBucketId == -1){

            mPictureList.clear();
            // getNewPicList is called once to test for null and again to copy, because addAll
            // would throw on a null list.
            if(PicturesHelper.getHelper(getApplicationContext()).getNewPicList(false) != null){
                mPictureList.addAll(PicturesHelper.getHelper(getApplicationContext()).getNewPicList(false));
            }
        }else{
            mPictureList.clear();
            mBucket = PicturesHelper.getHelper(getApplicationContext()).getPicBucketList(false).get(mBucketId);
            if(mBucket != null){
                mPictureList.addAll(mBucket.picList);
            }
        }

        setGridView();

        mAdapter = new ShowPicsGridViewAdapter(getApplicationContext(), mPictureList);
        mAdapter.setSelectResult(new ShowPicsGridViewAdapter.SelectResult() {
            @Override
            public void doResult() {
                changeText();
            }
        });

        gv_photo.setAdapter(mAdapter);

        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions at or beyond the list size are ignored, so the gallery is only opened
                // for an existing picture.
                if(position < mPictureList.size()){
                    toPhotoGalleryActivity(position);
                }
            }
        });

        tv_back.setOnClickListener(myClickListener);
        tv_bucket.setOnClickListener(myClickListener);
        tv_show.setOnClickListener(myClickListener);
        tv_ok.setOnClickListener(myClickListener);

        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText(ResourcesUtil.getString(R.string.btn_back));
        tv_bucket.setVisibility(View.VISIBLE);
        tv_bucket.setText(ResourcesUtil.getString(R.string.btn_album));
        tv_title.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Selections may have changed in the gallery screen while this one was paused, so the grid
        // and the button texts are refreshed on each return.
        mAdapter.notifyDataSetChanged();
        changeText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_title_text1:
                    tvBackClick();
                    break;

                case R.id.tv_title_text2:
                    tvBucketClick();
                    break;

                case R.id.tv_show_camera_pic_show:
                    tvShowClick();
                    break;

                case R.id.tv_show_camera_pic_ok:
                    tvOkClick();
                    break;

                default:
                    break;
            }

        }
    };

    protected void toPhotoGalleryActivity(int position) {
        Intent intent = new Intent(this, QuestionPicGalleryActivity.class);
        intent.putExtra("index", position);
        // The gallery is told which set to page through: the same bucket by id, or the name
        // "Camera" when showing the newest pictures.
        if(mBucketId != -1){
            intent.putExtra("bucketid", mBucketId);
        }else{
            intent.putExtra("bucketname", "Camera");
        }

        startActivity(intent);
    }

    protected void setGridView() {

        // Only applies when the width Pictures.getColumnWidth gives for 4 is over 100; for 180 the
        // grid gets 170-wide columns with gaps of 10 each way, so column plus gap stays at 180.
        if(gv_photo != null && Pictures.getColumnWidth(SeekingBeautyApplication.getContext(), 4) > 0
                && Pictures.getColumnWidth(SeekingBeautyApplication.getContext(),
                4) > 100){

            gv_photo.setColumnWidth(Pictures.getColumnWidth(SeekingBeautyApplication.getContext(),
                4) - 10);
            gv_photo.setHorizontalSpacing(10);
            gv_photo.setVerticalSpacing(10);
        }

    }


    protected void changeText() {

        if(mBucketId != -1){
            tv_back.setText("返回");
            // Bucket names longer than 8 characters are cut to their first 8 plus "...", so a
            // 10-character name shows 8 characters and the dots; in bucket mode the bucket button
            // is hidden.
            tv_title.setText(mBucket.bucketName.length() > 8 ? mBucket.bucketName.substring(0, 8) + "..."
                    : mBucket.bucketName);
            tv_bucket.setVisibility(View.GONE);
        }else{
            tv_back.setText("取消");
            tv_title.setText("最新");
            tv_bucket.setVisibility(View.VISIBLE);
        }

        // Show and done are enabled only with at least one shared selection; with 3 selected and a
        // maxNum of 9 the done label reads "(3/9)" followed by the done string, while with none
        // both turn grey and disabled.
        if(Pictures.tempSelectList.size() > 0){

            tv_show.setEnabled(true);
            tv_show.setTextColor(Color.BLACK);
            tv_ok.setEnabled(true);
            tv_ok.setTextColor(Color.BLACK);
            tv_ok.setText("("+Pictures.tempSelectList.size()+"/"+Pictures.maxNum+")"+ResourcesUtil.getString(R.string.done));
        }else{

            tv_show.setEnabled(false);
            tv_show.setTextColor(Color.parseColor("#717171"));
            tv_ok.setEnabled(false);
            tv_ok.setTextColor(Color.parseColor("#717171"));
            tv_ok.setText(ResourcesUtil.getString(R.string.done));
        }

    }

    private void tvBackClick() {

        // Only the newest mode discards the pending add, delete and select lists; leaving a bucket
        // keeps them.
        if(mBucketId == -1){
            Pictures.tempAddList.clear();
            Pictures.tempDeleteList.clear();
            Pictures.tempSelectList.clear();
        }

        finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        tvBackClick();
    }

    private void tvBucketClick() {
        // Opens the bucket list with ACTION_CAMERA and finishes this screen rather than keeping it
        // beneath.
        Intent intent = new Intent(this, ShowBucketActivity.class);
        intent.putExtra("action", ShowBucketActivity.ACTION_CAMERA);
        startActivity(intent);

        finish();
    }

    private void tvShowClick() {
        Intent intent = new Intent(this, QuestionPicGalleryActivity.class);
        intent.putExtra("bucketname", "selectList");
        // The selected set is opened at its last item; with no selections the index would be -1,
        // but changeText keeps the show button disabled then.
        intent.putExtra("index", Pictures.tempSelectList.size()-1);
        startActivity(intent);
    }

    private void tvOkClick() {

        // The picks themselves are not put in the result; they remain in Pictures.tempSelectList.
        setResult(100);
        finish();
    }

}
