/*
 * Activity that adds a loading view from LoadFactory after its layout is set.
 */
package com.alberio.framework.app;

import com.elt.framwork.view.loading.ILoad;
import com.elt.framwork.view.loading.LoadFactory;

/**
 * 具有loading功能的Activity
 * 
 * 
 */
public class BaseLoadingActivity  extends BaseActivity {
	private ILoad load;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Made after the layout exists; getLoading() returns null before this.
		load = LoadFactory.newsLoad(this);
	}

	public ILoad getLoading(){
		return load;
	}
	

}
