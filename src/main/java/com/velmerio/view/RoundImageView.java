/*
 * A circular image view that adds only the two usual constructors to the masking parent class.
 */
package com.velmerio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class RoundImageView extends XCRoundImageViewByXfermode {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
