/*
 * Base list adapter backed by a List. Count and items come straight from the list, and each item's
 * id is its position.
 */
package com.velmerio.base;

import android.widget.BaseAdapter;

import java.util.List;

/*
 * 以list为数据的适配器,子类只需实现getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	/**
	 * Public so callers can change the data; call notifyDataSetChanged after changing it.
	 */
	public List<T> list;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
