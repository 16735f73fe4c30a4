/*
 * Draws its background color as a filled circle centered in the view, with white centered text
 * sized to the radius. setText and setBackgroundColor change the text and circle color and then
 * redraw; the default size is 20 dp.
 */
package com.velmerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形状态标记：背景色画成圆，中间一个短字（单、非、未）
 */
public class CircleView extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.parseColor("#2195c6"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		// The color goes to the circle paint rather than to a rectangular view background.
		circlePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, circlePaint);
		textPaint.setTextSize(radius);
		// Subtracting half of descent plus ascent centers the glyphs vertically: with ascent -8
		// and descent 2 the baseline sits 3 pixels below cy.
		canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
