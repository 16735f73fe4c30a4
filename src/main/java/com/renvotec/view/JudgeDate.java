/*
 * Checks that a string is a real date in the given pattern: strict parsing, then formatting back
 * must give the identical string.
 */
package com.renvotec.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是不是给定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			// The round trip rejects unpadded input: "2023-2-5" parses under yyyy-MM-dd but
			// formats back as "2023-02-05", so it returns false.
			return format.format(format.parse(date)).equals(date);
		} catch (ParseException e) {
			return false;
		}
	}
}
