/*
 * Shows a product's images in a pager with dot indicators and advances the pager automatically. An
 * AsyncTask fetches the image list by the auto_id extra, builds one ImageView per entry, sets the
 * adapter and adds one dot per page. While the activity is started, a single-thread scheduler
 * steps currentItem every five seconds and posts to a Handler, which moves the pager on the main
 * thread. Every page selection, by swipe or by timer, writes currentItem back and redraws the
 * dots, so the timer continues from the page the user swiped to.
 */
package com.dalsanex.vc;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsanex.vc.util.HttpParamsHelper;
import com.dalsanex.vc.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductFinalViewPageActivity extends Activity {

	private ViewPager guidePagers;
	private ArrayList<View> pageViews;
	private FinalBitmap fbBitmap;
	/**
	 * Scratch reference, reused for each page image and each dot in turn.
	 */
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup viewPoints;
	/**
	 * Written by the timer thread and by the page listener on the main thread.
	 */
	private int currentItem;
	private String auto_id;
	/**
	 * Created in each onStart and shut down in each onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productfinal_viewpage);
		initView();
		addListener();
	}

	private void addListener() {
		guidePagers.setOnPageChangeListener(new NavigationPageChangeListener());
	}

	private void initView() {
		// - 轮播图 -
		guidePagers = (ViewPager) findViewById(R.id.guidePagers);
		pageViews = new ArrayList<View>();
		fbBitmap = FinalBitmap.create(this);
		viewPoints = (ViewGroup) findViewById(R.id.ll_point);
		// The adapter and dots are only set if this request succeeds.
		new GetData().execute();
	}
	private class GetData extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			// The intent is read here on the background thread, and the value is stored in the
			// auto_id field.
			auto_id = getIntent().getExtras().getString("auto_id");
			HttpParamsHelper httpParams = new HttpParamsHelper();
			httpParams.put("auto_id", auto_id);
			String url = "https://www.shop.example/app/index.php?" +
					"com=com_appService" +
					"&method=appSev&app_com=com_mqapp&task=proimage" +
					httpParams.toString();
			String response = null;
			try {
				response = HttpUtils.getString(url, null,
						null, 1);
				// A null response throws here, the exception is caught, and the task returns null.
				Log.i("info", response.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 请求失败时没有数据可显示
			if (result == null) {
				return;
			}
				List<Map<String, Object>> images;
				images=new ArrayList<Map<String,Object>>();
				try {
					JSONArray json=new JSONArray(result);
					for (int i = 0; i < json.length(); i++) {
						HashMap<String,Object> map=new HashMap<String, Object>();
						map.put("content_img", json.getJSONObject(i).get("content_img"));
						images.add(map);
					}
					// Replaces the empty list created in initView.
					pageViews = new ArrayList<View>();
					for (int i = 0; i < json.length(); i++) {
						imageView = new ImageView(ProductFinalViewPageActivity.this);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						fbBitmap.display(imageView, json.getJSONObject(i).get("content_img")+"");
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						pageViews.add(imageView);
					}

					// Set only after all pages exist, so getCount sees the full list.
					guidePagers.setAdapter(new NavigationPageAdapter());
					imageViews = new ImageView[pageViews.size()];
					for (int i = 0; i < pageViews.size(); i++) {
						imageView = new ImageView(ProductFinalViewPageActivity.this);
						// Each dot is 20 by 20 pixels with 5 pixels of padding on each side. Only
						// the first dot starts as current.
						imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
						imageView.setPadding(5, 0, 5, 0);
						imageViews[i] = imageView;
						if (i == 0) {
							imageViews[i].setImageDrawable(getResources()
									.getDrawable(R.drawable.tab_current));
						} else {
							imageViews[i].setImageDrawable(getResources()
									.getDrawable(R.drawable.tab));
						}
						viewPoints.addView(imageViews[i]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}


	@Override
	protected void onStart() {
		// A new executor is needed on each start, because one that has been shut down rejects new
		// tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每五秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	private class ViewPagerTask implements Runnable{
		public void run() {
			if (imageViews == null || imageViews.length == 0) return;	// 图片未到或没有图片时不切换
			// Wraps around: with three images, the index goes 0, 1, 2, 0.
			currentItem = (currentItem + 1) % imageViews.length;
			// The Handler was created on the main thread, so the pager is changed there and not on
			// the scheduler thread.
			handler.obtainMessage().sendToTarget();		// 通过Handler切换图片
		}
	}
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			guidePagers.setCurrentItem(currentItem);
		};
	};

	class NavigationPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the page view itself, as returned by instantiateItem.
			return view == object;
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}


		/**
		 * Storing position lets the timer continue from a swiped page. Every dot is set to current
		 * first, then all except position are set back to tab, so only one dot stays highlighted.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_current));
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.tab));
				}
			}

		}
	}
}
