package com.fenvatix.kindergartenteacher.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server's rules that no screen shows: paging bounds, repeat days, refused codes, passwords and tokens. */
public class SchoolServerTest {
	private SchoolServer server;

	@Before
	public void start() throws Exception {
		server = SchoolServer.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	private String post(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.school.example/" + path)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static int count(String json, String key) {
		return json.split("\"" + key + "\":", -1).length - 1;
	}

	private String teacherToken() throws Exception {
		return field(post("jxttMember/login", "acct", "teacher01", "pwd", SchoolServer.md5("123456")), "token");
	}

	@Test
	public void pagesStopAtTheEnd() throws Exception {
		String t = teacherToken();
		assertEquals(20, count(post("jxttClass/stdList", "token", t, "pageNum", "0", "pageSize", "20"), "std_id"));
		assertEquals(6, count(post("jxttClass/stdList", "token", t, "pageNum", "2", "pageSize", "20"), "std_id"));
		assertEquals(0, count(post("jxttClass/stdList", "token", t, "pageNum", "3", "pageSize", "20"), "std_id"));
		String last = post("jxttClass/album", "token", t, "pageNum", "2", "pageSize", "20");
		assertEquals(6, count(last, "image_url"));
		assertEquals("26", field(last, "photoTotal"));
	}

	@Test
	public void eventFallsOnItsRepeatDaysOnly() throws Exception {
		String t = teacherToken();
		LocalDate d = LocalDate.now().plusDays(2);
		assertEquals("1", field(post("jxttEvent/addEvent", "token", t, "content", "fortnight", "startTime", "07:00:00",
				"endTime", "07:30:00", "effectiveDate", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(),
				"repeatCycle", "3", "repeatNum", "2"), "code"));
		int[] offsets = {-14, 0, 1, 7, 14, 28};
		boolean[] on = {false, true, false, false, true, false};
		for (int i = 0; i < offsets.length; i++)
			assertEquals("day " + offsets[i], on[i], post("jxttEvent/index", "token", t, "type", "0",
					"date", d.plusDays(offsets[i]).toString()).contains("fortnight"));
		assertEquals("0", field(post("jxttEvent/addEvent", "token", t, "content", "x", "startTime", "07:00:00",
				"endTime", "07:30:00", "effectiveDate", d.toString(), "repeatCycle", "4", "repeatNum", "13"), "code"));
	}

	@Test
	public void wrongSmsCodeIsRefusedAndACodeServesOnce() throws Exception {
		post("jxtPublic/sendVerifyNum", "mobile", "13800000001", "type", "login");
		String code = server.lastSms("13800000001");
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("0", field(post("jxttMember/smsLogin", "mobile", "13800000001", "smsVrfCode", wrong), "code"));
		String ok = post("jxttMember/smsLogin", "mobile", "13800000001", "smsVrfCode", code);
		assertEquals("1", field(ok, "code"));
		assertEquals("1", field(ok, "userId"));
		assertEquals("0", field(post("jxttMember/smsLogin", "mobile", "13800000001", "smsVrfCode", code), "code"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String bad = post("jxttMember/login", "acct", "teacher01", "pwd", SchoolServer.md5("654321"));
		assertEquals("0", field(bad, "code"));
		assertEquals(null, field(bad, "token"));
		assertEquals("1", field(post("jxttMember/login", "acct", "13800000001", "pwd", SchoolServer.md5("123456")), "code"));
	}

	@Test
	public void unknownOrEndedTokenGets512() throws Exception {
		assertTrue(post("jxttClass/stdList", "token", "nope").startsWith("{\"code\":512"));
		assertTrue(post("jxttClass/stdList").startsWith("{\"code\":512"));
		String t = teacherToken();
		post("jxttMember/logout", "token", t);
		assertTrue(post("jxttClass/index", "token", t).startsWith("{\"code\":512"));
	}
}
