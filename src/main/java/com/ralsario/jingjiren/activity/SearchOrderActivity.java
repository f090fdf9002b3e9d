/*
 * Lets a broker search orders by a chosen type and a typed value, and shows the results page by
 * page in a pull-to-refresh list. A search starts from the keyboard's search key or the
 * history-order button. SearchListener checks the input, hides the keyboard and calls
 * refreshListView, which shows the loading view and requests page 1 through initData. initData
 * sends the session id, type, value and page to the order query service, then either replaces the
 * adapter's rows (page 1) or appends to them. type, tvSearchTypeText and etSearchContent are
 * public static, so code outside this activity can read or change them.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.SearchOrderResultListAdapter;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.jingjiren.views.PopWindow;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索订单页面
 */
public class SearchOrderActivity extends Activity implements XListView.IXListViewListener {

	private LinearLayout llSearchType;
	private ImageView ivSearchBack;
	public static TextView tvSearchTypeText;
	public static EditText etSearchContent;
	private TextView tvHistoryOrder;
	private ImageView ivSearchDelete;
	
	private LinearLayout llSearchDelete;
	private TextView tvSearchText;
	private LinearLayout llorderlist;

	private Context mContext;

	private XListView xListView;
	private View loadView;
	private SearchOrderResultListAdapter orderAdapter;

	// 搜索类型，2 和 4 按手机号校验
	public static int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		mContext = this;
		// The static field outlives the activity, so it is reset here to keep a type from an
		// earlier screen from carrying into a new one.
		type = 2;


		initViews();
		initListener();
	}

	private void initViews() {

		llSearchType = (LinearLayout) findViewById(R.id.search_type);
		ivSearchBack = (ImageView) findViewById(R.id.search_back);
		tvSearchTypeText = (TextView) findViewById(R.id.search_type_text);
		etSearchContent = (EditText) findViewById(R.id.search_content);
		tvHistoryOrder = (TextView) findViewById(R.id.tv_history_order);
		ivSearchDelete = (ImageView) findViewById(R.id.search_iv_delete);
		llSearchDelete = (LinearLayout) findViewById(R.id.search_ll_delete);
		// 限制输入个数
		etSearchContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		// 搜索结果相关配置
		loadView = findViewById(R.id.ui_helper_order_result);
		((LinearLayout) loadView.findViewById(R.id.helper_is_empty)).setBackgroundResource(R.color.main_page_bg_color);
		orderAdapter = new SearchOrderResultListAdapter(mContext);
		llorderlist = (LinearLayout) findViewById(R.id.search_order_result);
		tvSearchText = (TextView) findViewById(R.id.search_text);
		xListView = (XListView) findViewById(R.id.xlistview_order_result);
		// Load-more starts enabled; initData turns it off once a page comes back shorter than
		// APPConfig.pagesize.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(orderAdapter);
		// Sets the message shown when a search returns no orders.
		UI_Helper.changeEmptyView(loadView, null, "未找到相关订单，请确认信息后重试");

	}

	private void initListener() {

		llSearchType.setOnClickListener(myOnClickListener);
		ivSearchBack.setOnClickListener(myOnClickListener);
		tvHistoryOrder.setOnClickListener(myOnClickListener);
		llSearchDelete.setOnClickListener(myOnClickListener);
		// 添加监听
		etSearchContent.addTextChangedListener(new EditChangedListener());

		// 监听软件盘回车
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a search; returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SearchListener();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.search_type:
				// A new pop-up is built on every tap and anchored to the type selector.
				PopWindow popWindow = new PopWindow(SearchOrderActivity.this);
				popWindow.showPopupWindow(findViewById(R.id.search_type));
				break;

			case R.id.search_back:
				finish();
				break;

			case R.id.tv_history_order:
				SearchListener();
				// The click is reported to the log collector after SearchListener runs, whether or
				// not the input passed its checks.
				LogCollector.reportWidgetEvent("history_order_search", new MyMapUtils().put("buttonName", "历史订单 - 【搜索】"), null, null);

				break;

			case R.id.search_ll_delete:
				// Clearing the text also triggers EditChangedListener, which hides the delete icon
				// as well.
				etSearchContent.setText("");
				ivSearchDelete.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 下拉刷新
	 * 
	 * @param lv
	 */
	private void refreshListView(XListView lv) {
		// With no loading view no request is sent, but the list's refresh state is still reset.
		if (loadView != null) {
			// 显示加载中
			UI_Helper.showLoading(loadView);
			// Refreshing always restarts from page 1, and page 1 replaces the adapter's rows
			// instead of adding to them.
			initData(1);
		}
		lv.setPullLoadEnable(true);
		lv.stopRefresh();
	}

	/**
	 * 初始化数据
	 */
	private void initData(final int pageindex) {

		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The session id comes from the user record stored in the local database.
		hashmap.put("sid", UserDBManager.getInstance(mContext).query().getId());
		hashmap.put("type", type + "");
		hashmap.put("value", etSearchContent.getText().toString());
		hashmap.put("page", pageindex + "");
		// Page size 10 must match APPConfig.pagesize, used by the last-page check below and the
		// page arithmetic in onLoadMore.
		hashmap.put("pageSize", "10");
		// 订单列表数据
		NetworkProxy.getInstance().getProxy(mContext, hashmap, "http://service.example//api/broker/order/querywithcondition", null, new OnSuccessListener() {
			@Override
			public void onSuccess(CommonBean bean) {

				// 数据处理
				if (bean == null || bean.getCode() != 0) {
					// A null bean means no response and gets a network hint; a non-zero code shows
					// the server's message. Both hide the loading view and stop the load-more
					// indicator.
					UI_Helper.hideLoad_Helper(loadView);
					xListView.stopLoadMore();
					MyHelp.ShowAlertMsg(mContext, bean == null ? "请检查你的网络连接" : bean.getCodeMsg());
					return;
				}

				// 返回数据处理
				UI_Helper.hideLoad_Helper(loadView);
				try {
					// Expects a body shaped like {"data": {"orderList": [...]}}. A missing key
					// throws JSONException, which is caught below and leaves the list unchanged.
					JSONArray jsonList = new JSONObject(bean.getsHttpResult()).getJSONObject("data").getJSONArray("orderList");
					Log.d("orderlist", jsonList.toString());

					// 是否加载更多的处理
					if (jsonList.length() < APPConfig.pagesize)
						xListView.setPullLoadEnable(false);
					else
						xListView.setPullLoadEnable(true);

					// 数据显示处理
					if (pageindex == 1) {
						// Replacing the rows here keeps a new search from mixing with earlier
						// results.
						orderAdapter.setData(jsonList);
						Log.e("length", jsonList.length() + "");
						// 如果数据为0，显示空页面
						if (jsonList.length() == 0)
							UI_Helper.showEmptyView(loadView, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									refreshListView(xListView);
								}
							});

					} else {
						// An empty later page only shows a message; the short-page check above has
						// already turned off load-more.
						if (jsonList.length() == 0) {
							MyHelp.ShowAlertMsg(mContext, "没有更多");
						} else
							for (int i = 0; i < jsonList.length(); i++) {
								orderAdapter.addData(jsonList.getJSONObject(i));
							}
					}
					orderAdapter.notifyDataSetChanged();
					xListView.stopRefresh();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 搜索监听器
	private void SearchListener() {
		// 如果输入为空给错误提示
		if (etSearchContent.getText().toString().trim().equals(""))
			MyHelp.ShowAlertMsg(mContext, "请输入关键词");
		// type 为 2 或 4 时输入框为手机号
		else if (!MyHelp.isPhoneNumberValid(etSearchContent.getText().toString())
				&& (type == 2 || type == 4)) {
			// The phone check applies only to types 2 and 4; other types accept any text that is
			// not blank.
			MyHelp.ShowAlertMsg(mContext, "请输入正确的手机号");
		} else {

			// 让软件盘消失
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The focused view supplies the window token needed to close the soft keyboard.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 显示内容
			llorderlist.setVisibility(View.VISIBLE);
			refreshListView(xListView);
		}
	}

	/**
	 * Keeps the delete icon visible only while the search box holds text.
	 */
	private class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			if (!"".equals(charSequence.toString())) {
				ivSearchDelete.setVisibility(View.VISIBLE);
			} else {
				ivSearchDelete.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (type == 2 || type == 4) {
				if (etSearchContent.length() >= 11) {
					if (etSearchContent.length() == 12)
						MyHelp.ShowAlertMsg(mContext, "手机号只能为11位");
				}
			}
		}
	}

	// *************************************
	// 刷新加载
	// *************************************
	@Override
	public void onRefresh() {
		// Pull-down reloads page 1 with the current type and input, without running
		// SearchListener's checks again.
		refreshListView(xListView);
	}

	@Override
	public void onLoadMore() {
		// Next page number = pages already loaded (count / 10, rounding a partial page up) plus
		// one. E.g. 20 rows give 2 + 1 = 3; 25 rows give 3 + 1 = 4. APPConfig.pagesize must match
		// pageSize in initData.
		int nPageCount = orderAdapter.getCount() / APPConfig.pagesize;
		if (orderAdapter.getCount() % APPConfig.pagesize > 0)
			nPageCount++;
		nPageCount++;
		// A successful response appends the new rows to the adapter; a failed one stops the
		// load-more indicator.
		initData(nPageCount);
	}
}
