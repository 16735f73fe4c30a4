package com.velmerio.base;

/**
 * listview等控件适配器的公共父类
 */
public class BaseHolder {

}
