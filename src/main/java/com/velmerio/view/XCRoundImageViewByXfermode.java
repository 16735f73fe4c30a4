/*
 * Draws the ImageView's normal content, then masks it to a centered circle whose diameter is the
 * shorter side, with DST_IN on a second layer.
 */
package com.velmerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片画在图层里，再用圆形遮罩（DST_IN）只留下圆内部分
 */
public class XCRoundImageViewByXfermode extends ImageView {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint xfermodePaint = new Paint();

	public XCRoundImageViewByXfermode(Context context) {
		this(context, null);
	}

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no drawable or a zero size there is nothing to mask, so the view draws the plain
		// way.
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// The count saved here lets restoreToCount pop both layers at once. The circle layer
		// merges into the image layer, and then the image layer merges onto the canvas.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		// 圆画在用DST_IN合成回去的图层里：整个图层都参与合成，圆外的图片就被清掉
		canvas.saveLayer(0, 0, width, height, xfermodePaint);
		// For a 200x100 view the circle is centered at (100, 50) with radius 50.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circlePaint);
		canvas.restoreToCount(layer);
	}
}
