/*
 * A GridView that measures itself to its full content height, so an enclosing scrolling parent
 * does the scrolling instead of the grid.
 */
package com.velmerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表或ScrollView里的GridView：按全部内容测量高度，自己不滚动
 */
public class ScrollGridView extends GridView {

	public ScrollGridView(Context context) {
		super(context);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two
		// bits. AT_MOST with that size lets every row be measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
