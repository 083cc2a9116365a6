/*
 * Contract for a home page that exposes pull-down and back-animation state.
 */
package com.norvanex.modulebase.impls;

public interface HomePageImpl {
    void setDownAnim(float p);
    float getDownAnim();
    void setBackAnim(float p);
    void releaseLeftRight();
    boolean isDownAnim();
}
