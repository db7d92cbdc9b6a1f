/*
 * A chainable helper that sets up the search field area of any IQueryActivity. with() creates it,
 * and the constructor sizes the area and the edit text in hdp units; each setter then changes the
 * field and returns this, so the calls can be chained. The text watcher passes on only the
 * finished text, as a String, after each change.
 */
package com.dalsanex.vc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elt.framwork.app.inter.IQueryActivity;
import com.elt.framwork.view.screen.ScreenAdaptiveHelper;
import com.dalsanex.vc.R;
import com.dalsanex.vc.util.ConstantParams;

public class SearchHelper {

	private final IQueryActivity activity;

	private final EditText search_edit;

	/**
	 * Private so callers go through with(); the area is 9 hdp tall and the field 6 hdp, and the
	 * field has no top padding.
	 */
	private SearchHelper(IQueryActivity activity) {
		super();
		this.activity = activity;

		activity.id(R.id.search_edit_area)
				.padding(ConstantParams.search_padding,
						ConstantParams.search_padding,
						ConstantParams.search_padding,
						ConstantParams.search_padding)
				.height(ScreenAdaptiveHelper.hdp * 9);
		search_edit = (EditText) activity.id(R.id.search_edit)
				.padding(ConstantParams.search_padding, 0,
						ConstantParams.search_padding,
						ConstantParams.search_padding)
				.height(ScreenAdaptiveHelper.hdp * 6)
				.getView();
	}
	
	/**
	 * Changes the whole search area, not only the field; the value is a View visibility constant
	 * such as View.GONE.
	 */
	public SearchHelper visition(int visition) {
		activity.id(R.id.search_edit_area).vision(visition);
		return this;
	}

	public static SearchHelper with(IQueryActivity activity) {
		return new SearchHelper(activity);
	}

	public SearchHelper hint(String hint) {
		search_edit.setHint(hint);
		return this;
	}

	public SearchHelper focusable(boolean focusable) {
		search_edit.setFocusable(focusable);
		return this;
	}

	public SearchHelper clickAble(boolean clickable) {
		search_edit.setClickable(clickable);
		return this;
	}

	public SearchHelper click(View.OnClickListener click) {
		search_edit.setOnClickListener(click);
		return this;
	}

	/**
	 * Each call adds another watcher without removing earlier ones; only afterTextChanged is
	 * passed on, and the other two callbacks do nothing.
	 */
	public SearchHelper textChangedListener(final TextChangedListener watcher) {
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				watcher.afterTextChanged(s.toString());
			}
		});

		return this;
	}

	/**
	 * Joining with "" converts the Editable to a String.
	 */
	public String getText() {
		return ""+search_edit.getText();
	}
	
	public interface TextChangedListener {

		public void afterTextChanged(String text);

		public void TextChanged(CharSequence s, int start, int before, int count);
	}


}
