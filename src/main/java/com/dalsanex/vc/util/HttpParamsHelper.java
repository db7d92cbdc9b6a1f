package com.dalsanex.vc.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; putting a key again
 * replaces its value in place. toString() gives "&k1=v1&k2=v2", keys and
 * values URL-encoded as UTF-8 (a space becomes "+"), to be appended to a URL
 * that already has its "?".
 */
public class HttpParamsHelper {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public HttpParamsHelper put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sb.append('&').append(encode(e.getKey())).append('=')
					.append(encode(String.valueOf(e.getValue())));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
