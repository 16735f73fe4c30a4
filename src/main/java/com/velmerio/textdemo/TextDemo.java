/*
 * Builds a list of 60 demo update beans; for each slot it draws a random type number and adds a
 * recommended or signature bean that carries a fixed name.
 */
package com.velmerio.textdemo;

import com.velmerio.bean.item_update_ecommended;
import com.velmerio.bean.item_update_signature;
import com.velmerio.bean.item_upload_photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TextDemo {
	public static List<Object> getListObject() {
		// The list is typed Object so beans of different classes can sit side by side, and callers
		// must check each element's class before use.
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < 60; i++) {
			// 随机产生一条数据类型
			int type = new Random().nextInt(2);
			switch (type) {
			// 推荐了某人
			case 0:
				item_update_ecommended update_ecommended = new item_update_ecommended();
				update_ecommended.setName("推荐了某人");
				list.add(update_ecommended);
				break;
			// 更新了签名
			case 1:
				item_update_signature update_signature = new item_update_signature();
				update_signature.setName("更新了签名");
				list.add(update_signature);
				break;
			// 上传了照片
			case 2:
				item_upload_photo upload_photo = new item_upload_photo();
				upload_photo.setName("更新了照片");
				list.add(upload_photo);
				break;
			}
		}
		return list;
	}
}
