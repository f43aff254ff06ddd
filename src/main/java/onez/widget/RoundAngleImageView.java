/*
 * An ImageView that clips its drawing to a rounded rectangle and crops the image to fill it.
 */
package onez.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（头像用）。
 */
public class RoundAngleImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		// Set after super, so it overrides any scaleType given in XML.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is a sixth of the shorter side; e.g. 120 by 90 gives 15.
		float radius = Math.min(getWidth(), getHeight()) / 6f;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from reaching anything drawn later.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
