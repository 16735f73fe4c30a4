// Stand-in for xUtils' HttpUtils (outside library not served): real HTTP on a worker thread, the callback on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final String BOUNDARY = "----xutils-stand-in-boundary";
	private final Handler main = new Handler(Looper.getMainLooper());
	private int timeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Expiry is ignored and nothing is cached; xUtils' HttpUtils keeps GET responses in a memory
	 * cache for this long.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> Object send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, new RequestParams(), callBack);
	}

	/**
	 * Returns the executor's Future rather than the HttpHandler that xUtils returns, and never
	 * calls the callback's onStart before the request.
	 */
	public <T> Object send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		return POOL.submit(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					final String body = request(method, url, params == null ? new RequestParams() : params, callBack);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e
									: new HttpException(e.toString(), e), e.getMessage());
						}
					});
				}
			}
		});
	}

	private String request(HttpMethod method, String url, RequestParams params, final RequestCallBack<?> callBack)
			throws Exception {
		StringBuilder u = new StringBuilder(url);
		for (String[] p : params.query) {
			u.append(u.indexOf("?") < 0 ? '?' : '&').append(encode(p[0])).append('=').append(encode(p[1]));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(u.toString()).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		if (method == HttpMethod.POST) {
			conn.setDoOutput(true);
			byte[] data = params.hasFile() ? multipart(params) : form(params);
			conn.setRequestProperty("Content-Type", params.hasFile() ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			final long total = data.length;
			// Upload progress is reported once, after the whole body is written, as complete;
			// xUtils reports it in steps while sending.
			main.post(new Runnable() {
				public void run() {
					callBack.onLoading(total, total, true);
				}
			});
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException("HTTP " + code, null);
		}
		return new String(read(conn.getInputStream()), "UTF-8");
	}

	private static byte[] form(RequestParams params) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Object[] p : params.body) {
			b.append(b.length() == 0 ? "" : "&").append(encode((String) p[0])).append('=').append(encode((String) p[1]));
		}
		return b.toString().getBytes("UTF-8");
	}

	private static byte[] multipart(RequestParams params) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : params.body) {
			StringBuilder h = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"");
			if (p[1] instanceof File) {
				File f = (File) p[1];
				h.append("; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream");
				out.write((h + "\r\n\r\n").getBytes("UTF-8"));
				out.write(read(new FileInputStream(f)));
			} else {
				out.write((h + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write(p[1] == null ? new byte[0] : ((String) p[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String encode(String s) throws Exception {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
