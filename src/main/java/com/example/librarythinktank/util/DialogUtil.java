/*
 * Shows dialogs on an Activity: a ProgressDialog that the caller keeps and later passes to
 * closeWaitDialog, and confirm dialogs built through CustomDialog.Builder. The showTipsDialog
 * overloads differ only in where the button labels come from and whether a custom content view is
 * passed to create. showTipsDialogForPad inflates a pad layout and sends it through the
 * content-view overload. showWaitDialog and every showTipsDialog overload do nothing when the
 * activity is null, and in that case showWaitDialog returns null, which closeWaitDialog accepts.
 */
package com.example.librarythinktank.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.example.librarythinktank.R;
import com.example.librarythinktank.ui.view.CustomDialog;
import com.example.librarythinktank.ui.view.CustomDialog.Builder;

public class DialogUtil{

	/**
	 * 显示等待对话框
	 * 
	 * @param activity
	 * @param msg
	 * @return
	 */
	public static ProgressDialog showWaitDialog(Activity activity, String msg) {
		ProgressDialog customProgressDialog = null;
		if (activity != null) {
			customProgressDialog = new ProgressDialog(activity);
			customProgressDialog.setMessage(msg);
			// The back key cannot dismiss this dialog, so the caller must keep the returned
			// instance and close it through closeWaitDialog.
			customProgressDialog.setCancelable(false);
			customProgressDialog.show();
		}
		// The result is null when no activity was given, so callers should pass it straight to
		// closeWaitDialog and not call it directly.
		return customProgressDialog;
	}
	
	/**
	 * 关闭等待对话框
	 * 
	 * @param progressDialog
	 */
	public static void closeWaitDialog(ProgressDialog progressDialog) {
		if (progressDialog != null) {
			// cancel fires any cancel listener set on the dialog and then dismisses it.
			progressDialog.cancel();
		}
	}
	
	public static void showTipsDialog(Activity activity, String title, String msg,String positiveText, String negativeText, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		if (activity != null) {
			Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(positiveText, positiveListener);
			builder.setNegativeButton(negativeText, negativeListener);
			CustomDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	public static void showTipsDialog(Activity activity, String title, String msg, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		if (activity != null) {
			Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(msg);
			// This overload fixes the button labels to OK ("确定") and Cancel ("取消"); the other
			// overloads take the labels from the caller.
			builder.setPositiveButton("确定", positiveListener);
			builder.setNegativeButton("取消", negativeListener);
			CustomDialog dialog = builder.create();
			dialog.show();
		}
	}

	public static void showTipsDialog(Activity activity, View contentView, String title, String msg,
			String positiveText, String nagativeText, final OnClickListener positiveListener,
			final OnClickListener negativeListener) {
		if (activity != null) {
			Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(positiveText,positiveListener);
			builder.setNegativeButton(nagativeText,negativeListener);
			// create(contentView) builds the dialog around the caller's view, where the other
			// overloads call create() with no view.
			CustomDialog dialog = builder.create(contentView);
			dialog.show();
		}
	}
	
	public static void showTipsDialogForPad(Activity activity, String title, String msg, String positiveText, String negativeText, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		// The layout is inflated with no parent and then used as the dialog body by the
		// content-view overload.
		View contentViews=View.inflate(activity, R.layout.dialog_custom_for_pad, null);
		showTipsDialog(activity, contentViews, title, msg, positiveText, negativeText, positiveListener, negativeListener);
	}
	
}
