/*
 * Turns raw touch events into drag and pinch callbacks for an OnGestureListener. Every event first
 * goes to the framework ScaleGestureDetector, which reports pinch factors. The rest of
 * onTouchEvent tracks one active pointer and turns its movement into drag deltas once it has
 * passed the touch slop.
 */
package cc.lorletix.lib.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 识别拖动(单指，多指时跟随当前的手指)和双指缩放
 */
public class ScaleDragDetector implements GestureDetector {

	private static final int INVALID_POINTER_ID = -1;

	private final ScaleGestureDetector mScaleDetector;
	private final float mTouchSlop;
	private OnGestureListener mListener;

	private int mActivePointerId = INVALID_POINTER_ID;
	private float mLastTouchX;
	private float mLastTouchY;
	private boolean mIsDragging;

	public ScaleDragDetector(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// Skips degenerate factors so they never reach the listener.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}
				// The listener must be set through setOnGestureListener before events arrive,
				// because it is called here without a null check.
				mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public boolean isDragging() {
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			mIsDragging = false;
			break;

		case MotionEvent.ACTION_MOVE: {
			// findPointerIndex returns -1 when the tracked pointer is gone or the id is
			// INVALID_POINTER_ID, and the move is then ignored.
			int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				break;
			}
			float x = ev.getX(index);
			float y = ev.getY(index);
			float dx = x - mLastTouchX;
			float dy = y - mLastTouchY;
			if (!mIsDragging) {
				// 移动超过 touch slop 才算拖动
				mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
			}
			// Until the slop is passed, the last position stays at the down point, so the first
			// onDrag carries the whole distance: with a slop of 16, moves to 10 and then 20 px
			// give one onDrag(20, 0).
			if (mIsDragging) {
				mListener.onDrag(dx, dy);
				mLastTouchX = x;
				mLastTouchY = y;
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			// 当前的手指抬起时，改为跟随另一个手指
			int pointerIndex = ev.getActionIndex();
			if (ev.getPointerId(pointerIndex) == mActivePointerId) {
				// Switches to the other of the first two pointers: lifting index 0 moves to index
				// 1, and lifting any other moves to index 0.
				int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER_ID;
			mIsDragging = false;
			break;
		}
		return true;
	}
}
