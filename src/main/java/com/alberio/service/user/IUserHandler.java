/*
 * Callback taking a map on success or a response string on failure.
 */
package com.alberio.service.user;

import java.util.Map;

public interface IUserHandler {

	void succ(Map<String, Object> map);

	void fail(String responseString);
}
