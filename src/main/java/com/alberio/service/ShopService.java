/*
 * Wraps one server endpoint per method for the merchant side of the app: shop and product lookups,
 * product lists and search, product save, edit and delete calls, category and region lists, image
 * uploads, and profile or registration submits. Every method takes the same path: it builds a URL
 * from a fixed query string plus the caller's param, sends an HTTP POST on a fresh
 * DefaultHttpClient, reads the body through Utils.convertStreamToString, and parses it with the
 * shared Gson into a wrapper type. Success usually means a status of 1, and then either the
 * wrapper or its data payload is returned. A missing body, an empty body, a status other than 1 or
 * a caught network error all end in null. Calls block until the server answers, so they must run
 * off the Android main thread.
 */
package com.alberio.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alberio.framework.bean.Brand;
import com.alberio.framework.bean.Msg;
import com.alberio.framework.bean.Pro;
import com.alberio.framework.bean.Shop;
import com.alberio.framework.bean.ShopDetail;
import com.alberio.framework.bean.ShopMsg;
import com.alberio.framework.bean.gson.MsgGson;
import com.alberio.framework.bean.gson.ProGson;
import com.alberio.framework.bean.gson.ShopDetailGson;
import com.alberio.framework.bean.gson.ShopGson;
import com.alberio.framework.bean.gson.ShopMsgGson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Keeps no per-request state; apart from the log tag its only field is the Gson parser, so one
 * instance can serve many calls.
 */
public class ShopService {

	private static final String TAG = ShopService.class.getSimpleName();
	/**
	 * Shared by all methods; Gson instances are thread-safe, so requests running on different
	 * threads can use this one parser.
	 */
	Gson gson = new Gson();

	public Shop getshop(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Fetches the shop record through the corpManage task and unwraps the ShopGson reply to
		// its Shop payload.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=corpManage";
		// param is appended raw to a query string that already ends in a task value, so it must
		// carry its own leading '&' and any URL encoding; for example, param 'id=5' without the
		// '&' would turn the task into 'corpManageid=5'.
		urlpath = urlpath + param;
		// HttpPost is built outside the try, so a param that breaks URI syntax, such as one
		// containing a space, throws IllegalArgumentException to the caller instead of returning
		// null. No timeouts are set here, so the client defaults apply.
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			// A response without a body skips parsing and falls through to the final null. The
			// HTTP status code is not checked here, so an error page that has a body is still
			// handed to Gson.
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				// The anonymous TypeToken subclass captures the target type for Gson; for a
				// non-generic class this has the same effect as ShopGson.class.
				Type type = new TypeToken<ShopGson>() {
				}.getType();
				// Pre-filled so that if fromJson throws on malformed text, the status check below
				// runs on this fresh instance rather than on null. An empty body makes fromJson
				// return null, and the null test below handles that case.
				ShopGson reply = new ShopGson();
				try {
					reply = gson.fromJson(json, type);
					// Reached only when parsing succeeds; the println after the catch echoes the
					// raw body in every case.
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1 && !reply.equals("");//是否三个条件都满足
				if (b) {
					// Only the payload leaves the method; the wrapper's status is dropped.
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			// Network and protocol errors are printed and fall through to null; unchecked
			// exceptions are not caught here and reach the caller.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A single null covers every failure, so callers cannot tell a network error from a status
		// other than 1.
		return null;
	}

	//获取商家的商品管理

	public Pro getshopGl(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Loads product-management data through the proManage task and returns the Pro payload
		// when the status is 1, following the same flow as getshop.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=proManage";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ProGson>() {
				}.getType();
				ProGson reply = new ProGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取商家的商品在售

	public ArrayList<ShopMsg> getshopSell(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Lists the shop's products on sale. Unlike most of its neighbours, it sets its own
		// timeouts and checks the HTTP status before reading the body.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=corpProList";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		//设置请求超时6s,请求服务器超时45s
		HttpParams httpParameters = client.getParams();
		// Set the timeout in milliseconds until a connection is established.  
		int timeoutConnection = 6000;
		// These params belong to this fresh client, so the 6 s connect limit applies only to this
		// call.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)   
		// in milliseconds which is the timeout for waiting for data.  
		int timeoutSocket = 45000;
		// The 45 s socket timeout bounds each wait for incoming data, not the whole transfer, so a
		// slow but steady response can take longer than that.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			//判断请求状态
			if (response.getStatusLine().getStatusCode() != 200) {
				// Any status other than exactly 200, such as 201 or 500, returns null before the
				// body is read, and this println is the only trace of it.
				System.out.println("网络请求失败");
				return null;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ShopMsgGson>() {
				}.getType();
				ShopMsgGson reply = new ShopMsgGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取商品的详细信息

	public ShopDetail getshopDetails(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Fetches one product's details through the yproView task into a ShopDetail.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=yproView";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		//设置请求超时10s,请求服务器超时10s
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ShopDetailGson>() {
				}.getType();
				ShopDetailGson reply = new ShopDetailGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes a product through a save-method task and, when the status is 1, returns the whole
	 * Msg rather than a payload.
	 */
	public Msg delShop(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=save&app_com=com_corpcenter&task=corpDelpro";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<Msg>() {
				}.getType();
				// Msg is parsed directly, without a wrapper type, so its own status field decides
				// success.
				Msg reply = new Msg();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//商品下架接口

	public Msg offShop(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Takes a product off sale through the corpProEdit task; like delShop, it returns the Msg
		// itself when the status is 1.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=corpProEdit";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<Msg>() {
				}.getType();
				Msg reply = new Msg();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//提交商品信息的接口

	public Msg saveShop(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Submits product fields only through param on the URL, because no request body is set;
		// the reply is a MsgGson, and its data Msg is returned.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=save&app_com=com_corpcenter&task=corpAddpro";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<MsgGson>() {
				}.getType();
				MsgGson reply = new MsgGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//选择接口

	public ArrayList<ShopMsg> getSelect(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Searches products through searchProLits, the same task getTypeList uses; the difference
		// is the fallback parse in the catch below.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=searchProLits";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ShopMsgGson>() {
				}.getType();
				ShopMsgGson reply = new ShopMsgGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {

					// If the body does not fit ShopMsgGson, for example when the list field holds
					// something other than an array, it is parsed again as a plain Msg.
					Type msgType = new TypeToken<Msg>() {
					}.getType();
					Msg msgReply = new Msg();
					try {
						msgReply = gson.fromJson(json, msgType);
					} catch (Exception e2) {
					}

					// A status of 1 in that Msg returns null at once. Otherwise control leaves the
					// catch, and the check below runs on the fresh ShopMsgGson created above.
					boolean b = msgReply != null && msgReply.getStatus() == 1;
					if (b) {
						return null;
					}
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取分类接口

	public ArrayList<Brand> getBrands() {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Loads the category list. The body is read as a bare JSON array of Brand with no status
		// wrapper, and no param is appended.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=ctglists";
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ArrayList<Brand>>() {
				}.getType();
				ArrayList<Brand> reply = new ArrayList<Brand>();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null;
				if (b) {
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//上传图片
	public Msg upPicture(String param, HashMap<String, File> files) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Uploads product images. Query fields travel in param, and each map entry becomes one
		// multipart part whose key is the form field name.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=save&app_com=com_corpcenter&task=corpNewPro";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		// 将files存入body，键为表单项名
		MultipartEntity parts = new MultipartEntity();
		// files must not be null, because this loop runs before the try and a null map would throw
		// to the caller. An empty map sends a multipart body with no parts.
		for (Entry<String, File> file : files.entrySet()) {
			parts.addPart(file.getKey(), new FileBody(file.getValue()));
		}
		posts.setEntity(parts);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<MsgGson>() {
				}.getType();
				MsgGson reply = new MsgGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					// Returns getMsg() rather than getData(), unlike saveShop and upPictures, even
					// though all three parse a MsgGson.
					return reply.getMsg();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//修改商品图片
	public Msg upPictures(Map<String, String> param, File files) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Replaces a product image on the same corpNewPro task as upPicture, but sends every field
		// as a UTF-8 form part instead of on the URL.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=save&app_com=com_corpcenter&task=corpNewPro";
		HttpPost posts = new HttpPost(urlpath);

		String str = "";
		// With a null param nothing is attached, so the POST goes out with no body and the file is
		// left out.
		if (param != null) {
			MultipartEntity entity = new MultipartEntity();
			try {
				Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();// 实体的值
					String key = entry.getKey();// 键
					String value = entry.getValue();// 值
					// The explicit UTF-8 charset keeps non-ASCII values intact instead of relying
					// on the library's default encoding.
					entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
					str += key + value;
				}
				// 将file存入body
				ContentBody cbFile = new FileBody(files);
				// The image is always sent under the field name content_img.
				entity.addPart("content_img", cbFile);
				// setEntity comes last, so if building any part throws, the request is sent with
				// no body and the error is only logged.
				posts.setEntity(entity);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<MsgGson>() {
				}.getType();
				MsgGson reply = new MsgGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取专区商品 

	public ArrayList<ShopMsg> getTypeList(String param) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Uses the same searchProLits task as getSelect but has no Msg fallback, so a parse
		// failure just runs the status check on the fresh wrapper.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_corpcenter&task=searchProLits";
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);
		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ShopMsgGson>() {
				}.getType();
				ShopMsgGson reply = new ShopMsgGson();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				if (b) {
					return reply.getData();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//修改个人的资料
	public Msg editPhoto(Map<String, String> param, File files, int ty) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Edits profile data through app_editInfo, the same task Regment posts to; ty chooses the
		// form field name for the single file.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=save&app_com=com_passport&task=app_editInfo";
		HttpPost posts = new HttpPost(urlpath);

		String str = "";
		if (param != null) {
			MultipartEntity entity = new MultipartEntity();
			try {
				Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();// 实体的值
					String key = entry.getKey();// 键
					String value = entry.getValue();// 值
					entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
					str += key + value;
				}
				// 将file存入body
				ContentBody cbFile = new FileBody(files);
				// ty values 1 to 4 map to four named fields, and any other value, such as 0 or 7,
				// falls through to content_health. The field names are sent exactly as written, so
				// they must match what the server reads.
				if (ty == 1) {
					entity.addPart("content_img", cbFile);
				} else if (ty == 2) {
					entity.addPart("content_license", cbFile);
				} else if (ty == 3) {
					entity.addPart("content_card", cbFile);
				} else if (ty == 4) {
					entity.addPart("cotnent_pass", cbFile);
				} else {
					entity.addPart("content_health", cbFile);
				}
				// As in upPictures, an exception while building the parts skips this line, and the
				// POST is sent without a body.
				posts.setEntity(entity);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<Msg>() {
				}.getType();
				Msg reply = new Msg();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json

				if (reply != null) {
					// Unlike the other Msg calls, the reply is returned whatever its status, so
					// callers must check the status themselves. A parse failure returns the blank
					// Msg created above. Null comes only from a missing or empty body or a caught
					// network error.
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取省
	public ArrayList<Brand> getprovince() {
		// Loads the province list from getcityarea with no extra query. getCity calls the same
		// task with param appended, and parsing follows the same rule as getBrands.
		HttpClient client = new DefaultHttpClient();
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getcityarea";
		HttpPost posts = new HttpPost(urlpath);

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ArrayList<Brand>>() {
				}.getType();
				ArrayList<Brand> reply = new ArrayList<Brand>();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null;
				if (b) {
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取城市
	public ArrayList<Brand> getCity(String param) {
		HttpClient client = new DefaultHttpClient();
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=appSev&app_com=com_mqapp&task=getcityarea";
		// Same endpoint as getprovince; only the appended param differs, and the result is handled
		// as in getBrands.
		urlpath = urlpath + param;
		HttpPost posts = new HttpPost(urlpath);

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<ArrayList<Brand>>() {
				}.getType();
				ArrayList<Brand> reply = new ArrayList<Brand>();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null;
				if (b) {
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//注册
	public Msg Regment(Map<String, String> param, Map<String, File> fileparams) {
		//创建连接对象
		HttpClient client = new DefaultHttpClient();
		// Registration posts to the same app_editInfo task as editPhoto, with any number of files
		// keyed by form field name.
		String urlpath = "https://www.appserver.example/app/index.php?com=com_appService&method=save&app_com=com_passport&task=app_editInfo";
		HttpPost posts = new HttpPost(urlpath);

		// Text and file parts are both added only when param is non-null, so with a null param the
		// files are not sent either.
		if (param != null) {
			MultipartEntity entity = new MultipartEntity();
			try {
				Iterator<Entry<String, String>> iterator = param.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();// 实体的值
					String key = entry.getKey();// 键
					String value = entry.getValue();// 值
					entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				}
				// 将file存入body
				Iterator<Map.Entry<String, File>> iterators = fileparams.entrySet().iterator();
				// fileparams is read inside the try, so an exception here, for example from a null
				// map, skips setEntity below, and the POST goes out with no body.
				while (iterators.hasNext()) {
					Map.Entry<String, File> entry = iterators.next();
					String key = entry.getKey();
					final File file = entry.getValue();
					// FileBody reads the file when the request is written, so a missing file shows
					// up as an IOException from execute, and the method then returns null.
					ContentBody cbFile = new FileBody(file);
					entity.addPart(key, cbFile);
				}
				posts.setEntity(entity);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		try {
			//发送请求；返回结果
			HttpResponse response = client.execute(posts);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//4.以流的形式获取服务器返回的数据（json）
				InputStream content = entity.getContent();
				//5.把流转换成字符串
				String json = Utils.convertStreamToString(content);
				Type type = new TypeToken<Msg>() {
				}.getType();
				Msg reply = new Msg();
				try {
					reply = gson.fromJson(json, type);
					Log.e(TAG, json);
				} catch (Exception e) {
				}
				System.out.println(json);
				//6.解析json
				boolean b = reply != null && reply.getStatus() == 1;
				// Only a status of 1 returns the Msg; any other status gives null, so unlike
				// editPhoto the server's failure reply is not passed back.
				if (b) {
					return reply;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
