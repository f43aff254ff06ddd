/*
 * An ImageView that zooms with two fingers, pans once zoomed, and reports single taps to the
 * handler given to init. Both gesture detectors see every touch. The first pinch switches the view
 * to MATRIX scale, so later pinches and drags all edit one shared matrix. bitmap follows the
 * drawable set last, when that drawable yields a bitmap.
 */
package onez.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：两指缩放、放大后拖动，单击通知 init 给的 handler。bitmap 是当前显示的图（可能为 null）。
 */
public class ScaleImage extends ImageView {
	public Bitmap bitmap;
	private Handler tap;
	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ScaleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Starting from the matrix the current scale type produced keeps the picture from
				// jumping when the type changes.
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// Each step multiplies around the fingers' midpoint, so factors build up; 1.1 then
				// 1.2 gives 1.32.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report taps and scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Sends what 1 with no data.
				if (tap != null)
					tap.sendEmptyMessage(1);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Before any pinch the image is not panned, and the event is left unused.
				if (getScaleType() != ScaleType.MATRIX)
					return false;
				// Scroll distances point opposite to the finger's movement, hence the negation.
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** tap 收到单击；url 不再使用，bitmap 由 setImageDrawable 取得 */
	public void init(String url, Handler tap) {
		this.tap = tap;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		Drawable d = drawable;
		// For a layered drawable, only the top layer is inspected.
		if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0)
			d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
		if (d instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) d).getBitmap();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大后拖动图片，不让外层翻页
		if (getScaleType() == ScaleType.MATRIX && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		// Always consumes the event, so this view keeps receiving the whole gesture.
		return true;
	}
}
