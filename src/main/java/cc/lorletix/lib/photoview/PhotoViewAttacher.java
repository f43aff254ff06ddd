/*
 * Takes over an ImageView's touches and matrix so the image can be pinched, dragged and tapped.
 * The drawn matrix is mBaseMatrix, which fits the drawable centred, followed by mSuppMatrix, which
 * collects the user's scale and translation. Events go to ScaleDragDetector for drag and pinch and
 * to the framework detector for taps. Every change passes through checkMatrixBounds, which also
 * records the horizontal edge that onDrag uses to hand the gesture to the parent.
 */
package cc.lorletix.lib.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cc.lorletix.lib.photoview.gestures.GestureDetector;
import cc.lorletix.lib.photoview.gestures.OnGestureListener;
import cc.lorletix.lib.photoview.gestures.ScaleDragDetector;

/**
 * 给 ImageView 加上双指缩放、拖动和点击：图片按 fitCenter 显示，可放大到 3 倍。
 * 未放大或拖到边缘时，把拖动交还给父容器(如 ViewPager)
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

	/**
	 * These limit the supplementary scale alone, where 1 is the fitted size.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	/**
	 * 点击的回调
	 */
	public static interface OnPhotoTapListener {
		/**
		 * 点在图片上，x、y 为点击处在图片宽、高上的比例(0~1)
		 */
		void onPhotoTap(View view, float x, float y);

		/**
		 * 点在图片以外的地方
		 */
		void onOutsidePhotoTap();
	}

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;

	// 基础矩阵：把图片 fitCenter 到 View 中；附加矩阵：用户的缩放和拖动
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private int mScrollEdge = EDGE_BOTH;
	private OnPhotoTapListener mPhotoTapListener;

	/**
	 * The MATRIX scale type is needed for setImageMatrix to take effect; if the view is not laid
	 * out yet, the fit stays identity until onLayoutChange recomputes it.
	 */
	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		imageView.setScaleType(ScaleType.MATRIX);

		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);

		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return onTap(e.getX(), e.getY());
					}
				});

		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * 图片(Drawable)改变后调用：重新计算显示位置，缩放复原
	 */
	public void update() {
		updateBaseMatrix(mImageView.getDrawable());
	}

	private boolean onTap(float x, float y) {
		if (mPhotoTapListener == null) {
			return false;
		}
		RectF displayRect = getDisplayRect();
		if (displayRect != null) {
			if (displayRect.contains(x, y)) {
				// Gives fractions of the shown image: for a rect from left 0 that is 800 wide, x
				// 200 maps to 0.25. An outside tap is reported but returns false.
				float xResult = (x - displayRect.left) / displayRect.width();
				float yResult = (y - displayRect.top) / displayRect.height();
				mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
				return true;
			} else {
				mPhotoTapListener.onOutsidePhotoTap();
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 先由自己处理，拖到边缘时再交还给父容器
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩得比原图小时复原
			if (getScale() < MIN_SCALE) {
				// At scale 0.8 the factor is 1.25, which brings the scale back to 1 around the
				// view centre.
				float scale = MIN_SCALE / getScale();
				mSuppMatrix.postScale(scale, scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
				checkAndDisplayMatrix();
			}
			break;
		}
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();

		// 图片已到左/右边缘(或没有放大)时，让父容器接管横向拖动
		ViewParent parent = mImageView.getParent();
		if (parent != null) {
			// At EDGE_LEFT only a move right of at least 1 px hands over, and at EDGE_RIGHT only a
			// move left.
			if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
					|| (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 不做惯性滑动
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// The limit is tested before the step is applied, so 2.9 times 1.1 ends at 3.19; zooming
		// out always passes and is undone on finger up below 1.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// View 的大小变化后重新计算
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix(mImageView.getDrawable());
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Takes the length of the first column, so it equals MSCALE_X without rotation and stays
		// the true scale with it.
		return (float) Math.sqrt(Math.pow(mMatrixValues[Matrix.MSCALE_X], 2)
				+ Math.pow(mMatrixValues[Matrix.MSKEW_Y], 2));
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * 图片当前在 View 中显示的区域，没有图片时为 null
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The same RectF is overwritten on every call, so callers must not hold on to it.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds()) {
			mImageView.setImageMatrix(getDrawMatrix());
		}
	}

	/**
	 * 图片小于 View 时居中，大于 View 时不留空白，并记下横向到了哪个边缘
	 */
	private boolean checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;

		int viewHeight = getImageViewHeight();
		// Example: a 400-high image in an 800-high view with top 150 gets deltaY = (800-400)/2 -
		// 150 = 50, which centres it; a taller image is only pulled so that no gap shows.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		int viewWidth = getImageViewWidth();
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}

		mSuppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	/**
	 * 按 fitCenter 计算基础矩阵，附加矩阵复原
	 */
	private void updateBaseMatrix(Drawable d) {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		mScrollEdge = EDGE_BOTH;
		float viewWidth = getImageViewWidth();
		float viewHeight = getImageViewHeight();
		// Example: a 400x200 drawable in an 800x800 view scales by 2 to 800x400 and moves down 200
		// to be centred.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Content size inside the padding, used both for fitting and for clamping.
	 */
	private int getImageViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}
}
