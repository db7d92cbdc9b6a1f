package com.dalsanex.vc.shopgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Spinner;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alberio.framework.app.ApplicationInfor;
import com.dalsanex.vc.Await;
import com.dalsanex.vc.R;

import com.alberio.framework.QRCode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import backend.Backend;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J17 shelf management and J18 adding products, as the merchant (13800000002) starts them. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	@Before
	public void setUp() {
		Backend.state().reset();
		ApplicationInfor app = (ApplicationInfor) RuntimeEnvironment.getApplication();
		app.getUser_2().setName("13800000002");
		app.getUser_2().setPwd("123456");
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Map<String, Object> listing(String member, String product) {
		for (Map<String, Object> x : Backend.state().rows("listings", "product_id", product))
			if (member.equals(x.get("member_id"))) return x;
		return null;
	}

	/** The next screen the activity started, built from the Intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	@Test
	public void j17EditPriceAndStockThenDelete() {
		Intent i = new Intent().putExtra("auto_id", "401").putExtra("title", "飞天茅台 53度 500ml");
		final ShopDetails details = start(ShopDetails.class, i);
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
		assertEquals(2, shadowOf(e).getResultCode());
		assertEquals("1550.00", listing("102", "401").get("content_preprice"));
		assertEquals("12", listing("102", "401").get("content_num"));

		shadowOf(details).receiveResult(edit, 2, null);
		Await.until("reload", () -> text(details, R.id.proprice).equals("1550.00"));

		details.findViewById(R.id.header_right_but).performClick();
		final ShopEdit d = start(ShopEdit.class, shadowOf(details).getNextStartedActivityForResult().intent);
		d.findViewById(R.id.del).performClick();
		Await.until("deleted", () -> d.isFinishing());
		assertNull(listing("102", "401"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editRefusesEmptyPriceOrStock() {
		Intent i = new Intent().putExtra("id", "401").putExtra("del", "401").putExtra("counts", "20").putExtra("last", "1");
		ShopEdit e = start(ShopEdit.class, i);
		((EditText) e.findViewById(R.id.editprice)).setText("");
		e.findViewById(R.id.save).performClick();
		assertEquals("价格与库存不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!e.isFinishing());
		assertEquals("1599.00", listing("102", "401").get("content_preprice"));
	}

	@Test
	public void detailOfAProductNotInTheShopOffersToAddIt() {
		Intent i = new Intent().putExtra("auto_id", "407").putExtra("title", "芝华士12年 700ml");
		final ShopDetails details = start(ShopDetails.class, i);
		Await.until("detail", () -> text(details, R.id.content_num).equals("编号：CV-12-700"));
		assertEquals(View.GONE, details.findViewById(R.id.btm).getVisibility());
		assertEquals("添加", text(details, R.id.header_right_but));
		details.findViewById(R.id.header_right_but).performClick();
		final ShopEdit e = start(ShopEdit.class, shadowOf(details).getNextStartedActivityForResult().intent);
		assertEquals(View.GONE, e.findViewById(R.id.del).getVisibility());
		((EditText) e.findViewById(R.id.editprice)).setText("399");
		((EditText) e.findViewById(R.id.be)).setText("6");
		e.findViewById(R.id.save).performClick();
		Await.until("saved", () -> e.isFinishing());
		Map<String, Object> x = listing("102", "407");
		assertEquals("399.00", x.get("content_preprice"));
		assertEquals("6", x.get("content_num"));
		assertEquals("1", x.get("publish"));
	}

	/** Shows the barcode to the camera: one NV21 preview frame holding {@code code}. */
	static void scan(final CaptureActivity capture, String code, BarcodeFormat format) throws Exception {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		BitMatrix bars = new MultiFormatWriter().encode(code, format, w * 3 / 4, h / 2);
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int bx = x - w / 8, by = y - h / 4;
				boolean dark = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
				frame[y * w + x] = (byte) (dark ? 20 : 235);
			}
		shadowOf(camera).invokePreviewCallback(frame);
		Await.until("decoded and looked up", () -> shadowOf(capture).peekNextStartedActivity() != null);
	}

	@Test
	public void j18ScanUnknownCodeThenUploadNewProduct() throws Exception {
		CaptureActivity capture = start(CaptureActivity.class, new Intent());
		scan(capture, "6901234567892", BarcodeFormat.EAN_13);
		assertTrue(capture.isFinishing());
		final ScanFail fail = next(capture, ScanFail.class);
		final Spinner type = (Spinner) fail.findViewById(R.id.type);
		Await.until("categories", () -> type.getAdapter().getCount() == 4);
		type.setSelection(2);
		Await.until("category chosen", () -> "1003".equals(fail.id));

		((EditText) fail.findViewById(R.id.price)).setText("格兰菲迪12年 700ml");
		((EditText) fail.findViewById(R.id.count)).setText("格兰菲迪");
		fail.findViewById(R.id.ok).performClick();
		assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());

		fail.findViewById(R.id.phone).performClick();
		Intent pick = shadowOf(fail).getNextStartedActivityForResult().intent;
		fail.sdcardTempFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(fail.sdcardTempFile);
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(fail).receiveResult(pick, Activity.RESULT_OK, null);
		fail.findViewById(R.id.ok).performClick();
		Await.until("uploaded", () -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> p = Backend.state().rows("proposals", "member_id", "102");
		assertEquals(1, p.size());
		assertEquals("格兰菲迪12年 700ml", p.get(0).get("content_name"));
		assertEquals("格兰菲迪", p.get(0).get("content_brand"));
		assertEquals("1003", p.get(0).get("auto_code"));
		assertTrue(((String) p.get(0).get("content_img")).startsWith(Backend.BASE + "upload/"));
	}

	@Test
	public void scanOfACatalogueCodeOpensItsProduct() throws Exception {
		CaptureActivity capture = start(CaptureActivity.class, new Intent());
		scan(capture, "CV-12-700", BarcodeFormat.CODE_128);
		Intent i = shadowOf(capture).getNextStartedActivity();
		assertEquals(ShopDetails.class.getName(), i.getComponent().getClassName());
		assertEquals("407", i.getStringExtra("auto_id"));
		assertEquals("芝华士12年 700ml", i.getStringExtra("title"));
	}
}
