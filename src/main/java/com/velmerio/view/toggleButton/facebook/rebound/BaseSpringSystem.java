/*
 * Reports itself idle on every call, and its loop does nothing.
 */
package com.velmerio.view.toggleButton.facebook.rebound;

/**
 * 弹簧系统，由SpringLooper按时间推进；它不带弹簧，所以推进时没有要算的，一直是静止的
 */
public class BaseSpringSystem {

	public boolean getIsIdle() {
		return true;
	}

	/** 推进到给定时间（毫秒） */
	public void loop(long ellapsedMillis) {
	}
}
