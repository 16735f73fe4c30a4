/*
 * Abstract base that only keeps a protected reference to a BaseSpringSystem.
 */
package com.velmerio.view.toggleButton.facebook.rebound;

/**
 * 推动弹簧系统的循环
 */
public abstract class SpringLooper {

	protected BaseSpringSystem mSpringSystem;
}
