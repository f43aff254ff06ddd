package com.example.librarythinktank.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.librarythinktank.R;

/**
 * 自定义提示对话框，用Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 使用默认布局创建对话框，没有取消按钮文字时只显示确定按钮
		 */
		public CustomDialog create() {
			int layoutId = TextUtils.isEmpty(negativeButtonText) ? R.layout.dialog_custom_for_only_confirm
					: R.layout.dialog_custom;
			View contentView = LayoutInflater.from(context).inflate(layoutId, null);
			return create(contentView);
		}

		/**
		 * 使用指定的布局创建对话框，布局中按id（tv_title、tv_msg、positiveButton、negativeButton）找控件
		 */
		public CustomDialog create(View contentView) {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);

			TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
			if (TextUtils.isEmpty(title)) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setText(title);
			}

			TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
			tvMsg.setText(message);

			bindButton(dialog, (TextView) contentView.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) contentView.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(contentView);
			// 只有确定按钮时(如强制升级)不能用返回键取消
			dialog.setCancelable(!TextUtils.isEmpty(negativeButtonText));
			return dialog;
		}

		/**
		 * 设置按钮文字和点击事件；没有文字时隐藏按钮，没有监听时点击关闭对话框
		 */
		private void bindButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (button == null) {
				return;
			}
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
