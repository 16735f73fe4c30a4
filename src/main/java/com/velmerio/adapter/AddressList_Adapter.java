/*
 * Lists the phone's contacts under first-letter headers, where tapping a contact starts a chain of
 * server requests. isRecommend asks the server about the contact's number. A code of "1" opens
 * that user's profile and closes the list activity. Otherwise sendPhone uploads the contact and
 * posts message 3 to the shared handler, which calls recommendUser. Its reply posts message 1 or 2
 * to open PerfectInfoActivity or UserInfo_Activity, with the progress dialog dp covering the
 * requests.
 */
package com.velmerio.adapter;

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
import com.velmerio.activity.AddressList_Activity;
import com.velmerio.active.activity.PerfectInfoActivity;
import com.velmerio.activity.UserInfo_Activity;
import com.velmerio.bean.AdressEntity;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.utils.HttpUtil;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.progress.DialogProgress;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机已有通讯录中联系人适配器
 */

public class AddressList_Adapter extends BaseAdapter implements SectionIndexer {

	/**
	 * May be null: getCount reports 0 in that case, but getItem and getView index the list
	 * directly.
	 */
	private List<Contactsinfo> list = null;
	private Context context;
	/**
	 * The hosting activity, which isRecommend finishes after it opens an existing user's profile.
	 */
	private AddressList_Activity object;
	private DialogProgress dp;
	/**
	 * Cleared before each upload, so every addPhoneBook request carries exactly one contact.
	 */
	private List<AdressEntity> adressList = new ArrayList<AdressEntity>();
	/**
	 * Built without a Looper, so it runs on the thread that constructs the adapter. Messages 1 and
	 * 2 start an activity for the "username" in the message data; message 3 runs recommendUser for
	 * it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			if(msg.what == 1){
				intent.setClass(UIUtils.getContext(), PerfectInfoActivity.class);
				intent.putExtra("username", msg.getData().getString("username"));
				context.startActivity(intent);
			}else if(msg.what == 2){
				intent.setClass(UIUtils.getContext(), UserInfo_Activity.class);
				intent.putExtra("username", msg.getData().getString("username"));
				context.startActivity(intent);
			}else if(msg.what ==3){
				recommendUser(msg.getData().getString("username"));
			}
		}
	};

	public AddressList_Adapter(List<Contactsinfo> list, Context context,
			AddressList_Activity object) {
		this.list = list;
		this.context = context;
		this.object = object;
		this.dp = new DialogProgress(context, R.style.ColaProgress);
	}

	/**
	 * Keeps the caller's list reference rather than copying it, then asks the list view to redraw.
	 */
	public void updateListView(List<Contactsinfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = UIUtils.inflate(R.layout.customdialog);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A header shows only on the first row of its section; for example, sort letters A, B, B
		// give headers on rows 0 and 1, and none on row 2.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.address_catalog.setVisibility(View.VISIBLE);
			viewHolder.address_catalog.setText(list.get(position)
					.getSortLetters());
		} else {
			viewHolder.address_catalog.setVisibility(View.GONE);
		}
		viewHolder.item_name.setText(this.list.get(position).getName());
		viewHolder.item_nume.setText(this.list.get(position).getNum());

		viewHolder.item_relativie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the entry whose number equals the logged-in username only shows a toast;
				// any other entry starts isRecommend.
				if (!UIUtils.getUsername().equals(list.get(position).getNum())) {
					isRecommend(list.get(position));
				} else {
					UIUtils.MakeText("不能推荐自己");
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView item_nume;
		TextView item_name;
		TextView address_catalog;
		RelativeLayout item_relativie;

		public ViewHolder(View view) {
			this.item_nume = (TextView) view
					.findViewById(R.id.home_item_unblack);
			this.item_name = (TextView) view.findViewById(R.id.home_item_black);
			this.address_catalog = (TextView) view
					.findViewById(R.id.com_facebook_tooltip_bubble_view_bottom_pointer);
			this.item_relativie = (RelativeLayout) view
					.findViewById(R.id.home_item_attend);
		}

	}

	/**
	 * Shows the dialog and sends a GET carrying the current username and the contact's number as
	 * resourcename. The reply's "code" decides between opening a profile and uploading the
	 * contact.
	 */
	private void isRecommend(final Contactsinfo contactsinfo) {
		dp.show();
		String url = "http://friend-server.example/index.php?g=api&m=UserResource&a=getuserresoruce";
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("username", UIUtils.getUsername());
		params.addQueryStringParameter("resourcename", contactsinfo.getNum());
		UIUtils.getHttpuUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIUtils.MakeText("连接失败");
						dp.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dp.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String string = json.getString("code");
							// "1" opens UserInfo_Activity for the contact's number; any other code
							// goes on to sendPhone. A reply without "code" throws JSONException,
							// which is only printed, so nothing opens.
							if (string.equals("1")) {
								Intent intent = new Intent(context,
										UserInfo_Activity.class);
								intent.putExtra("username",
										contactsinfo.getNum());
								context.startActivity(intent);
								object.finish();
							} else {
								sendPhone(contactsinfo.getName(),
										contactsinfo.getNum());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * Scans rows in order for the first one whose upper-cased first sort letter equals the section
	 * code; returns -1 if there is none. For example, section 66 matches the first row whose
	 * letters start with "b" or "B".
	 */
	@Override
	public int getPositionForSection(int section) {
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
	 * The section is the raw char code of the first sort letter, with no case change; for example,
	 * "B" gives 66.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Trims the input, takes its first character and upper-cases it. A letter A–Z is returned as
	 * is; anything else gives "#". For example, " zoe" gives "Z" and "7" gives "#".
	 */
	private String getAlpha(String str) {

		String sortStr = str.trim().substring(0, 1).toUpperCase();

		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * Returns null instead of an array of section labels.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	public void sendPhone(String username, final String usernume) {
		if (adressList != null) {
			adressList.clear();
		}
		AdressEntity entity = new AdressEntity();
		entity.setName(username);
		entity.setMobile(usernume);
		adressList.add(entity);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("username", UIUtils.getUsername());
		// fastjson turns the one-entry list into a JSON array string, which is sent as the "data"
		// parameter.
		params.put("data", com.alibaba.fastjson.JSONObject.toJSON(adressList)
				.toString());
		HttpUtil.get(
				"http://friend-server.example/index.php?g=api&m=UserPhoneBook&a=addPhoneBook",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Continues the chain through the handler as message 3 instead of calling
						// recommendUser directly.
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("username", usernume);
						msg.setData(bundle);
						msg.what = 3;
						handler.sendMessage(msg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// On a failed upload the chain stops here, so the dialog is dismissed and
						// a retry message is shown.
						dp.dismiss();
						UIUtils.MakeText("网络连接失败，请重试！");
					}
				});
	}

	/**
	 * Sends the contact's username to the checkvalidusername endpoint; the integer "code" in the
	 * reply picks which screen opens, through the handler.
	 */
	public void recommendUser(final String username) {
		com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
		rp.put("username", username);
		HttpUtil.get(
				"http://friend-server.example/index.php?g=api&m=userservice&a=checkvalidusername&secret=YOUR_SECRET",
				rp, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								// Code 1 posts message 1, which opens PerfectInfoActivity; any
								// other integer posts message 2, which opens UserInfo_Activity. A
								// missing code is only printed.
								if (response.getInt("code") == 1) {
									Message msg = handler.obtainMessage();
									Bundle bundle = new Bundle();
									msg.what = 1;
									bundle.putString("username", username);
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									Bundle bundle = new Bundle();
									msg.what = 2;
									bundle.putString("username", username);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						UIUtils.MakeText("与服务器连接失败");
					}

					// onFinish follows both success and failure, so the dialog is dismissed either
					// way.
					@Override
					public void onFinish() {
						super.onFinish();
						dp.dismiss();
					}
				});

	}

}
