// Replaces the app's framework (elt): makes the loading overlay of an activity, laid over its content.
package com.elt.framwork.view.loading;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadFactory {

	public static ILoad newsLoad(Activity activity) {
		return new Overlay(activity);
	}

	private static class Overlay implements ILoad, View.OnClickListener {
		private final LinearLayout view;
		private final ProgressBar bar;
		private final TextView text;
		private ILoadingRefresh retry;

		Overlay(Activity activity) {
			view = new LinearLayout(activity);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
			view.setVisibility(View.GONE);
			view.setOnClickListener(this);
			bar = new ProgressBar(activity);
			text = new TextView(activity);
			text.setTextColor(Color.DKGRAY);
			view.addView(bar);
			view.addView(text);
			activity.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		public void loading() {
			retry = null;
			bar.setVisibility(View.VISIBLE);
			text.setText("加载中…");
			view.setVisibility(View.VISIBLE);
		}

		public void dimiss() {
			if (retry == null) {
				view.setVisibility(View.GONE);
			}
		}

		public void loadingFail(ILoadingRefresh refresh) {
			retry = refresh;
			bar.setVisibility(View.GONE);
			text.setText("加载失败，点击重新加载");
			view.setVisibility(View.VISIBLE);
		}

		public void onClick(View v) {
			if (retry != null) {
				ILoadingRefresh refresh = retry;
				loading();
				refresh.refresh();
			}
		}
	}
}
