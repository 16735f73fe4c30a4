package com.velmerio.view.wheelview;

import com.renvotec.view.WheelView;

/**
 * wheel滚动状态接口
 */
public interface OnWheelScrollListener {
        /**
         * 回调当用户开始滚动list
         * @param wheel the wheel 视图
         */
        void onScrollingStarted(WheelView wheel);
        
        /**
         * 回调当用户已完成的列表滚动
         * @param wheel the wheel 视图
         */
        void onScrollingFinished(WheelView wheel);
}
