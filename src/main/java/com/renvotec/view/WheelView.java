/*
 * A custom View that shows adapter items in a vertical column. The current item sits in the middle
 * between two divider lines, with up to two neighbours above and below. Dragging moves the current
 * index one item per row height and tells every registered listener of each change. setAdapter
 * must be called before setCurrentItem, which reads the adapter's item count.
 */
package com.renvotec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：中间一行是当前项，上下各显示两项；上下拖动一行的高度换一项
 */
public class WheelView extends View {

	/**
	 * An odd count keeps one middle row; rows run from -2 to +2 around the current item.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the index inside the new range without notifying listeners. An adapter with no
		// items leaves index 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
		// Row height and measured size both derive from the text size, so layout is requested
		// again.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range requests are clamped: 20 with 12 items becomes 11. An unchanged index
		// returns without notifying.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners run after currentItem is updated, so getCurrentItem inside a callback already
		// gives the new value.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size: 57 px text gives 114 px rows.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no adapter yet, a width of 4 characters is assumed.
		int length = adapter == null ? 4 : adapter.getMaximumLength();
		// One extra text size of width is added: a 5-character item at 57 px gives 342 px plus
		// padding.
		int width = (int) (paint.getTextSize() * (length + 1)) + getPaddingLeft() + getPaddingRight();
		// Five rows of 114 px give 570 px plus padding; resolveSize then applies the parent's
		// limits.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Shifting by half the ascent and descent sum centres the text vertically on centerY.
		float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
		paint.setColor(Color.parseColor("#DDDDDD"));
		// The two lines bound the middle row, half a row above and below the centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			// Rows before the first item or after the last are left blank.
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), centerX, baseline + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking the following move events.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The division truncates toward zero, so only whole rows count, and dragging up gives
			// positive steps and later items. With 114 px rows, lastY 500 and y 250: 250 / 114 = 2
			// steps.
			int steps = (int) ((lastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				// Only the consumed distance is removed, so in that example lastY becomes 272 and
				// the remaining 22 px carries into the next move.
				lastY -= steps * getItemHeight();
			}
			break;
		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}
}
