/*
 * Supplies a pager page whose view is one TextView with a fixed label, built on the context held
 * by BaseApplication.
 */
package com.velmerio.page;

import android.view.View;
import android.widget.TextView;

import com.velmerio.application.BaseApplication;
import com.velmerio.base.BasePager;

public class MinePage extends BasePager {

	@Override
	public View initView() {
		TextView textView=new TextView(BaseApplication.getmContext());
		textView.setText("我的");
		return textView;
	}

}
