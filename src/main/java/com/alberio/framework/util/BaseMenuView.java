/*
 * Base for sliding-menu content. view() receives the activity, caches its ApplicationInfor and
 * then calls the init hook, where subclasses call setContentView. The content view is wrapped in a
 * CodeQuery whose root is what getContentView returns and what id() searches. getUser, inflate and
 * the layout-id setContentView all need view() to have run first.
 */
package com.alberio.framework.util;

import android.view.View;

import com.elt.framwork.app.CodeFramgentActivity;
import com.elt.framwork.app.inter.IQueryActivity;
import com.elt.framwork.util.CodeQuery;
import com.alberio.framework.app.ApplicationInfor;
import com.alberio.service.user.User;

public class BaseMenuView implements ISlidingMenuView, IQueryActivity {
	private CodeFramgentActivity activity;
	private ApplicationInfor app;
	private final CodeQuery query = new CodeQuery();

	public CodeFramgentActivity getActivity() {
		return activity;
	}

	@Override
	public View getContentView() {
		return query.getRoot();
	}

	/**
	 * 子类需要实行重写
	 */
	public void init() {
	}

	@Override
	public void view(CodeFramgentActivity activity) {
		this.activity = activity;
		this.app = (ApplicationInfor) getActivity().getApplication();
		init();
	}

	public User getUser() {
		return app.getUser_2();
	}

	public void setContentView(View v) {
		this.query.setRoot(v).textAdaptive();
	}

	public void setContentView(int layoutId) {
		this.query
				.setRoot(getActivity().getLayoutInflater().inflate(layoutId,
						null)).textAdaptive();
	}

	public CodeQuery inflate(int layoutId) {
		// Builds a separate CodeQuery that is not attached to the menu's content root.
		CodeQuery cq = new CodeQuery()
				.setRoot(
						getActivity().getLayoutInflater().inflate(layoutId,
								null)).textAdaptive();
		return cq;
	}

	@Override
	public CodeQuery id(int id) {
		return query.id(id);
	}
}
