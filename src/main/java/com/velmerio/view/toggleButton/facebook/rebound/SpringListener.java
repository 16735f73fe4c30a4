package com.velmerio.view.toggleButton.facebook.rebound;

/**
 * 监听器接口用与监听Spring的状态。
 */
public interface SpringListener {

    /**
     * 当弹簧的位置或速度值更新时将被呼叫。
     * @param spring
     */
    public void onSpringUpdate(Spring spring);

    /**
     * 当弹簧被呼叫由活跃状态切换为不活跃状态。
     * @param spring
     */
    public void onSpringAtRest(Spring spring);

    /**
     * 当一个Spring的终端状态值发生变化时被呼叫
     * @param spring
     */
    public void onSpringEndStateChange(Spring spring);

    /**
     * 当Spring的活动状态由静止状态切换为活动状态时被调
     * @param spring
     */
    public void onSpringActivate(Spring spring);

}
