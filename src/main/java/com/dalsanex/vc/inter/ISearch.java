package com.dalsanex.vc.inter;

import com.elt.framwork.app.CodeActivity;

/**
 * Implementations get the result string together with the calling CodeActivity.
 */
public interface ISearch {
	/**
	 * 对adapter进行操作
	 * @param result
	 * @param activity
	 */
	public void search_action(String result,CodeActivity activity);
	
	
	public String getUrl();

}
