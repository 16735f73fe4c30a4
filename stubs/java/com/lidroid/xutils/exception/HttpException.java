// Stand-in for xUtils' HttpException (outside library not served): a failed request, with the HTTP status when there is one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
