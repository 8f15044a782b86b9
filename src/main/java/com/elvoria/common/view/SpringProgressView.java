/*
 * Draws a pill-shaped bar: the full width in the background colour, then a left part whose width
 * is proportional to progress. That part is filled with a horizontal gradient of the given
 * colours, or with a single colour. The setters store their values and invalidate, so onDraw
 * repaints.
 */
package com.elvoria.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A rounded progress bar (0..100) filled with a colour gradient over a plain background. */
public class SpringProgressView extends View {
	private static final float MAX = 100f;
	private int[] colors = { 0xffff6e3b, 0xffff3b63 };
	private int backgroundColor = 0xffcccbcb;
	private float progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The fill's gradient colours and the empty part's colour. */
	public void setColors(int[] colors, int backgroundColor) {
		this.colors = colors;
		this.backgroundColor = backgroundColor;
		invalidate();
	}

	public void setProgress(float progress) {
		// Clamped to 0..100, so -5 draws an empty bar and 150 a full one.
		this.progress = Math.max(0f, Math.min(MAX, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		paint.setShader(null);
		paint.setColor(backgroundColor);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		// For a 200px-wide view at progress 25 the fill is 50px wide. The gradient spans only the
		// fill, so its last colour sits at the fill's edge.
		float width = getWidth() * progress / MAX;
		if (width <= 0) {
			return;
		}
		rect.set(0, 0, width, getHeight());
		if (colors.length > 1) {
			paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
		} else {
			paint.setColor(colors[0]);
		}
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
