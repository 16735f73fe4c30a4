package com.renvotec.view;

/**
 * wheel钟面适配器接口.
 */
public interface WheelAdapter {

  /**
   * 元素个数.
   * @return the 元素个数.
   */
  int getItemsCount();

  /**
   * Returns the length of the wheel alphabetic labels.
   * @return 标签的最大长度.
   */
  int getMaximumLength();

  /**
   * 从给定位置获取wheel值.
   *
   * @param index 获取元素位置.
   * @return 给定位置的元素值.
   */
  String getItem(int index);
}
