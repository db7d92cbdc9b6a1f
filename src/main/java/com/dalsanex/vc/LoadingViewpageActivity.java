/*
 * Shows a swipeable guide of four full-screen images with a row of indicator dots. While the
 * screen is started, a background scheduler moves to the next page every five seconds, wrapping
 * from the last page back to the first. Page changes, by swipe or by timer, update currentItem,
 * the dots, and the visibility of a button that is shown only on the last page and opens
 * LoginActivity. The timer thread changes the page only by posting to a Handler, which runs
 * setCurrentItem on the main thread.
 */
package com.dalsanex.vc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elt.framwork.app.AppManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 可滑动的图页
 */
public class LoadingViewpageActivity extends Activity{

		private ViewPager viewPager;
		private ImageView imageView;
		/**
		 * One ImageView per guide image; the pager adapter shows these same objects.
		 */
		private ArrayList<View> pageViews;
		private int[] imagcontents;
		/**
		 * One dot per page, so its length also bounds currentItem.
		 */
		private ImageView[] imageViews;
		private ViewGroup viewPictures;
		private ViewGroup viewPoints;
		private TextView nowUser;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Registers with the app-wide AppManager activity list.
			AppManager.getAppManager().addActivity(this);
			setContentView(R.layout.viewpagers);
			//引导图片资源
			imagcontents = new int[] {R.drawable.one, R.drawable.two,  
					R.drawable.three,R.drawable.four };
			//imageview添加到pageview
	
			pageViews = new ArrayList<View>();
			for (int i = 0; i < imagcontents.length; i++) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(   
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView.setImageResource(imagcontents[i]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				pageViews.add(imageView);
			}
			imageViews = new ImageView[pageViews.size()];
			viewPager = (ViewPager) findViewById(R.id.guidePagers);
			viewPoints = (ViewGroup) findViewById(R.id.viewPoints);
			nowUser =(TextView) findViewById(R.id.tv_viewpage_use);
			nowUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				final Intent intent = new Intent(LoadingViewpageActivity.this,LoginActivity.class);
				 startActivity(intent);
				 // Finishing removes the guide from the back stack, so Back from login does not
				 // return here.
				 finish();

				}
			});
		    //循环加入点点   
			for (int i = 0; i < imagcontents.length; i++) {   
				imageView = new ImageView(this);   
				// Each dot is 20 by 20 pixels, spaced by 5 pixels of padding on both sides.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));   
				imageView.setPadding(5, 0, 5, 0);   
				imageViews[i] = imageView;  
				 
				// The first dot starts highlighted because the pager opens on page 0.
				if (i == 0) {   
					//默认启动时，选中第一个ImageView
				imageViews[i]
						.setImageDrawable(getResources().getDrawable(R.drawable.tab_current));   
				} else {   
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.tab));    
				}   
				viewPoints.addView(imageViews[i]);   
			} 
			viewPager.setAdapter(new NavigationPageAdapter());   
			viewPager.setOnPageChangeListener(new NavigationPageChangeListener());   
		};
		
		@Override
		protected void onStart() {
			// A new executor is made on each start because a shut-down one cannot be reused.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// First advance comes 1 second after start, then one every 5 seconds.
			scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1,5,TimeUnit.SECONDS);
			super.onStart();
		}
		@Override
		protected void onStop() {
			// Stops the auto-advance while the screen is not visible.
			scheduledExecutorService.shutdown();
			super.onStop();
		}
		
		private final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs on the thread that created the Handler, so the pager is changed off the
				// scheduler thread.
				viewPager.setCurrentItem(currentItem);
			};
		};
		
		private class ViewPagerTask implements Runnable { 
			@Override  
			public void run() { 
				// Wraps around: with four dots, page 3 advances to (3 + 1) % 4 = 0.
				currentItem = (currentItem + 1) % imageViews.length;  
				handler.obtainMessage().sendToTarget(); 
			} 
		}
		
		private ScheduledExecutorService 
			scheduledExecutorService;
		private int currentItem;
		
		//ViewPager的适配器
		class NavigationPageAdapter extends PagerAdapter {   

			@Override  
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key returned by instantiateItem, so identity
				// comparison matches a page to its view.
				return view == object;
			}  

			/**
			 * Adds the prebuilt view for that position to the pager and returns it as the key.
			 */
			public Object instantiateItem(View container, int position){     
				((ViewPager)container).addView(pageViews.get(position));     
				return pageViews.get(position);     
			}     
			
			public void destroyItem(View container, int position, Object object) {     
				((ViewPager) container).removeView(pageViews.get(position));     
			}     
		} 
		
		class NavigationPageChangeListener implements ViewPager.OnPageChangeListener { 
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Syncs currentItem with swipes so the timer continues from the page the user
				// chose.
				currentItem=position;
				// Index 3 of four dots is the last page, the only one where the login button
				// shows.
				if(position==imageViews.length-1) {
					nowUser.setVisibility(View.VISIBLE);
				}else {
					nowUser.setVisibility(View.INVISIBLE);
				}
				for(int i=0;i<imageViews.length;i++){   
					// Every dot is first set as current, then each dot other than position is
					// reset, leaving one highlighted.
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_current));   
					//不是当前选中的page，其小圆点设置为未选中的状态   
					if(position !=i){   
						imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.tab));   
					}   
				}   
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			} 

		} 
		

	}
