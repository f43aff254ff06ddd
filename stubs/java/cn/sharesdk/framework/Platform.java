// Stand-in for ShareSDK: a share platform; sharing needs the platform's client app installed, when it has one.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public abstract class Platform {

	/** Share type: a web page (title, text, url, image). */
	public static final int SHARE_WEBPAGE = 4;
	/** The action reported to the listener for share(). */
	public static final int ACTION_SHARE = 9;

	/** What to share; the stand-in sends nothing, so it keeps nothing. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setShareType(int shareType) {
		}

		public void setComment(String comment) {
		}
	}

	private final Context context;
	/** Package of the client app the share needs, or null when the platform shares without it. */
	private final String clientPackage;
	private PlatformActionListener listener;

	protected Platform(Context context, String clientPackage) {
		this.context = context;
		this.clientPackage = clientPackage;
	}

	/** @return the error reported when the client app is not installed */
	protected Throwable clientNotExist() {
		return new Exception(clientPackage + " is not installed");
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Shares params; the listener hears onError (client not installed) or onComplete, on a background
	 * thread.
	 */
	public void share(ShareParams params) {
		new Thread("ShareSDK share") {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (clientPackage != null && !isClientInstalled()) {
					listener.onError(Platform.this, ACTION_SHARE, clientNotExist());
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}.start();
	}

	private boolean isClientInstalled() {
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
