/*
 * Wraps Glide request chains that load an image URL into an ImageView. Every chain uses the same
 * placeholder drawable while loading and caches both the source and the transformed images on disk
 * (DiskCacheStrategy.ALL). The Context and Fragment overloads differ only in what Glide.with binds
 * the request's lifecycle to.
 */
package com.example.librarythinktank.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.example.librarythinktank.R;

public class GlideUtil {
	
	public static void display(Context context, String url, ImageView iv) {
		// centerCrop fills the view and crops the overflow, and dontAnimate makes the loaded image
		// replace the placeholder with no cross-fade.
		Glide.with(context).load(url).placeholder(R.drawable.plugin_camera_no_pictures).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
	}
	
	public static void display(Fragment fragment, String url, ImageView iv) {
		Glide.with(fragment).load(url).placeholder(R.drawable.plugin_camera_no_pictures).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
	}
	
	public static void displayRoundedCorners(Context context,String url, ImageView iv,int radius, int margin) {
		// RoundedCornersTransformation receives the corner radius and margin from the caller and
		// is applied through bitmapTransform after a fitCenter load.
		Glide.with(context).load(url).fitCenter().placeholder(R.drawable.plugin_camera_no_pictures).bitmapTransform(new RoundedCornersTransformation(context,radius, margin)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
	}
	
	public static void displayRoundedCorners(Context context,Fragment fragment,String url, ImageView iv,int radius, int margin) {
		// The Fragment controls the request's lifecycle, and the separate Context is still needed
		// to build the transformation.
		Glide.with(fragment).load(url).fitCenter().placeholder(R.drawable.plugin_camera_no_pictures).bitmapTransform(new RoundedCornersTransformation(context,radius, margin)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
	}

	public static <T> void displayForListener(Context context, String url, ImageView iv, RequestListener<? super String, GlideDrawable> reqListener) {
		// The listener receives the request's callbacks before the ImageView target; unlike
		// display, this chain keeps Glide's default animation.
		Glide.with(context).load(url).placeholder(R.drawable.plugin_camera_no_pictures).centerCrop().listener(reqListener).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
	}
}
