/*
 * Turns a JSON response with a "data" array into a list of address entries, copying only the keys
 * that are present in each element.
 */
package com.velmerio.json;

import com.velmerio.bean.AdressListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressJson {
	/**
	 * Returns null when the argument is null, when "data" is missing, or when any element fails to
	 * parse; in that last case the entries already read are dropped. An empty "data" array gives
	 * an empty list.
	 */
	public static List<AdressListEntity> getAdressList(JSONObject jsonobject){
		List<AdressListEntity> list = new ArrayList<AdressListEntity>();
		AdressListEntity addressentity = null;
		if(jsonobject != null){
			if(jsonobject.has("data")){
				try {
					JSONArray jsonarray = jsonobject.getJSONArray("data");
			        for(int i = 0 ;i< jsonarray.length();i++){
			        	JSONObject object = jsonarray.getJSONObject(i);
			        	addressentity = new AdressListEntity();
			        	if(object.has("gender")){
			        		addressentity.setGender(object.getInt("gender"));
			        	}
			        		
			        	if(object.has("id")){
			        		addressentity.setId(object.getInt("id"));
			        	}
			        	       	
			        	if(object.has("mobile")){
			        		addressentity.setMobile(object.getString("mobile"));
			        	}
			        	
			        	if(object.has("photo")){
			        		addressentity.setPhoto(object.getString("photo"));
			        	}
			        	
			        	if(object.has("realname")){
			        		addressentity.setRealname(object.getString("realname"));
			        	}
			        	
			        	// This uses the same setter as "id", and it runs later, so when an element
			        	// has both keys, "resourcId" overwrites "id". For example, id 5 with
			        	// resourcId 9 leaves 9.
			        	if(object.has("resourcId")){
			        		addressentity.setId(object.getInt("resourcId"));
			        	}
			        	
			        	if(object.has("username")){
			        		addressentity.setUsername(object.getString("username"));
			        	}
			        	list.add(addressentity);
			        }
			        return list;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				return null;
			}
		}else{
			return null;
		}
		// This return is reached only after a JSONException has been caught inside the "data"
		// branch.
		return null;
	}
}
