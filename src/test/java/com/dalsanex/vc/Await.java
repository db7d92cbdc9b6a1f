package com.dalsanex.vc;

import static org.junit.Assert.fail;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a condition holds: replies of the backend arrive from other threads. */
public final class Await {
	private Await() {
	}

	/**
	 * Waits until no thread runs the app's code (its HTTP, AsyncTasks, location and picture threads, the backend's
	 * handlers) and the main looper has nothing due, twice in a row: a test ends with it, so that no reply to its
	 * requests lands in the next test (an old screen toasting, starting screens or clearing the new login).
	 */
	public static void quiet() {
		final boolean[] was = new boolean[1];
		until("the app's work done", () -> {
			boolean now = !appThreadRunning() && ShadowLooper.shadowMainLooper().isIdle(); // a thread seen done has posted
			boolean twice = was[0] && now;
			was[0] = now;
			return twice;
		});
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) continue;
			for (StackTraceElement f : t.getValue()) {
				if (f.getClassName().matches("(com\\.dalsanex|com\\.alberio|com\\.elt|com\\.baidu|net\\.tsz|backend)\\..*")) return true;
			}
		}
		return false;
	}

	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted waiting for " + what);
			}
		}
	}
}
