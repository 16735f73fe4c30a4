/*
 * Returns the text as a new Spannable with no spans added.
 */
package com.velmerio.utils;

import android.content.Context;
import android.text.Spannable;

/*
 * 表情文字转换;应用没有表情图片资源,文字原样返回
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
