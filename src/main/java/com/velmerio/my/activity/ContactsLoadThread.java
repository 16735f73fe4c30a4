/*
 * Loads all device contacts off the main thread, tags them with sort letters through the
 * activity's filledData, and hands them to the activity's handler, which sorts and shows them on
 * the main thread.
 */
package com.velmerio.my.activity;

import android.os.Message;

import com.velmerio.bean.Contactsinfo;
import com.velmerio.utils.ContactsEngine;
import com.velmerio.utils.UIUtils;

import java.util.List;

/**
 * 加载联系人信息
 */
class ContactsLoadThread extends Thread{
	final AddBlackListActivity activity;

	ContactsLoadThread(AddBlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		List<Contactsinfo> list=ContactsEngine.getAllContactsinfo(UIUtils.getContext());
		Message msg = Message.obtain();
		msg.obj =activity.filledData(list);
		activity.handler.sendMessage(msg);
	}
}
