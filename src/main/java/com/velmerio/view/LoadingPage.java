/*
 * Shows one of two children based on what onLoad returns: the view from loadingView on success, or
 * a centered line of text for an empty or error result. show() drives the flow. It calls onLoad
 * synchronously, builds and adds the success view on the first success only, then switches
 * visibility so that exactly one child is visible.
 */
package com.velmerio.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmerio.R;

/**
 * 按加载结果显示页面：成功时显示loadingView()给的视图，空数据或出错时显示一行提示
 */
public abstract class LoadingPage extends FrameLayout {

	public enum ResultState {
		STATE_EMPTY, STATE_ERROR, STATE_SUCCESSED
	}

	private View successView;
	private final TextView messageView;

	public LoadingPage(Context context) {
		super(context);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setVisibility(View.GONE);
		// The message view is added first, so the success view added later sits above it in the
		// FrameLayout.
		addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 加载数据，返回结果状态 */
	public abstract ResultState onLoad();

	/** 加载成功时显示的视图 */
	public abstract View loadingView();

	public void show() {
		ResultState state = onLoad();
		if (state == ResultState.STATE_SUCCESSED) {
			// The success view is built once and kept, so later successful show() calls reuse it
			// instead of calling loadingView again.
			if (successView == null) {
				successView = loadingView();
				addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			successView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
		} else {
			if (successView != null) {
				successView.setVisibility(View.GONE);
			}
			messageView.setText(state == ResultState.STATE_EMPTY ? R.string.loading_page_empty : R.string.loading_page_error);
			messageView.setVisibility(View.VISIBLE);
		}
	}
}
