/*
 * Parses the home feed response into HomeEntity objects. Each element of "data" is a post whose
 * "dtype" decides how "content" is read: an array of strings for 1, an object holding a nested
 * user under "info" for 2, and plain text for 3 and 4. The post author's "userinfo" object is read
 * for every type. Most absent keys are stored as empty strings, so the entity's text fields are
 * filled with "" when the server leaves them out.
 */
package com.velmerio.json;

import com.velmerio.bean.HomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJson {
	/**
	 * Returns null for a null argument, a code other than 1, a missing "data" key, or any
	 * JSONException. Otherwise it returns one entity per array element, in array order.
	 */
	public static List<HomeEntity> getHomeList(JSONObject repson){
		List<HomeEntity> list = new ArrayList<HomeEntity>();
		if(repson==null){
			list=null;
		}else{
			try {
				// A missing or non-numeric "code" throws here and lands in the catch, which also
				// gives null.
				if(repson.getInt("code")==1){
					if(repson.has("data")){
						JSONArray jsonarray = repson.getJSONArray("data");
						for(int i = 0 ; i< jsonarray.length() ; i++){
							JSONObject object  = jsonarray.getJSONObject(i);
							HomeEntity home = new HomeEntity();
							
							if(object.has("id")){
								home.setId(object.getString("id"));
							}else{
								home.setId("");
							}
							
							if(object.has("username")){
								home.setUsername(object.getString("username"));
							}else{
								home.setUsername("");
							}
							
							if(object.has("title")){
								home.setTitle(object.getString("title"));
							}else{
								home.setTitle("");
							}
							
							if(object.has("count_comment")){
								home.setCount_comment(object.getString("count_comment"));
							}else{
								home.setCount_comment("");
							}
							
							if(object.has("my_zan")){
								home.setMy_zan(object.getString("my_zan"));
							}else{
								home.setMy_zan("");
							}
							
							if(object.has("count_zan")){
								home.setCount_zan(object.getString("count_zan"));
							}else{
								home.setCount_zan("");
							}
							
							// The server key "create" is stored through setTimecreated.
							if(object.has("create")){
								home.setTimecreated(object.getString("create"));
							}else{
								home.setTimecreated("");
							}
							
							if(object.has("reader")){
								home.setReader(object.getString("reader"));
							}else{
								home.setReader("");
							}
							
							if(object.has("dtype")){
								home.setDtype(object.getString("dtype"));
							}else{
								home.setDtype("");
							}
							
							
							// dtype is read again with getString rather than taken from the
							// entity. A post without "dtype" therefore gets "" stored first, then
							// throws here, and the whole feed parses to null.
							if(object.getString("dtype").equals("1")){
								if(object.has("content")){
									JSONArray contentarray = object.getJSONArray("content");
									// For dtype "1" the array is copied in order; for example,
									// ["a.jpg","b.jpg"] becomes a String array of length 2. Each
									// element must be a JSON string for the cast to succeed.
									String [] imagecontent = new String[contentarray.length()];
									for(int j = 0 ; j < contentarray.length();j++){
										imagecontent[j] =  (String) contentarray.get(j);
									}
									home.setImageContent(imagecontent);
								}
							}else if(object.getString("dtype").equals("2")){
								if(object.has("content")){
									// For dtype "2", "content" must be an object; a string there
									// makes getJSONObject throw, which discards the whole list.
									JSONObject jsonobject = object.getJSONObject("content");
									if(jsonobject.has("username")){
										home.setContentusername(jsonobject.getString("username"));
									}else{
										home.setContentusername("");
									}
									
									if(jsonobject.has("memo")){
										home.setContentmemo(jsonobject.getString("memo"));
									}else{
										home.setContentmemo("");
									}
									
									if(jsonobject.has("city")){
										home.setContentcity(jsonobject.getString("city"));
									}else{
										home.setContentcity("");
									}
									
									if(jsonobject.has("province")){
										home.setContentprovince(jsonobject.getString("province"));
									}else{
										home.setContentprovince("");
									}
									
									// When "info" is absent, none of the content-user fields are
									// set, not even to "".
									if(jsonobject.has("info")){
										JSONObject userobject = jsonobject.getJSONObject("info");
										if(userobject !=null){
											if(userobject.has("id")){
												home.setContentuserinfoid(userobject.getString("id"));
											}else{
												home.setContentuserinfoid("");
											}
											
											if(userobject.has("userid")){
												home.setContentuserinfouserid(userobject.getString("userid"));
											}else{
												home.setContentuserinfouserid("");
											}
											if(userobject.has("username")){
												home.setContentuserinfousername(userobject.getString("username"));
											}else{
												home.setContentuserinfousername("");
											}
											if(userobject.has("nickname")){
												home.setContentuserinfonickname(userobject.getString("nickname"));
											}else{
												home.setContentuserinfonickname("");
											}
											if(userobject.has("gender")){
												home.setContentuserinfogender(userobject.getString("gender"));
											}else{
												home.setContentuserinfogender("");
											}
											if(userobject.has("country")){
												home.setContentuserinfocountry(userobject.getString("country"));
											}else{
												home.setContentuserinfocountry("");
											}
											if(userobject.has("province")){
												home.setContentuserinfoprovince(userobject.getString("province"));
											}else{
												home.setContentuserinfoprovince("");
											}
											if(userobject.has("cityname")){
												home.setContentuserinfocityname(userobject.getString("cityname"));
											}else{
												home.setContentuserinfocityname("");
											}
											if(userobject.has("birthday")){
												home.setContentuserinfobirthday(userobject.getString("birthday"));
											}else{
												home.setContentuserinfobirthday("");
											}
											if(userobject.has("height")){
												home.setContentuserinfoheight(userobject.getString("height"));
											}else{
												home.setContentuserinfoheight("");
											}
											if(userobject.has("weight")){
												home.setContentuserinfoweight(userobject.getString("weight"));
											}else{
												home.setContentuserinfoweight("");
											}
											if(userobject.has("photo")){
												home.setContentuserinfophoto(userobject.getString("photo"));
											}else{
												home.setContentuserinfophoto("");
											}
											if(userobject.has("single_state")){
												home.setContentuserinfosingle_state(userobject.getString("single_state"));
											}else{
												home.setContentuserinfosingle_state("");
											}
											if(userobject.has("lat")){
												home.setContentuserinfolat(userobject.getString("lat"));
											}else{
												home.setContentuserinfolat("");
											}
											if(userobject.has("lon")){
												home.setContentuserinfolon(userobject.getString("lon"));
											}else{
												home.setContentuserinfolon("");
											}
											// Age is the only nested field read as an int, and it
											// has no fallback when absent.
											if(userobject.has("age")){
												home.setContentuserinfoage(userobject.getInt("age"));
											}
										}
										
									}
								}
							}else if(object.getString("dtype").equals("3")){
								// Types 3 and 4 are handled the same way: "content" is taken as
								// text. A dtype outside 1 to 4 sets no content field at all.
								if(object.has("content")){
									home.setContent(object.getString("content"));
								}else{
									home.setContent("");
								}
								
							}else if(object.getString("dtype").equals("4")){
								if(object.has("content")){
									home.setContent(object.getString("content"));
								}else{
									home.setContent("");
								}
							}
							// The author block is independent of dtype. It follows the same rule
							// of "" for each absent key, but it has no age field.
							if(object.has("userinfo")){
								JSONObject infoobject = object.getJSONObject("userinfo");
								if(infoobject != null){
									if(infoobject.has("id")){
										home.setUserinfoid(infoobject.getString("id"));
									}else{
										home.setUserinfoid("");
									}
									
									if(infoobject.has("userid")){
										home.setUserinfouserid(infoobject.getString("userid"));
									}else{
										home.setUserinfouserid("");
									}
									
									if(infoobject.has("username")){
										home.setUserinfousername(infoobject.getString("username"));
									}else{
										home.setUserinfousername("");
									}
									if(infoobject.has("nickname")){
										home.setUserinfonickname(infoobject.getString("nickname"));
									}else{
										home.setUserinfonickname("");
									}
									if(infoobject.has("gender")){
										home.setUserinfogender(infoobject.getString("gender"));
									}else{
										home.setUserinfogender("");
									}
									if(infoobject.has("country")){
										home.setUserinfocountry(infoobject.getString("country"));
									}else{
										home.setUserinfocountry("");
									}
									if(infoobject.has("province")){
										home.setUserinfoprovince(infoobject.getString("province"));
									}else{
										home.setUserinfoprovince("");
									}
									if(infoobject.has("birthday")){
										home.setUserinfobirthday(infoobject.getString("birthday"));
									}else{
										home.setUserinfobirthday("");
									}
									if(infoobject.has("height")){
										home.setUserinfoheight(infoobject.getString("height"));
									}else{
										home.setUserinfoheight("");
									}
									if(infoobject.has("weight")){
										home.setUserinfoweight(infoobject.getString("weight"));
									}else{
										home.setUserinfoweight("");
									}
									if(infoobject.has("photo")){
										home.setUserinfophoto(infoobject.getString("photo"));
									}else{
										home.setUserinfophoto("");
									}
									if(infoobject.has("single_state")){
										home.setUserinfosingle_state(infoobject.getString("single_state"));
									}else{
										home.setUserinfosingle_state("");
									}
									if(infoobject.has("lat")){
										home.setUserinfolat(infoobject.getString("lat"));
									}else{
										home.setUserinfolat("");
									}
									if(infoobject.has("lon")){
										home.setUserinfolon(infoobject.getString("lon"));
									}else{
										home.setUserinfolon("");
									}
									if(infoobject.has("cityname")){
										home.setUserinfocityname(infoobject.getString("cityname"));
									}else{
										home.setUserinfocityname("");
									}
								}
							}
							list.add(home);
						}
					}else{
						// An absent "data" key gives null here, while an empty array gives an
						// empty list.
						list = null;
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
