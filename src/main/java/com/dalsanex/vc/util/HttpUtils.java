package com.dalsanex.vc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking GET that returns the body as text; call it off the UI thread.
 */
public class HttpUtils {

	/**
	 * @param headers request headers, or null
	 * @param charset the body's charset, or null for UTF-8
	 * @param times how many times to try before the last error is thrown
	 */
	public static String getString(String url, Map<String, String> headers,
			String charset, int times) throws IOException {
		IOException error = null;
		for (int i = 0; i < Math.max(times, 1); i++) {
			try {
				return get(url, headers, charset == null ? "UTF-8" : charset);
			} catch (IOException e) {
				error = e;
			}
		}
		throw error;
	}

	private static String get(String url, Map<String, String> headers,
			String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
