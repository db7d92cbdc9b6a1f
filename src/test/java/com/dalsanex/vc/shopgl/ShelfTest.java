/*
 * Drives the shelf-management and add-product screens for the seeded merchant, with helpers that
 * open screens as the app does and read the backend's tables. setUp resets the backend, logs in,
 * and clears static state kept between runs: ShopGL.isList, the ShopAdapter selection ids and
 * Utils.flag. shelf sets the UserHomeActivity statics before starting ShopList, searched goes from
 * SelectShop on to ListSelect, and row finds a product among a list's child views. scan feeds the
 * capture screen one synthetic camera frame holding a real barcode. The tests check list counts,
 * toasts, and the rows stored in the listings and proposals tables.
 */
package com.dalsanex.vc.shopgl;

import static com.dalsanex.vc.Screens.next;
import static com.dalsanex.vc.Screens.start;
import static com.dalsanex.vc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alberio.framework.QRCode.CaptureActivity;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.bean.adapter.ShopAdapter;
import com.alberio.service.ShopService;
import com.alberio.service.Utils;
import com.dalsanex.vc.Await;
import com.dalsanex.vc.LogIn;
import com.dalsanex.vc.R;
import com.dalsanex.vc.UserHomeActivity;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J17 shelf management and J18 adding products, as the logged-in merchant 13800000002 (seeded:
 * five products on the shelf, one off it, one of them out of stock) reaches the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/** Replies to this test's requests are answered in it, not in the next test. */
	@After
	public void quiet() {
		Await.quiet();
	}

	@Before
	public void setUp() {
		Backend.state().reset();
		LogIn.as("13800000002", "", "");
		// These are statics that outlive an activity, so a selection or flag left by one test
		// would change the lists of the next.
		ShopGL.isList = false;
		ShopAdapter.getIds().clear();
		Utils.flag = false;
	}

	/** Eight more on-shelf listings of the merchant, so the shelf has a second page. */
	static void eightMoreOnTheShelf() {
		// Eight listings of two catalogue products, added to the five seeded on the shelf, make
		// 13. That pages as 10 and then 3.
		for (int n = 0; n < 8; n++)
			Backend.state().insert("listings", new HashMap<String, Object>(Map.of("member_id", "102",
					"product_id", n % 2 == 0 ? "405" : "407", "content_preprice", "10.00", "content_num", "5", "publish", "1")));
	}

	/** The results of a search typed on the shelf's search screen and sent with its key. */
	static ListSelect searched(ShopList on, String text) {
		on.findViewById(R.id.select).performClick();
		SelectShop search = next(on, SelectShop.class);
		((EditText) search.findViewById(R.id.txt)).setText(text);
		search.findViewById(R.id.key).performClick();
		return next(search, ListSelect.class);
	}

	/** The shop list of one shelf state, opened as the merchant home's tiles open it. */
	static ShopList shelf(String type) {
		// The statics are set as the home tiles set them, before the screen starts, alongside the
		// matching type extra.
		UserHomeActivity.proshelf = type;
		UserHomeActivity.type = false;
		return start(ShopList.class, new Intent().putExtra("type", type));
	}

	static List<String> names(ShopAdapter adapter) {
		List<String> l = new ArrayList<String>();
		// getItem is called on ShopAdapter itself, so there is no header offset here, unlike
		// ListView positions.
		for (int i = 0; i < adapter.getCount(); i++) l.add(((ShopMsg) adapter.getItem(i)).getContent_name());
		return l;
	}

	/** The row on screen showing the product named {@code name}. */
	static View row(ListView lv, String name) {
		// Only the child views laid out at the moment are searched, so a product scrolled off
		// screen is not found and the helper throws.
		for (int c = 0; c < lv.getChildCount(); c++) {
			TextView t = (TextView) lv.getChildAt(c).findViewById(R.id.name);
			if (t != null && t.getText().toString().equals(name)) return lv.getChildAt(c);
		}
		throw new AssertionError("no row " + name);
	}

	static String publish(String listing) {
		// Looks the listing up by auto_id. publish is "1" on the shelf and "0" off it, as the
		// tests compare.
		return (String) Backend.state().row("listings", "auto_id", listing).get("publish");
	}

	/** The shop's listing of a catalogue product, or null. */
	static Map<String, Object> listing(String member, String product) {
		// Several merchants can list the same product, so the product's rows are filtered by
		// member id and the first match is returned.
		for (Map<String, Object> x : Backend.state().rows("listings", "product_id", product))
			if (member.equals(x.get("member_id"))) return x;
		return null;
	}

	/** Shows a barcode to the camera: one NV21 preview frame holding {@code code}. */
	static void scan(final CaptureActivity capture, String code, BarcodeFormat format) throws Exception {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Robolectric gives the view no real surface, so each registered callback is told the
		// surface was created; after that the preview is expected to be running.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// camera is a private field of the capture screen, read by reflection.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The barcode image is three quarters as wide and half as high as the preview frame.
		BitMatrix bars = new MultiFormatWriter().encode(code, format, w * 3 / 4, h / 2);
		// An NV21 frame holds w*h luminance bytes followed by w*h/2 interleaved chroma bytes;
		// 640x480, for example, gives 460800. Filling everything with 128 leaves the chroma
		// neutral.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Offsets of w/8 across and h/4 down centre the code, since w/8 + 3w/4 + w/8 = w
				// and h/4 + h/2 + h/4 = h.
				int bx = x - w / 8, by = y - h / 4;
				boolean dark = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
				// Only the luminance plane is written: 20 for a dark module and 235 elsewhere,
				// which gives the decoder strong contrast.
				frame[y * w + x] = (byte) (dark ? 20 : 235);
			}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding and the product lookup happen asynchronously, so the started activity is
		// awaited rather than read at once.
		Await.until("decoded and looked up", () -> shadowOf(capture).peekNextStartedActivity() != null);
	}

	// ---- J17 shelf management ----

	@Test
	public void j17TakeTwoProductsOffTheShelf() {
		final ShopList on = shelf("1");
		Await.until("on-shelf list", () -> on.adapter.getCount() == 5);
		assertEquals("下架", text(on, R.id.lose));
		((CheckBox) row(on.list, "飞天茅台 53度 500ml").findViewById(R.id.box)).performClick();
		((CheckBox) row(on.list, "五粮液 52度 500ml").findViewById(R.id.box)).performClick();
		assertEquals(View.VISIBLE, on.findViewById(R.id.bot).getVisibility());
		on.findViewById(R.id.lose).performClick();
		// The toast counts the moved items, so two checked boxes give this message.
		Await.until("moved", () -> "2件商品已下架".equals(ShadowToast.getTextOfLatestToast()));
		// Listings 501 and 502 are the seeded rows of the two checked products, now unpublished.
		assertEquals("0", publish("501"));
		assertEquals("0", publish("502"));
		// Five less the two moved leaves three on the shelf, and the off-shelf list then holds its
		// seeded one plus these two.
		Await.until("reloaded", () -> on.adapter.getCount() == 3);

		final ShopList off = shelf("0");
		Await.until("off-shelf list", () -> off.adapter.getCount() == 3);
		assertEquals("上架", text(off, R.id.lose));
		assertTrue(names(off.adapter).contains("五粮液 52度 500ml"));
		assertEquals("no request with the user's login in clear", "[]", Backend.state().clear.toString());
	}

	@Test
	public void aSelectionKeptFromAnEarlierListIsCountedWhenUnchecked() {
		final ShopList first = shelf("1");
		Await.until("on-shelf list", () -> first.adapter.getCount() == 5);
		((CheckBox) row(first.list, "飞天茅台 53度 500ml").findViewById(R.id.box)).performClick();
		// A second ShopList shows the box already checked, because the selection ids persist in
		// ShopAdapter between screens.
		final ShopList again = shelf("1");
		Await.until("on-shelf list again", () -> again.adapter.getCount() == 5);
		CheckBox box = (CheckBox) row(again.list, "飞天茅台 53度 500ml").findViewById(R.id.box);
		assertTrue(box.isChecked());
		box.performClick();
		// Unchecking the only kept selection hides the bottom bar, which shows the kept id was
		// counted as selected.
		assertEquals(View.GONE, again.findViewById(R.id.bot).getVisibility());
	}

	@Test
	public void j17SearchOwnProducts() {
		ShopList on = shelf("1");
		on.findViewById(R.id.select).performClick();
		final SelectShop search = next(on, SelectShop.class);
		assertEquals("商品搜索", text(search, R.id.header_title));
		((EditText) search.findViewById(R.id.txt)).setText("茅台");
		final ListView found = (ListView) search.findViewById(R.id.list);
		// Matches appear as the text is typed, before the search key is pressed.
		Await.until("matches", () -> found.getAdapter().getCount() == 1);
		assertEquals("MT-53-500", ((ShopMsg) found.getAdapter().getItem(0)).getContent_number());
		search.findViewById(R.id.key).performClick();
		final ListSelect result = next(search, ListSelect.class);
		Await.until("results", () -> result.adapter.getCount() == 1);
		assertEquals("飞天茅台 53度 500ml", names(result.adapter).get(0));
	}

	@Test
	public void j17EditPriceAndStockThenDelete() {
		final ShopList on = shelf("1");
		Await.until("on-shelf list", () -> on.adapter.getCount() == 5);
		// The ListView position is one past the adapter index because of the single header row.
		on.list.performItemClick(null, names(on.adapter).indexOf("飞天茅台 53度 500ml") + 1, 0); // + the header row
		final ShopDetails details = next(on, ShopDetails.class);
		Await.until("detail", () -> text(details, R.id.proprice).equals("1599.00"));
		assertEquals("20", text(details, R.id.count));
		assertEquals("上架", text(details, R.id.status));
		assertEquals("编辑", text(details, R.id.header_right_but));

		details.findViewById(R.id.header_right_but).performClick();
		Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
		final ShopEdit e = start(ShopEdit.class, edit);
		assertEquals("20", ((EditText) e.findViewById(R.id.be)).getText().toString());
		((EditText) e.findViewById(R.id.editprice)).setText("1550");
		((EditText) e.findViewById(R.id.be)).setText("12");
		e.findViewById(R.id.save).performClick();
		Await.until("saved", () -> e.isFinishing());
		// Result code 2 marks a save, and the same code handed to details makes it reload.
		assertEquals(2, shadowOf(e).getResultCode());
		// The typed 1550 is stored with two decimals.
		assertEquals("1550.00", listing("102", "401").get("content_preprice"));
		assertEquals("12", listing("102", "401").get("content_num"));
		shadowOf(details).receiveResult(edit, 2, null);
		Await.until("reload", () -> text(details, R.id.proprice).equals("1550.00"));

		details.findViewById(R.id.header_right_but).performClick();
		final ShopEdit d = start(ShopEdit.class, shadowOf(details).getNextStartedActivityForResult().intent);
		d.findViewById(R.id.del).performClick();
		Await.until("deleted", () -> d.isFinishing());
		// Delete removes the listing row entirely rather than unpublishing it.
		assertNull(listing("102", "401"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hubCountsAndOpensTheLists() {
		final ShopGL hub = start(ShopGL.class, new Intent());
		// The hub counts five on the shelf, one off it and one out of stock, matching the seed.
		Await.until("counts", () -> text(hub, R.id.selltext).equals("5"));
		assertEquals("1", text(hub, R.id.outtext));
		assertEquals("1", text(hub, R.id.lacktext));
		hub.findViewById(R.id.out).performClick();
		assertEquals("0", shadowOf(hub).getNextStartedActivity().getStringExtra("type"));
		// Opening the off-shelf list also sets the static proshelf, the same field shelf sets.
		assertEquals("0", UserHomeActivity.proshelf);
		hub.findViewById(R.id.lack).performClick();
		assertEquals("lack", shadowOf(hub).getNextStartedActivity().getStringExtra("auto_code"));
	}

	@Test
	public void checkedSearchResultsMoveOffTheShelf() {
		ShopList on = shelf("1");
		final ListSelect result = searched(on, "500ml");
		// 500ml matches two of the merchant's on-shelf products.
		Await.until("results", () -> result.adapter.getCount() == 2);
		((CheckBox) row(result.list, "五粮液 52度 500ml").findViewById(R.id.box)).performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.bot).getVisibility());
		result.findViewById(R.id.lose).performClick();
		Await.until("moved", () -> "0".equals(publish("502")));
		// One result moved off leaves one, and the remaining row is named next.
		Await.until("reloaded", () -> result.adapter.getCount() == 1);
		assertEquals("飞天茅台 53度 500ml", names(result.adapter).get(0));
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		eightMoreOnTheShelf();
		final ShopList on = shelf("1");
		Await.until("first page", () -> on.adapter.getCount() == 10);
		View footer = on.list.getAdapter().getView(on.list.getAdapter().getCount() - 1, null, on.list);
		footer.performClick();
		// 13 on-shelf listings load as a first page of 10 followed by 3 more.
		Await.until("second page", () -> on.adapter.getCount() == 13);
		footer.performClick();
		// A further page after the last gives the no-more toast and adds nothing.
		Await.until("no more", () -> "已返回最大数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, on.adapter.getCount());
	}

	@Test
	public void movingFromASecondPageOfResultsReloadsTheFirstPage() {
		eightMoreOnTheShelf();
		ShopList on = shelf("1");
		final ListSelect result = searched(on, "ml");
		Await.until("first page", () -> result.adapter.getCount() == 10);
		result.list.getAdapter().getView(result.list.getAdapter().getCount() - 1, null, result.list).performClick();
		Await.until("second page", () -> result.adapter.getCount() == 13);
		((CheckBox) row(result.list, "五粮液 52度 500ml").findViewById(R.id.box)).performClick();
		result.findViewById(R.id.lose).performClick();
		Await.until("moved", () -> "0".equals(publish("502")));
		// Moving one from the second page leaves 12, and the list reloads from page one, which
		// shows 10.
		Await.until("the first page of the 12 left", () -> result.adapter.getCount() == 10);
	}

	@Test
	public void movingNothingIsRefused() {
		final ShopList on = shelf("1");
		Await.until("on-shelf list", () -> on.adapter.getCount() == 5);
		on.findViewById(R.id.lose).performClick();
		// With nothing checked the move is refused with a toast, and listing 501 stays published.
		assertEquals("选项不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("1", publish("501"));
	}

	@Test
	public void aRefusedPasswordShowsTheEmptyList() {
		((ApplicationInfor) RuntimeEnvironment.getApplication()).getUser_2().setPwd("wrong");
		final ShopList on = shelf("1");
		Await.until("empty", () -> on.findViewById(R.id.img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, on.list.getVisibility());
	}

	// ---- J18 adding products ----

	@Test
	public void j18BrowseACategoryAndAddAProduct() {
		AddShop add = start(AddShop.class, new Intent());
		add.findViewById(R.id.brand).performClick();
		final BrandList brands = next(add, BrandList.class);
		final ListView bl = (ListView) brands.findViewById(R.id.list);
		Await.until("categories", () -> bl.getAdapter().getCount() == 4);
		// Position 2 picks the third category. Its TypeList has three entries, and position 2
		// there leads to a catalogue holding one product.
		bl.performItemClick(null, 2, 2);
		TypeList types = next(brands, TypeList.class);
		ListView tl = (ListView) types.findViewById(R.id.list);
		assertEquals(3, tl.getAdapter().getCount());
		tl.performItemClick(null, 2, 2);
		final LackShopList catalogue = next(types, LackShopList.class);
		Await.until("catalogue rows", () -> catalogue.adapter.getCount() == 1);
		assertEquals("芝华士12年 700ml", names(catalogue.adapter).get(0));
		// Position 1 is the first product after the header row.
		catalogue.list.performItemClick(null, 1, 0);
		final ShopDetails details = next(catalogue, ShopDetails.class);
		Await.until("detail", () -> text(details, R.id.content_num).equals("编号：CV-12-700"));
		assertEquals("添加", text(details, R.id.header_right_but));
		// In add mode the bottom actions are hidden and the header offers the add button.
		assertEquals(View.GONE, details.findViewById(R.id.btm).getVisibility());
		details.findViewById(R.id.header_right_but).performClick();
		final ShopEdit e = start(ShopEdit.class, shadowOf(details).getNextStartedActivityForResult().intent);
		// The delete button is hidden for a product the merchant has not listed yet.
		assertEquals(View.GONE, e.findViewById(R.id.del).getVisibility());
		((EditText) e.findViewById(R.id.editprice)).setText("399");
		((EditText) e.findViewById(R.id.be)).setText("6");
		e.findViewById(R.id.save).performClick();
		Await.until("saved", () -> e.isFinishing());
		Map<String, Object> x = listing("102", "407");
		assertEquals("399.00", x.get("content_preprice"));
		assertEquals("6", x.get("content_num"));
		// The new listing is stored with the typed price and stock and as published.
		assertEquals("1", x.get("publish"));
	}

	@Test
	public void j18SearchTheCatalogue() {
		AddShop add = start(AddShop.class, new Intent());
		add.findViewById(R.id.edit).performClick();
		final SelectShop search = next(add, SelectShop.class);
		assertEquals("添加", text(search, R.id.header_title));
		((EditText) search.findViewById(R.id.txt)).setText("长城");
		final ListView found = (ListView) search.findViewById(R.id.list);
		Await.until("matches", () -> found.getAdapter().getCount() == 1);
		search.findViewById(R.id.key).performClick();
		final SelectList result = next(search, SelectList.class);
		Await.until("results", () -> result.adapter.getCount() == 1);
		assertEquals("长城赤霞珠干红 750ml", names(result.adapter).get(0));
	}

	@Test
	public void aLoadMoreWithoutNetworkIsAskedAgainOnceConnected() {
		// Three more published catalogue products matching ml raise the results to 11, paged as 10
		// and 1.
		for (int n = 0; n < 3; n++)
			Backend.state().insert("products", new HashMap<String, Object>(Map.of("content_name", "新品" + n + " 500ml", "publish", "1")));
		// No query extra is passed, so the search term is set on the static SelectShop.keyword
		// before the screen starts.
		SelectShop.keyword = "ml";
		final SelectList result = start(SelectList.class, new Intent());
		Await.until("first page", () -> result.adapter.getCount() == 10);
		// The active network is saved so it can be restored once the offline click has been
		// checked.
		ConnectivityManager cm = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		View footer = result.list.getAdapter().getView(result.list.getAdapter().getCount() - 1, null, result.list);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the footer click shows only the no-network toast. After restoring
		// it, the same footer view loads the page.
		footer.performClick();
		assertEquals(result.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		footer.performClick();
		Await.until("second page", () -> result.adapter.getCount() == 11);
	}

	@Test
	public void j18OutOfStockList() {
		// auto_code lack selects the out-of-stock list, whose one product has stock 0 in listing
		// 406.
		final LackShopList lack = start(LackShopList.class, new Intent().putExtra("auto_code", "lack").putExtra("brand", ""));
		Await.until("out of stock", () -> lack.adapter.getCount() == 1);
		assertEquals("轩尼诗VSOP 700ml", names(lack.adapter).get(0));
		assertEquals("0", listing("102", "406").get("content_num"));
	}

	@Test
	public void j18ScanUnknownCodeThenUploadNewProduct() throws Exception {
		AddShop add = start(AddShop.class, new Intent());
		add.findViewById(R.id.camera).performClick();
		CaptureActivity capture = next(add, CaptureActivity.class);
		scan(capture, "6901234567892", BarcodeFormat.EAN_13);
		// An unknown code finishes the capture screen and opens ScanFail.
		assertTrue(capture.isFinishing());
		final ScanFail fail = next(capture, ScanFail.class);
		final Spinner type = (Spinner) fail.findViewById(R.id.type);
		Await.until("categories", () -> type.getAdapter().getCount() == 4);
		type.setSelection(2);
		// Spinner index 2 gives category code 1003, which the proposal later stores as auto_code.
		Await.until("category chosen", () -> "1003".equals(fail.brandCode));
		((EditText) fail.findViewById(R.id.price)).setText("格兰菲迪12年 700ml");
		((EditText) fail.findViewById(R.id.count)).setText("格兰菲迪");
		// The price field holds the product name and the count field its brand, as the stored
		// proposal shows; without a picture this is refused.
		fail.findViewById(R.id.ok).performClick();
		assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());

		fail.findViewById(R.id.phone).performClick();
		Intent pick = shadowOf(fail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// ScanFail's sdcardTempFile is where the picked picture is read from. A 30x30 JPEG is
		// written there and the pick is answered RESULT_OK with no data.
		fail.sdcardTempFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(fail.sdcardTempFile);
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(fail).receiveResult(pick, Activity.RESULT_OK, null);
		fail.findViewById(R.id.ok).performClick();
		Await.until("uploaded", () -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one proposal for member 102 carries the name, brand, category and uploaded
		// picture.
		List<Map<String, Object>> p = Backend.state().rows("proposals", "member_id", "102");
		assertEquals(1, p.size());
		assertEquals("格兰菲迪12年 700ml", p.get(0).get("content_name"));
		assertEquals("格兰菲迪", p.get(0).get("content_brand"));
		assertEquals("1003", p.get(0).get("auto_code"));
		assertTrue(((String) p.get(0).get("content_img")).startsWith(Backend.BASE + "upload/"));
	}

	@Test
	public void j18UpPictureSendsItsFilesWithTheNewProduct() throws Exception {
		File img = File.createTempFile("product", ".jpg");
		FileOutputStream out = new FileOutputStream(img);
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ApplicationInfor app = (ApplicationInfor) RuntimeEnvironment.getApplication();
		// ID and PWD are the login, PWD as the MD5 of the password, followed by the form fields in
		// frm[...] form.
		HttpParamsHelper params = new HttpParamsHelper().put("ID", app.getUser_2().getName()).put("PWD", app.getUser_2().getMd5_pwd())
				.put("frm[auto_code]", "1003").put("frm[content_name]", "格兰菲迪12年 700ml");
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("content_img", img);
		// upPicture is called directly with no screen; the map key names the form field that
		// carries the file.
		assertEquals("提交成功，请等待审核", new ShopService().upPicture(params.toString(), files).getMsg());
		List<Map<String, Object>> p = Backend.state().rows("proposals", "member_id", "102");
		assertTrue(((String) p.get(0).get("content_img")).startsWith(Backend.BASE + "upload/"));
	}

	@Test
	public void scanOfACatalogueCodeOpensItsProduct() throws Exception {
		CaptureActivity capture = start(CaptureActivity.class, new Intent());
		// A CODE_128 catalogue number is looked up and opens ShopDetails for product 407, with its
		// name as title.
		scan(capture, "CV-12-700", BarcodeFormat.CODE_128);
		Intent i = shadowOf(capture).getNextStartedActivity();
		assertEquals(ShopDetails.class.getName(), i.getComponent().getClassName());
		assertEquals("407", i.getStringExtra("auto_id"));
		assertEquals("芝华士12年 700ml", i.getStringExtra("title"));
	}
}
