/*
 * A province-and-city picker sheet. showPicker puts two single-choice lists side by side:
 * provinces come from AdressDaos, and clicking a province loads its cities from the area table
 * into the right list. The confirm item copies the checked province and city into a two-slot array
 * and reports 1. This class reads its own static array through the getters, while
 * HomeActionSheet_Adress passes a different one, so the two pickers keep separate selections.
 */
package com.velmerio.view.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velmerio.db.dao.AddressDao;
import com.velmerio.db.dao.AdressDaos;

import java.util.ArrayList;
import java.util.List;

/**
 * 常驻地菜单：左边省份、右边城市，1 确定；选中的省市用getAdressprovice/getAdresscity取
 */
public class ActionSheet_Adress {

	public interface OnActionSheet_AdressSelected {
		void onAdressClick(int whichButton);
	}

	/**
	 * Slot 0 holds the province and slot 1 the city. Both start empty and, being static, keep the
	 * last confirmed choice between openings.
	 */
	private static final String[] picked = { "", "" };

	public static Dialog showSheet(Context context, final OnActionSheet_AdressSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		return showPicker(context, cancelListener, picked, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				actionSheetSelected.onAdressClick(which);
			}
		});
	}

	public static String getAdressprovice() {
		return picked[0];
	}

	public static String getAdresscity() {
		return picked[1];
	}

	public static String getAdress() {
		// Joined with no separator: province "A" and city "B" give "AB"; before any confirm the
		// result is empty.
		return picked[0] + picked[1];
	}

	/**
	 * 省市选择：点省份列出它的城市，确定时把选中的省、市写进picked并回调1
	 */
	static Dialog showPicker(final Context context, DialogInterface.OnCancelListener cancelListener,
			final String[] picked, final ActionSheetDialog.OnSheetItemClickListener listener) {
		View sheet = Sheets.inflate(context);
		final Dialog dialog = Sheets.bottomDialog(context, sheet);
		LinearLayout lists = new LinearLayout(context);
		final ListView provinceList = new ListView(context);
		final ListView cityList = new ListView(context);
		provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lists.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		lists.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		final String[] provinces = AdressDaos.getProvinceList(context);
		final List<String> cities = new ArrayList<String>();
		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_activated_1, cities);
		provinceList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, provinces));
		cityList.setAdapter(cityAdapter);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list the adapter holds is refilled in place, then notifyDataSetChanged
				// redraws it. The first city is pre-checked, so confirming gets a city unless the
				// province has none.
				cities.clear();
				cities.addAll(getCityList(context, provinces[position]));
				cityAdapter.notifyDataSetChanged();
				cityList.clearChoices();
				if (!cities.isEmpty()) {
					cityList.setItemChecked(0, true);
				}
			}
		});
		if (provinces.length > 0) {
			// Clicking the first province by code fills the city list when the sheet opens. In
			// single-choice mode performItemClick also checks that row, so confirm finds a
			// province right away.
			provinceList.performItemClick(null, 0, 0);
		}

		LinearLayout items = Sheets.items(sheet);
		items.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (250 * context.getResources().getDisplayMetrics().density)));
		Sheets.addItem(items, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int province = provinceList.getCheckedItemPosition();
				// With no province checked, confirm does nothing and the sheet stays open.
				if (province == ListView.INVALID_POSITION) {
					return;
				}
				int city = cityList.getCheckedItemPosition();
				picked[0] = provinces[province];
				// A province with no cities confirms with an empty city.
				picked[1] = city == ListView.INVALID_POSITION ? "" : cities.get(city);
				dialog.dismiss();
				listener.onClick(1);
			}
		});
		// Back or the cancel item reaches cancelListener, while confirm only dismisses, so
		// cancelListener does not run.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/** 省份下的城市（地区表里上级是这个省的行） */
	private static List<String> getCityList(Context context, String province) {
		// Opens the database on every call and closes it after reading. The subquery finds the
		// province row (reid 0 with that name), and the outer query returns the rows whose reid is
		// that row's id. An unknown province yields an empty list.
		SQLiteDatabase db = new AddressDao().openDatabase(context.getApplicationContext());
		Cursor cursor = db.rawQuery(
				"select name from ofarea where reid=(select id from ofarea where reid=0 and name=?)",
				new String[] { province });
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}
}
