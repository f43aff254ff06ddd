/*
 * Shows a dialog the user cannot cancel, which tracks the upload of a post's pictures and then the
 * publishing of the post. A positive sum shows the upload title with a seek bar and current/total
 * counts, while zero or less shows the publishing title with the counts and bar hidden. The
 * constructor builds and shows the dialog, and showAlert applies new values and reopens it.
 * setAlert updates an open dialog and switches to publishing once index equals sum; dismissAlert
 * closes it.
 */
package cc.lorletix.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.global.SeekingBeautyApplication;

import com.example.librarythinktank.util.LogUtil;

/**
 * 上传图片完成后，提交用户发布的信息
 * 
 */
public class UpLoadProgressView {
	// 初始化view控件
	View view_update_progress;
	SeekBar sb_progress;
	TextView tv_now = null, tv_sum = null, tv_title = null;
	LinearLayout ll_content = null;
	AlertDialog show;
	Activity mActivity;

	public UpLoadProgressView(int sum, int index,Activity activity) {
		mActivity = activity;
		// 初始化view控件
		if (show == null) {
			View view_update_progress = View.inflate(
					SeekingBeautyApplication.getContext(),
					R.layout.view_files_zip_progress, null);
			tv_title = (TextView) view_update_progress
					.findViewById(R.id.tv_title);
			sb_progress = (SeekBar) view_update_progress
					.findViewById(R.id.sb_updateapp);
			tv_now = (TextView) view_update_progress
					.findViewById(R.id.tv_current);
			tv_sum = (TextView) view_update_progress
					.findViewById(R.id.tv_total);
			ll_content = (LinearLayout) view_update_progress
					.findViewById(R.id.ll_upload_content);

			AlertDialog.Builder builder_seekbar = new AlertDialog.Builder(activity);
			builder_seekbar.setView(view_update_progress); // 自定义布局应该在这里添加，要在dialog.show()的前面
			builder_seekbar.setCancelable(false);// false,设置提示框不可取消
			builder_seekbar.create();
			show = builder_seekbar.show();
		}

		// With sum 3 and index 1 the counts read 1 and 3 and the bar is one third full; a sum of 0
		// gives the publishing view.
		if (sum > 0) {
			// 图片上传
			tv_title.setText("图片正在上传中...");
			tv_now.setText(index + "");
			tv_sum.setText(sum + "");
			sb_progress.setMax(sum);
			sb_progress.setProgress(index);
			ll_content.setVisibility(View.VISIBLE);
			sb_progress.setVisibility(View.VISIBLE);
		} else {
			// 提交问题
			tv_title.setText("问题发布中...");
			tv_now.setText(index + "");
			tv_sum.setText(sum + "");
			sb_progress.setMax(sum);
			sb_progress.setProgress(index);

			ll_content.setVisibility(View.INVISIBLE);
			sb_progress.setVisibility(View.INVISIBLE);
		}

		if (!show.isShowing()) {
			show.show();
		}

	}

	/**
	 * 显示
	 * 
	 * @param sum
	 * @param index
	 */
	public void showAlert(int sum, int index) {
		// Unlike setAlert, this also reopens a dismissed dialog.
		if (show != null) {
			if (sum > 0) {
				// 图片上传
				tv_title.setText("图片正在上传中...");
				tv_now.setText(index + "");
				tv_sum.setText(sum + "");
				sb_progress.setMax(sum);
				sb_progress.setProgress(index);
				ll_content.setVisibility(View.VISIBLE);
				sb_progress.setVisibility(View.VISIBLE);
			} else {
				// 提交问题
				tv_title.setText("问题发布中...");
				tv_now.setText(index + "");
				tv_sum.setText(sum + "");
				sb_progress.setMax(sum);
				sb_progress.setProgress(index);

				ll_content.setVisibility(View.INVISIBLE);
				sb_progress.setVisibility(View.INVISIBLE);
			}

			if (!show.isShowing()) {
				show.show();
			}
		}
	}

	/**
	 * 更新进度，在最大值与当前一致时切换为提交问题状态
	 * 
	 * @param sum
	 * @param index
	 */
	public void setAlert(int sum, int index) {
		LogUtil.e("god", "max = " + sum + ",index=" + index);
		// Ignored once the dialog is closed. With sum 3, index 3 switches to publishing while
		// index 2 keeps the upload view.
		if (show != null && show.isShowing()) {
			tv_now.setText(index + "");
			tv_sum.setText(sum + "");
			sb_progress.setMax(sum);
			sb_progress.setProgress(index);
			if (sum == index) {
				// 提交问题
				tv_title.setText("问题发布中...");
				ll_content.setVisibility(View.INVISIBLE);
				sb_progress.setVisibility(View.INVISIBLE);
			} else {
				tv_title.setText("图片正在上传中...");
				ll_content.setVisibility(View.VISIBLE);
				sb_progress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 在问题提交成功之后，关闭
	 */
	public void dismissAlert() {
		if (show != null && show.isShowing()) {
			show.dismiss();
			// The counts and bar are hidden as the dialog closes; showAlert shows them again for a
			// positive sum.
			ll_content.setVisibility(View.INVISIBLE);
			sb_progress.setVisibility(View.INVISIBLE);
		}
	}
}
