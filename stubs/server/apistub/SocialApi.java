// Stand-in for the app's PHP API server (which can't be had): recommendations, comments and likes, photos, black list, visits, signatures, phone book, reports, messages, pushes.
package apistub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import apistub.ApiServer.Req;
import apistub.Db.Black;
import apistub.Db.Comment;
import apistub.Db.Dyn;
import apistub.Db.Photo;
import apistub.Db.Rec;
import apistub.Db.Track;
import apistub.Db.User;

import static apistub.ApiServer.obj;
import static apistub.ApiServer.ok;
import static apistub.ApiServer.page;
import static apistub.ApiServer.res;

class SocialApi {

	static JSONObject handle(String m, String a, Req r) throws Exception {
		String me = r.p("username");
		User u = Db.user(me);
		switch (m + "/" + a) {
		// ---- UserResource: a recommendation links an owner (username) to a target (berecommend / resourcename)
		case "userresource/addfirstresource":
		case "userresource/addsecondresource":
			String t = r.p("berecommend");
			if (u == null || t.isEmpty() || t.equals(me)) {
				return res(0, "desc", "推荐失败");
			}
			if (Db.rec(me, t) != null) {
				return res(0, "desc", "用户已推荐");
			}
			User tu = Db.user(t);
			if (a.equals("addsecondresource") && (tu == null || tu.status == 0)) {
				tu = tu == null ? Db.create(t) : tu;
				UserApi.set(tu, r, "name", "gender", "height", "city", "province", "birthday", "job", "company", "school", "htcity",
						"htprovince");
				if (r.files.containsKey("file")) {
					tu.photo = r.files.get("file");
				}
			} else if (tu == null) {
				return res(0, "desc", "用户不存在");
			}
			Rec rec = new Rec();
			rec.owner = me;
			rec.target = t;
			rec.memo = r.p("memo");
			Db.recs.add(0, rec);
			Dyn d = UserApi.dyn(me, 2, "推荐了" + tu.name);
			d.target = t;
			d.text = rec.memo;
			return ok();
		case "userresource/getuserresoruce":
			return res(Db.rec(me, r.p("resourcename")) != null ? 1 : 0);
		case "userresource/deluserresource":
			Rec del = Db.rec(me, r.p("resourcename"));
			if (del == null) {
				return res(0, "desc", "删除失败");
			}
			Db.recs.remove(del);
			Db.dyns.removeIf(x -> x.dtype == 2 && x.owner.equals(del.owner) && x.target.equals(del.target));
			return ok();
		case "userresource/resourcelist":
			boolean mine = r.p("type").equals("my");
			List<Rec> recs = mine ? Db.recsBy(me) : Db.recsAbout(me);
			JSONObject o = page(r, recs, x -> {
				JSONObject row = Db.row(mine ? x.target : x.owner, me);
				row.put("memo", x.memo);
				row.put("ownerid", x.owner);
				row.put("status", row.get("single_state"));
				return row;
			});
			o.put("count", String.valueOf(recs.size()));
			return o;
		case "userresource/getmyresourcelist":
			List<String> shown = new ArrayList<String>();
			int boy = 0, girl = 0;
			for (Rec x : Db.recsBy(me)) {
				String g = Db.user(x.target).gender;
				boy += g.equals("1") ? 1 : 0;
				girl += g.equals("2") ? 1 : 0;
				if (r.p("gender").isEmpty() || r.p("gender").equals(g)) {
					shown.add(x.target);
				}
			}
			o = page(r, shown, x -> Db.row(x, me));
			o.putAll(obj("count", String.valueOf(Db.recsBy(me).size()), "boy", String.valueOf(boy), "girl", String.valueOf(girl)));
			return o;
		// ---- comment: comments and likes of a dynamic (targetid)
		case "comment/getusercomment":
			List<Comment> cs = new ArrayList<Comment>();
			for (Comment c : Db.comments) {
				if (c.dyn == r.i("targetid", 0)) {
					cs.add(c);
				}
			}
			return page(r, cs, c -> {
				JSONObject row = obj("id", String.valueOf(c.id), "parentid", c.parentid, "description", c.text, "create", c.time);
				JSONObject author = Db.row(c.author, "");
				for (String k : new String[] { "username", "nickname", "photo", "gender", "age" }) {
					row.put(k, author.get(k));
				}
				Comment parent = UserApi.comment(parse(c.parentid));
				row.put("parentnickname", parent == null ? "" : Db.nick(parent.author));
				return row;
			});
		case "comment/addcomment":
			Dyn cd = UserApi.dyn(r.i("targetid", 0));
			if (cd == null || u == null || r.p("description").isEmpty()) {
				return res(0, "desc", "评论失败");
			}
			Comment c = new Comment();
			c.dyn = cd.id;
			c.author = me;
			c.parentid = UserApi.comment(parse(r.p("parentid"))) == null ? "" : r.p("parentid");
			c.text = r.p("description");
			Db.comments.add(0, c);
			return ok();
		case "comment/delcomment":
			return res(Db.comments.remove(UserApi.comment(r.i("id", 0))) ? 1 : 0);
		case "comment/addzan":
		case "comment/delzan":
			Dyn zd = UserApi.dyn(r.i("targetid", 0));
			if (zd == null) {
				return res(0, "desc", "动态不存在");
			}
			if (a.equals("addzan")) {
				if (u == null) {
					return res(0, "desc", "用户不存在");
				}
				zd.likes.add(me);
			} else {
				zd.likes.remove(r.p("usercreated"));
			}
			return ok();
		// ---- UserPhoto: the album; each upload x.ext is also stored as the thumbnail x_thumb.ext
		case "userphoto/photolist":
			JSONArray ps = new JSONArray();
			for (Photo p : Db.photos) {
				if (p.owner.equals(me)) {
					ps.add(obj("id", String.valueOf(p.id), "url", p.thumb));
				}
			}
			return ok("data", ps);
		case "userphoto/addphoto":
			List<String> files = new ArrayList<String>();
			for (Map.Entry<String, String> f : r.files.entrySet()) {
				if (f.getKey().startsWith("file")) {
					files.add(f.getValue());
				}
			}
			if (u == null || files.isEmpty()) {
				return res(0, "desc", "上传失败");
			}
			Dyn pd = UserApi.dyn(me, 1, "上传了" + files.size() + "张照片");
			for (String f : files) {
				Photo p = new Photo();
				p.owner = me;
				p.full = f;
				int dot = f.lastIndexOf('.');
				p.thumb = dot < 0 ? f + "_thumb" : f.substring(0, dot) + "_thumb" + f.substring(dot);
				Files.copy(new File(ApiServer.uploads, f).toPath(), new File(ApiServer.uploads, p.thumb).toPath());
				Db.photos.add(0, p);
				pd.images.add(f);
			}
			return ok();
		case "userphoto/deletephoto":
			return res(Db.photos.removeIf(p -> p.id == r.i("id", 0)) ? 1 : 0);
		// ---- UserBlackList
		case "userblacklist/addblacklist":
			String bt = r.p("target");
			if (bt.isEmpty() || bt.equals(me)) {
				return res(0, "desc", "添加失败");
			}
			if (Db.black(me, bt) != null) {
				return ok("desc", "已在黑名单中");
			}
			Black b = new Black();
			b.owner = me;
			b.target = bt;
			b.memo = r.p("memo");
			Db.blacks.add(0, b);
			return ok("desc", "添加成功");
		case "userblacklist/blacklist":
			JSONArray bs = new JSONArray();
			for (Black x : Db.blacksOf(me)) {
				bs.add(obj("id", String.valueOf(x.id), "username", x.owner, "targetusername", x.target, "nickname",
						x.memo.isEmpty() ? Db.nick(x.target) : x.memo, "photo", Db.row(x.target, "").get("photo")));
			}
			return ok("data", bs);
		case "userblacklist/deleteblacklist":
			return res(Db.blacks.removeIf(x -> x.owner.equals(me) && x.id == r.i("id", 0)) ? 1 : 0);
		// ---- UserTracks: username = the visited user, mobile = the visitor
		case "usertracks/addtrack":
			String visitor = r.p("mobile");
			if (!visitor.isEmpty() && !visitor.equals(me) && u != null) {
				Db.tracks.removeIf(x -> x.visitor.equals(visitor) && x.visited.equals(me));
				Track tr = new Track();
				tr.visitor = visitor;
				tr.visited = me;
				Db.tracks.add(0, tr);
			}
			return ok();
		case "usertracks/tracklist":
			List<Track> ts = new ArrayList<Track>();
			for (Track x : Db.tracks) {
				if (x.visited.equals(me)) {
					ts.add(x);
				}
			}
			return page(r, ts, x -> {
				JSONObject row = Db.row(x.visitor, me);
				row.put("lastlogin", x.time);
				return row;
			}, 2);
		// ---- UserSignature
		case "usersignature/signaturelist":
			return ok("data", obj("signature", u == null ? "" : u.signature));
		case "usersignature/addsignature":
			if (u == null) {
				return res(0, "desc", "用户不存在");
			}
			u.signature = r.p("signature");
			UserApi.dyn(me, 3, "更新了签名").text = u.signature;
			return ok();
		// ---- UserPhoneBook
		case "userphonebook/addphonebook":
			Map<String, String> book = Db.phoneBook.computeIfAbsent(me, k -> new LinkedHashMap<String, String>());
			JSONArray contacts = JSON.parseArray(r.p("data"));
			if (contacts == null) {
				return res(0, "desc", "通讯录为空");
			}
			for (Object e : contacts) {
				String mobile = ((JSONObject) e).getString("mobile");
				mobile = mobile == null ? "" : mobile.replaceAll("[^0-9]", "").replaceFirst("^86(?=\\d{11}$)", "");
				if (!mobile.isEmpty() && !mobile.equals(me)) {
					String name = ((JSONObject) e).getString("name");
					book.put(mobile, name == null ? "" : name);
				}
			}
			return ok();
		case "userphonebook/getmyfind":
			return ok("data", obj("friend_num", Db.friendsOf(me).size(), "friendfriend_num", Db.friendsOfFriends(me).size(),
					"resource_num", Db.recsBy(me).size(), "relation_num", Db.relationNum(me), "visit_num", Db.visits(me),
					"focus_num", Db.followees(me).size(), "fans_num", Db.followers(me).size(), "black_num", Db.blacksOf(me).size()));
		case "userphonebook/getmyphonebookfriend":
			Map<String, String> mybook = Db.phoneBook.containsKey(me) ? Db.phoneBook.get(me) : new LinkedHashMap<String, String>();
			return page(r, new ArrayList<String>(mybook.keySet()), x -> {
				JSONObject row = Db.row(x, me);
				User xu = Db.user(x);
				row.put("realname", mybook.get(x));
				if (xu == null) {
					row.put("nickname", mybook.get(x));
				}
				row.put("content", xu != null && xu.status == 1 ? 1 : 0);
				return row;
			});
		case "userphonebook/searchphonebooklist":
			return search(r, me);
		// ---- userreport, usermsg, userpush
		case "userreport/addreport":
			if (r.p("reportusername").isEmpty()) {
				return res(0, "desc", "举报失败");
			}
			Db.reports.add(new String[] { me, r.p("reportusername"), r.p("grievant_desc"), Db.now() });
			return ok();
		case "usermsg/recommendmsg":
			// the messages addressed to username are the pushes recorded for it (userpush/push)
			JSONArray ms = new JSONArray();
			for (String[] p : Db.pushes) {
				if (p[2].equals(me)) {
					ms.add(0, obj("msgid", p[4], "msgtype", p[0], "username", p[1], "title", Db.nick(p[1]), "content",
							p[0].equals("2") ? "访问了你的主页" : p[0].equals("3") ? "推荐了你" : "", "photo", Db.row(p[1], "").get("photo")));
				}
			}
			return ok("data", ms);
		case "userpush/push":
			// BaseTools.setPush(type, from, to): type "2" = from visited to's profile, "3" = from recommended to
			if (r.p("type").isEmpty() || r.p("from").isEmpty() || r.p("to").isEmpty()) {
				return res(0, "desc", "推送失败");
			}
			Db.pushes.add(new String[] { r.p("type"), r.p("from"), r.p("to"), Db.now(), String.valueOf(Db.nextId()) });
			return ok();
		}
		return null;
	}

	/** searchphonebooklist: username "" = all activated users, else username's network; by sex; nearest first when a place is known. */
	private static JSONObject search(Req r, String me) {
		String viewer = r.p("relationname"), at = r.p("coordinate").isEmpty() ? Db.place(viewer) : r.p("coordinate");
		Set<String> names = new LinkedHashSet<String>();
		if (me.isEmpty()) {
			names.addAll(Db.users.keySet());
		} else {
			if (Db.phoneBook.containsKey(me)) {
				names.addAll(Db.phoneBook.get(me).keySet());
			}
			names.addAll(Db.followees(me));
			names.addAll(Db.followers(me));
			names.addAll(Db.friendsOfFriends(me).keySet());
		}
		List<User> l = new ArrayList<User>();
		for (String n : names) {
			User x = Db.user(n);
			if (x != null && x.status == 1 && !n.equals(viewer) && !n.equals(me)
					&& (r.p("sex").isEmpty() || r.p("sex").equals(x.gender))) {
				l.add(x);
			}
		}
		l.sort(Comparator.comparingDouble(x -> {
			String d = Db.distance(at, x);
			return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d.replace("km", ""));
		}));
		return page(r, l, x -> {
			JSONObject row = Db.row(x, viewer);
			row.put("id", x.id);
			row.put("distance", Db.distance(at, x));
			row.put("logintime", x.lastlogin);
			JSONArray rec = new JSONArray();
			for (Rec y : Db.recsAbout(x.username)) {
				JSONObject owner = Db.row(y.owner, "");
				rec.add(obj("ownerid", Integer.parseInt(owner.getString("id")), "nickname", owner.get("nickname"), "photo", owner.get("photo")));
			}
			row.put("recommend", rec);
			return row;
		});
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
