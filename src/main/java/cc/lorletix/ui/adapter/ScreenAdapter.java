/*
 * Pager adapter that shows one zoomable full-screen image per URL in the list. instantiateItem
 * creates an ImageView, attaches a PhotoViewAttacher carrying the caller's tap listener, loads the
 * URL with Glide (fit-center, all disk caching, a 0.2 thumbnail first) and adds the view to the
 * container. The view itself is the page key, so isViewFromObject compares by identity and
 * destroyItem simply removes that view.
 */
package cc.lorletix.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.lorletix.global.SeekingBeautyApplication;
import cc.lorletix.lib.photoview.PhotoViewAttacher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;

public class ScreenAdapter extends PagerAdapter {
	private Activity mActivity;
	private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;
	private ArrayList<String> screen;

	public ScreenAdapter(Activity activity, ArrayList<String> screen,
			PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
		this.mActivity = activity;
		this.screen = screen;
		this.onPhotoTapListener = onPhotoTapListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Throws if the list is null, but getCount reports zero pages then, so no page is
		// requested.
		final String url = screen.get(position);
		final ImageView iv = new ImageView(
				SeekingBeautyApplication.getContext());
		final PhotoViewAttacher attacher = new PhotoViewAttacher(iv);
		attacher.setOnPhotoTapListener(onPhotoTapListener);
		Glide.with(mActivity).load(url).fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.2F)
				.into(new GlideDrawableImageViewTarget(iv) {
					@Override
					public void onResourceReady(GlideDrawable resource,
							GlideAnimation<? super GlideDrawable> animation) {
						// The super call sets the drawable first, so the update that follows
						// measures the loaded image and resets zoom bounds to its size.
						super.onResourceReady(resource, animation);
						// 更新PhotoViewAttacher
						attacher.update();
					}
				});
		container.addView(iv);
		return iv;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return screen == null ? 0 : screen.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
