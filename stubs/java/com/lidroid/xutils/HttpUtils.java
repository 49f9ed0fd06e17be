/*
 * Stand-in for the xUtils HTTP client (com.lidroid.xutils), which no registry serves: only the
 * members the app calls. Requests run over HttpURLConnection on a worker thread; the callbacks
 * come back on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final int mTimeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		mTimeout = connTimeout;
	}

	/** Nothing is cached, so there is nothing to expire. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		start(callBack, new Job<String>() {
			public String run() throws Exception {
				HttpURLConnection conn = open(url, method.name(), params);
				return new String(readAll(body(conn)), "UTF-8");
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		start(callBack, new Job<File>() {
			public File run() throws Exception {
				HttpURLConnection conn = open(url, "GET", null);
				InputStream in = body(conn);
				final long total = conn.getContentLength();
				File file = new File(target);
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long current = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						current += n;
						final long done = current;
						MAIN.post(new Runnable() {
							public void run() {
								callBack.onLoading(total > 0 ? total : done, done, false);
							}
						});
					}
				} finally {
					out.close();
					in.close();
				}
				return file;
			}
		});
	}

	private interface Job<T> {
		T run() throws Exception;
	}

	private <T> void start(final RequestCallBack<T> callBack, final Job<T> job) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					final T result = job.run();
					MAIN.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final HttpException e) {
					fail(callBack, e);
				} catch (final Exception e) {
					fail(callBack, new HttpException(0, String.valueOf(e.getMessage())));
				}
			}
		});
	}

	private static <T> void fail(final RequestCallBack<T> callBack, final HttpException e) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private HttpURLConnection open(String url, String method, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
		conn.setConnectTimeout(mTimeout);
		conn.setReadTimeout(mTimeout);
		conn.setRequestMethod(method);
		byte[] data = params == null ? null : params.getBody();
		if (data != null && !"GET".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", params.getContentType());
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
		}
		return conn;
	}

	/** As Android's client sends it: characters outside ASCII percent-encoded (UTF-8). */
	private static String ascii(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			sb.append(c < 128 ? String.valueOf((char) c) : URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
		}
		return sb.toString();
	}

	private static InputStream body(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		return conn.getInputStream();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
