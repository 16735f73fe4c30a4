/*
 * Turns a response object's "data" array into a list of friend beans, passing each element's JSON
 * text to UIUtils.json2Bean.
 */
package com.velmerio.json;

import com.velmerio.bean.MyFriendEntity;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendJson {
	public static List<MyFriendEntity> getMyfriend(JSONObject repson) {
		List<MyFriendEntity> list = new ArrayList<MyFriendEntity>();
		if (repson == null) {
			// A null response yields null, not an empty list.
			list = null;
		} else {
			try {
				JSONArray array = repson.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					list.add(UIUtils.json2Bean(object.toString(),
							MyFriendEntity.class));
				}
			} catch (JSONException e) {
				// When parsing stops partway, the beans built so far are still returned.
				e.printStackTrace();
			}
		}
		return list;
	}
}
