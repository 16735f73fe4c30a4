/*
 * Binds the shared BaseProtocol handling to a result type of a list of untyped objects.
 */
package com.velmerio.protocol;

import com.velmerio.base.BaseProtocol;

import java.util.List;

public class HomeProtocol extends BaseProtocol<List<Object>> {

	@Override
	public List<Object> parseJson(String json) {
		
		return null;
	}

}
