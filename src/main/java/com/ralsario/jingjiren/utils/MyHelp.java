/*
 * Static helpers for screens: duration formatting, toasts, loading a bitmap from a file path, an
 * update check, foreground and free-storage checks, confirmation dialogs built on
 * CustomAlertDialog, and a phone-number format check. The class has no fields, so each helper
 * works only from its arguments and the given Context. The update check returns nothing itself and
 * reports only through the Handler, from inside the OnSuccessListener callback.
 */
package com.ralsario.jingjiren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyHelp {

	/**
	 * Splits a count of seconds into hours, minutes and seconds by integer division, each
	 * zero-padded to two digits. Example: 3725 gives 1, 2 and 5, so "01:02:05". Hours above 99
	 * simply print more digits.
	 */
	public static String sendcondtoHour(long seconds) {
		String sResult = "";
		try {
			int Hour = (int) (seconds / 3600);
			int Minute = (int) ((seconds - Hour * 3600) / 60);
			int second = (int) (seconds - Hour * 3600 - Minute * 60);

			sResult = String.format("%02d", Hour) + ":"
					+ String.format("%02d", Minute) + ":"
					+ String.format("%02d", second);
		} catch (Exception ex) {
		}
		return sResult;
	}

	public static void ShowAlertMsg(Context mactivity, String msg) {
		Toast.makeText(mactivity, msg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the file at the given path. An IO failure returns null, and a file that BitmapFactory
	 * cannot decode also yields null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * On code 0, the Message's what is the server's "type", and its data holds "address" and
	 * "newVer". A null bean, a non-zero code or any parse error sends an empty message with what
	 * set to 3. When msgHandler is null, the result is dropped.
	 */
	public static void CheckUpdate(final Activity mactivity,
			final Handler msgHandler) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("curver", "2.0.0");
		NetworkProxy.getInstance().getProxy(mactivity, param,
				"http://app.example//api/broker/version/check", null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						Message m = new Message();
						if (bean != null) {
							try {
								JSONObject temp = new JSONObject(
										bean.getsHttpResult());
								int code = temp.getInt("code");
								if (code == 0) {
									// "data" is fetched as a string and parsed again, so it must
									// hold a JSON object. Anything else fails the cast and lands
									// in the catch, which sends 3.
									JSONTokener temp2 = new JSONTokener(
											temp.getString("data"));
									JSONObject updateInfo = (JSONObject) temp2
											.nextValue();
									int UpdateCode = updateInfo.getInt("type");
									String upAddress = updateInfo.getString("url");
									String newVer = updateInfo.getString("newVer");
									Bundle bundle = new Bundle();
									m.what = UpdateCode;
									bundle.putString("address", upAddress);
									bundle.putString("newVer", newVer);
									m.setData(bundle);
									if (msgHandler != null)
										msgHandler.sendMessage(m);
								} else {
									if (msgHandler != null)
										msgHandler.sendEmptyMessage(3);
								}

							} catch (Exception ex) {
								if (msgHandler != null)
									msgHandler.sendEmptyMessage(3);
								ex.printStackTrace();
							}
						} else {
							if (msgHandler != null)
								msgHandler.sendEmptyMessage(3);
						}
					}

				});
	}

	/**
	 * Reads the pixel width and height from the resources' display metrics and joins them as, for
	 * example, "1080x1920".
	 */
	public static String getDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		String resolution = screenWidth + "x" + screenHeight;
		return resolution;
	}

	/**
	 * Treats the app as in the foreground when the top task's activity class name starts with this
	 * app's package name. A null from either lookup counts as background.
	 */
	public static boolean isRunningForeground(Context context) {
		String packageName = getPackageName(context);
		String topActivityClassName = getTopActivityName(context);
		System.out.println("packageName=" + packageName
				+ ",topActivityClassName=" + topActivityClassName);
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		}
	}

	/**
	 * Asks ActivityManager for at most one running task and takes its top activity's class name.
	 * Returns null when the returned list is null.
	 */
	public static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
		}
		return topActivityClassName;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Both values are cast to long before multiplying, so the product cannot overflow int; the
	 * result is then divided by 1024*1024 for whole megabytes. Example: 4096-byte blocks and
	 * 1,000,000 free blocks give 4,096,000,000 bytes, which truncates to 3906 MB.
	 */
	public static long getFreeSizeOfStorage() throws Exception{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long megAvailable = ((long) stat.getBlockSize() * (long) stat
				.getAvailableBlocks()) / (1024 * 1024);
		LOGGER.d("getFreeSizeOfStorage", "Available MB : " + megAvailable);
		return megAvailable;
	}
	
	/**
	 * The negative button only closes the dialog. The positive button starts an
	 * android.intent.action.CALL intent with a tel: URI for the given number, then closes the
	 * dialog.
	 */
	public static void showCallDialg(final Context mContext,final String phone)
	{
		final CustomAlertDialog mdialog = new CustomAlertDialog(mContext);
		mdialog.setMessage("拨打电话:"+phone);
		mdialog.setNegativeButton("取消",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
		mdialog.setPositiveButton("确定",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phone));
				mContext.startActivity(intent);
				mdialog.dismiss();
			}
		});
		mdialog.show();
	}
	
	/**
	 * Confirms leaving an edit screen. The negative button keeps the user on the screen; the
	 * positive button dismisses the dialog before finishing the activity.
	 */
	public static void showSaveDialog(final Activity activity)
	{
		final CustomAlertDialog mdialog = new CustomAlertDialog(activity);
		mdialog.setTitle("提示");
		mdialog.setMessage("编辑的内容尚未保存,是否确认返回？");
		mdialog.setNegativeButton("继续编辑",new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mdialog.dismiss();
			}
		});
		mdialog.setPositiveButton("返回上一页",new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mdialog.dismiss();
				activity.finish();
			}
		});
		mdialog.show();
	}

	/**
	 * Same two-button flow as showSaveDialog with different text; only the positive button
	 * finishes the activity.
	 */
	public static void showInterviewSaveDialog(final Activity activity)
	{
		final CustomAlertDialog mdialog = new CustomAlertDialog(activity);
		mdialog.setTitle("提示");
		mdialog.setMessage("  面试信息未保存，是否退出？");
		mdialog.setNegativeButton("取消",new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mdialog.dismiss();
			}
		});
		mdialog.setPositiveButton("确定",new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mdialog.dismiss();
				activity.finish();
			}
		});
		mdialog.show();
	}
	
	
	/**
	 * Requires exactly 11 digits starting with 1, and the second character may be any digit.
	 * Example: "12345678901" passes, while "1234567890" (10 digits) and "22345678901" fail.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		String expression = "^1[0-9]\\d{9}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
}
