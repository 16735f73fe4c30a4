/*
 * Reads the name and number of every phone entry in the contacts provider into Contactsinfo
 * objects.
 */
package com.velmerio.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.velmerio.bean.Contactsinfo;

import java.util.ArrayList;
import java.util.List;

/*
 * 读取手机通讯录
 */
public class ContactsEngine {

	public static List<Contactsinfo> getAllContactsinfo(Context context) {
		List<Contactsinfo> list = new ArrayList<Contactsinfo>();
		Cursor cursor;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		} catch (SecurityException e) {// 没有读取通讯录的权限
			// Without contacts permission the query throws, and an empty list is returned.
			return list;
		}
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			// One entry is made per phone row, so a contact with two numbers appears twice.
			list.add(new Contactsinfo(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}
}
