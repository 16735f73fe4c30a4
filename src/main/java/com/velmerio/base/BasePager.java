/*
 * Calls the subclass's initView from the constructor, before the subclass's field initializers
 * run, and caches the result.
 */
package com.velmerio.base;

import android.view.View;

public abstract class BasePager {

    View view ;

    public BasePager(){
        view = initView();
    }

    public View getView() {
        return view;
    }

    /**
     * 初始化视图
     */
    public abstract View  initView();

}
