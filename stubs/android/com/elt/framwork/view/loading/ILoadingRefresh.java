// Replaces the app's framework (elt): the retry a failed load offers.
package com.elt.framwork.view.loading;

public interface ILoadingRefresh {

	void refresh();
}
