// Replacement for the SlidingMenu library: a menu view behind the content; the content slides right to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;
	/** The content can be dragged from anywhere to open the menu (otherwise only from its left edge). */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** Width (dp) of the left edge that starts a drag when the touch mode is not full screen. */
	private static final int EDGE_DP = 48;
	private static final int DURATION = 250;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int touchModeAbove;
	private int behindOffset;
	private Drawable shadow;
	private int shadowWidth;
	private OnOpenedListener onOpenedListener;

	/** Where the content is: 0 = closed, getMenuWidth() = open. */
	private float offset;
	private boolean menuShowing;
	private ValueAnimator animator;

	private final int touchSlop;
	private final int minFlingVelocity;
	private float downX, downY, downOffset;
	private boolean dragging;
	private boolean downOnOpenContent;
	private VelocityTracker velocityTracker;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		behind.setVisibility(View.INVISIBLE);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		setWillNotDraw(false);
	}

	/** Sets the view shown above the menu. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Sets the menu view, shown behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only LEFT exists: the menu is always on the left. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** @param offset how much of the content (px) stays visible at the right when the menu is open */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		requestLayout();
	}

	/** Shadow drawn along the left edge of the content. */
	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.onOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showContent() {
		showContent(true);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private void showMenu(boolean animate) {
		menuShowing = true;
		slideTo(getMenuWidth(), animate);
	}

	private void showContent(boolean animate) {
		menuShowing = false;
		slideTo(0, animate);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(final float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		final boolean opening = menuShowing;
		if (!animate || getWidth() == 0 || offset == target) {
			setOffset(target);
			if (opening && onOpenedListener != null) {
				onOpenedListener.onOpened();
			}
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Float) a.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator a) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator a) {
				animator = null;
				if (!cancelled && opening && onOpenedListener != null) {
					onOpenedListener.onOpened();
				}
			}
		});
		animator.start();
	}

	private void setOffset(float value) {
		offset = value;
		above.setTranslationX(value);
		behind.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		// Keeps an open menu open across a size change.
		if (menuShowing && animator == null && !dragging) {
			setOffset(getMenuWidth());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0 && offset > 0) {
			int left = (int) offset;
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			// A touch on the part of the content still visible beside an open menu belongs to the menu.
			downOnOpenContent = menuShowing && downX >= offset;
			return downOnOpenContent;
		case MotionEvent.ACTION_MOVE:
			if (canStartDrag(ev)) {
				startDrag(ev);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch: keep following it, it may become a drag.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canStartDrag(ev)) {
				startDrag(ev);
			}
			if (dragging) {
				float x = downOffset + ev.getX() - downX;
				setOffset(Math.max(0, Math.min(getMenuWidth(), x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				boolean open = Math.abs(vx) > minFlingVelocity ? vx > 0 : offset > getMenuWidth() / 2f;
				dragging = false;
				if (open) {
					showMenu(true);
				} else {
					showContent(true);
				}
			} else if (downOnOpenContent) {
				// A tap on the content closes the menu.
				showContent(true);
			}
			recycleTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				slideTo(menuShowing ? getMenuWidth() : 0, true);
			}
			recycleTracker();
			return true;
		default:
			return true;
		}
	}

	/**
	 * A horizontal move beyond the touch slop starts a drag: to the right to open the menu (anywhere in full screen
	 * touch mode, otherwise from the left edge), to the left, or from the visible content, to close it.
	 */
	private boolean canStartDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (menuShowing) {
			return dx < 0 || downOnOpenContent;
		}
		boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN
				|| downX < EDGE_DP * getResources().getDisplayMetrics().density;
		return dx > 0 && fromEdge;
	}

	private void startDrag(MotionEvent ev) {
		dragging = true;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		downX = ev.getX();
		downOffset = offset;
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
