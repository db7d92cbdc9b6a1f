// Replaces the app's framework (elt): pictures over HTTP, decoded off the UI thread and set on it; a failure leaves the view as it is.
package com.elt.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.LoadImgModel;

import java.util.Map;
import java.util.WeakHashMap;

public class AsyncLoadImgClient {
	/** The last picture asked for each view (UI thread only): a late reply for a recycled row is dropped. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static void loadImg(String url, ImageView view) {
		loadImg(url, view, null);
	}

	/** Forgets the picture pending for this view. */
	public static void cache(ImageView view) {
		wanted.remove(view);
	}

	/** With a handler the picture goes to handler(model) instead of the view; then finish(). */
	public static void loadImg(final String url, final ImageView view,
			final IHandler<LoadImgModel> handler) {
		wanted.put(view, url);
		AsyncHttpClient.POOL.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = AsyncHttpClient.fetch(url, null);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					// bad URL, network or HTTP error: the view stays as it is
				}
				final Bitmap done = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (url != wanted.get(view)) { // not this request (same String object) any more
							return;
						}
						wanted.remove(view);
						if (handler == null) {
							if (done != null) {
								view.setImageBitmap(done);
							}
							return;
						}
						if (done != null) {
							handler.handler(new LoadImgModel(view, done));
						} else {
							handler.fail();
						}
						handler.finish();
					}
				});
			}
		});
	}
}
