/*
 * Static helpers: turning an InputStream into text with the charset picked from a byte order mark,
 * formatting epoch seconds as a date string, scaling sizes by screen density, checking for an
 * active network and showing long toasts. convertStreamToString reads through inputStreamToReader,
 * and the other methods stand alone.
 */
package com.alberio.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dalsanex.vc.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;

public class Utils {

	/**
	 * Public static fields hold process-wide values that any class can read or write; no method in
	 * this class uses them.
	 */
	public static String info;
	public static String auto = "";
	public static boolean flag;
	public static String address = "";
	public static String mImg;
	public static String s_id;

	/**
	 * Multiplies by display density and truncates toward zero: at density 1.5, 10 gives 15 and 3
	 * gives 4.
	 */
	public static int ConvertSPtoDIP(int sp, Context activity) {
		float f = activity.getResources().getDisplayMetrics().density;
		return (int) (sp * f);
	}

	/**
	 * Wraps the stream in a reader, picking the charset from a leading byte
	 * order mark. The mark is skipped; without one the default charset is used.
	 */
	public static Reader inputStreamToReader(InputStream is) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		// A limit of 3 covers the longest mark checked, so reset can still rewind after up to
		// three bytes have been read.
		bis.mark(3);

		int b1 = bis.read();
		int b2 = bis.read();
		InputStreamReader stream;
		if ((b1 == 0xFF) && (b2 == 0xFE)) {
			stream = new InputStreamReader(bis, "UTF-16LE");
		} else if ((b1 == 0xFE) && (b2 == 0xFF)) {
			stream = new InputStreamReader(bis, "UTF-16BE");
		} else {
			int b3 = bis.read();
			if ((b1 == 0xEF) && (b2 == 0xBB) && (b3 == 0xBF)) {
				stream = new InputStreamReader(bis, "UTF-8");
			} else {
				// No mark matched, so the bytes already read are put back for the default-charset
				// reader.
				bis.reset();
				stream = new InputStreamReader(bis);
			}
		}
		return stream;
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(inputStreamToReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine strips line endings and nothing is appended between lines, so "a\nb" comes
			// out as "ab"; on a read error the text read so far is returned.
			while ((line = reader.readLine()) != null) {
				sb.append((line));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static String DateToStr(Long seconds) {

		String times = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Seconds are scaled to milliseconds and formatted in the default time zone; a null
			// argument throws inside the try and yields the empty string.
			times = format.format(seconds * 1000);
		} catch (Exception e) {
		}
		return times;
	}

	/**
	 * 判断是否有可用网络
	 * 
	 * @param mContext
	 */
	public static boolean isNetworking(Context mContext) {
		// This local shadows the static flag, which this method leaves untouched.
		boolean flag = false;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e("Utils", e.toString());
		}
		return flag;
	}

	public static void toast(Context context) {
		Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
