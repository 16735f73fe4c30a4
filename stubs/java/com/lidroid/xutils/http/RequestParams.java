// Stand-in for xUtils' RequestParams (outside library not served): query parameters, and body parameters (text or files).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	public final List<String[]> query = new ArrayList<String[]>();
	public final List<Object[]> body = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}

	public boolean hasFile() {
		for (Object[] p : body) {
			if (p[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}
