package com.velmerio.view.wheelview;

/**
 * wheel钟面适配器接口
 */
public interface WheelAdapter {

    /**
     *获取数
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Returns the length of the wheel alphabetic labels
     * @return the maximum length of wheel labels
     */
    public int getMaximumLength();

    /**
     * 从给定位置获取wheel值。
     * @param index 获取项目位置
     * @return 在给定的位置值
     */
    public String getItem(int index);
}
