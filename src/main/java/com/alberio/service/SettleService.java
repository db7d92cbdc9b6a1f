/*
 * Fetches order-settlement, bank, count and review data from the mall server over HTTP and maps
 * the JSON replies onto beans. Every method takes the same path: it appends the caller's query
 * string to a fixed task endpoint, POSTs it with a fresh client, reads the body with
 * Utils.convertStreamToString and parses it with the shared Gson into a wrapper. All methods
 * except the bank lookup then return the wrapper's data only when its status is 1. Network and
 * protocol errors end in a null return. Each call blocks until the reply is read, and its client
 * is shut down in finally.
 */
package com.alberio.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alberio.framework.bean.Bank;
import com.alberio.framework.bean.Msg;
import com.alberio.framework.bean.Review;
import com.alberio.framework.bean.Settle;
import com.alberio.framework.bean.gson.MsgGson;
import com.alberio.framework.bean.gson.ReViewsGson;
import com.alberio.framework.bean.gson.ReviewGson;
import com.alberio.framework.bean.gson.SettleGson;
import com.alberio.framework.bean.gson.SteGson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SettleService {

	private static final String TAG = SettleService.class.getSimpleName();
	
	/**
	 * Created per SettleService instance and reused by all its methods; none of them keeps any
	 * other state between calls.
	 */
	Gson gson = new Gson();
	/**
	 * Returns the list from the orderok task, or null when there is no reply body, the status is
	 * not 1, or the request fails.
	 */
	public  ArrayList<Settle> getSettled(String parms) {
		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=orderok";
		// The caller's parms is joined straight onto the task value, so it has to start with '&'
		// to add parameters; for example "&id=5" yields "...task=orderok&id=5". The POST itself
		// carries no body.
		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				// SettleGson is not generic, so this token type parses the same way as passing
				// SettleGson.class.
				java.lang.reflect.Type type = new TypeToken<SettleGson>() {
				}.getType(); // 从json中解析出数据
				// If fromJson throws, the catch below does nothing and this empty wrapper stays in
				// place, so the status check decides the result.
				SettleGson setdGson = new SettleGson();

				try {
					setdGson = gson.fromJson(res, type);
					Log.e(TAG, res);

				} catch (Exception e) {
				}
				System.out.println(res);
				// The null check covers an empty reply, for which Gson returns null instead of
				// throwing.
				if (setdGson != null && setdGson.getStatus() == 1) {

					return setdGson.getData();
				}
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Runs on every path, including the returns inside try, so the client's connections
			// are released each time.
			httpConnection.getConnectionManager().shutdown();
		}
		return null;
	}


	/**
	 * Same flow on the orderokview task, returning one Settle; unlike getSettled, a parse
	 * exception returns null at once.
	 */
	public  Settle getSteDetails(String parms) {
		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=orderokview"; // 订单结算详情

		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				java.lang.reflect.Type type = new TypeToken<SteGson>() {
				}.getType(); // 从json中解析出数据
				SteGson setdGson = new SteGson();

				try {
					setdGson = gson.fromJson(res, type);
					Log.e(TAG, res);

				} catch (Exception e) {
					// The finally block still runs for this return, so the client is shut down
					// here too.
					return null;
				}
				System.out.println(res);
				if (setdGson != null && setdGson.getStatus() == 1) {

					return setdGson.getData();
				}
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			httpConnection.getConnectionManager().shutdown();
		}
		return null;
	}


	/**
	 * Parses the reply straight into Bank with no status wrapper, so any non-null parse result is
	 * returned whatever the server reported.
	 */
	public  Bank getBankInfo(String parms) {

		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=getInfo";
		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				java.lang.reflect.Type type = new TypeToken<Bank>() {
				}.getType(); // 从json中解析出数据
				Bank banks = new Bank();

				try {
					banks = gson.fromJson(res, type);
					// Only the reply length is written here and below, not the body that the other
					// methods print.
					Log.e(TAG, "bank info reply: " + res.length() + " chars");

				} catch (Exception e) {
					return null;
				}
				System.out.println("bank info reply: " + res.length() + " chars");
				if (banks != null) {

					return banks;
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpConnection.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Reads the orderNotNum task into MsgGson and returns its Msg payload when the status is 1;
	 * getReviewNum reuses the same wrapper type.
	 */
	public  Msg getNum(String parms) {

		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=orderNotNum";
		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				java.lang.reflect.Type type = new TypeToken<MsgGson>() {
				}.getType(); // 从json中解析出数据
				MsgGson msgGson = new MsgGson();

				try {
					msgGson = gson.fromJson(res, type);
					Log.e(TAG, res);

				} catch (Exception e) {
					return null;
				}
				System.out.println(res);
				if (msgGson != null && msgGson.getStatus() == 1) {

					return msgGson.getData();
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpConnection.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 安卓评价列表
	 */
	public ArrayList<Review> getReview(String parms) {
		// Parse exceptions are ignored as in getSettled, leaving the empty ReviewGson for the
		// status check.
		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=reviewlist";
		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				java.lang.reflect.Type type = new TypeToken<ReviewGson>() {
				}.getType(); // 从json中解析出数据
				ReviewGson reviewGson = new ReviewGson();

				try {
					reviewGson = gson.fromJson(res, type);
					Log.e(TAG, res);

				} catch (Exception e) {
				}
				System.out.println(res);
				if (reviewGson != null && reviewGson.getStatus() == 1) {

					return reviewGson.getData();
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpConnection.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 获取赞和差评数
	 */

	public Msg getReviewNum(String parms) {

		// Same MsgGson path as getNum, on the creditcount task; a parse exception returns null
		// directly.
		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=creditcount";
		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				java.lang.reflect.Type type = new TypeToken<MsgGson>() {
				}.getType(); // 从json中解析出数据
				MsgGson msgGson = new MsgGson();

				try {
					msgGson = gson.fromJson(res, type);
					Log.e(TAG, res);

				} catch (Exception e) {
					return null;
				}
				System.out.println(res);
				if (msgGson != null && msgGson.getStatus() == 1) {

					return msgGson.getData();
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpConnection.getConnectionManager().shutdown();
		}
		return null;

	}

	/**
	 * 获取记录条数评价详情
	 */
	public Review getreSum(String parms) {
		// Uses the reviewnav task and ReViewsGson, whose data is a single Review rather than the
		// list that getReview returns.
		HttpClient httpConnection = new DefaultHttpClient();
		final String url = "https://www.mall.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=reviewnav";
		final String address = url + parms;

		HttpPost httpRequest = new HttpPost(address);
		try {
			HttpResponse httpResponse = httpConnection.execute(httpRequest);

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream input = entity.getContent();
				String res = Utils.convertStreamToString(input);

				java.lang.reflect.Type type = new TypeToken<ReViewsGson>() {
				}.getType(); // 从json中解析出数据
				ReViewsGson reviewGson = new ReViewsGson();

				try {
					reviewGson = gson.fromJson(res, type);
					Log.e(TAG, res);

				} catch (Exception e) {
					return null;
				}
				System.out.println(res);
				if (reviewGson != null && reviewGson.getStatus() == 1) {

					return reviewGson.getData();
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpConnection.getConnectionManager().shutdown();
		}
		return null;
	}
}
