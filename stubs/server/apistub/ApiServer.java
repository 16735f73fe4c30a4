// Stand-in for the app's PHP API server (which can't be had): HTTP plumbing, routing on g/m/a, uploads, test accessors.
package apistub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens on 127.0.0.1:80 for every placeholder host. Entry /index.php?g=api&m=&lt;module&gt;&a=&lt;action&gt; (g/m/a
 * may also come as parameters), the password plugin /plugins/userservice/userservice, and GET /uploads/&lt;name&gt;.
 * Alone: mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test -Dexec.mainClass=apistub.ApiServer
 */
public class ApiServer {

	static File uploads;
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			uploads = Files.createTempDirectory("apistub-uploads").toFile();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		server.createContext("/", ApiServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apistub");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API stand-in on http://127.0.0.1:80/ (uploads in " + uploads + ")");
		Thread.currentThread().join();
	}

	/** The last SMS code sent to this mobile (null if none). */
	public static synchronized String smsCode(String mobile) {
		return Db.sms.get(mobile);
	}

	/** The push device token kept for this user by userservice/updateuser ("" if none, null if no such user). */
	public static synchronized String deviceToken(String username) {
		return Db.user(username) == null ? null : Db.user(username).deviceToken;
	}

	/** Pushes recorded by g=api&m=userpush&a=push, oldest first, each as "type from to". */
	public static synchronized List<String> pushes() {
		List<String> l = new ArrayList<String>();
		for (String[] p : Db.pushes) {
			l.add(p[0] + " " + p[1] + " " + p[2]);
		}
		return l;
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/uploads/")) {
				File f = new File(uploads, path.substring(9).replace("/", "").replace("\\", ""));
				if (f.isFile()) {
					body = Files.readAllBytes(f.toPath());
					String n = f.getName().toLowerCase();
					type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
				} else {
					status = 404;
					body = new byte[0];
				}
			} else {
				Req r = new Req(ex, !path.startsWith("/plugins/"));
				Object out;
				synchronized (ApiServer.class) {
					out = path.startsWith("/plugins/userservice/userservice") ? UserApi.plugin(r) : route(r);
				}
				if (out == null) {
					status = 404;
					out = res(0, "desc", "no such action");
				}
				body = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream o = ex.getResponseBody();
			o.write(body);
		}
		ex.close();
	}

	private static JSONObject route(Req r) throws Exception {
		String m = r.p("m").toLowerCase(), a = r.p("a").toLowerCase();
		switch (m) {
		case "userservice":
		case "sms":
			return UserApi.handle(m, a, r);
		default:
			return SocialApi.handle(m, a, r);
		}
	}

	// ---- responses

	/** An ordered object of the key/value pairs. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** {code, desc:"", k1:v1, ...}; a "desc" among the pairs replaces the empty one. */
	static JSONObject res(Object code, Object... kv) {
		JSONObject o = obj("code", code, "desc", "");
		o.putAll(obj(kv));
		return o;
	}

	static JSONObject ok(Object... kv) {
		return res(1, kv);
	}

	static <T> JSONObject page(Req r, List<T> all, Function<T, JSONObject> row) {
		return page(r, all, row, 1);
	}

	/** One page of rows: page past the end of a later page gives code 0 and data []. */
	static <T> JSONObject page(Req r, List<T> all, Function<T, JSONObject> row, int okCode) {
		int page = Math.max(1, r.i("page", 1)), size = r.i("pagesize", 10);
		size = size <= 0 ? 10 : size;
		int from = (page - 1) * size, n = all.size();
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(n, from + size); i++) {
			data.add(row.apply(all.get(i)));
		}
		return res(page > 1 && from >= n ? 0 : okCode, "data", data);
	}

	// ---- requests

	/** The request's parameters, query and body merged (the last value of a repeated name wins), and its saved files. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> files = new TreeMap<String, String>();

		Req(HttpExchange ex, boolean decode) throws IOException {
			parse(ex.getRequestURI().getRawQuery(), decode);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim());
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8), true);
			}
		}

		/** The value, "" when missing, empty or "null". */
		String p(String k) {
			String v = params.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		private void parse(String s, boolean decode) {
			if (s == null) {
				return;
			}
			for (String kv : s.split("&")) {
				if (kv.isEmpty()) {
					continue;
				}
				int e = kv.indexOf('=');
				params.put(dec(e < 0 ? kv : kv.substring(0, e), decode), e < 0 ? "" : dec(kv.substring(e + 1), decode));
			}
		}

		private static String dec(String s, boolean decode) {
			try {
				return decode ? URLDecoder.decode(s, "UTF-8") : s;
			} catch (Exception e) {
				return s;
			}
		}

		private void multipart(byte[] b, String boundary) throws IOException {
			byte[] bd = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(b, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
			while (pos >= 0) {
				int start = pos + bd.length - 2;
				if (start + 2 > b.length || b[start] == '-' && b[start + 1] == '-') {
					break;
				}
				int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(b, bd, hEnd);
				if (hEnd < 0 || next < 0) {
					break;
				}
				String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
				String name = attr(head, "name"), fname = attr(head, "filename");
				int from = hEnd + 4;
				if (fname == null) {
					params.put(name, new String(b, from, next - from, StandardCharsets.UTF_8));
				} else if (next > from) {
					String saved = Db.nextId() + "_" + fname.replaceAll("[^\\w.]", "_");
					Files.write(new File(uploads, saved).toPath(), java.util.Arrays.copyOfRange(b, from, next));
					files.put(name, saved);
				}
				pos = next + 2;
			}
		}

		private static String attr(String head, String a) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] t, int from) {
			outer: for (int i = Math.max(0, from); i <= b.length - t.length; i++) {
				for (int j = 0; j < t.length; j++) {
					if (b[i + j] != t[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				o.write(buf, 0, n);
			}
			return o.toByteArray();
		}
	}
}
