package com.velmerio.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 接口,加载布局的标签、图片和字体设置
 */
public interface ILoadingLayout {

    /**
     * 最后更新时间的标签
     *
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 加载图片
     *
     * @param imageDrawable
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 拉动时候的标签
     *
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 加载时候的标签
     *
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 松开时的标签
     *
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 对字体的字样
     *
     * @param tf
     */
    public void setTextTypeface(Typeface tf);
}
