/*
 * Tests the login screens against the stub server: the SMS code button with its phone check and
 * countdown, SMS login that sends a new number to the profile form and a complete account to the
 * tabs, password login with the server's error message, the links to other screens, registration
 * rules, and a password reset followed by login. The static helpers open, type, click, awaitToast
 * and awaitStarted are reused by other tests. awaitStarted consumes started intents in order, so
 * its calls must match the order of the clicks.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.h5.H5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SMS code, SMS and password login, register, password reset (the launcher: BaseScreenTest). */
public class LoginTest extends ServerTest {

	/**
	 * setup runs the activity through create, start and resume; a null intent is passed on to
	 * Robolectric as is.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The cast to TextView also covers EditText fields.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity that a started, checks its class and returns its intent. */
	static Intent awaitStarted(Activity a, Class<?> cls) {
		// A one-element array lets the lambda keep the intent it polls for. Each poll takes the
		// next started intent off Robolectric's queue.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Requests a code on a and types the one the server sent. */
	private void getCode(Activity a, String mobile) {
		type(a, R.id.et_phone, mobile);
		click(a, R.id.tv_getcode);
		awaitToast("短信验证码发送成功");
		// Types the code the stub server recorded for this number.
		type(a, R.id.et_verifycode, server.lastSms(mobile));
	}

	@Test
	public void codeButtonCountsDownAndRefusesTenDigits() {
		LoginActivity a = open(LoginActivity.class, null);
		TextView code = (TextView) a.findViewById(R.id.tv_getcode);
		type(a, R.id.et_phone, "1380000000");
		click(a, R.id.tv_getcode);
		// A ten-digit number is refused before any request is sent, and the button stays enabled.
		assertEquals("手机号非法", ShadowToast.getTextOfLatestToast());
		assertTrue(code.isEnabled());
		type(a, R.id.et_phone, "13800000001");
		click(a, R.id.tv_getcode);
		awaitToast("短信验证码发送成功");
		assertNotNull(server.lastSms("13800000001"));
		assertFalse(code.isEnabled());
		assertEquals(R.drawable.shape_circle_gray, shadowOf(code.getBackground()).getCreatedFromResId());
		// After 30 seconds of main-looper time the label shows the seconds left, and the pattern
		// allows 10 to 39.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(code.getText().toString().matches("[1-3]\\ds后获取"));
		assertFalse(code.isEnabled());
		// After 60 seconds in total the label, enabled state and orange background are back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isEnabled());
		assertEquals(R.drawable.shape_circular_orange, shadowOf(code.getBackground()).getCreatedFromResId());
	}

	@Test
	public void smsLoginRoutesNewPhoneToProfileAndCompleteOneToTabs() {
		LoginActivity a = open(LoginActivity.class, null);
		getCode(a, "13900000077");
		String code = server.lastSms("13900000077");
		// Types a code that surely differs from the real one: "111111" if the server sent
		// "000000", otherwise "000000".
		type(a, R.id.et_verifycode, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.bt_login);
		awaitToast("验证码错误");
		type(a, R.id.et_verifycode, code);
		click(a, R.id.bt_login);
		Intent form = awaitStarted(a, FillinInfoTecActivity.class);
		assertEquals("13900000077", form.getStringExtra("mobile"));
		// A new number goes to the profile form with the flag to open the home page afterwards,
		// and the login screen finishes.
		assertTrue(form.getBooleanExtra("isGotoHomePage", false));
		assertTrue(a.isFinishing());

		// Logs out so the SMS screen starts from no login; the account with a complete profile
		// then goes straight to the tabs.
		MyappInfo.get_LoginInfoData().logout();
		LoginTecSmsActivity sms = open(LoginTecSmsActivity.class, null);
		getCode(sms, "13800000001");
		click(sms, R.id.bt_login);
		awaitStarted(sms, MainTabActivity.class);
	}

	@Test
	public void passwordLoginShowsServerMessageThenLogsIn() {
		LoginTecActivity a = open(LoginTecActivity.class, null);
		type(a, R.id.et_phone, "teacher01");
		type(a, R.id.et_verifycode, "wrong1");
		click(a, R.id.bt_login);
		awaitToast("账号或密码错误");
		assertFalse(a.isFinishing());
		// A failed login must leave no user id stored.
		assertTrue(MyappInfo.get_LoginInfoData().get_userId().isEmpty());
		type(a, R.id.et_verifycode, "123456");
		click(a, R.id.bt_login);
		awaitStarted(a, MainTabActivity.class);
		assertFalse(MyappInfo.get_LoginInfoData().get_userId().isEmpty());

		// Each link click starts one screen, and awaitStarted takes them in click order; only the
		// switch to SMS login also finishes this screen.
		LoginTecActivity b = open(LoginTecActivity.class, null);
		click(b, R.id.tv_forgetpwd);
		awaitStarted(b, GetbackPwdActivity.class);
		click(b, R.id.bt_register);
		awaitStarted(b, RegisterActivity.class);
		click(b, R.id.tv_loginpattern);
		awaitStarted(b, LoginTecSmsActivity.class);
		assertTrue(b.isFinishing());
	}

	@Test
	public void registerRefusesBadPasswordsThenSucceeds() {
		RegisterActivity a = open(RegisterActivity.class, null);
		click(a, R.id.tv_agreement);
		Intent h5 = awaitStarted(a, H5Activity.class);
		H5Activity page = open(H5Activity.class, h5);
		// The agreement page loads the URL passed in the intent's "url" extra into its WebView.
		assertEquals(h5.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		getCode(a, "13900000088");
		type(a, R.id.et_account, "newtec1");
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_repassword, "abc123");
		click(a, R.id.bt_register);
		// Six characters are refused by the length and mix rule, and the mismatch is refused next;
		// neither sends a request.
		assertEquals("至少8-16位数字加字母", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_password, "abcd1234");
		type(a, R.id.et_repassword, "abcd12345");
		click(a, R.id.bt_register);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		// The agreement's start was already consumed, so the queue is empty if the refused
		// attempts started nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		type(a, R.id.et_repassword, "abcd1234");
		click(a, R.id.bt_register);
		assertEquals("13900000088", awaitStarted(a, FillinInfoTecActivity.class).getStringExtra("mobile"));
		// A successful registration stores a token and opens the profile form for the registered
		// phone.
		assertFalse(MyappInfo.get_LoginInfoData().get_token().isEmpty());
	}

	@Test
	public void resetThenLoginWithNewPassword() {
		GetbackPwdActivity a = open(GetbackPwdActivity.class, null);
		getCode(a, "13800000001");
		type(a, R.id.et_password, "newpass99");
		type(a, R.id.et_repassword, "newpass99");
		click(a, R.id.bt_submit);
		// A successful reset shows its toast and closes the screen; the account then logs in with
		// the new password.
		awaitToast("修改成功！");
		assertTrue(a.isFinishing());

		LoginTecActivity login = open(LoginTecActivity.class, null);
		type(login, R.id.et_phone, "teacher01");
		type(login, R.id.et_verifycode, "newpass99");
		click(login, R.id.bt_login);
		awaitStarted(login, MainTabActivity.class);
	}
}
