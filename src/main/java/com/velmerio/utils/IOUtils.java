/*
 * Closes a stream quietly, returning false only when close throws; null counts as success.
 */
package com.velmerio.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	public static boolean close(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
