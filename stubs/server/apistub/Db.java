// Stand-in for the app's PHP API server (which can't be had): in-memory state, derived values and the rows built from them.
package apistub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class Db {

	static class User {
		int id, status;
		String username, password = "", name = "", gender = "0", birthday = "", age = "", height = "0", single = "0",
				province = "", city = "", htprovince = "", htcity = "", signature = "", school = "", company = "", job = "",
				photo = "", lat = "", lon = "", ip = "", lastlogin = "", appKey = "", deviceToken = "";
	}

	static class Rec {
		int id = nextId();
		String owner, target, memo;
	}

	static class Black {
		int id = nextId();
		String owner, target, memo;
	}

	static class Dyn {
		int id = nextId(), dtype;
		String owner, title, text = "", target = "", time = now();
		List<String> images = new ArrayList<String>();
		Set<String> likes = new LinkedHashSet<String>();
	}

	static class Comment {
		int id = nextId(), dyn;
		String author, parentid, text, time = now();
	}

	static class Photo {
		int id = nextId();
		String owner, thumb, full;
	}

	static class Track {
		String visitor, visited, time = now();
	}

	private static int seq;
	static final Map<String, User> users = new LinkedHashMap<String, User>();
	static final Set<String> follows = new LinkedHashSet<String>(); // "follower followee"
	static final List<Rec> recs = new ArrayList<Rec>();
	static final List<Black> blacks = new ArrayList<Black>();
	static final List<Dyn> dyns = new ArrayList<Dyn>(); // newest first
	static final List<Comment> comments = new ArrayList<Comment>(); // newest first
	static final List<Photo> photos = new ArrayList<Photo>(); // newest first
	static final List<Track> tracks = new ArrayList<Track>(); // newest first, one per visitor
	static final Map<String, Map<String, String>> phoneBook = new HashMap<String, Map<String, String>>(); // owner -> mobile -> name
	static final List<String[]> reports = new ArrayList<String[]>();
	static final List<String[]> pushes = new ArrayList<String[]>(); // type, from, to, time
	static final Map<String, String> sms = new HashMap<String, String>();

	static synchronized int nextId() {
		return ++seq;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static User user(String username) {
		return users.get(username);
	}

	/** A new (unactivated) account. */
	static User create(String username) {
		User u = new User();
		u.id = nextId();
		u.username = username;
		users.put(username, u);
		return u;
	}

	/** The user, or an empty unknown one that is not stored. */
	static User any(String username) {
		User u = user(username);
		if (u == null) {
			u = new User();
			u.username = username;
		}
		return u;
	}

	static String nick(String username) {
		User u = user(username);
		return u == null ? "" : u.name;
	}

	// ---- relations

	static boolean follows(String a, String b) {
		return follows.contains(a + " " + b);
	}

	static boolean friends(String a, String b) {
		return follows(a, b) && follows(b, a);
	}

	static List<String> followees(String u) {
		List<String> l = new ArrayList<String>();
		for (String f : follows) {
			if (f.startsWith(u + " ")) {
				l.add(0, f.substring(u.length() + 1));
			}
		}
		return l;
	}

	static List<String> followers(String u) {
		List<String> l = new ArrayList<String>();
		for (String f : follows) {
			if (f.endsWith(" " + u)) {
				l.add(0, f.substring(0, f.length() - u.length() - 1));
			}
		}
		return l;
	}

	static List<String> friendsOf(String u) {
		List<String> l = new ArrayList<String>();
		for (String f : followees(u)) {
			if (follows(f, u)) {
				l.add(f);
			}
		}
		return l;
	}

	/** Friends of my friends that are neither me nor my friends, each with the first friend that links us. */
	static Map<String, String> friendsOfFriends(String u) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		List<String> mine = friendsOf(u);
		for (String f : mine) {
			for (String ff : friendsOf(f)) {
				if (!ff.equals(u) && !mine.contains(ff) && !m.containsKey(ff)) {
					m.put(ff, f);
				}
			}
		}
		return m;
	}

	static List<String> common(String a, String b) {
		List<String> l = friendsOf(a);
		l.retainAll(friendsOf(b));
		return l;
	}

	static String relation(String viewer, String u) {
		if (viewer.isEmpty() || viewer.equals(u)) {
			return "";
		}
		return friends(viewer, u) ? "一度人脉" : friendsOfFriends(viewer).containsKey(u) ? "二度人脉" : "陌生人";
	}

	static String phoneName(String viewer, String u) {
		Map<String, String> b = phoneBook.get(viewer);
		return b == null || b.get(u) == null ? "" : b.get(u);
	}

	static int relationNum(String u) {
		int n = 0;
		for (Rec r : recs) {
			n += r.target.equals(u) ? 1 : 0;
		}
		return n;
	}

	static List<Rec> recsBy(String owner) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec r : recs) {
			if (r.owner.equals(owner)) {
				l.add(r);
			}
		}
		return l;
	}

	static List<Rec> recsAbout(String target) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec r : recs) {
			if (r.target.equals(target)) {
				l.add(r);
			}
		}
		return l;
	}

	static Rec rec(String owner, String target) {
		for (Rec r : recs) {
			if (r.owner.equals(owner) && r.target.equals(target)) {
				return r;
			}
		}
		return null;
	}

	static int visits(String u) {
		int n = 0;
		for (Track t : tracks) {
			n += t.visited.equals(u) ? 1 : 0;
		}
		return n;
	}

	static List<Black> blacksOf(String owner) {
		List<Black> l = new ArrayList<Black>();
		for (Black b : blacks) {
			if (b.owner.equals(owner)) {
				l.add(b);
			}
		}
		return l;
	}

	static Black black(String owner, String target) {
		for (Black b : blacksOf(owner)) {
			if (b.target.equals(target)) {
				return b;
			}
		}
		return null;
	}

	// ---- derived values of one user

	static String age(User u) {
		Calendar b = birth(u.birthday);
		if (b == null) {
			return u.age;
		}
		Calendar now = Calendar.getInstance();
		int a = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		return String.valueOf(now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? a - 1 : a);
	}

	static Calendar birth(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(s));
			return c;
		} catch (Exception e) {
			return null;
		}
	}

	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	private static final int[] SIGN_START = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

	static String constellation(User u) {
		Calendar b = birth(u.birthday);
		if (b == null) {
			return "";
		}
		int m = b.get(Calendar.MONTH);
		return SIGNS[(b.get(Calendar.DAY_OF_MONTH) < SIGN_START[m] ? m : m + 1) % 12];
	}

	/** Distance from a "lat,lon" point (or the viewer's stored place) to the user: "" unknown, "0km" near, else "3.2km". */
	static String distance(String from, User u) {
		try {
			String[] a = from.split(",");
			double la1 = Math.toRadians(Double.parseDouble(a[0])), lo1 = Math.toRadians(Double.parseDouble(a[1]));
			double la2 = Math.toRadians(Double.parseDouble(u.lat)), lo2 = Math.toRadians(Double.parseDouble(u.lon));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			double km = 12742 * Math.asin(Math.sqrt(h));
			return km < 0.05 ? "0km" : String.format(java.util.Locale.ROOT, "%.1fkm", km);
		} catch (Exception e) {
			return "";
		}
	}

	static String place(String viewer) {
		User v = user(viewer);
		return v == null ? "" : v.lat + "," + v.lon;
	}

	// ---- rows

	/** The keys that every list row shares; province/city are names here (userview sends ids). */
	static JSONObject row(User u, String viewer) {
		String rn = String.valueOf(relationNum(u.username)), p = Area.name(u.province), c = Area.name(u.city);
		return ApiServer.obj("id", String.valueOf(u.id), "username", u.username, "nickname", u.name, "realname", u.name, "photo",
				u.photo, "gender", u.gender, "age", age(u), "birthday", u.birthday, "height", u.height, "single_state", u.single,
				"province", p, "city", c, "provincename", p, "cityname", c, "lastlogin", u.lastlogin, "relation",
				relation(viewer, u.username), "relation_num", rn, "renum", rn, "number", String.valueOf(recsBy(u.username).size()));
	}

	static JSONObject row(String username, String viewer) {
		return row(any(username), viewer);
	}

	/** A feed element; my_zan relative to viewer. */
	static JSONObject dynamic(Dyn d, String viewer) {
		int n = 0;
		for (Comment c : comments) {
			n += c.dyn == d.id ? 1 : 0;
		}
		JSONObject o = ApiServer.obj("id", String.valueOf(d.id), "username", d.owner, "title", d.title, "count_comment",
				String.valueOf(n), "count_zan", String.valueOf(d.likes.size()), "my_zan", d.likes.contains(viewer) ? "1" : "0",
				"create", d.time, "reader", "0", "dtype", String.valueOf(d.dtype), "userinfo", info(d.owner));
		if (d.dtype == 1) {
			o.put("content", new JSONArray(new ArrayList<Object>(d.images)));
		} else if (d.dtype == 2) {
			JSONObject info = info(d.target);
			String age = age(any(d.target));
			info.put("age", age.isEmpty() ? 0 : Integer.parseInt(age));
			o.put("content", ApiServer.obj("username", d.target, "memo", d.text, "city", info.getString("cityname"), "province",
					info.getString("province"), "info", info));
		} else {
			o.put("content", d.text);
		}
		return o;
	}

	private static JSONObject info(String username) {
		JSONObject r = row(username, "");
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "id", "username", "nickname", "gender", "province", "cityname", "birthday", "height", "photo",
				"single_state" }) {
			o.put(k, r.get(k));
		}
		o.putAll(ApiServer.obj("userid", o.get("id"), "country", "", "weight", "", "lat", any(username).lat, "lon", any(username).lon));
		return o;
	}
}
