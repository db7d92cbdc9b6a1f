// Replaces the app's framework (elt): an AQuery-like chain over a root view and its current view; no-op without a view.
package com.elt.framwork.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elt.client.AsyncLoadImgClient;
import com.elt.framwork.http.handler.IHandler;
import com.elt.framwork.http.model.LoadImgModel;
import com.elt.framwork.view.screen.TextAdaptiveHelper;

public class CodeQuery {
	private View root;
	private View view;

	public CodeQuery setRoot(View root) {
		this.root = root;
		this.view = root;
		return this;
	}

	public View getRoot() {
		return root;
	}

	/** Adapts the text size of every TextView under the root. */
	public CodeQuery textAdaptive() {
		adapt(root);
		return this;
	}

	private static void adapt(View v) {
		if (v instanceof TextView) {
			TextAdaptiveHelper.changeViewSize((TextView) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				adapt(group.getChildAt(i));
			}
		}
	}

	/** The current view becomes the root's view of that id (none if missing). */
	public CodeQuery id(int viewId) {
		view = root == null ? null : root.findViewById(viewId);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView() {
		return (T) view;
	}

	public CodeQuery text(CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public String getText() {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		return "";
	}

	public CodeQuery click(View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public CodeQuery clickAble(boolean clickable) {
		if (view != null) {
			view.setClickable(clickable);
		}
		return this;
	}

	public CodeQuery width(int px) {
		return size(true, px);
	}

	public CodeQuery height(int px) {
		return size(false, px);
	}

	private CodeQuery size(boolean width, int px) {
		if (view != null) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			if (width) {
				lp.width = px;
			} else {
				lp.height = px;
			}
			view.setLayoutParams(lp);
		}
		return this;
	}

	public CodeQuery padding(int left, int top, int right, int bottom) {
		if (view != null) {
			view.setPadding(left, top, right, bottom);
		}
		return this;
	}

	public CodeQuery params(ViewGroup.LayoutParams params) {
		if (view != null) {
			view.setLayoutParams(params);
		}
		return this;
	}

	public CodeQuery bgResource(int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
		return this;
	}

	public CodeQuery imageResource(int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		}
		return this;
	}

	public CodeQuery vision(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public CodeQuery addView(View child) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(child);
		}
		return this;
	}

	public CodeQuery addView(View child, int index) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(child, index);
		}
		return this;
	}

	public CodeQuery removeView(int index) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).removeViewAt(index);
		}
		return this;
	}

	/** Downloads the picture into the current ImageView; a failure leaves it as it is. */
	public CodeQuery loadImg(String url) {
		if (view instanceof ImageView) {
			AsyncLoadImgClient.loadImg(url, (ImageView) view);
		}
		return this;
	}

	/** Downloads the picture for the current ImageView and hands it to the handler. */
	public CodeQuery loadImg(String url, IHandler<LoadImgModel> handler) {
		if (view instanceof ImageView) {
			AsyncLoadImgClient.loadImg(url, (ImageView) view, handler);
		}
		return this;
	}
}
