/*
 * Looks up rows of the ofarea table through a database handle obtained from
 * AddressDao.openDatabase: a name by reid, an id by name, and all names whose reid is 0. Each
 * method creates a new AddressDao, stores it and the opened database in the static fields, runs
 * one parameterized query, reads the rows, closes the cursor and returns. The two single-value
 * lookups return null when no row matches.
 */
package com.velmerio.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * "申明此类用来查询地区数据库"
 * 
 */
public class AdressDaos {

	/**
	 * Overwritten by every lookup, so these two static fields only hold whatever the most recent
	 * call opened.
	 */
	private static AddressDao dao;
	private static SQLiteDatabase db;

	/**
	 * 根据cityId查询相对应的名称
	 * 
	 * @param context
	 * @param cityId
	 * @return
	 */
	public static String getcityName(Context context, String cityId) {
		// 开始查询
		dao = new AddressDao();
		db = dao.openDatabase(context.getApplicationContext());
		// 查询地区表
		Cursor cursor = db.rawQuery("select * from ofarea where reid=?",
				new String[] { cityId });
		String cityname = null;// 想要返回的名称
		// Only the first matching row is read; if several rows share the same reid, the rest are
		// ignored.
		if (cursor.moveToFirst()) {
			cityname = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
			return cityname;
		}
		cursor.close();// 关闭游标
		return null;
	}

	/**
	 * 根据城市名称查询城市的Id
	 * 
	 * @param context
	 * @param areaname
	 * @return
	 */
	public static String getCityId(Context context, String areaname) {
		// 开始查询
		dao = new AddressDao();
		db = dao.openDatabase(context.getApplicationContext());
		// 查询地区表
		Cursor cursor = db.rawQuery("select * from ofarea where name=?",
				new String[] { areaname });
		String cityId = null;// 想要返回的id
		if (cursor.moveToFirst()) {
			// The integer id becomes a decimal string by concatenation, e.g. 12 becomes "12".
			cityId = cursor.getInt(cursor.getColumnIndex("id")) + "";
			cursor.close();
			return cityId;
		}
		cursor.close();// 关闭游标
		return null;
	}

	/**
	 * 查询省份数据
	 * 
	 * @return
	 */
	public static String[] getProvinceList(Context context) {
		// 开始查询
		dao = new AddressDao();
		db = dao.openDatabase(context.getApplicationContext());
		// 查询地区表
		Cursor cursor = db.rawQuery("select * from ofarea where reid=?",
				new String[] { 0 + "" });
		// Rows with reid "0" are collected in cursor order; when none match, the result is an
		// empty array rather than null.
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {// 封装名字
			String name = cursor.getString(cursor.getColumnIndex("name"));
			list.add(name);
		}
		cursor.close();// 关闭游标
		String[] provices = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			provices[i] = list.get(i);
		}
		return provices;
	}
}
