package com.ralsario.platform.logcollector.androidsdk.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.entity.AppCommonLog;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.NetUtil;
import com.ralsario.platform.logcollector.androidsdk.util.PackageInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 公共日志内容管理
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CommonLogManager {
	private Map<String, String> kvs = new LinkedHashMap<String, String>();
	private String commonInfoString = "";

	public static CommonLogManager getInstance() {
		return SingleInstance.instance;
	}

	private CommonLogManager() {
	}

	public synchronized void init(final AppCommonLog acl) {

		kvs.clear();
		try {

			append("uuid", acl.getUuid());
			append("app_imei", acl.getApp_imei());
			append("user_id", acl.getUser_id());
			append("app_id", acl.getApp_id());
			append("app_mac", acl.getApp_mac());
			append("app_version", acl.getApp_version());
			append("channel_id", acl.getChannel_id());
			append("dev_type", acl.getDev_type());
			append("log_sdk_ver", acl.getLog_sdk_ver());
			append("os", acl.getOs());
			append("os_version", acl.getOs_version());
			append("res", acl.getRes());
			append("app_idfa", acl.getApp_idfa());
			append("app_idfv", acl.getApp_idfv());
			append("city_id", acl.getCity_id());
			append("device_id", acl.getDevice_id());
			append("user_agent", acl.getUser_agent());
			append("user_group", acl.getUser_group());

			append("apn", NetUtil.findNetWorkType(LogCollectorConfig.LogCollectorContext));
			append("client_ip", NetUtil.getLocalHostIp());
			transferToString();

			// 当天第一次启动时在后台线程中收集已安装应用列表
			if (isTodayFstLaunch()) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (acl != null) {
							append("app_list",
									PackageInfoUtil.getInstalledApps(LogCollectorConfig.LogCollectorContext).toString());
							transferToString();
						}
					}
				});
				thread.start();
			} else {
				append("app_list", "-");
				transferToString();
			}
		} catch (Exception e) {
			transferToString();
		}
	}

	/**
	 * 合并额外的键值对并刷新公共日志文本
	 * 
	 * @param map
	 */
	public synchronized void appendKvMap(Map<String, String> map) {
		if (!CheckNullUtil.isNull(map)) {
			this.kvs.putAll(map);
			transferToString();
		}
	}

	/**
	 * 判断是否是当天第一次启动
	 */
	private boolean isTodayFstLaunch() {
		boolean isFirstLaunch = false;
		SharedPreferences sharedPreferences = LogCollectorConfig.LogCollectorContext.getSharedPreferences("savedDate",
				Context.MODE_PRIVATE);
		String savedDate = sharedPreferences.getString("savedDate", "20160830");

		Date date = new Date();
		SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
		String currentDate = formate.format(date);

		if (!currentDate.equals(savedDate)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("savedDate", currentDate);
			editor.commit();

			isFirstLaunch = true;
		}

		return isFirstLaunch;
	}

	public synchronized void clear() {
		kvs.clear();
		commonInfoString = "";
	}

	private synchronized void append(String key, String value) {
		if (!CheckNullUtil.isEmpty(key)) {
			if (CheckNullUtil.isEmpty(value)) {
				value = "-";
			}
			kvs.put(key, value);
		}
	}

	private synchronized void transferToString() {
		commonInfoString = "EXAMPLECO_APP_LOGCOLLECTOR_SDK_COMMONLOGINFO_START_SIGN \u0001" + getmapString(kvs)
				+ "\r\n";
	}

	public String getCommonInfoString() {
		return commonInfoString;
	}

	public Map<String, String> getKvs() {
		return kvs;
	}

	private String getmapString(Map<String, String> kv) {

		final StringBuilder kvs = new StringBuilder();
		String result = "";
		if (kv != null && !kv.isEmpty()) {
			for (Map.Entry<String, String> entry : kv.entrySet()) {
				kvs.append(entry.getKey() + "=" + entry.getValue() + " \u0001");
			}
			result = kvs.toString();
		}
		return result;
	}

	private static class SingleInstance {
		private static CommonLogManager instance = new CommonLogManager();
	}
}
