/*
 * Single-method click callback that passes one untyped object to the receiver.
 */
package com.velmerio.view.wheelview;

public interface onWheelClickListener {

    void onClick(Object obj);
}
