/*
 * Turns the recommendation-request response into RecommRequestEntity objects, one for each element
 * of "data". Every field is read as a string and set only when its key is present.
 * RecommRequestActivity feeds the result to its list adapter.
 */
package com.velmerio.json;

import com.velmerio.bean.RecommRequestEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommRequestJson {
	/**
	 * This parser does not check "code"; the calling activity checks it before calling. A null
	 * argument or a missing "data" key gives null, and so does any JSONException, which drops the
	 * entries already read.
	 */
	public static List<RecommRequestEntity> getList(JSONObject jsonobject){
		List<RecommRequestEntity> list = new ArrayList<RecommRequestEntity>();
		RecommRequestEntity entity;
		if(jsonobject == null){
			return null;
		}else{
			if(jsonobject.has("data")){
				try {
					JSONArray array = jsonobject.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						entity = new RecommRequestEntity();
						// Every element must be a JSON object, or getJSONObject throws and the
						// whole result becomes null.
						JSONObject object = array.getJSONObject(i);
						if(object.has("msgid")){
							entity.setMsgid(object.getString("msgid"));
						}
						
						if(object.has("msgtype")){
							entity.setMsgtype(object.getString("msgtype"));
						}
						
						if(object.has("username")){
							entity.setUsername(object.getString("username"));
						}
						
						if(object.has("title")){
							entity.setTitle(object.getString("title"));
						}
						
						if(object.has("content")){
							entity.setContent(object.getString("content"));
						}
						
						if(object.has("photo")){
							entity.setPhoto(object.getString("photo"));
						}
						
						list.add(entity);
					}
					// A "data" key holding an empty array returns an empty list here.
					return list;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				return null;
			}
		}
		// Reached only after a JSONException has been caught inside the "data" branch.
		return null;
	}
}
