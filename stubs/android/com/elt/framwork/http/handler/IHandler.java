// Replaces the app's framework (elt): request callbacks, run on the UI thread; handler() or fail(), then finish().
package com.elt.framwork.http.handler;

public class IHandler<T> {

	public void handler(T result) {
	}

	public void fail() {
	}

	public void finish() {
	}
}
