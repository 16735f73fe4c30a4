/*
 * Maps a follow-list response onto MyFollowEntity objects by handing each element of "data" to
 * UIUtils.json2Bean.
 */
package com.velmerio.json;

import com.velmerio.bean.MyFollowEntity;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowJson {
	/**
	 * This parser never checks "code". A missing "data" key or a non-array value throws, and the
	 * result is null. A null argument also gives null.
	 */
	public static List<MyFollowEntity> getMyFollow(
			JSONObject repson) {
		List<MyFollowEntity> myFollowList = new ArrayList<MyFollowEntity>();
		MyFollowEntity entity;
		if (repson == null) {
			myFollowList=null;
		} else {
			try {
				JSONArray array = repson.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					entity = new MyFollowEntity();
					// Every element must be a JSON object for this cast.
					JSONObject object = (JSONObject) array.get(i);
					entity = UIUtils.json2Bean(object.toString(),
							MyFollowEntity.class);
					myFollowList.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the blacklist parser, an error here discards any entries already
				// collected.
				myFollowList=null;
			}

		}
		return myFollowList;
	}

}
