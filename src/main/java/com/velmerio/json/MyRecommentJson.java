/*
 * Maps a recommendation-list response onto MyRecommentEntity objects by handing each element of
 * "data" to UIUtils.json2Bean.
 */
package com.velmerio.json;

import com.velmerio.bean.MyRecommentEntity;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommentJson {
	/**
	 * This parser does not check "code". A null argument gives null. After a JSONException, the
	 * list still holds the entries parsed so far, and an empty list comes back when "data" is
	 * missing.
	 */
	public static List<MyRecommentEntity> getMyrecomment(
			JSONObject repson) {
		List<MyRecommentEntity> myRecommentList = new ArrayList<MyRecommentEntity>();
		MyRecommentEntity entity;
		if (repson == null) {
			myRecommentList=null;
		} else {
			try {
				JSONArray array = repson.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					entity = new MyRecommentEntity();
					// The cast requires each element of "data" to be a JSON object.
					JSONObject object = (JSONObject) array.get(i);
					entity = UIUtils.json2Bean(object.toString(),
							MyRecommentEntity.class);
					myRecommentList.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return myRecommentList;
	}

}
