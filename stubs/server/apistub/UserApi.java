// Stand-in for the app's PHP API server (which can't be had): accounts, profiles, follows, dynamics (userservice), SMS codes (sms), the password plugin.
package apistub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import apistub.ApiServer.Req;
import apistub.Db.Comment;
import apistub.Db.Dyn;
import apistub.Db.User;

import static apistub.ApiServer.obj;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.page;
import static apistub.ApiServer.res;

/**
 * Answers account, SMS, follow and dynamic requests against the static collections in Db, choosing
 * a branch first by module (sms or any other) and then by action, and returns null for an action
 * it does not know. sms send stores a six-digit code per mobile, which verifynumber later checks.
 * userauthentication accepts only a matching non-empty password on an account whose status is 1,
 * which in this class only updateuserverify sets, and then issues a fresh random app key. List
 * actions hand names or dynamics to page with a row builder, and new dynamics go to the front of
 * Db.dyns, so listings come newest first.
 */
class UserApi {

	private static final Random RANDOM = new Random();

	static JSONObject handle(String m, String a, Req r) {
		String me = r.p("username");
		User u = Db.user(me);
		if (m.equals("sms")) {
			String mobile = r.p("mobile");
			switch (a) {
			case "send":
				if (mobile.isEmpty()) {
					return res(0, "desc", "手机号为空");
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				Db.sms.put(mobile, code);
				System.out.println("SMS " + mobile + ": " + code);
				return ok();
			case "verifynumber":
				// the code stays valid after a match: the second sign-up flow checks it twice
				if (mobile.isEmpty() || !r.p("code").equals(Db.sms.get(mobile))) {
					return res(0, "desc", "验证码错误");
				}
				return ok("password", Db.user(mobile) == null ? "" : Db.user(mobile).password);
			case "updateuserverify":
				if (Db.user(mobile) == null) {
					return res(0, "desc", "用户不存在");
				}
				Db.user(mobile).status = 1;
				return ok();
			}
			return null;
		}
		switch (a) {
		case "checkvalidusername":
			return res(u != null && u.status == 1 ? 0 : 1);
		case "userauthentication":
			if (u == null || u.password.isEmpty() || !u.password.equals(r.p("password"))) {
				return res(0, "desc", "用户名或密码错误");
			}
			if (u.status != 1) {
				return res(0, "desc", "账号未激活");
			}
			u.ip = r.p("ip");
			if (!r.p("lat").isEmpty() && !r.p("lon").isEmpty()) {
				u.lat = r.p("lat");
				u.lon = r.p("lon");
			}
			u.lastlogin = Db.now();
			u.appKey = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
			return ok("data", obj("app_key", u.appKey, "username", u.username));
		case "userview":
			return ok("data", view(me, r.p("loginname").isEmpty() ? r.p("interviewer") : r.p("loginname")));
		case "adduser":
			if (me.isEmpty()) {
				return res(0, "desc", "手机号为空");
			}
			if (u != null && u.status == 1) {
				return res(0, "desc", "该手机号已注册");
			}
			u = u == null ? Db.create(me) : u;
			set(u, r, "name", "password", "gender", "province", "city", "height", "birthday", "age");
			if (u.password.isEmpty()) {
				u.password = String.valueOf(100000 + RANDOM.nextInt(900000)); // handed out by sms/verifynumber
			}
			if (r.files.containsKey("file")) {
				u.photo = r.files.get("file");
			}
			return ok();
		case "updateuser":
			if (u == null) {
				return res(0, "desc", "用户不存在");
			}
			set(u, r, "password", "name", "single_state", "birthday", "school", "company", "job", "gender", "province", "city",
					"htprovince", "htcity", "device_token");
			if (r.files.containsKey("file")) {
				u.photo = r.files.get("file");
				Dyn d = dyn(me, 4, "更换了头像");
				d.text = u.photo;
			}
			return ok();
		case "getuserroster":
			String friend = r.p("friendname");
			return ok("roster", Db.follows(me, friend) ? 1 : 0, "black", Db.black(me, friend) != null ? 1 : 0);
		case "addroster":
			String target = r.p("jid").split("@")[0];
			if (target.isEmpty() || target.equals(me) || Db.user(target) == null) {
				return res(0, "desc", "关注失败");
			}
			Db.follows.add(me + " " + target);
			return ok();
		case "deleteroster":
			Db.follows.remove(me + " " + r.p("friendname"));
			return ok();
		case "getfocusroster":
			return page(r, Db.followees(me), f -> Db.row(f, me));
		case "getfansroster":
			return page(r, Db.followers(me), f -> Db.row(f, me));
		case "getuserfriendships":
			return res(Db.friends(me, r.p("friendname")) ? 1 : 0);
		case "getmymutualinterest":
			return page(r, Db.friendsOf(me), f -> Db.row(f, me));
		case "getfriendfriend":
			Map<String, String> ff = Db.friendsOfFriends(me);
			return page(r, new ArrayList<String>(ff.keySet()), f -> {
				JSONObject o = Db.row(f, me);
				o.put("friend", Db.nick(ff.get(f)));
				return o;
			});
		case "getcommonfriend":
			return page(r, Db.common(me, r.p("name")), f -> {
				JSONObject o = Db.row(f, r.p("name"));
				o.put("addressname", o.getString("provincename") + o.getString("cityname"));
				return o;
			});
		case "finduserdynamic":
		case "findmydynamic":
			List<String> owners = a.equals("findmydynamic") ? new ArrayList<String>() : Db.followees(me);
			owners.add(me);
			List<Dyn> l = new ArrayList<Dyn>();
			for (Dyn d : Db.dyns) {
				if (owners.contains(d.owner)) {
					l.add(d);
				}
			}
			return page(r, l, d -> Db.dynamic(d, me));
		case "getuserdynamic":
			Dyn d = dyn(r.i("id", 0));
			return d == null ? res(0, "desc", "动态不存在") : ok("data", new JSONArray(List.of(Db.dynamic(d, me))));
		case "deleteuserdynamicbyid":
			Dyn del = dyn(r.i("id", 0));
			if (del == null || !del.owner.equals(me)) {
				return res(0, "desc", "删除失败");
			}
			Db.dyns.remove(del);
			Db.comments.removeIf(c -> c.dyn == del.id);
			return ok();
		}
		return null;
	}

	/** /plugins/userservice/userservice?type=update&username=&password= (code as a JSON string). */
	static JSONObject plugin(Req r) {
		User u = Db.user(r.p("username"));
		if (!r.p("type").equals("update") || u == null || r.p("password").isEmpty()) {
			return res("0");
		}
		u.password = r.p("password");
		return res("1");
	}

	/** userview's data; an unknown username gives an unactivated, empty profile. */
	private static JSONObject view(String username, String viewer) {
		User u = Db.any(username);
		JSONObject o = Db.row(u, viewer);
		o.remove("id");
		o.put("province", u.province);
		o.put("city", u.city);
		o.put("constellation", Db.constellation(u));
		o.put("distance", viewer.isEmpty() || viewer.equals(username) ? "" : Db.distance(Db.place(viewer), u));
		o.put("phonename", Db.phoneName(viewer, username));
		o.put("CommonFriend", String.valueOf(Db.common(username, viewer).size()));
		o.put("visit_num", String.valueOf(Db.visits(username)));
		o.put("focus_num", String.valueOf(Db.followees(username).size()));
		o.put("fans_num", String.valueOf(Db.followers(username).size()));
		o.put("black_num", String.valueOf(Db.blacksOf(username).size()));
		o.put("resourcename", username);
		o.put("status", u.status);
		o.put("vcard", obj("signature", u.signature, "htprovincename", Area.name(u.htprovince), "htcityname", Area.name(u.htcity),
				"school", u.school, "company", u.company, "job", u.job));
		return o;
	}

	/** Copies the sent (non-empty) parameters onto the user. */
	static void set(User u, Req r, String... keys) {
		for (String k : keys) {
			String v = r.p(k);
			if (v.isEmpty()) {
				continue;
			}
			switch (k) {
			case "name": u.name = v; break;
			case "password": u.password = v; break;
			case "gender": u.gender = v; break;
			case "province": u.province = v; break;
			case "city": u.city = v; break;
			case "htprovince": u.htprovince = v; break;
			case "htcity": u.htcity = v; break;
			case "height": u.height = v; break;
			case "birthday": u.birthday = v; break;
			case "age": u.age = v; break;
			case "single_state": u.single = v; break;
			case "school": u.school = v; break;
			case "company": u.company = v; break;
			case "job": u.job = v; break;
			case "device_token": u.deviceToken = v; break;
			}
		}
	}

	static Dyn dyn(String owner, int dtype, String title) {
		Dyn d = new Dyn();
		d.owner = owner;
		d.dtype = dtype;
		d.title = title;
		Db.dyns.add(0, d);
		return d;
	}

	static Dyn dyn(int id) {
		for (Dyn d : Db.dyns) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	static Comment comment(int id) {
		for (Comment c : Db.comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}
}
