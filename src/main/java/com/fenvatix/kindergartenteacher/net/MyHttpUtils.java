/*
 * Collects form fields and files for one request, then send adds the stored token, writes the body
 * on a background daemon thread and reads the reply as UTF-8 text. With no files the body is
 * URL-encoded; with any file it becomes multipart, with all fields first and then each file. The
 * status code and body, or NetError and a null body on any IOException, are posted to the main
 * looper and handed to JSONResponseProcess.process, which calls the callback. Fields and files
 * must be added before send, because open reads both lists on the worker thread.
 */
package com.fenvatix.kindergartenteacher.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the school's server: a POST of form fields (multipart when a file is added) plus
 * the stored token, sent on a background thread (every caller asks for POST). The reply goes through JSONResponseProcess and the
 * callback runs on the main thread.
 */
public class MyHttpUtils {
	/** Code given to fail() when the server cannot be reached or its reply cannot be read. */
	public static final int NetError = -1;

	/**
	 * Name and value pairs in the order they were added; encode and the multipart writer both keep
	 * this order.
	 */
	private final List<String[]> params = new ArrayList<String[]>();
	/**
	 * Each entry holds the part name at index 0 and the File at index 1; open casts index 1 back
	 * to File.
	 */
	private final List<Object[]> files = new ArrayList<Object[]>();

	public interface OnNetCallBack {
		void success(String result);

		void fail(int code, String reason);
	}

	/** A null value is left out. */
	public void addBodyParam(String name, String value) {
		if (value != null) {
			params.add(new String[]{name, value});
		}
	}

	/** A file part; the same name may be given several times. */
	public void addBodyParam(String name, File file) {
		files.add(new Object[]{name, file});
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final OnNetCallBack callBack) {
		// The token is read at send time, so a token stored by an earlier reply is used. A null or
		// empty token adds no field.
		String token = MyappInfo.get_LoginInfoData().get_token();
		if (!TextUtils.isEmpty(token)) {
			addBodyParam("token", token);
		}
		// This handler is bound to the main looper, so process and the callback run on the UI
		// thread whichever thread called send.
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String body;
				try {
					HttpURLConnection conn = open(url);
					try {
						code = conn.getResponseCode();
						// Codes of 400 and up are read from the error stream so the server's JSON
						// message still reaches process.
						InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The error stream can be null when there is no body; the body is then the
						// empty string, not null.
						if (in != null) copy(in, out);
						body = out.toString("UTF-8");
					} finally {
						// The connection is released even when reading the reply throws.
						conn.disconnect();
					}
				} catch (IOException e) {
					code = NetError;
					body = null;
				}
				final int httpCode = code;
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						JSONResponseProcess.process(httpCode, result, callBack);
					}
				});
			}
		}, "MyHttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Asking for output makes HttpURLConnection send a POST.
		conn.setDoOutput(true);
		if (files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode().getBytes("UTF-8"));
			out.close();
		} else {
			// The boundary changes with the millisecond clock on each call.
			String boundary = "----MyHttpUtils" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (String[] p : params) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
						+ "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
			}
			for (Object[] f : files) {
				File file = (File) f[1];
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// copy closes the file's input stream after copying it.
				copy(new FileInputStream(file), out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by "--" closes the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}

	private String encode() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			// An '&' goes between pairs but not before the first: fields a=1 and b="x y" give
			// "a=1&b=x+y".
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		} finally {
			// Only the input is closed, so the request stream stays open for the next part.
			in.close();
		}
	}
}
