// Stand-in for xUtils' ResponseInfo (outside library not served): the body of a successful request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
