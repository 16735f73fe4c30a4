/*
 * Binds phone contacts to list rows grouped under first-letter headers, and turns a row tap into a
 * server lookup that decides where that contact goes next. getView shows a header only on the
 * first row of each letter, using getSectionForPosition and getPositionForSection as a pair.
 * Tapping a contact whose number is not the logged-in username calls isRecommend. Depending on the
 * returned gender, it either posts a message to the handler, which puts the username into
 * perIntent and finishes the host activity with result code 5, or opens the profile screen and
 * finishes. recommendUser feeds the same handler from a username check.
 */
package com.velmerio.active.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.active.activity.AddressList_Activity;
import com.velmerio.bean.AdressEntity;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.bean.MyInfoEntity;
import com.velmerio.other.activity.UserInfo_Activity;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人适配器
 */
public class AddressList_Adapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Swapped wholesale by updateListView; getCount treats a null list as empty.
	 */
	private List<Contactsinfo> list = null;
	private Context context;
	private List<AdressEntity> adressList=new ArrayList<AdressEntity>();
	/**
	 * One progress dialog shared by both requests; each network callback dismisses it.
	 */
	private DialogProgress dp;
	/**
	 * Intent handed back through setResult, carrying the chosen contact's number under "username".
	 */
	private Intent perIntent;
	private AddressList_Activity activity;
	public AddressList_Adapter(List<Contactsinfo> list, Context context,AddressList_Activity activity,Intent perIntent) {
		this.list = list;
		this.context = context;
		this.activity=activity;
		dp=new DialogProgress(context, R.style.ColaProgress);
		this.perIntent=perIntent;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<Contactsinfo> list) {
		// Only the reference is replaced; notifyDataSetChanged is what makes the ListView rebind
		// rows against the new list.
		this.list = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever a filtered list replaces the current
		// one.
		return position;
	}
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A recycled row already holds its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (view == null) {
			view = UIUtils.inflate(R.layout.item_address);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.address_catalog.setVisibility(View.VISIBLE);
			// Example: with sort letters A, A, B, position 0 gives section 'A' and
			// getPositionForSection('A') returns 0, so the header "A" shows; position 1 also maps
			// to 0, so its header is hidden.
			viewHolder.address_catalog.setText(list.get(position).getSortLetters());
		} else {
			viewHolder.address_catalog.setVisibility(View.GONE);
		}
		viewHolder.item_name.setText(this.list.get(position).getName());
		viewHolder.item_nume.setText(this.list.get(position).getNum());
		// The listener is set on every bind so the captured position always matches the row now
		// shown, even in a recycled view.
		viewHolder.item_relativie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact's number is compared with the logged-in username to keep users from
				// picking themselves.
				if(!UIUtils.getUsername().equals(list.get(position).getNum())){
					isRecommend(list.get(position));
				}else{
					UIUtils.MakeText("不能推荐自己");
				}
			}
		});
		return view;

	}
	//获取该用户信息，gender为0时将其返回给上一页，否则打开其资料页
	private void isRecommend(final Contactsinfo contactsinfo){
		dp.show();
		String url = "http://app.example/index.php?g=api&m=userservice&a=userview&secret=YOUR_SECRET";
		RequestParams rp=new RequestParams();
		// Both query parameters carry the same contact number.
		rp.addQueryStringParameter("username",contactsinfo.getNum());
		rp.addQueryStringParameter("interviewer",contactsinfo.getNum());
	    UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url,rp, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					UIUtils.MakeText("连接失败");
					dp.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dp.dismiss();
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						// The code is compared as the string "1"; any other code only leaves the
						// dialog dismissed.
						if(jsonObject.getString("code").equals("1")){
							MyInfoEntity myInfoEntity= UIUtils.json2Bean(jsonObject.getString("data"),MyInfoEntity.class);
						    // Gender "0" sends the number back to the caller through the handler;
						    // any other value opens that user's profile instead.
						    if(myInfoEntity.gender.equals("0")){
								dp.dismiss();
								Message msg=handler.obtainMessage();
								Bundle bundle=new Bundle();
								bundle.putString("username",contactsinfo.getNum());
								msg.setData(bundle);
								msg.what=1;
								handler.sendMessage(msg);
							}else{
								dp.dismiss();
								Intent intent=new Intent(context,UserInfo_Activity.class);
								intent.putExtra("username",contactsinfo.getNum());
								context.startActivity(intent);
								// The list activity is closed so the profile screen takes its
								// place.
								activity.finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	/**
	 * Acts only on what == 1: it stores the username from the message bundle in perIntent, sets
	 * result code 5 and finishes the activity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				perIntent.putExtra("username",msg.getData().getString("username"));
				activity.setResult(5,perIntent);
			    activity.finish();
			}
		};
	};
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the row's first sort letter, e.g. "B" gives 66; the sort
		// letters must be non-empty or charAt throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that returns the first match, so it relies on the list being sorted by
		// letter. The stored letter is upper-cased before comparing, and -1 means no row has that
		// letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims, then takes the first character; an empty or blank string makes substring throw.
		// Example: "  bob" gives "B", while a digit-led name gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	@Override
	public Object[] getSections() {
		// No section objects are supplied; letter jumps go through getPositionForSection instead.
		return null;
	}
	/**
	 * Caches the four row views found once when a row is inflated.
	 */
	class ViewHolder {
		TextView item_nume, item_name, address_catalog;
		RelativeLayout item_relativie;
		public ViewHolder(View view) {
			this.item_nume = (TextView) view.findViewById(R.id.item_nume);
			this.item_name = (TextView) view.findViewById(R.id.item_name);
			this.address_catalog = (TextView) view.findViewById(R.id.address_catalog);
			this.item_relativie = (RelativeLayout) view.findViewById(R.id.item_relativie);
		}
	}
	/**
	 * 查看推荐用户是否存在
	 */
	public void recommendUser(final String username){
		RequestParams rp=new RequestParams();
		rp.addQueryStringParameter("username",username);
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET,
				"http://app.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_SECRET",rp,new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dp.dismiss();
						UIUtils.MakeText("服务器连接失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dp.dismiss();
							JSONObject response=new JSONObject(responseInfo.result);
							if(response!=null){
								try {
									if(response.getInt("code")==1){//存在
										Message msg=handler.obtainMessage();
										Bundle bundle=new Bundle();
										msg.what=1;
										bundle.putString("username",username);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}else{//不存在
										Message msg=handler.obtainMessage();
										Bundle bundle=new Bundle();
										msg.what=2;
										bundle.putString("username",username);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
}
