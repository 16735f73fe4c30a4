/*
 * A vertical container holding a header indicator, the refreshable view from
 * createRefreshableView, and a footer indicator. Once the child reports it is at its top (or, in
 * BOTH mode, its bottom) and the finger passes the touch slop, it takes the gesture and shows a
 * hint. Releasing past the pull distance calls the listeners and leaves the indicator reading
 * "refreshing" until onRefreshComplete. The fields mInitialY, mIsBeingDragged, mPullingDown and
 * mRefreshing carry one gesture from onInterceptTouchEvent into onTouchEvent.
 */
package com.velmerio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerio.R;

/**
 * 下拉刷新、上拉加载的容器：里面放一个可刷新的视图（列表或ScrollView）。
 * 在顶部往下拉、（BOTH模式下）在底部往上拉，拉够距离松手就回调监听器，onRefreshComplete()结束
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 只能下拉 */
		PULL_FROM_START,
		/** 下拉和上拉 */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private final int mTouchSlop;
	/**
	 * 50dp in pixels, so 100px at density 2.0. A release must reach this far to refresh.
	 */
	private final int mPullDistance;
	private float mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * Fixed when the drag starts, so a later reversal cannot switch the indicator or the refresh
	 * direction.
	 */
	private boolean mPullingDown;
	/**
	 * True from a triggering release until onRefreshComplete, and blocks new drags in the
	 * meantime.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);
		// This runs inside the base constructor, so a subclass's own field initialisers have not
		// run yet when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addHeaderIndicator(mHeaderView);
		// super.addView skips the overridden addView, which would otherwise put the view inside
		// the refreshable view. Zero height with weight 1 lets the refreshable view fill the space
		// the indicators leave.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 建可刷新的视图，布局里写的属性也给它 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 顶部可以下拉了 */
	protected abstract boolean isReadyForPullStart();

	/** 底部可以上拉了 */
	protected abstract boolean isReadyForPullEnd();

	/** 放下拉提示；默认放在可刷新视图上面 */
	protected void addHeaderIndicator(View header) {
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		indicator.setPadding(0, padding, 0, padding);
		indicator.setVisibility(View.GONE);
		return indicator;
	}

	/** 布局里写在标签中的子视图放进可刷新视图（ScrollView的内容） */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Hides both indicators and allows new pulls; the caller runs it when loading ends.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The DOWN point is kept for onTouchEvent, which measures its dy from it.
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event.getY() - mInitialY);
			break;
		}
		// Returning true takes the rest of the gesture away from the child view.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Positive dy means the finger moved down from the recorded DOWN point.
		float dy = event.getY() - mInitialY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			// Returning true on DOWN keeps MOVE and UP arriving here when no child consumed the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(dy);
			if (mIsBeingDragged) {
				showPull(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Refreshes only if the pull is far enough and still in its starting direction.
				// With a 100px distance, pulling down 120px refreshes, while pulling down and then
				// back up to -120 does not.
				if (Math.abs(dy) >= mPullDistance && (mPullingDown ? dy > 0 : dy < 0)) {
					refresh(mPullingDown);
				} else {
					// A short or reversed pull just hides the indicator, and mRefreshing is
					// already false here.
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(float dy) {
		if (mIsBeingDragged || mRefreshing) {
			return;
		}
		// Pulling down is checked first, and pulling up needs BOTH mode. A move within the slop
		// starts nothing.
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mPullingDown = true;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mPullingDown = false;
		} else {
			return;
		}
		mIsBeingDragged = true;
		showPull(dy);
	}

	/** 拉动时显示提示：拉够距离是“松开刷新” */
	private void showPull(float dy) {
		TextView indicator = mPullingDown ? mHeaderView : mFooterView;
		// The text changes at the pull distance: at 60px of 100 it reads pull down (or pull up),
		// and at 100px or more it reads release.
		indicator.setText(Math.abs(dy) >= mPullDistance ? R.string.pull_to_refresh_release
				: mPullingDown ? R.string.pull_to_refresh_pull_down : R.string.pull_to_refresh_pull_up);
		indicator.setVisibility(View.VISIBLE);
	}

	private void refresh(boolean pullDown) {
		mRefreshing = true;
		(pullDown ? mHeaderView : mFooterView).setText(R.string.pull_to_refresh_refreshing);
		// OnRefreshListener hears only pull-downs, while OnRefreshListener2 hears both directions.
		// If both are set, both run on a pull-down.
		if (pullDown && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (pullDown) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
