/*
 * Shows a complaint's details taken from the intent and a paged list of its follow-up records
 * fetched by wid. Every resume and every pull-to-refresh loads page 1 and replaces the list;
 * onLoadMore works out the next page from the adapter's count and appends. The click listener
 * opens screens to add a follow-up, view the complaint or view the related order, or dials the
 * complainant through a popup. getIntentData must run before initViews and setInitData, since both
 * read the fields it fills.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.ComplainFollowUpAdapter;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.jingjiren.wheelwin.PhonePopWin;
import com.ralsario.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainFollowUpActivity extends Activity implements XListView.IXListViewListener {

	private Context mContext;
	private XListView xListView; // 投诉跟进记录列表
	private TextView tvComplainrName, tvComplainQuestion, tvQuestionDetail,
			tvOrderNumber, addContent, tvComplainPhone;
	private ImageView ivPhone;
	private LinearLayout llComplainFollowUp;
	private String complainrName, complainQuestion, questionDetail, orderNumber,
			wid, compmobile;
	private Button backButton;
	private View loadView;
	private ComplainFollowUpAdapter complainFollowUpAdapter; // 投诉跟进记录的适配器
	private RelativeLayout rlRelativeOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_follow_up);

		mContext = this;
		getIntentData();
		initViews();
		setInitData();
		initListener();
	}

	@Override
	protected void onResume() {
		// Reloading here also runs on first display and after returning from
		// AddComplainFollowActivity, so newly added records appear.
		super.onResume();
		refreshListView(loadView);
	}

	// 获取跟进详情的信息
	private void getData(final int page) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("wid", wid);
		hashmap.put("page", page + "");
		hashmap.put("pagesize", APPConfig.pagesize + "");
		NetworkProxy.getInstance().getProxy(mContext, hashmap,
				"http://api.example//api/broker/worder/followlist", null,
				new OnSuccessListener() {

			@Override
			public void onSuccess(CommonBean result) {
				if (result != null && result.getCode() == 0) {
					UI_Helper.hideLoad_Helper(loadView);
					try {
						JSONObject jsonObject = new JSONObject(result.getsHttpResult());
						JSONArray WorderArray = jsonObject.getJSONArray("data");
						// A short page marks the end; with a pagesize of 10, a response of 7
						// records turns pull-to-load off, while 10 records keeps it on.
						if (WorderArray.length() < APPConfig.pagesize) {

							xListView.setPullLoadEnable(false);
						} else {
							xListView.setPullLoadEnable(true);
						}
						if (page == 1) { // 刷新情况下 替换原有数据
							complainFollowUpAdapter.setData(WorderArray);
							if (WorderArray.length() == 0) { // 判断是否为空
								// An empty first page replaces the loading view with the
								// empty-state view after the list has been cleared.
								UI_Helper.showJingJiRenIsEmpty(loadView);
							}
						} else {
							if (WorderArray.length() == 0) {
								MyHelp.ShowAlertMsg(mContext, "没有更多");
							} else {
								for (int i = 0; i < WorderArray.length(); i++) {
									complainFollowUpAdapter
											.addData(WorderArray.getJSONObject(i));
								}
							}
						}
						complainFollowUpAdapter.notifyDataSetChanged();
						xListView.stopRefresh(); // 刷新View
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					UI_Helper.hideLoad_Helper(loadView);
					xListView.stopRefresh();
					xListView.stopLoadMore();
					if (result != null) {
						MyHelp.ShowAlertMsg(mContext, result.getCodeMsg());
					}
				}

			}
		});
	}

	private void initListener() {
		backButton.setOnClickListener(myClickListener);
		addContent.setOnClickListener(myClickListener);
		llComplainFollowUp.setOnClickListener(myClickListener);
		rlRelativeOrder.setOnClickListener(myClickListener);
		ivPhone.setOnClickListener(myClickListener);
	}

	// 设置从传递过来的资源文件
	private void setInitData() {
		tvComplainrName.setText(complainrName);
		tvComplainQuestion.setText(complainQuestion);
		tvQuestionDetail.setText(questionDetail);
		tvOrderNumber.setText(orderNumber);
		tvComplainPhone.setText(compmobile);
	}

	private void initViews() {
		tvComplainrName = (TextView) findViewById(R.id.tv_complainter_name);
		tvComplainQuestion = (TextView) findViewById(R.id.tv_complainte_problem);
		tvQuestionDetail = (TextView) findViewById(R.id.tv_problem_detail);
		tvComplainPhone = (TextView) findViewById(R.id.tv_complain_phone);
		ivPhone = (ImageView) findViewById(R.id.iv_phone_call);
		tvOrderNumber = (TextView) findViewById(R.id.tv_relative_order_number);
		backButton = (Button) findViewById(R.id.common_title_left_bt3);
		addContent = (TextView) findViewById(R.id.common_title_right_bt3);
		llComplainFollowUp = (LinearLayout) findViewById(R.id.ll_complain_follow);
		rlRelativeOrder = (RelativeLayout) findViewById(R.id.rl_relative_order);
		loadView = findViewById(R.id.ui_helper_complain_load);
		xListView = (XListView) findViewById(R.id.complain_followup_list);
		complainFollowUpAdapter = new ComplainFollowUpAdapter(mContext);
		xListView.setAdapter(complainFollowUpAdapter);
		xListView.setXListViewListener(this);
		// 判断是否有没有投诉人电话,若没有直接则影藏图片
		if (compmobile ==null || compmobile.equals("")) {
			ivPhone.setVisibility(View.GONE);
		}
	}

	private void getIntentData() {
		if (getIntent() != null) {
			complainrName = getIntent().getStringExtra("compperson");
			complainQuestion = getIntent().getStringExtra("question");
			questionDetail = getIntent().getStringExtra("qremark");
			orderNumber = getIntent().getStringExtra("orderid");
			wid = getIntent().getStringExtra("wid");
			compmobile = getIntent().getStringExtra("compmobile");
		}
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_title_left_bt3: // 返回键
				finish();
				break;
			case R.id.common_title_right_bt3: // 添加内容的点击事件
				Intent intent = new Intent();
				intent.setClass(mContext, AddComplainFollowActivity.class);
				intent.putExtra("wid", wid);
				mContext.startActivity(intent);
				break;
			case R.id.ll_complain_follow: // 打开投诉信息的页面
				Intent it =new Intent();
				it.setClass(mContext, ComplainInfoActivity.class);
				it.putExtra("wid", wid);
				mContext.startActivity(it);
				break;
			case R.id.iv_phone_call: // 拨打电话
				PhonePopWin phonePopWin = new PhonePopWin.Builder(mContext,new PhonePopWin.OnPhoneListener() {
					@Override
					public void onPhoneCompleted(String number) {
						// ACTION_CALL places the call directly and needs the CALL_PHONE
						// permission. The dialled number comes from compmobile, while the number
						// passed in is only shown in the toast.
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + compmobile);
						intent.setData(data);
						mContext.startActivity(intent);
						Toast.makeText(mContext, number, Toast.LENGTH_SHORT).show();
					}
				}).textCancle("取消")
						.textNumber("联系投诉人 : "+compmobile) // 设置投诉人的电话号码
						.colorCancle(Color.parseColor("#525a66"))
						.colorNumber(Color.parseColor("#e84345"))
						.btCancle(19)
						.btNumber(19).build();

				phonePopWin.showPopWin(ComplainFollowUpActivity.this);
				break;
		case R.id.rl_relative_order: // 关联订单的详细信息
			Intent intent1 =new Intent();
			intent1.setClass(mContext, OrderFollwUpActivity.class);
			intent1.putExtra("orderid", orderNumber);
			mContext.startActivity(intent1);
			break;
			}
		}
	};

	@Override
	public void onRefresh() {
		refreshListView(loadView);
	}

	// 刷新页面
	private void refreshListView(View loadView) {
		// Refreshing is skipped when no loading view is passed, so no request is sent.
		if (loadView != null) {
			UI_Helper.showLoading(loadView);
			getData(1);
		}
	}

	@Override
	public void onLoadMore() {
		// Rounds the loaded count up to whole pages, then asks for the page after that; with a
		// pagesize of 10, 20 records give 2 pages and request page 3, while 25 records give 3
		// pages and request page 4.
		int pageCount = complainFollowUpAdapter.getCount() / APPConfig.pagesize;
		if (complainFollowUpAdapter.getCount() % APPConfig.pagesize > 0) {
			pageCount += 1;
		}
		int nPageCount = pageCount + 1;
		getData(nPageCount);
	}
}
