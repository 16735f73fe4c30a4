/*
 * Maps a blacklist response onto MyBlackEntity objects by handing each array element to
 * UIUtils.json2Bean.
 */
package com.velmerio.json;

import com.velmerio.bean.MyBlackEntity;
import com.velmerio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBlackJson {
	/**
	 * Returns null only for a null argument. A "code" other than "1" gives an empty list. A
	 * JSONException keeps the entries added before the failure.
	 */
	public static List<MyBlackEntity> getMyBlack(
			JSONObject repson) {
		List<MyBlackEntity> myBlackList = new ArrayList<MyBlackEntity>();
		MyBlackEntity entity;
		if (repson == null) {
			myBlackList=null;
		} else {
			try {
				// "code" is read with getString and compared with the text "1".
				if(repson.getString("code").equals("1")){
				JSONArray array = repson.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					entity = new MyBlackEntity();
					// The cast requires every element of "data" to be a JSON object.
					JSONObject object = (JSONObject) array.get(i);
					// Each element is turned back into JSON text so that json2Bean can map it onto
					// the entity class.
					entity = UIUtils.json2Bean(object.toString(),
							MyBlackEntity.class);
					myBlackList.add(entity);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return myBlackList;
	}

}
