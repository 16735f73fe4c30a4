/*
 * Shows phone contacts grouped by sort letter, with a header letter on the first row of each
 * group. getView asks getPositionForSection where the row's letter first appears and shows the
 * header only on that row, so the list must be sorted with equal letters together. updateListView
 * swaps in new data, such as search results.
 */
package com.velmerio.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmerio.R;
import com.velmerio.base.MyBaseAdapter;
import com.velmerio.bean.Contactsinfo;

import java.util.List;

/**
 * 通讯录导入黑名单的联系人适配器：按拼音首字母分组，每组第一行显示字母
 */
public class AddBlackList_Adapter extends MyBaseAdapter<Contactsinfo> {
	private Context context;

	public AddBlackList_Adapter(List<Contactsinfo> list, Context context) {
		super(list);
		this.context = context;
	}

	/**
	 * 当ListView数据发生变化时（搜索）,调用此方法来更新ListView
	 */
	public void updateListView(List<Contactsinfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_blacklist, null);
		}
		TextView address_catalog = (TextView) convertView.findViewById(R.id.address_catalog);
		TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
		TextView item_phone = (TextView) convertView.findViewById(R.id.item_phone);
		Contactsinfo contactsinfo = list.get(position);
		// 该字母第一次出现的位置显示分组字母
		if (position == getPositionForSection(contactsinfo.getSortLetters().charAt(0))) {
			address_catalog.setVisibility(View.VISIBLE);
			address_catalog.setText(contactsinfo.getSortLetters());
		} else {
			address_catalog.setVisibility(View.GONE);
		}
		item_name.setText(contactsinfo.getName());
		item_phone.setText(contactsinfo.getNum());
		return convertView;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有时为-1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top on every row drawn, so the cost grows with list size; sort letters
		// must not be empty.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
