package com.velmerio.view.wheelview;

import com.renvotec.view.WheelView;
import android.widget.LinearLayout;

/**
 * wheel滚动变化监听
 */
public interface OnWheelChangedListener {
        /**
         * 回调当wheel改变了
         * @param wheel the wheel视图 whose 状态 has 改变的
         * @param oldValue the 旧 值 of wheel
         * @param newValue the new 值 of wheel
         */
    void onLayChanged(WheelView wheel, int oldValue, int newValue, LinearLayout siteList);
}
