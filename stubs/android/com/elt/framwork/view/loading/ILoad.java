// Replaces the app's framework (elt): a loading overlay; dimiss() leaves a failure shown, tapping it retries.
package com.elt.framwork.view.loading;

public interface ILoad {

	void loading();

	void dimiss();

	void loadingFail(ILoadingRefresh refresh);
}
