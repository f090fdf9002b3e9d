/*
 * Builds and starts a RequestQueue. HurlStack is used from API 9; below that, HttpClientStack gets
 * a User-Agent of package name and versionCode, or "volley/0" when the package info is missing.
 * The disk cache gets -1 and so its 5 MB default, and BasicNetwork gets no common headers.
 */
package com.dortefen.commoncode.network.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dortefen.commoncode.network.RequestQueue;

import java.io.File;

/**
 * Builds a started RequestQueue with a disk cache in cacheDir/volley.
 */
public class Volley {

	private static final String DEFAULT_CACHE_DIR = "volley";

	public static RequestQueue newRequestQueue(Context context) {
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		HttpStack stack = Build.VERSION.SDK_INT >= 9 ? new HurlStack()
				: new HttpClientStack(MyHttpClient.newInstance(userAgent));
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(
				context.getCacheDir(), DEFAULT_CACHE_DIR), -1), new BasicNetwork(stack, null));
		queue.start();
		return queue;
	}
}
