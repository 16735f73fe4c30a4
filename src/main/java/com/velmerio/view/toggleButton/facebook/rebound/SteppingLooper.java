/*
 * Advances the spring system by hand: each step() moves a clock that restarts at zero on start()
 * forward by the given amount.
 */
package com.velmerio.view.toggleButton.facebook.rebound;

/**
 * Rebound的手动异环模拟循环.
 */
public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;

    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    // 手动时间循环驱动。
    public boolean step(long timeStep) {
        // Before start(), after stop() or with no system attached, step() does nothing and returns
        // false.
        if (mSpringSystem == null || !mStarted) return false;
        long currentTime = mLastTime + timeStep;
        mSpringSystem.loop(currentTime);
        mLastTime = currentTime;
        return mSpringSystem.getIsIdle();
    }

    public void stop() {
        mStarted = false;
    }
}
