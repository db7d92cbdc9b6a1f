/*
 * Receives push broadcasts from the JPush SDK and acts on each by its action. A registration ID or
 * a custom message is only logged. An arriving notification plays a sound and briefly wakes the
 * screen. A tapped notification opens an activity, chosen by whether a saved token exists. Each
 * broadcast is handled on its own, and the only instance state is the media player and preferences
 * reference set during a call.
 */
package com.dalsanex.vc.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.R;
import com.dalsanex.vc.sj.Dalsanex_Main;
import com.alberio.framework.app.ApplicationInfor;

public class JpushManager extends BroadcastReceiver {
	private static String NOTIFICATION = "JPUSH";

	private SharedPreferences preferences;

	public static NotificationManager mNotificationManager = (NotificationManager) ApplicationInfor
			.getApplicationInfor().getSystemService(
					Context.NOTIFICATION_SERVICE);
	public static final int MESSAGE_NOTIFY = 0;


	private MediaPlayer mPlayer = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			//获取Registration Id
			Log.i(NOTIFICATION, "ACTION_REGISTRATION_ID");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			//获取自定义消息
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			System.out.println("tester____________推送消息——————————"+msg);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
			//后台推送运行处理
			mPlayer = MediaPlayer.create(context, R.raw.a_new_order);
			// A new player is created for each received notification and replaces the field;
			// looping is off, so the order sound plays once.
			mPlayer.setLooping(false);
			mPlayer.start();
			
			//获取自定义通知
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("tester____________推送通知——————————"+msg);
			
			 // Wakes the screen after the sound starts so that an incoming notification is noticed
			 // even when the device is asleep.
			 AcquireWakeLock(); 

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // An empty or absent token sends the tap to LoadingActivity. Otherwise Dalsanex_Main
            // opens. Both receive the push bundle as extras.
            preferences = context.getSharedPreferences( "alberio",Context.MODE_PRIVATE);
			String token = preferences.getString("token","");
			if(TextUtils.isEmpty(token)){
				Intent i = new Intent(context, LoadingActivity.class);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
				return;
			}
			Intent i = new Intent(context,Dalsanex_Main.class);
			i.putExtras(bundle);  
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			//打开自定义的Activity
		}
	}

	private void AcquireWakeLock() 
	{
	    PowerManager pm = (PowerManager)ApplicationInfor.getApplicationInfor().getSystemService(Context.POWER_SERVICE);

	    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
	    // keeps it lit for a while after release. The lock is released straight after it is
	    // acquired, so the wake comes from these flags rather than from holding the lock.
	    PowerManager.WakeLock m_wakeObj = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK), "");
	    m_wakeObj.acquire(5000);
	    m_wakeObj.release();
	}
}
