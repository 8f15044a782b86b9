/*
 * Draws a grey ring, a coloured arc for the progress share and the percentage text, all in onDraw
 * from the current width and height. setProgress clamps the value and asks for a redraw. The
 * synchronized accessors let a worker thread update the value while the UI thread draws.
 */
package com.elvoria.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0..max) and shows the percentage in its middle. */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** May be called from any thread. */
	public synchronized void setProgress(int progress) {
		// Clamped to 0..max, so 150 becomes 100 and -5 becomes 0 with the default max of 100.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float ringWidth = Math.max(2f, getWidth() / 12f);
		float center = getWidth() / 2f;
		float radius = center - ringWidth;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(center, getHeight() / 2f, radius, paint);
		paint.setColor(Color.parseColor("#FF3B63"));
		oval.set(center - radius, getHeight() / 2f - radius, center + radius, getHeight() / 2f + radius);
		// Starts at -90 degrees, the top of the ring; progress 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius / 2);
		// Integer division truncates: 2 of 3 shows 66%.
		String text = (100 * getProgress() / getMax()) + "%";
		canvas.drawText(text, center - paint.measureText(text) / 2, getHeight() / 2f + radius / 5, paint);
	}
}
