/*
 * Lets the user pick a contact and add it to their blacklist. onCreate installs the listeners,
 * then giveAddressList tags the contacts in BaseApplication.conList with sort letters and posts
 * them to the handler. The handler sorts them by pinyin, builds the adapter and enables item
 * clicks. The search box and the letter side bar both use that adapter, so they need the handler
 * to have run first. A click posts the contact to the blacklist service and, on success, also adds
 * it to the chat blacklist and closes the screen.
 */
package com.velmerio.my.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.SideBar;
import com.velmerio.R;
import com.velmerio.application.BaseApplication;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.my.adapter.AddBlackList_Adapter;
import com.velmerio.utils.PinyinComparators;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.ClearEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录导入黑名单
 */
public class AddBlackListActivity extends Activity {
	@ViewInject(R.id.query)
	private ClearEditText query;
	@ViewInject(R.id.addresslist_dialog)
	private TextView addresslist_dialog;
	@ViewInject(R.id.addresslist_sidrbar)
	private SideBar addresslist_sidrbar;
	@ViewInject(R.id.list_user)
	private ListView list_user;
	/**
	 * Current user's id, read once in onCreate and sent with each blacklist request.
	 */
	private String username;
	private AddBlackList_Adapter adapter;
	private CharacterParser characterParser;
	/**
	 * Full sorted contact list; filterData always searches this, never a filtered result.
	 */
	private List<Contactsinfo> list;
	private PinyinComparators pinyinComparator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addblacklist);
		ViewUtils.inject(this);
		PushAgent.getInstance(this).onAppStart();
		username=UIUtils.getUsername();
		initview();
		// initview only installs listeners, so list may be created afterwards, before
		// giveAddressList clears and fills it.
		list=new ArrayList<>();
		giveAddressList();
	}

	private void initview() {
		list_user.setVisibility(View.GONE);
	// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparators();

		// The side bar shows the touched letter in the dialog text view.
		addresslist_sidrbar.setTextView(addresslist_dialog);
		// 设置右侧触摸监听
		addresslist_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact starts with that letter, so the list stays where it is.
				if (position != -1) {
					list_user.setSelection(position);
				}

			}
		});
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	public void up(View view) {
		finish();
	}
	/**
	 * Runs on the main thread with a list from giveAddressList or ContactsLoadThread; each message
	 * appends to list rather than replacing it, re-sorts it and builds a new adapter over it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj still produces a sorted, visible list, possibly empty.
			if (msg.obj != null) {
				list.addAll((List) msg.obj);
			}
			// 根据a-z进行排序源数据
			Collections.sort(list, pinyinComparator);
			adapter = new AddBlackList_Adapter(list,AddBlackListActivity.this);
			list_user.setAdapter(adapter);
			list_user.setVisibility(View.VISIBLE);
			list_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final String num=((Contactsinfo) adapter.getItem(position)).getNum();
					// The clicked number is compared with the current user id so the user cannot
					// blacklist themselves.
					if(UIUtils.getUsername().equals(num)){
						UIUtils.MakeText("不能添加自己");	
					}else{
						final String name=((Contactsinfo) adapter.getItem(position)).getName();
					HttpUtils httpuUtils = UIUtils.getHttpuUtils();
					String url = "http://api.friend.example/index.php?g=api&m=UserBlackList&a=addBlackList";
					RequestParams params = new RequestParams();
					// The request sends the user, the contact's number as target and the contact's
					// name as memo.
					params.addBodyParameter("username", username);
					params.addBodyParameter("target", num);
					params.addBodyParameter("memo", name);
					httpuUtils.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									UIUtils.MakeText("连接失败");	
								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jsonObject=new JSONObject(arg0.result);
										// The code field must be the string "1". finish only
										// schedules closing, so the flag and the chat blacklist
										// call after it still run.
										if(jsonObject.getString("code").equals("1")){
											UIUtils.MakeText(jsonObject.getString("desc"));	
											finish();
											BaseApplication.UpdateInfo=true;
											EMContactManager.getInstance()
											.addUserToBlackList(num, true);
										}else{
											UIUtils.MakeText("添加失败");	
										}
									} catch (Exception e) {
									}
								}
							});
					}
				}
			});

		}
	};

	/**
	 * Reads BaseApplication.conList, so that list must already be loaded. Posting through the
	 * handler defers the adapter setup until after onCreate returns.
	 */
	private void giveAddressList() {
		list.clear();
		Message msg = Message.obtain();
		msg.obj = filledData(BaseApplication.conList);
		handler.sendMessage(msg);
	}

	private void filterData(String filterStr) {
		List<Contactsinfo> filterDateList = new ArrayList<Contactsinfo>();

		// An empty query restores the full list. Otherwise a contact matches when its name
		// contains the text or its pinyin starts with it, e.g. the query "nn" keeps "Anna" through
		// indexOf.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (Contactsinfo sortModel : list) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// For an empty query this sorts list itself, which is already in order.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	/**
	 * Sets each contact's sort letter to the upper-cased first letter of its pinyin, or "#" when
	 * that is not A–Z. For example, pinyin starting "w" gives "W" and a leading digit gives "#".
	 * The contacts are changed in place, and the new list holds the same objects. Package-private
	 * so ContactsLoadThread can call it.
	 */
	List<Contactsinfo> filledData(List<Contactsinfo> list) {
		List<Contactsinfo> mSortList = new ArrayList<Contactsinfo>();
		for (int i = 0; i < list.size(); i++) {
			Contactsinfo sortModel = list.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母

			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so that analytics can track the session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Binds each contact's name and number into an item_blacklist row, reusing the recycled row
	 * when one is given.
	 */
	private class MyAdapter extends MyBaseAdapter<Contactsinfo> {

		public MyAdapter(List<Contactsinfo> list) {
			super(list);
		}
		View view;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.item_blacklist);			
			} else {
				view = convertView;
			}
			TextView item_name = (TextView) view.findViewById(R.id.item_name);
			TextView item_phone = (TextView) view.findViewById(R.id.item_phone);
			Contactsinfo contactsinfo=list.get(position);
			item_name.setText(contactsinfo.getName());
			item_name.setTextColor(Color.BLACK);
			item_phone.setText(contactsinfo.getNum());
			item_phone.setTextColor(Color.BLACK);
			return view;
		}
	}
}
