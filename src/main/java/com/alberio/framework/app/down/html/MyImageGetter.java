/*
 * Hands Html.fromHtml a placeholder per image and fills it later. The download callback wraps the
 * bitmap and scales it to the text view's inner width. It then sizes both the placeholder and the
 * real drawable, and resets the text so the view measures the new bounds.
 */
package com.alberio.framework.app.down.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.LoadImgModel;

/**
 * Pictures of an HTML text: each <img> gets an empty drawable at once, filled when its picture has
 * been downloaded; the text view is then laid out again.
 */
public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView view;

	public MyImageGetter(Context context, TextView view) {
		this.context = context;
		this.view = view;
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable drawable = new UrlDrawable();
		AsyncLoadImgClient.loadImg(source, new ImageView(context), new IHandler<LoadImgModel>() {
			@Override
			public void handler(LoadImgModel result) {
				Drawable d = new BitmapDrawable(context.getResources(), result.getBitmap());
				int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
				int max = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
				// Width is capped at the content width and height scaled by the same ratio in
				// integer math: 800x600 in a 400-wide view becomes 400x300. Before layout max is 0
				// or less, so nothing is scaled.
				if (max > 0 && w > max) {
					h = h * max / w;
					w = max;
				}
				d.setBounds(0, 0, w, h);
				drawable.setBounds(0, 0, w, h);
				drawable.inner = d;
				view.setText(view.getText());
			}
		});
		return drawable;
	}

	static class UrlDrawable extends BitmapDrawable {
		Drawable inner;

		@SuppressWarnings("deprecation")
		UrlDrawable() {
		}

		@Override
		public void draw(Canvas canvas) {
			if (inner != null) {
				inner.draw(canvas);
			}
		}
	}
}
