/*
 * Turns a response object's "data" array into a list of activity detail beans, converting each
 * element through its JSON text with UIUtils.json2Bean.
 */
package com.velmerio.json;

import com.velmerio.bean.ActiveDetailEntity;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDetailJson {
	public static List<ActiveDetailEntity> getActiveList(JSONObject repson) {
		List<ActiveDetailEntity> list = new ArrayList<ActiveDetailEntity>();
		if (repson == null) {
			// A null response yields null rather than an empty list, so callers must check for
			// null.
			list = null;
		} else {
			try {
				JSONArray array = repson.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					list.add(UIUtils.json2Bean(object.toString(),
							ActiveDetailEntity.class));
				}
			} catch (JSONException e) {
				// If the array is malformed, the items parsed before the failure are still
				// returned.
				e.printStackTrace();
			}
		}
		return list;
	}
}
