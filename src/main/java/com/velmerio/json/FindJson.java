/*
 * Parses the "find" response into FindEntity objects, one for each element of "data". Each element
 * may carry a nested "recommend" array, which becomes a list of RecommendOwnEntity on that entity.
 * Keys that are absent are skipped, so those fields keep whatever the entity starts with.
 */
package com.velmerio.json;

import com.velmerio.bean.FindEntity;
import com.velmerio.bean.RecommendOwnEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindJson {
	/**
	 * The result is null for a null argument, for a code other than 1, or for any JSONException. A
	 * code of 1 without a "data" key gives an empty list, not null.
	 */
	public static List<FindEntity> getFindList(JSONObject repson){
		List<FindEntity> list = new ArrayList<FindEntity>();
		if(repson==null){
			list=null;
		}else{
			FindEntity entity;
			try {
				// getInt throws when "code" is missing or not a number, so that case also ends in
				// the catch and returns null.
				if(repson.getInt("code")==1){
					if(repson.has("data")){
						JSONArray jsonarray = repson.getJSONArray("data");
						for(int i = 0 ; i< jsonarray.length();i++){
				        	JSONObject object = jsonarray.getJSONObject(i);
				        	entity = new FindEntity();
				        	// Only "id" is read as an int; every other top-level field is read as
				        	// a string, so numeric values such as age or distance reach the entity
				        	// as text.
				        	if(object.has("id")){
				        		entity.setId(object.getInt("id"));
				        	}
				        	if(object.has("birthday")){
				        		entity.setBirthday(object.getString("birthday"));
				        	}
				        	if(object.has("single_state")){
				        		entity.setSingle_state(object.getString("single_state"));
				        	}
				        	if(object.has("distance")){
				        		entity.setDistance(object.getString("distance"));
				        	}
				        	if(object.has("username")){
				        		entity.setUsername(object.getString("username"));
				        	}
				        	if(object.has("height")){
				        		entity.setHeight(object.getString("height"));
				        	}
				        	if(object.has("logintime")){
				        		entity.setLogintime(object.getString("logintime"));
				        	}
				        	if(object.has("age")){
				        		entity.setAge(object.getString("age"));
				        	}
				        	if(object.has("gender")){
				        		entity.setGender(object.getString("gender"));
				        	}
				        	if(object.has("nickname")){
				        		entity.setNickname(object.getString("nickname"));
				        	}
				        	if(object.has("lastlogin")){
				        		entity.setLastlogin(object.getString("lastlogin"));
				        	}
				        	if(object.has("provincename")){
				        		entity.setProvincename(object.getString("provincename"));
				        	}
				        	if(object.has("number")){
				        		entity.setNumber(object.getString("number"));
				        	}
				        	if(object.has("relation")){
				        		entity.setRelation(object.getString("relation"));
				        	}
				        	if(object.has("relation_num")){
				        		entity.setRelation_num(object.getString("relation_num"));
				        	}
				        	// A fresh list is built for every element. It is stored only when
				        	// "recommend" exists, so an element without that key never receives
				        	// even an empty list.
				        	List<RecommendOwnEntity> reList = new ArrayList<RecommendOwnEntity>();
				        	if(object.has("recommend")){
				        		JSONArray jsonArray = object.getJSONArray("recommend");
				        		RecommendOwnEntity reentity;
				        		// Each entry of "recommend" must be a JSON object; otherwise
				        		// getJSONObject throws, and the whole result becomes null.
				        		for(int j= 0;j<jsonArray.length();j++){
				        			reentity = new RecommendOwnEntity();
				        			JSONObject jsonobject = jsonArray.getJSONObject(j);
				        			if(jsonobject.has("ownerid")){
				        				reentity.setOwnerid(jsonobject.getInt("ownerid"));
				        			}
				        			if(jsonobject.has("nickname")){
				        				reentity.setNickname(jsonobject.getString("nickname"));
				        			}
				        			if(jsonobject.has("photo")){
				        				reentity.setPhoto(jsonobject.getString("photo"));
				        			}
				        			reList.add(reentity);
				        		}
				        		entity.setRecommend(reList);
				        	}
				        	if(object.has("photo")){
				        		entity.setPhoto(object.getString("photo"));
				        	}
				        	if(object.has("cityname")){
				        		entity.setCityname(object.getString("cityname"));
				        	}
				        	list.add(entity);
				        }
					}
				}else{
					list = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
}
