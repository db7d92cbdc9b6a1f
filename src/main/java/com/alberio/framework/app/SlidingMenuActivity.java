/*
 * Fragment host that puts fragments into R.id.frameLayout_container. Each fragment is built from a
 * key through CodeReflectHelper and cached, so later calls with the same key reuse that instance
 * in this activity.
 */
package com.alberio.framework.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elt.framwork.app.CodeFramgentActivity;
import com.elt.framwork.util.CodeReflectHelper;
import com.dalsanex.vc.R;

import java.util.HashMap;
import java.util.Map;

public class SlidingMenuActivity extends  CodeFramgentActivity{
	private final Map<String,Fragment> cache = new HashMap<String, Fragment>();

	public void changeFragment(String key){
		Fragment frament= initFragment(key);
		changeFragment(frament);
	}

	/**
	 * Uses add and is meant for the first fragment; changeFragment uses replace, which removes
	 * whatever the container holds.
	 */
	public void defaultFragment(String key){
		Fragment frament= initFragment(key);
		firstFragment(frament);
	}

	private Fragment  initFragment(String key){
		Fragment frament =cache.get(key);
		if(frament == null){
			 // The new object is cast to Fragment, so a key that yields any other type throws
			 // ClassCastException.
			 cache.put(key,(Fragment) CodeReflectHelper.newInstance(key));
			frament = cache.get(key);
		}
		return frament;
	}

	private void firstFragment(Fragment fragment){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.frameLayout_container, fragment);
		ft.commit();
	}

   private void changeFragment(Fragment frament){
	   FragmentManager fm = getSupportFragmentManager();
       FragmentTransaction ft = fm.beginTransaction();
       ft.replace(R.id.frameLayout_container, frament);
       ft.commit();
   }
  

}
