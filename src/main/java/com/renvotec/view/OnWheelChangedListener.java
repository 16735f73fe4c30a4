package com.renvotec.view;

/**
 * wheel滚动变化监听.
 */
public interface OnWheelChangedListener {
  /**
   * 回调当wheel改变了.
   *
   * @param wheel    the wheel视图 whose 状态 has 改变的
   * @param oldValue 旧 值 of wheel
   * @param newValue new 值 of wheel
   */
  void onChanged(WheelView wheel, int oldValue, int newValue);
}
