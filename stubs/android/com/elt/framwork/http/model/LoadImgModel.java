// Replaces the app's framework (elt): a downloaded picture and the ImageView it was asked for.
package com.elt.framwork.http.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class LoadImgModel {
	private final ImageView view;
	private final Bitmap bitmap;

	public LoadImgModel(ImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	public ImageView getView() {
		return view;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
