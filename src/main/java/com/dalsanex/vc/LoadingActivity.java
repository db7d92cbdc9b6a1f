package com.dalsanex.vc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * 启动页: keeps the app's "alberio" preferences, shows the splash, then opens the guide pages on
 * the first start and the login after that.
 */
public class LoadingActivity extends Activity {

	public static SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		preferences = getSharedPreferences("alberio", MODE_PRIVATE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The "alberio" file is cleared on log out, so the guide flag lives apart.
				SharedPreferences guide = getSharedPreferences("guide", MODE_PRIVATE);
				boolean first = guide.getBoolean("first", true);
				guide.edit().putBoolean("first", false).commit();
				startActivity(new Intent(LoadingActivity.this,
						first ? LoadingViewpageActivity.class : LoginActivity.class));
				finish();
			}
		}, 2000);
	}
}
