/*
 * Loads the device contacts on a background thread and tags each one with the upper-case first
 * letter of its pinyin, or "#". It then sorts them and shows them through AddressList_Adapter,
 * with a progress bar until loading ends. A letter side bar jumps the list to the first row of the
 * touched letter, and the search box filters by name substring or pinyin prefix. Both of those
 * callbacks return early until the adapter exists, because it is created only when the loading
 * thread's message arrives. Analytics calls in onResume and onPause bracket the visible lifetime.
 */
package com.velmerio.activity;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.SideBar;
import com.velmerio.R;
import com.velmerio.adapter.AddressList_Adapter;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.Contactsinfo;
import com.velmerio.utils.ContactsEngine;
import com.velmerio.utils.PinyinComparators;
import com.velmerio.utils.UIUtils;
import com.velmerio.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录列表activity
 *
 */
public class AddressList_Activity extends Activity {
	/**
	 * Filled by the worker thread, then sorted on the main thread in handler; filterData reads it
	 * as the unfiltered source.
	 */
	private List<Contactsinfo> list;
	@ViewInject(R.id.activity_active_detail_back)
	private TextView tv_title;
	private AddressList_Adapter adapter;
	@ViewInject(R.id.activity_active_detail_pulllist)
	private ClearEditText query;
	@ViewInject(R.id.btn_title_left)
	private SideBar addresslist_sidrbar;
	@ViewInject(R.id.active_detail_edittext)
	private TextView addresslist_dialog;
	@ViewInject(R.id.tv_title)
	private ProgressBar progressbar;
	@ViewInject(R.id.actionsheet_share_QQ)
	private View btn_title_left;

	@ViewInject(R.id.active_detail_send)
	private ListView list_user;
	private CharacterParser characterParser;
	private PinyinComparators pinyinComparator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actionsheet_share);
        // Injection must run before initview, because the annotated view fields are null until
        // then.
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
		initview();
		list = new ArrayList<Contactsinfo>();
		giveAddressList();
		/**
		 * 返回按钮
		 */
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initview() {
		tv_title.setText("推荐TA");
		//添加进度条，在获取通讯录的时候使用
		progressbar.setVisibility(View.VISIBLE);
		list_user.setVisibility(View.GONE);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparators();
		// The side bar shows the touched letter in this text view.
		addresslist_sidrbar.setTextView(addresslist_dialog);
		addresslist_sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// 通讯录尚未加载完成
				if (adapter == null) {
					return;
				}
				// The touched letter's char is matched against upper-cased sort letters, e.g.
				// touching "B" scrolls to the first B row; -1 leaves the scroll position as it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					list_user.setSelection(position);
				}
			}
		});
		//编辑查询框监听事件
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/*
	 * 获取通讯录
	 */
	@SuppressWarnings("deprecation")
	private void giveAddressList() {
		list.clear();
		new Thread(){
			public void run() {
				// Runs off the main thread and only appends; views are touched later, in handler.
				list.addAll(ContactsEngine.getAllContactsinfo(UIUtils.getContext()));
				Message msg=Message.obtain();
				// filledData sets the letters on the same objects held in list, so the handler can
				// sort list directly instead of reading msg.obj.
				msg.obj=filledData(list);
				handler.sendMessage(msg);
			};
		}.start();

	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 根据a-z进行排序源数据
			Collections.sort(list, pinyinComparator);
			adapter = new AddressList_Adapter(list, AddressList_Activity.this,AddressList_Activity.this);
			list_user.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			list_user.setVisibility(View.VISIBLE);
			};
		};
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// 通讯录尚未加载完成
		if (adapter == null) {
			return;
		}
		List<Contactsinfo> filterDateList = new ArrayList<Contactsinfo>();

		// With an empty query the full list is used. Note that the sort below then reorders list
		// itself.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (Contactsinfo sortModel : list) {
				String name = sortModel.getName();
				// A row matches if the query occurs anywhere in the raw name or starts its pinyin
				// spelling; both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	private List<Contactsinfo> filledData(List<Contactsinfo> list) {
		List<Contactsinfo> mSortList = new ArrayList<Contactsinfo>();

		for (int i = 0; i < list.size(); i++) {
			Contactsinfo contactsinfo = list.get(i);
			String pinyin = characterParser.getSelling(list.get(i).getName());
			// An empty pinyin yields "", which fails the [A-Z] test below and becomes "#"; a
			// pinyin starting with "z" gives "Z".
			String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contactsinfo.setSortLetters(sortString.toUpperCase());
			} else {
				contactsinfo.setSortLetters("#");
			}
			mSortList.add(contactsinfo);
		}
		return mSortList;

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Shows a contact's name and number in black, reusing convertView when the list supplies one.
	 */
	private class MyAdapter extends MyBaseAdapter<Contactsinfo> {
		View view;
		public MyAdapter(List<Contactsinfo> list) {
			super(list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				view = UIUtils.inflate(R.layout.expression_gridview);
			} else {
				view = convertView;
			}
			TextView item_name = (TextView) view.findViewById(R.id.home_item_black);
			TextView item_phone = (TextView) view.findViewById(R.id.layout);

			Contactsinfo contactsinfo = list.get(position);
			item_name.setText(contactsinfo.getName());
			item_name.setTextColor(Color.BLACK);
			item_phone.setText(contactsinfo.getNum());
			item_phone.setTextColor(Color.BLACK);

			return view;
		}
	}
}
