/*
 * Orders contacts by their sort letter string, with "#" entries placed after all others.
 */
package com.velmerio.utils;

import com.velmerio.bean.Contactsinfo;

import java.util.Comparator;

/*
 * 按首字母排序联系人,"#"排在最后
 */
public class PinyinComparators implements Comparator<Contactsinfo> {

	public int compare(Contactsinfo o1, Contactsinfo o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			// Example: "A" against "#" gives -1, so "A" comes first.
			return other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
