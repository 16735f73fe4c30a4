/*
 * Supplies a ListView as the content PullToRefreshBase wraps and puts the base's header indicator
 * inside the list as its first row. It answers the base's two readiness checks from where the
 * first and last children sit against the list's padding.
 */
package com.velmerio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的ListView；下拉提示是列表的头一行，所以列表项的位置从1开始
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderIndicator(View header) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Passing isSelectable false keeps the header row from being selected or clicked like an
		// item.
		mRefreshableView.addHeaderView(frame, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		// Ready when the list has no children, or when position 0 is the first visible row and its
		// top is not above the top padding. With padding 0, a top of -3 means the list is scrolled
		// 3 px down, so it is not ready.
		return first == null || (mRefreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = mRefreshableView.getChildCount();
		// With no children, count - 1 is -1 and getChildAt returns null, so an empty list counts
		// as ready at its end too.
		View last = mRefreshableView.getChildAt(count - 1);
		return last == null || (mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}
}
