// Replaces the app's framework (elt): HTTP off the UI thread, the JSON reply parsed by fastjson, the IHandler called on the UI thread.
package com.elt.client;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.GetModel;
import com.elt.framwork.http.model.PostModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncHttpClient {

	static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "elt-http");
			t.setDaemon(true);
			return t;
		}
	});

	public static void getAsyncNoCache(String url, IHandler<GetModel> handler) {
		request(url, null, handler, false);
	}

	/** The reply is not cached: useCache is ignored. */
	public static void getAsync(String url, Map<String, ?> params, boolean useCache,
			IHandler<GetModel> handler) {
		request(withQuery(url, params), null, handler, false);
	}

	/** POSTs the params form-urlencoded (UTF-8). */
	public static void postAsync(String url, Map<String, Object> params, IHandler<PostModel> handler) {
		request(url, form(params), handler, true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void request(final String url, final String form, final IHandler handler,
			final boolean post) {
		POOL.execute(new Runnable() {
			public void run() {
				Object model = null;
				try {
					List<Map<String, Object>> result = parse(new String(fetch(url, form), "UTF-8"));
					model = post ? new PostModel(result) : new GetModel(result);
				} catch (Exception e) {
					// network, HTTP or parse error: fail()
				}
				final Object done = model;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (done != null) {
							handler.handler(done);
						} else {
							handler.fail();
						}
						handler.finish();
					}
				});
			}
		});
	}

	/** A JSON object gives a one-element list, an array its elements; anything else is an error. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static List<Map<String, Object>> parse(String body) {
		Object json = JSON.parse(body);
		if (json instanceof JSONObject) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add((JSONObject) json);
			return list;
		}
		if (json instanceof JSONArray) {
			return (List) json;
		}
		throw new IllegalArgumentException("not a JSON object or array: " + body);
	}

	static String withQuery(String url, Map<String, ?> params) {
		String query = form(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	static String form(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					Object v = e.getValue();
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.toString();
	}

	/** GET (form null) or POST of a form; the body of a 2xx reply, else an IOException. */
	static byte[] fetch(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
