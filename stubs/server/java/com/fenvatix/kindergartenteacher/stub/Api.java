/*
 * Part of the stand-in for the school's API server (see SchoolServer): one request's work on the
 * server's data. Field names are the JSON keys the app's screens and data classes read.
 */
package com.fenvatix.kindergartenteacher.stub;

import com.fenvatix.kindergartenteacher.stub.SchoolServer.Part;
import com.fenvatix.kindergartenteacher.stub.SchoolServer.R;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static com.fenvatix.kindergartenteacher.stub.SchoolServer.*;

class Api {
	static final Set<String> PATHS = new HashSet<>(Arrays.asList("/jxttMember/logout", "/jxttMember/editInfo",
			"/jxttMember/saveInfo", "/jxttClass/index", "/jxtpMember/joinClass", "/jxttClass/stdList", "/jxttClass/delStd",
			"/jxttClass/leaveList", "/jxttClass/leaveApprove", "/jxtpMember/getHolidayList", "/jxttClass/noticeList",
			"/jxttClass/notice", "/jxttClass/addNotice", "/jxtpMember/noticeConfirm", "/jxttEvent/addEvent",
			"/jxttEvent/eventList", "/jxttEvent/endEvent", "/jxttEvent/index", "/jxttBook/getTextbookList",
			"/jxttClass/album", "/jxttClass/delPhoto", "/jxttClass/uploadPic", "/jxttMember/msgList"));
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

	private final SchoolServer s;
	private final R me;
	private final Map<String, String> p;
	private final List<Part> parts;

	Api(SchoolServer s, R me, Map<String, String> p, List<Part> parts) {
		this.s = s;
		this.me = me;
		this.p = p;
		this.parts = parts;
	}

	private String p(String k) {
		String v = p.get(k);
		return empty(v) ? null : v.trim();
	}

	/** The member's class id, or null. */
	private String cls() {
		return me == null ? null : me.s("_class");
	}

	private List<R> mine(List<R> list) {
		return where(list, "_class", cls());
	}

	Object call(String path) {
		switch (path) {
			case "/jxtPublic/sendVerifyNum": return sendVerifyNum();
			case "/jxtpMember/login":
			case "/jxttMember/smsLogin": return smsLogin();
			case "/jxttMember/login": return login();
			case "/jxttMember/register": return register();
			case "/jxttMember/revertPwd": return revertPwd();
			case "/jxttMember/logout":
				s.tokens.remove(p.get("token"));
				return ok("退出登录成功");
			case "/jxttMember/editInfo": return editInfo();
			case "/jxttMember/saveInfo": return saveInfo();
			case "/jxttClass/index": return classIndex();
			case "/jxtpMember/joinClass": return joinClass();
			case "/jxttClass/stdList": return r("stdList", page(mine(s.students), p));
			case "/jxttClass/delStd": return delStd();
			case "/jxttClass/leaveList": return leaveList();
			case "/jxttClass/leaveApprove": return leaveApprove();
			case "/jxtpMember/getHolidayList": return r("holidayList", page(sorted(where(s.leaves, "_user", me.s("_id"))), p));
			case "/jxttClass/noticeList": return noticeList();
			case "/jxttClass/notice": return notice();
			case "/jxttClass/addNotice": return addNotice();
			case "/jxtpMember/noticeConfirm": return noticeConfirm();
			case "/jxttEvent/addEvent": return addEvent();
			case "/jxttEvent/eventList": return r("eventList", page(mine(s.events), p));
			case "/jxttEvent/endEvent": return endEvent();
			case "/jxttEvent/index": return eventIndex();
			case "/jxttBook/getTextbookList": return r("textbookList", s.books);
			case "/jxttClass/album": return r("photoList", page(mine(s.photos), p), "photoTotal", String.valueOf(mine(s.photos).size()));
			case "/jxttClass/delPhoto": return delPhoto();
			case "/jxttClass/uploadPic": return uploadPic();
			case "/jxttMember/msgList": return msgList();
			default: throw new Status(404, "接口不存在");
		}
	}

	// ---- accounts ----

	private R sendVerifyNum() {
		String mobile = p("mobile");
		if (mobile == null || !mobile.matches("\\d{11}")) return no("手机号不正确");
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.sms.put(mobile, code);
		s.lastSms.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return ok("验证码已发送");
	}

	private R smsLogin() {
		String mobile = p("mobile");
		if (mobile == null || !s.smsOk(mobile, p("smsVrfCode"))) return no("验证码错误");
		return s.login(s.member(mobile, mobile.substring(7)), "登录成功");
	}

	private R login() {
		String acct = p("acct"), pwd = p("pwd");
		R m = acct == null ? null : find(s.members, "_acct", acct);
		if (m == null) m = find(s.members, "_mobile", acct);
		if (m == null || m.s("_pwd") == null || pwd == null || !m.s("_pwd").equalsIgnoreCase(pwd)) return no("账号或密码错误");
		return s.login(m, "登录成功");
	}

	private R register() {
		String mobile = p("mobile"), acct = p("acct"), pwd = p("pwd");
		if (mobile == null || !mobile.matches("\\d{11}")) return no("手机号不正确");
		if (acct == null) return no("账号为空");
		if (pwd == null || !pwd.equals(p("repwd"))) return no("密码不一致");
		if (find(s.members, "_acct", acct) != null) return no("账号已存在");
		if (find(s.members, "_mobile", mobile) != null) return no("手机号已注册");
		if (!s.smsOk(mobile, p("smsVrfCode"))) return no("验证码错误");
		R m = s.member(mobile, acct);
		m.with("_acct", acct, "_pwd", pwd.toLowerCase());
		return s.login(m, "注册成功");
	}

	private R revertPwd() {
		String mobile = p("mobile"), pwd = p("pwd");
		R m = find(s.members, "_mobile", mobile);
		if (m == null) return no("手机号未注册");
		if (pwd == null || !pwd.equals(p("repwd"))) return no("密码不一致");
		if (!s.smsOk(mobile, p("smsVrfCode"))) return no("验证码错误");
		m.put("_pwd", pwd.toLowerCase());
		return ok("密码已修改");
	}

	private R editInfo() {
		List<R> provs = new ArrayList<>();
		for (R a : s.areas)
			if (a.s("_parent").isEmpty()) provs.add(r("code", a.s("code"), "name", a.s("name"), "childs", where(s.areas, "_parent", a.s("code"))));
		return r("areaList", provs, "schoolList", s.schools, "classInfo", s.classInfo(find(s.classes, "_id", cls())));
	}

	private R saveInfo() {
		String name = p("linkmanName"), tel = p("linkmanTel"), className = p("className"), prov = p("prov"), city = p("city");
		boolean league = "1".equals(p("isLeague"));
		R school = league ? find(s.schools, "key", p("schoolId")) : null;
		R c = find(s.areas, "code", city);
		if (name == null) return no("联系人不能为空");
		if (tel == null || tel.length() != 11) return no("手机号非法");
		if (className == null) return no("班级为空");
		if (c == null || !c.s("_parent").equals(prov)) return no("省份或城市未选择");
		if (league ? school == null : p("schoolName") == null) return no("学校为空");
		R cl = find(s.classes, "_teacher", me.s("_id"));
		if (cl == null) {
			cl = r("_id", s.id(), "_teacher", me.s("_id"), "invite_code", "XYB" + (1000 + s.random.nextInt(9000)));
			s.classes.add(cl);
		}
		cl.with("name", className, "is_league", league ? "1" : "0", "school_id", league ? school.s("key") : "",
				"school_name", league ? school.s("value") : p("schoolName"));
		me.with("_name", name, "_tel", tel, "_prov", prov, "_city", city, "_info", "1", "_class", cl.s("_id"));
		return ok("保存成功", "classId", cl.s("_id"));
	}

	private R classIndex() {
		R c = find(s.classes, "_id", cls());
		// A teacher without a class: a class info with an empty id, holding the teacher's own info.
		if (c == null) return r("classInfo", r("id", "", "name", "", "school_name", "", "invite_code", "", "teacher_info", s.teacherInfo(me)));
		String link = "https://h5.school.example/invite?code=" + c.s("invite_code");
		return r("classInfo", s.classInfo(c), "shareData", r("title", "邀请您加入" + c.s("school_name") + c.s("name"),
				"content", "班级邀请码：" + c.s("invite_code") + "，加入后可查看班级通知、相册和宝宝日历。",
				"image_url", s.image("share.png", 64, 0xFF9C6E),
				"click_url", link));
	}

	private R joinClass() {
		R c = find(s.classes, "invite_code", p("inviteCode"));
		if (c == null) return no("邀请码无效");
		me.put("_class", c.s("_id"));
		return ok("加入成功", "classId", c.s("_id"));
	}

	private R delStd() {
		R st = find(mine(s.students), "std_id", p("stdId"));
		if (st == null) return no("学生不存在");
		st.put("_class", null);
		return ok("删除成功");
	}

	// ---- leaves ----

	private static List<R> sorted(List<R> list) {
		list.sort(Comparator.comparing((R x) -> x.s("date")).reversed());
		return list;
	}

	private R leaveList() {
		String user = p("userId"), date = p("date"), status = p("status");
		List<R> all = new ArrayList<>();
		int half = 0, full = 0;
		for (R l : sorted(mine(s.leaves))) {
			if (user != null && !user.equals(l.s("_user"))) continue;
			if (date != null && !l.s("date").startsWith(date)) continue;
			if (status != null && !status.equals("0") && !status.equals(l.s("status"))) continue;
			all.add(l);
			if ("0.5".equals(l.s("days"))) half++;
			else full += num(l.s("days"), 1);
		}
		List<R> std = new ArrayList<>();
		for (R st : mine(s.students)) std.add(r("id", st.s("user_id"), "nick", st.s("name")));
		return r("leaveList", page(all, p), "stdList", std, "leaveHalfDays", String.valueOf(half), "leaveFullDays", String.valueOf(full));
	}

	private R leaveApprove() {
		R l = find(mine(s.leaves), "id", p("id"));
		if (l == null) return no("请假不存在");
		if ("1".equals(l.s("status"))) return no("已确认过");
		l.with("status", "1", "update_time", now());
		return ok("确认成功");
	}

	// ---- notices ----

	private R noticeOut(R n) {
		return r("id", n.s("id"), "content", n.s("content"), "create_time", n.s("create_time"), "is_receipt", receiptState(n, null));
	}

	private R noticeList() {
		List<R> out = new ArrayList<>();
		for (R n : page(mine(s.notices), p)) out.add(noticeOut(n));
		return r("noticeList", out);
	}

	private R notice() {
		R n = find(s.notices, "id", p("noticeId"));
		@SuppressWarnings("unchecked") Map<String, String> rc = n == null ? null : (Map<String, String>) n.get("_rc");
		if (n == null || !(Objects.equals(n.s("_class"), cls()) || rc.containsKey(me.s("_id")))) return no("通知不存在");
		List<R> list = new ArrayList<>();
		if ("1".equals(n.s("_need")))
			for (Map.Entry<String, String> e : rc.entrySet()) {
				R u = find(s.members, "_id", e.getKey());
				list.add(r("is_receipt", e.getValue() == null ? "1" : "2",
						"receipt_time", e.getValue(), "user_info", u == null ? null : s.userInfo(u)));
			}
		return r("notice", noticeOut(n), "receiptList", list);
	}

	private R addNotice() {
		String content = p("content");
		if (cls() == null) return no("请先完善班级信息");
		if (content == null) return no("通知内容为空");
		Map<String, String> rc = new LinkedHashMap<>();
		for (String id : (p("userIds") == null ? "" : p("userIds")).split(","))
			if (find(mine(s.students), "user_id", id.trim()) != null) rc.put(id.trim(), null);
		if (rc.isEmpty()) return no("请选择通知对象");
		R n = r("id", s.id(), "content", content, "create_time", now(), "_class", cls(), "_need", "1".equals(p("isReceipt")) ? "1" : "0", "_rc", rc);
		s.notices.add(0, n);
		for (String id : rc.keySet())
			s.msgs.add(0, r("title", "班级通知", "content", content, "create_time", n.s("create_time"), "action", "notice:" + n.s("id"), "_member", id));
		return ok("发送成功");
	}

	private R noticeConfirm() {
		R n = find(s.notices, "id", p("id"));
		@SuppressWarnings("unchecked") Map<String, String> rc = n == null ? null : (Map<String, String>) n.get("_rc");
		String state = n == null || !rc.containsKey(me.s("_id")) ? "0" : receiptState(n, me.s("_id"));
		if (!state.equals("1")) return r("status", "0", "message", state.equals("2") ? "已回执" : "该通知无需回执");
		rc.put(me.s("_id"), now());
		return r("status", "1");
	}

	// ---- events ----

	private R addEvent() {
		if (cls() == null) return no("请先完善班级信息");
		String content = p("content");
		LocalTime start, end;
		LocalDate date;
		try {
			start = LocalTime.parse(p.get("startTime").trim());
			end = LocalTime.parse(p.get("endTime").trim());
			date = LocalDate.parse(p.get("effectiveDate").trim(), DAY);
		} catch (RuntimeException e) {
			return no("时间或日期格式不正确");
		}
		int cycle = num(p("repeatCycle"), 0), n = num(p("repeatNum"), 0);
		if (content == null) return no("事件描述为空");
		if (!start.isBefore(end)) return no("结束时间必须大于开始时间");
		if (cycle < 1 || cycle > 4) return no("重复周期不正确");
		if (n < 1 || n > MAX_REPEAT[cycle]) return no("重复次数不正确");
		s.events.add(0, r("id", s.id(), "content", content, "start_time", start.toString(), "end_time", end.toString(),
				"effective_date", date.toString(), "repeat_cycle", CYCLES[cycle], "_cycle", String.valueOf(cycle),
				"repeat_num", String.valueOf(n), "status", "1", "_class", cls()));
		return ok("添加成功");
	}

	private R endEvent() {
		R e = find(mine(s.events), "id", p("eventId"));
		if (e == null) return no("事件不存在");
		if (!"1".equals(e.s("status"))) return no("事件已取消");
		e.put("status", "0");
		return ok("取消成功");
	}

	/** The day's lunar header and its schedule: type 0 the class's events by their repeat rule, type 1 its children's leaves. */
	private R eventIndex() {
		LocalDate day;
		try {
			day = p("date") == null ? LocalDate.now() : LocalDate.parse(p("date").substring(0, Math.min(10, p("date").length())).replace('/', '-'), DAY);
		} catch (RuntimeException e) {
			return no("日期格式不正确");
		}
		Lunar l = Solar.fromYmd(day.getYear(), day.getMonthValue(), day.getDayOfMonth()).getLunar();
		R cal = r("solar_year", String.valueOf(day.getYear()), "solar_month", String.valueOf(day.getMonthValue()),
				"solar_day", String.valueOf(day.getDayOfMonth()), "week", l.getSolar().getWeekInChinese(), "jieqi", l.getJieQi(),
				"ganzhi", l.getYearInGanZhi(), "lunar_month", l.getMonthInChinese() + "月",
				"lunar_day", l.getDayInChinese());
		List<R> list = new ArrayList<>();
		if ("1".equals(p("type"))) {
			for (R v : where(mine(s.leaves), "date", day.toString()))
				list.add(r("type", "2", "uname", v.s("nick"), "content", v.s("content"),
						"start_time", "08:00", "end_time", "0.5".equals(v.s("days")) ? "12:00" : "17:30"));
		} else {
			for (R e : mine(s.events))
				if (fallsOn(e, day))
					list.add(r("type", "1", "content", e.s("content"), "start_time", e.s("start_time"), "end_time", e.s("end_time")));
		}
		list.sort(Comparator.comparing((R x) -> x.s("start_time")));
		return r("theCalendar", cal, "scheduleList", list);
	}

	// ---- album, messages ----

	private R delPhoto() {
		int n = 0;
		for (String id : (p("photoId") == null ? "" : p("photoId")).split(",")) {
			R ph = find(mine(s.photos), "id", id.trim());
			if (ph == null) continue;
			s.photos.remove(ph);
			s.files.remove("/files/photo/" + ph.s("id") + ".png");
			s.files.remove("/files/photo/" + ph.s("id") + "_s.png");
			n++;
		}
		return n == 0 ? no("请选择要删除的相片") : ok("删除成功");
	}

	private R uploadPic() {
		if (cls() == null) return no("请先完善班级信息");
		if (parts.isEmpty()) return no("请选择图片");
		for (Part f : parts) {
			String id = s.id(), name = f.filename.toLowerCase();
			String url = "upload/" + id + (name.matches(".*\\.(png|jpe?g|gif)$") ? name.substring(name.lastIndexOf('.')) : ".png");
			s.files.put("/files/" + url, f.data);
			s.photos.add(0, r("id", id, "image_url", FILES + url, "image_thumb_url", FILES + url, "show_date", LocalDate.now().toString(), "_class", cls()));
		}
		return ok("上传成功");
	}

	private R msgList() {
		List<R> out = new ArrayList<>();
		for (R m : page(where(s.msgs, "_member", me.s("_id")), p)) {
			R n = m.s("action").startsWith("notice:") ? find(s.notices, "id", m.s("action").substring(7)) : null;
			// The notice text is URL-encoded, so an "&" or "=" in it stays inside the content value.
			out.add(n == null ? m : r("title", m.s("title"), "content", m.s("content"), "create_time", m.s("create_time"),
					"action", "kindergarten://NotifyDetailActivity?noticeId=" + n.s("id") + "&is_receipt=" + receiptState(n, me.s("_id"))
							+ "&content=" + java.net.URLEncoder.encode(n.s("content"), java.nio.charset.StandardCharsets.UTF_8)));
		}
		return r("msgList", out);
	}
}
