/*
 * Entry point that wires an HttpStack, a BasicNetwork, a disk cache and a RequestDispather
 * together and runs requests through the dispatcher. Connectivity is read once during construction
 * and again on each connectivity broadcast; each reading sets the dispatcher's proxy choice and
 * the mIsConnected flag that request checks before any work. The caller's useCache picks the
 * dispatcher's cache path or its network path.
 */
package com.dortefen.commoncode.network.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dortefen.commoncode.network.DefaultRetryPolicy;
import com.dortefen.commoncode.network.Network;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.RequestDispather;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;

import java.io.File;

public class NetWorkApi {

	private final Context mContext;

	private final RequestDispather mDispather;

	private final Network mNetwork;

	private final DiskBasedCache mCache;

	private static final String DEFAULT_CACHE_DIR = "volley";

	private final int DEFAULT_TIMEOUT = 30000;

	private final int DEFAULT_RETRYTIMES = 3;

	/**
	 * Starts false and is written only by changeProxyParams; volatile because the receiver updates
	 * it while request may read it on other threads.
	 */
	private volatile boolean mIsConnected = false;

	public NetWorkApi(Context context, HttpStack stack, int maxDiskCacheBytes,
			ICommonHeader commonHead, String cacheDir) {
		mContext = context;

		// Kept when the package lookup fails; otherwise it becomes the package name plus version
		// code, so versionCode 12 gives "<package>/12". Only the HttpClientStack branch for SDK
		// below 9 uses it.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (stack == null) {
			if (Build.VERSION.SDK_INT >= 9) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(MyHttpClient.newInstance(userAgent));
			}
		}

		mNetwork = new BasicNetwork(stack, commonHead);
		File file = new File(context.getCacheDir(), cacheDir);

		mCache = new DiskBasedCache(file, maxDiskCacheBytes);
		mCache.initialize();

		mDispather = new RequestDispather(mCache, mNetwork);

		// Must come after mDispather is built, since it calls useNetProxy on it; this call also
		// sets the first value of mIsConnected.
		changeProxyParams();

		// A failed registration is only logged, leaving the connection state fixed at the value
		// read just above.
		try {
			new ConnectivityBroadcastReceiver().register(context);
		} catch (Exception e) {
			VolleyLog.ee("networkapi register changeProxyParams", e);
		}
	}

	public NetWorkApi(Context context, ICommonHeader commonHead, String cacheDir) {
		this(context, null, -1, commonHead, cacheDir);
	}

	public NetWorkApi(Context context, ICommonHeader commonHead) {
		this(context, null, -1, commonHead, DEFAULT_CACHE_DIR);
	}

	public Object request(Request request) throws VolleyError {
		return request(request, DEFAULT_TIMEOUT, false, DEFAULT_RETRYTIMES);
	}

	public Object request(Request request, boolean useCache)
			throws VolleyError {
		return request(request, DEFAULT_TIMEOUT, useCache, DEFAULT_RETRYTIMES);
	}

    public Object request(Request request, int timeoutMs, boolean useCache,
            int retryTimes) throws VolleyError {
        // Fails at once when the last reading found no usable connection; a reading that threw
        // leaves the previous value in place.
        if (!mIsConnected) {
            throw new NoConnectionError();
        }
        request.setShouldCache(useCache);
        // Timeout and retry count come from the caller; the shorter overloads pass 30000 ms and 3
        // retries.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retryTimes, 1));
        return request.shouldCache() ? mDispather.getByCache(request) : mDispather.getByNet(request);
    }

	private void changeProxyParams() {
		ConnectivityManager connectivityManager;
		NetworkInfo activeNetInfo;
		try {
			connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetInfo = connectivityManager.getActiveNetworkInfo();

			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				String netType = activeNetInfo.getTypeName();
				// 移动网络用APN名判断是否为wap接入
				if ("MOBILE".equalsIgnoreCase(netType)) {
					String extraInfo = activeNetInfo.getExtraInfo();
					// With no APN name the type becomes "MOBILE#[]", which matches none of the WAP
					// names below, so the proxy is turned off.
					netType = extraInfo != null ? extraInfo : (netType + "#[]");
				}
				// Only these four APN names switch the dispatcher to proxy mode: extraInfo "cmwap"
				// gives true, while a Wi-Fi network reports "WIFI" and gives false.
				if ("cmwap".equals(netType) || "uniwap".equals(netType)
						|| "ctwap".equals(netType) || "3gwap".equals(netType)) {
					mDispather.useNetProxy(true);
				} else {
					mDispather.useNetProxy(false);
				}
				mIsConnected = activeNetInfo.isConnectedOrConnecting();
			} else {
				mIsConnected = false;
			}
		} catch (Exception e) {
			VolleyLog.ee("networkapi getNetType", e);
		}
	}

	/**
	 * Reruns changeProxyParams on each connectivity change; it is registered on the context given
	 * to NetWorkApi.
	 */
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				try {
					changeProxyParams();
				} catch (Exception e) {
					VolleyLog.ee("networkapi changeProxyParams", e);
				}
			}
		}
        public void register(Context context){
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, intentFilter);
        }
	}

}
