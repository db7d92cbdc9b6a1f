// Replaces the app's framework (elt): the base fragment (support-v4); onCreateView calls init() and returns its content.
package com.elt.framwork.view.framgent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elt.framwork.util.CodeQuery;

public class CodeFragment extends Fragment {
	private LayoutInflater inflater;
	private ViewGroup container;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		init();
		return root;
	}

	/** Subclasses set up the fragment here (setContentView and the rest). */
	public void init() {
	}

	public void setContentView(int layoutId) {
		root = inflater.inflate(layoutId, container, false);
	}

	public CodeQuery id(int viewId) {
		return new CodeQuery().setRoot(root).id(viewId);
	}
}
