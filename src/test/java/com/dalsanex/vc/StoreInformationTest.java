/*
 * Exercises the merchant's store-information screens against the local backend as the seeded
 * merchant. Each test starts from a reset backend state and a fresh login. Screens are reached
 * either through their real buttons, with next building the screen that was started, or directly
 * from a hand-made intent. A child screen's result is passed back to its opener with back.
 * takePhoto answers the camera by writing a JPEG at the location the capture intent gave. Checks
 * read both the screen texts and the account fields the backend stored: name, shop photo,
 * certification picture and mobile number, plus bad input, an invalidated token, a refused mobile
 * change and loads without a network.
 */
package com.dalsanex.vc;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alberio.service.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J22: the merchant's store information: fields, photos, mobile number. */
@RunWith(RobolectricTestRunner.class)
public class StoreInformationTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void logIn() {
		Backend.start();
		Backend.state().reset();
		// The launcher is set up ahead of the login, as it runs when the app starts.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		LogIn.as("13800000002", "", "");
	}

	/** Hands what the finished screen set back to the screen that opened it. */
	static void back(Activity to, Activity from, Intent opened) {
		// The child must have finished before its result is read; otherwise the result code and
		// intent of a still-open screen would be handed on.
		assertTrue(from.isFinishing());
		// receiveResult matches the original intent to the request the opener started, so the
		// opener's onActivityResult gets the code and data for that request.
		shadowOf(to).receiveResult(opened, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Chooses the camera in the popup and answers as the camera app: a picture in the file asked for. */
	static void takePhoto(ShopEditPhoto photo, int width) throws Exception {
		photo.findViewById(R.id.select).performClick();
		// The camera or gallery choice is a PopupWindow rather than a dialog, so it is read from
		// the application's shadow.
		PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(choice.isShowing());
		choice.getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture intent carries the file URI to write to. A width by 60 RGB JPEG goes there,
		// for example 80 by 60 for the shop photo, so a later width check can tell which picture
		// was loaded.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(width, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// RESULT_OK with an empty intent is what a camera that saved to EXTRA_OUTPUT returns: the
		// picture is in the file, not in the data.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void aFieldChangesAPhotoUploadsAndTheMobileNumberChanges() throws Exception {
		EditData edit = Robolectric.buildActivity(EditData.class).setup().get();
		edit.findViewById(R.id.base).performClick();
		StoreInformationActivity info = next(edit, StoreInformationActivity.class);
		assertEquals("基础资料", text(info, R.id.header_title));
		// The profile arrives asynchronously, so the shop name is awaited before the other fields
		// are read.
		Await.until("profile", () -> text(info, R.id.vtx2).equals("名酒坊（中关村店）"));
		assertEquals("13800000002", text(info, R.id.vtx1));
		assertEquals("北京市海淀区中关村大街27号", text(info, R.id.vtx4));

		// the shop name
		info.findViewById(R.id.rl_line2).performClick();
		// peek leaves the intent queued so next can still consume it; this copy is what back needs
		// to tie the result to the request.
		Intent opened = shadowOf(info).peekNextStartedActivity();
		StoreInformationUpdateActivity update = next(info, StoreInformationUpdateActivity.class);
		EditText field = (EditText) update.findViewById(R.id.editText);
		assertEquals("名酒坊（中关村店）", field.getText().toString());
		field.setText("名酒坊（海淀店）");
		update.findViewById(R.id.header_right_but).performClick();
		// The update screen finishes only after the backend accepted the save, so waiting for
		// isFinishing waits for the save itself.
		Await.until("saved", update::isFinishing);
		back(info, update, opened);
		Await.until("reloaded", () -> text(info, R.id.vtx2).equals("名酒坊（海淀店）"));

		// the shop photo, taken with the camera
		info.findViewById(R.id.rl_line5).performClick();
		opened = shadowOf(info).peekNextStartedActivity();
		ShopEditPhoto photo = next(info, ShopEditPhoto.class);
		takePhoto(photo, 80);
		photo.findViewById(R.id.ok).performClick();
		Await.until("uploaded", photo::isFinishing);
		// The account's content_img must point under the upload path, which shows the picture went
		// through the upload rather than staying on the seeded image.
		String url = (String) Backend.state().account("13800000002").get("content_img");
		assertTrue(url, url.startsWith("http://www.shop.example/upload/"));
		back(info, photo, opened);
		// Waiting until the static Utils.mImg equals the stored address ties the store screen's
		// reload to this upload.
		Await.until("reloaded", () -> url.equals(Utils.mImg));
		info.findViewById(R.id.rl_line5).performClick();
		ShopEditPhoto again = next(info, ShopEditPhoto.class);
		ImageView img = (ImageView) again.findViewById(R.id.img);
		Await.until("the uploaded photo shown", () -> img.getDrawable() instanceof BitmapDrawable);
		// Width 80 is the picture takePhoto wrote, so the reopened photo screen shows the uploaded
		// image and not another one.
		assertEquals(80, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

		// the mobile number, from the user information
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class);
		// userName and mobile are given as the user screen receives them, so the change screen
		// starts from the current number.
		start.putExtra("userName", "13800000002");
		start.putExtra("mobile", "13800000002");
		UserInfoEditActivity user = Robolectric.buildActivity(UserInfoEditActivity.class, start).setup().get();
		user.findViewById(R.id.line1).performClick();
		opened = shadowOf(user).peekNextStartedActivity();
		ChangeMobileActivity mobile = next(user, ChangeMobileActivity.class);
		assertEquals("13800000002", text(mobile, R.id.mobile));
		((EditText) mobile.findViewById(R.id.mobile)).setText("13911112222");
		mobile.findViewById(R.id.submit).performClick();
		Await.until("changed", mobile::isFinishing);
		back(user, mobile, opened);
		// The user screen shows the new number right after the result, with no wait, and the
		// backend stores it under content_mobile.
		assertEquals("13911112222", text(user, R.id.line1));
		assertEquals("13911112222", Backend.state().account("13800000002").get("content_mobile"));
	}

	@Test
	public void aBadMobileNumberOrAnEmptyValueIsNotSent() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreInformationUpdateActivity.class);
		start.putExtra("title", "手机号");
		start.putExtra("field", "frm[content_mobile]");
		start.putExtra("value", "13800000002");
		StoreInformationUpdateActivity update = Robolectric.buildActivity(StoreInformationUpdateActivity.class, start).setup().get();
		EditText field = (EditText) update.findViewById(R.id.editText);
		// Seven digits fail the number check first. The empty value then fails the empty check.
		// The screen stays open and the stored mobile is unchanged after both.
		field.setText("1380000");
		update.findViewById(R.id.header_right_but).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		field.setText("");
		update.findViewById(R.id.header_right_but).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(update.isFinishing());
		assertEquals("13800000002", Backend.state().account("13800000002").get("content_mobile"));
	}

	@Test
	public void aLoginOnAnotherDeviceMakesTheChangeFailWithTheServersMessage() {
		// Overwriting the account's token on the backend leaves the app holding a token the server
		// no longer accepts.
		Backend.state().account("13800000002").put("token", "token-of-another-device");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreInformationUpdateActivity.class);
		start.putExtra("title", "店铺名称");
		start.putExtra("field", "frm[content_name]");
		start.putExtra("value", "名酒坊（中关村店）");
		StoreInformationUpdateActivity update = Robolectric.buildActivity(StoreInformationUpdateActivity.class, start).setup().get();
		((EditText) update.findViewById(R.id.editText)).setText("别人的店");
		update.findViewById(R.id.header_right_but).performClick();
		// The expected toast is the server's own refusal message, and the stored shop name keeps
		// its seeded value.
		Await.until("refused", () -> "您的账号已在别处登录或登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(update.isFinishing());
		assertEquals("名酒坊（中关村店）", Backend.state().account("13800000002").get("content_name"));
	}

	@Test
	public void aRefusedMobileChangeKeepsTheScreenAndTheOldNumber() {
		// Changing the stored password makes the backend refuse the app's credentials for the
		// mobile change.
		Backend.state().account("13800000002").put("pwd", "changed-on-another-device");
		ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, new Intent().putExtra("mobile", "13800000002")).setup().get();
		((EditText) change.findViewById(R.id.mobile)).setText("13900000009");
		change.findViewById(R.id.submit).performClick();
		Await.until("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		// Leaving by the header's back button must still set a result, carrying the unchanged
		// number under changedMobile.
		change.findViewById(R.id.header_left_but).performClick();
		assertEquals("13800000002", shadowOf(change).getResultIntent().getStringExtra("changedMobile"));
	}

	@Test
	public void theStoreAndCertificationDataWithNoNetworkLeaveNoSpinner() {
		EditData edit = Robolectric.buildActivity(EditData.class).setup().get();
		for (Class<? extends Activity> screen : java.util.Arrays.asList(StoreInformationActivity.class, Editrement.class)) {
			// R.id.reg opens Editrement and R.id.base opens StoreInformationActivity; each is
			// opened and left to load with no network.
			edit.findViewById(screen == Editrement.class ? R.id.reg : R.id.base).performClick();
			Screens.offline(() -> {
				next(edit, screen);
				Await.quiet();
			});
			// The latest dialog is the loading spinner the screen showed; it must be closed even
			// though the request failed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void theGalleryChoiceOffersTheUsersOwnPhotos() {
		ShopEditPhoto photo = Robolectric.buildActivity(ShopEditPhoto.class, new Intent().putExtra("type", 1)).setup().get();
		photo.findViewById(R.id.select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The gallery pick is started with EXTERNAL_CONTENT_URI as its data, the location of the
		// device's own images.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(photo).getNextStartedActivityForResult().intent.getData());
	}

	/** The certification screen shows its fields; its ID-card picture goes to content_card, and nothing is sent without a picture. */
	@Test
	public void aCertificationPhotoIsStoredInItsOwnField() throws Exception {
		EditData edit = Robolectric.buildActivity(EditData.class).setup().get();
		edit.findViewById(R.id.reg).performClick();
		Editrement cert = next(edit, Editrement.class);
		assertEquals("认证资料", text(cert, R.id.header_title));
		Await.until("certification data", () -> text(cert, R.id.vtx1).equals("110108198001011234"));
		assertEquals("李明", text(cert, R.id.vtx0));

		cert.findViewById(R.id.rl_line2).performClick();
		Intent opened = shadowOf(cert).peekNextStartedActivity();
		ShopEditPhoto photo = next(cert, ShopEditPhoto.class);
		// Pressing OK before any picture is taken shows a toast only; the screen stays open for
		// the photo that follows.
		photo.findViewById(R.id.ok).performClick();
		assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());
		takePhoto(photo, 40);
		photo.findViewById(R.id.ok).performClick();
		Await.until("uploaded", photo::isFinishing);
		back(cert, photo, opened);
		// Read right after the result is handed back, the latest dialog is the reload spinner, and
		// its closing marks the reload as done.
		Dialog reload = ShadowDialog.getLatestDialog();
		Await.until("reloaded", () -> !reload.isShowing());
		Map<String, Object> corp = Backend.state().account("13800000002");
		assertTrue(((String) corp.get("content_card")).startsWith("http://www.shop.example/upload/"));
		// content_img keeps its seeded value, so the certification upload wrote only content_card.
		assertEquals("http://www.shop.example/img/shop1.png", corp.get("content_img"));
	}
}
