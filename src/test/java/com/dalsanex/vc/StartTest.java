/*
 * Checks the launcher route and the shared HTTP client. The first test launches on a fresh install
 * and expects a hand-over to the guide pager, with the launcher finishing. It pages to the last
 * page, where the use button appears, and expects that button to open login. A second launch in
 * the same test then goes straight to login. The second test starts the backend, signals low
 * memory to the application and still expects a 200 reply through the application's client.
 */
package com.dalsanex.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alberio.framework.app.ApplicationInfor;
import com.dalsanex.vc.util.HttpUrlsHelper;

import backend.Backend;

/** J1: the launcher, the guide pages and "use now". */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Test
	public void firstStartShowsGuidePagesThenLoginLaterStartsGoStraightToLogin() {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		// Advances the main looper two seconds so that delayed posts from the launcher have run
		// before its next started activity is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent guide = shadowOf(loading).getNextStartedActivity();
		assertEquals(LoadingViewpageActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		ActivityController<LoadingViewpageActivity> c = Robolectric.buildActivity(LoadingViewpageActivity.class, guide).setup();
		LoadingViewpageActivity pages = c.get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.guidePagers);
		View use = pages.findViewById(R.id.tv_viewpage_use);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// The use button is invisible on an inner page and visible on index 3, the last of the
		// four pages.
		assertEquals(View.INVISIBLE, use.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, use.getVisibility());
		use.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pages.isFinishing());
		// Without pause and stop the pager's thread would keep running after this test ends.
		c.pause().stop(); // as after a finish: its page timer (a thread) stops, not running on into the next tests

		// This second launch runs in the same test process, so whatever the first launch and the
		// guide left behind decides that the route now goes directly to login.
		LoadingActivity again = Robolectric.setupActivity(LoadingActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSharedClientStillReachesTheServerAfterLowMemory() throws Exception {
		Backend.start();
		ApplicationInfor app = (ApplicationInfor) RuntimeEnvironment.getApplication();
		// Low memory is signalled before the request, so the reply shows the client returned by
		// getHttpClient still works afterwards.
		app.onLowMemory();
		HttpResponse reply = app.getHttpClient().execute(new HttpGet(HttpUrlsHelper.LOGIN_URL));
		assertEquals(200, reply.getStatusLine().getStatusCode());
		// The entity is consumed so the connection is released back to the shared client.
		EntityUtils.consume(reply.getEntity());
	}
}
