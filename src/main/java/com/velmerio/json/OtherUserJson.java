/*
 * Reads another user's profile from a response and maps its "data" value onto OtherUserInfo.
 */
package com.velmerio.json;

import com.velmerio.bean.OtherUserInfo;
import com.velmerio.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserJson {
	/**
	 * Returns null for a null argument, for a code other than 1, or for a JSONException.
	 */
	public static OtherUserInfo getOtheruserinfo(JSONObject jsonobject){
		OtherUserInfo otheruserinfo = new OtherUserInfo();
		if(jsonobject==null){
			return null;
		}else{
			try {
				if(jsonobject.getInt("code")==1){
					// getString returns "data" as JSON text, and json2Bean maps that text onto the
					// class.
					String date = jsonobject.getString("data");
					otheruserinfo = UIUtils.json2Bean(date, OtherUserInfo.class);
				}else{
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				otheruserinfo = null;
			}
		}
		return otheruserinfo;
	}
}
