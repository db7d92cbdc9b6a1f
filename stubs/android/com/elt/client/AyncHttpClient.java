// Replaces the app's framework (elt): the blocking GET; it runs on a worker thread and waits; null on any error.
package com.elt.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AyncHttpClient {

	/** The reply is not cached: useCache is ignored. */
	public static List<Map<String, Object>> get(final String url, final Map<String, ?> params,
			boolean useCache) {
		try {
			return AsyncHttpClient.POOL.submit(new Callable<List<Map<String, Object>>>() {
				public List<Map<String, Object>> call() throws Exception {
					byte[] body = AsyncHttpClient.fetch(AsyncHttpClient.withQuery(url, params), null);
					return AsyncHttpClient.parse(new String(body, "UTF-8"));
				}
			}).get();
		} catch (Exception e) {
			return null;
		}
	}
}
