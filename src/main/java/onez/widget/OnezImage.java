/*
 * Loads a bitmap into an ImageView from one of several sources, tried in a fixed order. It first
 * looks for an asset named by the MD5 of the URL. It then tries the Onez image cache for http
 * URLs, and downloads through RemoteData on a cache miss. Any other string is treated as a
 * drawable resource name in the app package. A separate helper decodes a file with downsampling so
 * that neither side ends up far above 960 px.
 */
package onez.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cc.lorletix.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import onez.common.Onez;
import onez.common.RemoteData;

public class OnezImage {
	private static Bitmap copressImage(String imgPath) {
        File picture = new File(imgPath);
        Bitmap bmap = null;

        if (picture.exists()) {
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inJustDecodeBounds = true;
            // If neither ratio computed below exceeds 1, this preset value of 2 is the one used
            // for the real decode.
            bitmapFactoryOptions.inSampleSize = 2;
            int bitWidth = bitmapFactoryOptions.outWidth;
            int bitHeight = bitmapFactoryOptions.outHeight;

            // Bounds-only pass: fills outWidth/outHeight without decoding pixels
            BitmapFactory.decodeFile(picture.getAbsolutePath(),
                    bitmapFactoryOptions);

            float imageh = 960;
            float imagew = 960;
            // The larger ratio wins: for a 3000x2000 image, yRatio = ceil(2000/960) = 3 and xRatio
            // = ceil(3000/960) = 4, so inSampleSize becomes 4.
            int yRatio = (int) Math.ceil(bitmapFactoryOptions.outHeight / imageh);
            int xRatio = (int) Math.ceil(bitmapFactoryOptions.outWidth / imagew);

            if (yRatio > 1 || xRatio > 1) {
                if (yRatio > xRatio) {
                    bitmapFactoryOptions.inSampleSize = yRatio;
                } else {
                    bitmapFactoryOptions.inSampleSize = xRatio;
                }
            }
            // This must be switched off, or the second decode would again return only bounds and
            // no bitmap.
            bitmapFactoryOptions.inJustDecodeBounds = false;
            bmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
        }
        return bmap;
	}

	@SuppressLint("NewApi")
	public static void SetImageUrl(final ImageView img, final String picurl, int width, int height) {
		final Context context = img.getContext();
		// Null or empty URLs leave the view unchanged.
		if(picurl == null || picurl.equals("")) {
			return;
		}
		Bitmap bitmap = getImageFromAssetsFile(Onez.getMD5Str(picurl));
		if(bitmap != null) {
			Onez.Log("来自Assets");
			img.setImageBitmap(bitmap);
		}
		else {
			if(picurl.startsWith("http://")) {
				Bitmap b = Onez.ReadImageCache(picurl);
				if(b != null) {
					// The cached bitmap is centre-cropped to the requested size only when both
					// dimensions are positive; the download path below ignores width and height.
					if(width > 0 && height > 0) {
						img.setImageBitmap(ThumbnailUtils.extractThumbnail(b, width, height));
					}
					else {
						img.setImageBitmap(b);
					}
				}
				else {
					RemoteData remote = new RemoteData();
					remote.load(picurl, new Handler() {
						@Override public void handleMessage(Message msg) {
							// Only what == 2 is acted on. The downloaded bytes are written to the
							// cache first and then read back, so the cache is the single decoder
							// for both paths.
							if(msg.what==2) {
								try {
									Onez.WriteImageCache(picurl, msg.getData().getByteArray("data"));
									Bitmap b = Onez.ReadImageCache(picurl);
									if(b != null) {
										TransitionDrawable td = new TransitionDrawable(new Drawable[] { 
											new ColorDrawable(Color.TRANSPARENT), 
									        new BitmapDrawable(context.getResources(), b) 
									    });

										// The placeholder background shows through while the
										// transition fades the image in from transparent over 200
										// ms.
										img.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.none)));

									    img.setImageDrawable(td);
										td.startTransition(200);
									}
									else {
										img.setImageResource(R.drawable.nopic);									
									}
								}
								catch(OutOfMemoryError e) {
									// An out-of-memory error during decoding is only logged, and
									// the view keeps whatever it showed before.
									Log.e("SetImageUrl", e.getMessage());
								}
							}
						}
					});
				}
			}
			else {
				// getIdentifier returns 0 for an unknown name, in which case the view is left as
				// is.
				int i = context.getResources().getIdentifier(Onez.packageName+":drawable/" + picurl, null, null);
				if(i != 0) {
					img.setImageResource(i);
				}
			}
		}
	}

	private static Bitmap getImageFromAssetsFile(String fileName) { 
		Bitmap image = null; 
		
		if(Onez.context != null) {
			AssetManager am = Onez.context.getResources().getAssets(); 
			try { 
				InputStream is = am.open(fileName); 
				image = BitmapFactory.decodeStream(is); 
				is.close(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		}

		return image; 
	}	
}
