/*
 * Supplies a ScrollView as the refreshable content and judges start and end readiness from its
 * vertical scroll offset.
 */
package com.velmerio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView；布局里写在标签中的子视图是ScrollView的内容
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// The attrs passed to the ScrollView include the outer view's layout id, so the id is
		// cleared to keep both views from sharing it.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View content = mRefreshableView.getChildAt(0);
		// With content 1000 px tall in a 400 px view, the end is reached at scrollY 600 or more.
		// With no child, it counts as ready.
		return content == null || mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
	}
}
