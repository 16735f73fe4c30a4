// Stand-in for xUtils' HttpRequest (outside library not served): only its method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
