/*
 * Turns camera preview frames into a product lookup. Frames are asked for one at a time with a
 * one-shot preview callback and handed to a private decode thread. The decode result comes back to
 * the main-thread handler as a message. A failed decode asks for the next frame. The first success
 * sets found, releases the camera and starts lookupTask, whose reply picks the next screen. The
 * camera opens in onResume and is released in onPause, and preview starts only once both the
 * camera and the surface exist, whichever comes last.
 */
package com.alberio.framework.QRCode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.dalsanex.vc.R;
import com.dalsanex.vc.shopgl.ScanFail;
import com.dalsanex.vc.shopgl.ShopDetails;
import com.dalsanex.vc.util.HttpParamsHelper;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.service.ShopService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Scans a product's barcode: camera preview frames are decoded with zxing on a thread of their
 * own until one holds a code. A code of a catalogue product opens its detail (to add it to the
 * shop); an unknown one opens ScanFail, where the merchant proposes the new product.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	/**
	 * Set on the first successful decode and never cleared. It stops further frame requests, drops
	 * late success messages and makes onResume skip reopening the camera while the lookup runs.
	 */
	private boolean found;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, and reset after every attempt so state from one frame does
	 * not carry into the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * Decode outcomes arrive here on the main thread, where the camera was opened and activities
	 * are started.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded && !found) {
				found = true;
				// The camera is released before the network lookup so no more frames arrive.
				stopCamera();
				new lookupTask().execute((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// A failure only asks for another frame; there is no retry limit, so scanning goes
				// on until a success or a cancel.
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (found) {
			return;
		}
		// A fresh decode thread is made on each resume because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		try {
			// Camera.open returns null when there is no back-facing camera and throws when the
			// camera cannot be opened; both cases end in a toast and finish.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// If the surface outlived the pause, preview starts here; otherwise surfaceCreated starts
		// it.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Quitting the decode looper discards any frame still queued for decoding.
		stopCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startPreview() {
		// startPreview is reached from both onResume and surfaceCreated; whichever runs first
		// without a camera returns here.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			return;
		}
		camera.startPreview();
		// Arms the first one-shot callback; later ones are armed by decode_failed.
		requestFrame();
	}

	private void stopCamera() {
		if (camera != null) {
			// The callback is cleared before stopping so nothing fires on a released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null && !found) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Width and height travel in arg1 and arg2, with the frame bytes as obj.
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (decodeHandler != null) {
			decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	}

	/** Decodes one NV21 frame (its luminance plane) on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		// The crop is the whole frame, unmirrored. Only the first width*height bytes (the Y plane)
		// are read, so a 640x480 frame uses 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			handler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			// Runs in finally, so the reader is reset after both success and failure.
			reader.reset();
		}
	}

	/** Looks the code up in the catalogue, then leads on to the product or to ScanFail. */
	class lookupTask extends AsyncTask<String, Void, ShopMsg> {
		@Override
		protected ShopMsg doInBackground(String... code) {
			HttpParamsHelper params = new HttpParamsHelper();
			params.put("ID", ((ApplicationInfor) getApplication()).getUser_2().getName());
			params.put("PWD", ((ApplicationInfor) getApplication()).getUser_2().getMd5_pwd());
			params.put("keyword", code[0]);
			ArrayList<ShopMsg> list = new ShopService().getSelect(params.toString());
			// A keyword search may return near matches. Only an entry whose content number equals
			// the code counts; a null list or no exact match gives null.
			if (list != null) {
				for (ShopMsg shop : list) {
					if (code[0].equals(shop.getContent_number())) {
						return shop;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ShopMsg shop) {
			Intent intent = new Intent();
			if (shop != null) {
				intent.setClass(CaptureActivity.this, ShopDetails.class);
				intent.putExtra("auto_id", shop.getAuto_id());
				intent.putExtra("title", shop.getContent_name());
			} else {
				intent.setClass(CaptureActivity.this, ScanFail.class);
			}
			startActivity(intent);
			// Finishing here keeps back from the next screen from returning to a released camera.
			finish();
		}
	}
}
