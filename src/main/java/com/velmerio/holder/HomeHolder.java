/*
 * An empty holder subclass whose no-argument constructor adds nothing to BaseHolder.
 */
package com.velmerio.holder;

import com.velmerio.base.BaseHolder;

public class HomeHolder extends BaseHolder {

	public HomeHolder() {
	
	}


}
