package com.velmerio.view.toggleButton.facebook.rebound;

/**
 * 监听器接口,为了确保每个框架与积分器的时间步骤被同步到一个单独的时间(通常在每一帧开始时进行)。
 */
public interface SpringSystemListener {

    /**
     * 在积分器loop（）被称为各自在每一个的时间步骤中，规划的模块。
     * @param springSystem
     */
    public void onBeforeIntegrate(BaseSpringSystem springSystem);

    /**
     * 这个onAfterIntegrate（）回调在每个循环的所有积分计算完成之后被调用。图形api的可选呈现通常在此回调中发生。
     * @param springSystem
     */
    public void onAfterIntegrate(BaseSpringSystem springSystem);
}
