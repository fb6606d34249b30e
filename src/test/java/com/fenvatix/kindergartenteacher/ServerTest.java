package com.fenvatix.kindergartenteacher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.stub.SchoolServer;
import com.fenvatix.kindergartenteacher.utils.Md5;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the stub school server for each test, points the app's HTTPS proxy at it and trusts its
 * certificate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		// The host's clock starts at the wall time, as a phone's does (see robolectric.properties).
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		server = SchoolServer.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		HttpsURLConnection.setDefaultSSLSocketFactory(SchoolServer.tls().getSocketFactory());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds, while requests run on their own threads. */
	protected static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a finger across v from (x, y) by (dx, dy) in four moves and lets go. */
	protected static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Posts the fields through the app's MyHttpUtils and returns the reply's body. */
	protected static String post(String url, String... fields) {
		String[] body = {null};
		MyHttpUtils http = new MyHttpUtils();
		for (int i = 0; i < fields.length; i += 2)
			http.addBodyParam(fields[i], fields[i + 1]);
		http.send(HttpRequest.HttpMethod.POST, url, new MyHttpUtils.OnNetCallBack() {
			@Override
			public void success(String result) {
				body[0] = result;
			}

			@Override
			public void fail(int code, String reason) {
				throw new AssertionError(reason);
			}
		});
		await(() -> body[0] != null);
		return body[0];
	}

	/** Logs the seed teacher in through the server, as the password login screen does. */
	protected void loginTeacher() {
		post(RequstManagerWraper.loginTec(), "acct", "teacher01", "pwd", Md5.toMD5("123456"));
	}

	/** Logs a new phone in by SMS, as the launcher does: a teacher without a class. */
	protected void loginTeacherWithoutClass(String mobile) {
		post(RequstManagerWraper.sendVerifyNum(), "mobile", mobile, "type", "login");
		post(RequstManagerWraper.loginTecSms(), "mobile", mobile, "smsVrfCode", server.lastSms(mobile));
	}
}
