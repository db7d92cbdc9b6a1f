package com.dalsanex.vc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import org.robolectric.Robolectric;

/** Opens screens as the app starts them and reads what they show. */
public final class Screens {
	private Screens() {
	}

	/** The screen started with {@code intent}, created, started, resumed and shown. */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next screen {@code from} started, which must be a {@code c}, built from the Intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** The text of the TextView {@code id} in {@code v}. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the TextView {@code id} on the screen. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs {@code r} with no network: the app's HTTP connections go to a proxy on a closed port and are refused. */
	public static void offline(Runnable r) {
		ProxySelector was = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			r.run();
		} finally {
			ProxySelector.setDefault(was);
		}
	}

	/** Types {@code s} into the EditText {@code id}. */
	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Row {@code i} of a list, past its header views. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The rows of a list, without its header and footer views. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
