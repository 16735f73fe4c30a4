/*
 * Blocking GET that reads the whole response body as UTF-8 into an HttpResult; the connect and
 * read timeouts are 5 seconds each.
 */
package com.velmerio.utils.http;

import com.velmerio.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 同步GET请求
 */
public class HttpHelper {

	public static HttpResult get(String url) {
		HttpResult result = new HttpResult();
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			result.string = out.toString("UTF-8");
		} catch (IOException e) {
			// On failure the result is still returned, with its string left null.
			e.printStackTrace();
		} finally {
			// Runs on both paths, so the stream is closed and the connection released.
			IOUtils.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	public static class HttpResult {
		private String string;

		// 请求失败时为null
		public String getString() {
			return string;
		}
	}
}
