// Stand-in for Baidu map SDK v2 BMapManager: no map engine and no key to check, so the listener is kept but never called.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		stop();
		listener = null;
	}

	/** The stand-in's own: the context MKSearch geocodes with. */
	public Context getContext() {
		return context;
	}
}
