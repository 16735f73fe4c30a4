/*
 * Supplies a pager page whose view is one TextView with a fixed label, built on the context held
 * by BaseApplication.
 */
package com.velmerio.page;

import android.view.View;
import android.widget.TextView;

import com.velmerio.application.BaseApplication;
import com.velmerio.base.BasePager;

public class FindPage extends BasePager {

	@Override
	public View initView() {
		TextView textView=new TextView(BaseApplication.getmContext());
		textView.setText("发现");
		return textView;
	}

}
