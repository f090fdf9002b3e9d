/*
 * Loads the states and failure reasons that can be chosen for the order given by the intent's id
 * and bid, lets the user pick a state from a wheel popup, and submits the choice. getData fills
 * arrayList with each option's display text and bmstate with text-to-key pairs, and hands the
 * failure reasons to the adapter. Picking a state replaces the submit button's click listener, so
 * what a submit sends depends on the last pick. A successful submit reopens
 * SelectFilterBaomuListActivity with the order id.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.FailReasonAdapter;
import com.ralsario.jingjiren.beans.OptionsBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.jingjiren.wheelwin.StatePickerPopWin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends Activity {

	private Button backButton, tvSubmit;
	private RelativeLayout selectState;  // 展示选项状态的页面
	private LinearLayout selectFailReason; // 选择失败原因的布局
	private TextView tvFailReason; // 失败原因
	/**
	 * Both values are read from the launching intent's extras and sent with both requests; they
	 * stay null if the intent lacks them.
	 */
	private String id, bid;
	private ListView failReasonList;
	private JSONObject jsonObject;
	private FailReasonAdapter failReasonAdapter;
	private ArrayList<OptionsBean> failOption; // 失败原因列表
	/**
	 * Looked up by display text when a state is picked; if two options share a text, the later
	 * option's key wins.
	 */
	private HashMap<String, Long> bmstate;
	private String mFailState; // 失败状态码
	/**
	 * Option texts in server order, given to the picker through textShow; the picked text is then
	 * the key into bmstate.
	 */
	private ArrayList arrayList;// 选项状态的数组
	private Context mContext;
	private View loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_baomu);
		mContext = this;
		arrayList = new ArrayList<String>();
		bmstate = new HashMap<String, Long>();
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			bid = getIntent().getStringExtra("bid");
		}
		// Views and the adapter must exist before getData, because its callback writes into
		// failReasonList and failReasonAdapter.
		initViews();
		getData();
		initListener();
	}


	public void initViews() {
		selectState = (RelativeLayout) findViewById(R.id.rl_change_seller_state);
		selectFailReason = (LinearLayout) findViewById(R.id.rl_select_yuyue_fail_reason);
		backButton = (Button) findViewById(R.id.bt_back);
		tvFailReason = (TextView) findViewById(R.id.tv_select_state);
		failReasonList = (ListView) findViewById(R.id.lv_fail_reason);
		failReasonAdapter = new FailReasonAdapter(mContext);
		tvSubmit = (Button) findViewById(R.id.tv_submit);
		loadView = findViewById(R.id.ui_helper_view);
	}

	// 根据传递过来的参数 获取信息
	public void getData() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("bid", bid);
		NetworkProxy.getInstance().getProxy(mContext, hashMap,
				"http://api.example//api/broker/order/addyxbaomudetail",
				null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean result) {
						failOption = new ArrayList<OptionsBean>();
						if (result != null && result.getCode() == 0) {
							JSONObject object;
							try {
								// A JSONException anywhere in this block skips the remaining
								// options and the reason list, keeping any options already added.
								object = new JSONObject(result.getsHttpResult());
								jsonObject = (JSONObject) object.get("data");
								JSONArray jsonArray = jsonObject
										.getJSONArray("options");
								Log.e("array", jsonArray.toString());
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = (JSONObject) jsonArray
											.get(i);
									// In the one call getData gets from onCreate, the list starts
									// empty, so inserting at index i appends and keeps server
									// order.
									arrayList.add(i, jsonObject1.getString("value"));
									bmstate.put(jsonObject1.getString("value"), jsonObject1.getLong("key"));
								}
								String failReson = jsonObject
										.getString("failedreasons");
								// The TypeToken keeps the element type at runtime so that Gson
								// builds OptionsBean items rather than generic maps.
								Type jsonType = new TypeToken<ArrayList<OptionsBean>>() {
								}.getType();
								failOption = new Gson().fromJson(failReson,
										jsonType);
								failReasonList.setAdapter(failReasonAdapter);
								failReasonAdapter.setData(failOption);
								// Runs after setData so the measured height covers the rows just
								// set.
								ListViewUtil.setListViewHeightBasedOnChildren(failReasonList);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void initListener() {
		selectState.setOnClickListener(myClickListener);
		backButton.setOnClickListener(myClickListener);
		tvSubmit.setOnClickListener(myClickListener);
	}

	// 提交预约结果
	public void addyxBaomu(String id, String bid, String sid, String option, String reason) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("bid", bid);
		hashMap.put("sid", sid);
		hashMap.put("option", option);
		hashMap.put("reason", reason);
		Log.e("data", id + " " + sid);
		NetworkProxy.getInstance().getProxy(mContext, hashMap,
				"http://api.example//api/broker/order/addyxbaomu",
				null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean result) {
						if (result != null && result.getCode() == 0) {
							UI_Helper.hideLoad_Helper(loadView);
							MyHelp.ShowAlertMsg(mContext, "提交成功");
							// 执行成功之后 跳转回保姆选择页面
							Intent i = new Intent();
							// If SelectFilterBaomuListActivity is already in the task, the
							// activities above it are finished and it is brought forward instead
							// of being stacked again.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("addbyone", 1);
							i.putExtra("orderid", id);
							i.setClass(mContext, SelectFilterBaomuListActivity.class);
							startActivity(i);
						} else {
							UI_Helper.hideLoad_Helper(loadView);
							if (result != null) {
								MyHelp.ShowAlertMsg(mContext, result.getCodeMsg());
							}
						}
					}
				});
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_back:
					finish();
					break;
				case R.id.rl_change_seller_state:
					// The list is empty until getData has parsed a response, so the picker opens
					// only after the options have loaded.
					if (arrayList != null && arrayList.size() > 0) {
						StatePickerPopWin statePopWin = new StatePickerPopWin.Builder(mContext,new StatePickerPopWin.OnStatePickedListener() {
							@Override
							public void onStatePickCompleted(final String select) {
								// 动态显示失败原因 判断选择的参数
								final String failState = String.valueOf(bmstate.get(select));
								tvFailReason.setText(select); // 状态文本
								if ("预约失败".equals(select)) {
									// 动态的设置点击提交之后的操作
									tvSubmit.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The adapter's isSelectState and failReasonKey fields
											// record the reason the user tapped in the list.
											if (failReasonAdapter.isSelectState) { // 处于选择状态才可以提交，即用户选择了一个放弃原因，即执行接口
												String failReason = String.valueOf(failReasonAdapter.failReasonKey);
												// The sid comes from the local user record each time
												// submit is tapped, not once when the screen opens.
												String sid = UserDBManager.getInstance(BookActivity.this.mContext).query().getId();
												addyxBaomu(id, bid, sid, failState, failReason);
											} else {
												ToastUtils.showToast(mContext,"请先选择失败原因");
											}
										}
									});
									// 显示失败原因的布局
									selectFailReason.setVisibility(View.VISIBLE);
								} else {
									// 不显示失败原因的布局
									selectFailReason.setVisibility(View.GONE);
									// 设置提交操作，直接执行
									tvSubmit.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String sid = UserDBManager.getInstance(BookActivity.this.mContext).query().getId();
											addyxBaomu(id, bid, sid, failState, "");
										}
									});

								}
							}
						}).textConfirm("确认") // 确认按钮文字
								.textCancle("取消") // 取消按钮文字
								.viewTextSize(19)
								.btnTextSize(19)
								.colorConfirm(Color.WHITE).colorCancle(Color.WHITE)// 确认取消按钮文字颜色
								.textShow(arrayList).build();// 数据提供
						statePopWin.showPopWin(BookActivity.this);
					} else {
						// 数据为空，没有可以选择的状态
						MyHelp.ShowAlertMsg(mContext, "无状态可选");
					}
					break;
				// This branch runs only until a state is picked, and it sends the fixed option
				// "108" with an empty reason.
				case R.id.tv_submit: // 主要是在选择的时候设置好点击提交之后应该怎么做
					UI_Helper.showLoading(loadView);
					UI_Helper.changeLoadingText(loadView, "正在提交请稍等");
					String sid = UserDBManager.getInstance(BookActivity.this.mContext).query().getId();
					addyxBaomu(id, bid, sid, "108", "");
					break;
			}
		}
	};

}
