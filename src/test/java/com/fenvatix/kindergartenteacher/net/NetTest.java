/*
 * Tests of the MyHttpUtils network layer against the server. post() sends a fixed page request
 * with a null userId and stores whatever reaches the callback in the two shared fields, then waits
 * until result is set. The tests cover a stored login whose token then gets a list, an unknown
 * token that clears the login and starts LoginTecActivity, a closed port that gives NetError, and
 * parsing InfoData with missing arrays.
 */
package com.fenvatix.kindergartenteacher.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvatix.kindergartenteacher.LoginTecActivity;
import com.fenvatix.kindergartenteacher.ServerTest;
import com.fenvatix.kindergartenteacher.base.set.LoginInfoData;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.data.InfoData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** The network layer against the stub server: envelope, stored login, 512, no connection. */
public class NetTest extends ServerTest {
	/**
	 * These are one-element arrays so the anonymous callback can write them. failCode stays 0
	 * unless fail is called.
	 */
	private final String[] result = new String[1];
	private final int[] failCode = {0};

	private void post(String url) {
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", "1");
		http.addBodyParam("pageSize", "20");
		// The cast picks the String overload and sends a field whose value is null.
		http.addBodyParam("userId", (String) null);
		http.send(HttpRequest.HttpMethod.POST, url, new MyHttpUtils.OnNetCallBack() {
			@Override
			public void success(String r) {
				result[0] = r;
			}

			@Override
			public void fail(int code, String reason) {
				failCode[0] = code;
				// The reason also goes into result, so the wait ends on failure too.
				result[0] = reason;
			}
		});
		await(() -> result[0] != null);
	}

	@Test
	public void loginIsStoredAndTokenSent() {
		loginTeacher();
		LoginInfoData login = MyappInfo.get_LoginInfoData();
		assertFalse(login.get_userId().isEmpty());
		assertFalse(login.get_classId().isEmpty());
		post(RequstManagerWraper.getstdListUrl());
		assertEquals(0, failCode[0]);
		assertTrue(JsonObject.parse(result[0]).getJsonObject("data").getJsonArray("stdList").size() > 0);
	}

	@Test
	public void refusedLoginIsClearedAndLoginOpened() {
		// No screen has set JSONResponseProcess.context: the application opens the login page.
		Application app = RuntimeEnvironment.getApplication();
		// Fakes a stored login with a token the server does not know.
		MyappInfo.get_LoginInfoData().set_userId("1");
		MyappInfo.get_LoginInfoData().set_token("expired");
		post(RequstManagerWraper.getstdListUrl());
		assertEquals(RequstManagerWraper.ResponseDataNotLogin_Err, failCode[0]);
		assertEquals("", MyappInfo.get_LoginInfoData().get_userId());
		assertEquals("", MyappInfo.get_LoginInfoData().get_token());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginTecActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noConnectionFailsWithMessage() throws Exception {
		// Binding to port 0 and closing again yields a port with nothing listening.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Only the proxy port changes, and startServer sets it again before the next test.
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		post(RequstManagerWraper.loginTec());
		assertEquals(MyHttpUtils.NetError, failCode[0]);
		assertTrue(result[0].contains("网络"));
	}

	@Test
	public void missingArraysParseAsEmpty() {
		// The JSON has neither schoolList nor areaList, and both must parse as empty lists.
		JsonObject data = JsonObject.parse("{\"code\":200,\"data\":{\"classInfo\":{\"name\":\"小一班\","
				+ "\"is_league\":\"1\",\"teacher_info\":{\"prov\":\"11\"}}}}").getJsonObject("data");
		InfoData info = InfoData.parse(data);
		assertEquals(0, info.schoolList.size());
		assertEquals(0, info.areaList.size());
		assertEquals("小一班", info.classInfo.name);
		assertEquals("11", info.classInfo.teacher_info.prov);
	}
}
