package com.dalsanex.vc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alberio.framework.app.ApplicationInfor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * J15 merchant home and menu, J21 messages, J13 hotline, J32 info pages: the screens as the menu
 * starts them, for the seeded merchant 13800000002.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantHomeTest {

	@Before
	public void logIn() {
		Backend.state().reset();
		ApplicationInfor app = (ApplicationInfor) RuntimeEnvironment.getApplication();
		app.getUser_2().setName("13800000002");
		app.getUser_2().setPwd("123456");
		app.getUser_2().loginIn();
	}

	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent()).setup().get();
	}

	static String page(Activity a) {
		String html = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		return html == null ? "" : html;
	}

	static String article(String optionid) {
		return (String) Backend.state().row("articles", "optionid", optionid).get("content_body");
	}

	@Test
	public void j13TheCallButtonDialsTheServiceNumber() {
		OrderHotlineActivity hotline = start(OrderHotlineActivity.class);
		hotline.findViewById(R.id.hotlineCallBtn).performClick();
		Intent call = shadowOf(hotline).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		String tel = (String) Backend.state().row("config", "type", "site_tel").get("content_value");
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void j32TheAboutPageShowsTheServersArticle() {
		final AboutAppActivity about = start(AboutAppActivity.class);
		Await.until("the article", () -> shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertEquals(article("1030"), page(about));
	}

	@Test
	public void j32AboutUsShowsItsOwnArticleNotTheAppOne() {
		final AboutUsActivity about = start(AboutUsActivity.class);
		Await.until("the article", () -> shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertEquals(article("1017"), page(about));
	}
}
