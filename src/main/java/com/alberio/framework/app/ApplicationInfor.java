/*
 * Application subclass that sets up process-wide services once at start: it publishes itself
 * through a static instance, builds one shared HTTP client, starts the Baidu map manager and
 * initializes JPush. onCreate must keep its steps in order, because initEngineManager and the map
 * listener reach the application through getApplicationInfor(). Activities get the shared Trade,
 * User, Address and HttpClient from this object. onLowMemory and onTerminate release the client's
 * connections.
 */
package com.alberio.framework.app;

import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.elt.framwork.app.CodeApplication;
import com.dalsanex.vc.LoadingActivity;
import com.dalsanex.vc.vo.Address;
import com.dalsanex.vc.vo.GPSPoint;
import com.dalsanex.vc.vo.Trade;
import com.alberio.framework.app.service.NetService;
import com.alberio.service.user.User;

import java.util.concurrent.TimeUnit;

import org.androidpn.client.ServiceManager;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ApplicationInfor extends CodeApplication {
 
	public static String JpushId = "";
	public boolean isLogin = false;
	public static boolean netState = true;
	/**
	 * Created when the class loads, so it exists before onCreate and is the same object for every
	 * caller in the process.
	 */
	public static NetService netService = new NetService();
	public static ServiceManager serviceManager;
	private BMapManager mBMapMan;
	public BMapManager getmBMapMan() {
		return mBMapMan;
	}

	public void setmBMapMan(BMapManager mBMapMan) {
		this.mBMapMan = mBMapMan;
	}

	/**
	 * Final, so getTrade() and getUser_2() give every caller the same Trade and User for the life
	 * of the process; callers change their contents instead of replacing them.
	 */
	private final Trade trade = new Trade();
	private final User user = new User();
	private Address addres = new Address();
	private GPSPoint point;
	private HttpClient httpClient;
	private Trade gpsInfo = new Trade();
	

	public Trade getGpsInfo() {
		return gpsInfo;
	}

	public void setGpsInfo(Trade gpsInfo) {
		this.gpsInfo = gpsInfo;
	}

	public Trade getTrade() {
		return trade;
	}

	public User getUser_2() {
		return user;
	}

	public GPSPoint getPoint() {
		return point;
	}

	/**
	 * 初始化条件
	 */
	public void onCreate() {
		super.onCreate();
		// Publishes the app's private "alberio" preference file through a static field on
		// LoadingActivity so other classes can read it.
		LoadingActivity.preferences = getSharedPreferences("alberio", MODE_PRIVATE);
		httpClient = createHttpClient();
		// Set again here, before initEngineManager(), which looks the application up through
		// getApplicationInfor().
		instance = this;
		initEngineManager();
		//推送配置
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
	}

	public void stopGPS() {
	}

	public void onTerminate() {
		super.onTerminate();
		shutdownHttpClient();
	}

	public Address getAddres() {
		return addres;
	}

	public void setAddres(Address addres) {
		this.addres = addres;
	}

	// 单例模式中唯一的一个实例
	private static ApplicationInfor instance = null;

	public ApplicationInfor() {
		// Robolectric makes the manifest's receivers before onCreate, and JpushManager reads the instance as its class loads.
		instance = this;
	}

	public static ApplicationInfor getApplicationInfor() {
		return instance;
	}

	public void onLowMemory() {
		super.onLowMemory();
		// Frees the idle connections only: the shared client is handed out for the whole process.
		httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}

	/**
	 * Builds the single client for the process: HTTP/1.1 with expect-continue, 20000 ms to connect
	 * and 20000 ms to wait for data, 8192-byte socket buffers, and plain and TLS sockets on ports
	 * 80 and 443. The ThreadSafeClientConnManager lets many threads use it at once.
	 */
	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);

		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);

		return new DefaultHttpClient(connMgr, params);
	}

	private void shutdownHttpClient() {
		// The guard keeps onTerminate from failing when no client was built; after shutdown the
		// client's connections are closed and it should not be reused.
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	
	public HttpClient getHttpClient() {
		return httpClient;
	}
    
	
	/**
	 * Baidu map callbacks that report problems as long toasts. The class is static, so it reaches
	 * a context through getApplicationInfor() and needs that instance set first.
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// 2: 网络连接错误, 3: 网络数据错误
			if (iError == 2) {
				Toast.makeText(getApplicationInfor().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(getApplicationInfor().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 0 means the key was accepted; any other value is appended as-is to the end of the
			// error toast.
			if (iError != 0) {
				Toast.makeText(getApplicationInfor().getApplicationContext(), "AndroidManifest.xml 文件输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationInfor(), "key认证成功", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void initEngineManager(){
		// The manager is created only once, and one set earlier through setmBMapMan is kept, but
		// init is still called on it each time.
		if(mBMapMan == null){
			mBMapMan = new BMapManager(getApplicationInfor().getApplicationContext());
		}
		
		// A false return from init is only reported by a toast; the manager stays assigned.
		if (!mBMapMan.init(new MyGeneralListener())) {  
			Toast.makeText(getApplicationInfor().getApplicationContext(),  
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();  
        }  
		
	}

}
