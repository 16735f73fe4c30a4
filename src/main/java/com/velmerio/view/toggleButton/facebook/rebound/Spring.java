package com.velmerio.view.toggleButton.facebook.rebound;

/**
 * 一个弹簧（SpringListener回调的参数）
 */
public class Spring {
}
