package com.velmerio.view.pulltorefresh;

import android.view.View;

/**
 * 对空布局的添加删除的协议类
 */
public interface EmptyViewMethodAccessor {


    /**
     * 动态添加空布局
     *
     * @param emptyView
     */
    public void setEmptyViewInternal(View emptyView);


    /**
     * 拉动刷新布局里的主布局时,包含的加载动画布局的刷新布局里
     * 添加空布局
     *
     * @param newEmptyView
     */
    public void setEmptyView(View newEmptyView);


}
