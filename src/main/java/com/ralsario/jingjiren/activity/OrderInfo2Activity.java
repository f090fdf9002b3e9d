/*
 * Shows one order's details, fetched from the server by the id passed in the launching intent, and
 * lets the user act on it. Each onResume calls getData, which parses the JSON reply into
 * orderInfoBean and a list of label/value rows, then fills the views. Taps on the rows open other
 * screens with the order id. The push button runs checkOtherEmpty, which may show a confirm
 * dialog, then checkOrderPush, which opens the filter screen if the server accepts. orderInfoBean
 * stays null until the first successful load, and the click listener checks it before any branch
 * that reads it.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.OrderFormDataBean;
import com.ralsario.jingjiren.beans.OrderInfoBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.utils.ViewSetFilterUtil;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.loadingdialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.quickdev.adapter.CommonAdapter;
import com.zhy.quickdev.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderInfo2Activity extends BaseActivity{
	private Context mContext;
	/**
	 * Taken from the "orderid" extra and stays null if that extra is absent. It is sent as "id" to
	 * the detail request, as "orderid" to the push check, and to every child screen.
	 */
	private String orderid;
	/**
	 * Replaced on every successful reload. Stays null until then.
	 */
	private OrderInfoBean orderInfoBean;
	private Button backButton;
	private TextView bname,address,bmobile,orderstatestr,yxbaomu,bmtype;
	private TextView costtime,workcontent,heartprice,ordertype,orderidtv,createtimetv,bpreference,btaboo,remark,remark2,other;
	private LoadingDialog loadingDialog;
	private LinearLayout bmobileLy,orderstatestrLy,yxbaomuLy,bpreferenceLy,btabooLy,otherLy;
	private ListView listview;
	private Button btPush;
	private CommonTitleView titleView;
	private View detailFailView;
	 /**
	  * One listener serves every clickable row, the back button and the push button, and
	  * dispatches on the tapped view's id.
	  */
	 View.OnClickListener onClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id=v.getId();
			// Before data arrives, only back and push respond. The other branches read fields of
			// orderInfoBean and would throw on null.
			if(orderInfoBean==null&&id!=R.id.common_title_left_bt&&id!=R.id.bt_push){
				return;
			}
			Intent i=new Intent();
			switch (id) {
			case R.id.common_title_left_bt:
				finish();
				break;
			case R.id.bmobile_ly:
				MyHelp.showCallDialg(mContext, orderInfoBean.getBmobile());
				break;
			case R.id.orderstatestr_ly:
				i.putExtra("orderstate", orderInfoBean.getOrderstate());
				i.putExtra("orderid", orderid);
				i.setClass(mContext, ChangeOrderState.class);
				mContext.startActivity(i);
				break;
			case R.id.yxbaomu_ly:
				i.putExtra("orderid",orderid);
				// Concatenating with "" sends canaddbm as a String extra, so a value of 1 arrives
				// as "1".
				i.putExtra("canaddbm",""+orderInfoBean.getCanaddbm());
				i.setClass(mContext, BaomuListActivity.class);
				mContext.startActivity(i);
				break;
			case R.id.bpreference_ly:
				i.setClass(mContext, OrderInfoEditType1Activity.class);
				i.putExtra("orderid",orderid);
				// The type code is paired with the content sent: "1" with bpreference, "2" with
				// btaboo, "0" with other.
				i.putExtra("type","1");
				i.putExtra("content",orderInfoBean.getBpreference());
				mContext.startActivity(i);
				break;
				case R.id.bt_push:
					// Push does not read orderInfoBean. It uses the text shown in the other view
					// and orderid.
					checkOtherEmpty();
					break;
			case R.id.btaboo_ly:
				i.setClass(mContext, OrderInfoEditType1Activity.class);
				i.putExtra("orderid",orderid);
				i.putExtra("type","2");
				i.putExtra("content",orderInfoBean.getBtaboo());
				mContext.startActivity(i);
				break;
			case R.id.other_ly:
				i.setClass(mContext, OrderInfoEditType1Activity.class);
				i.putExtra("orderid",orderid);
				i.putExtra("type","0");
				i.putExtra("content",orderInfoBean.getOther());
				mContext.startActivity(i);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Made visible only when hashold is 1; see setValue.
	 */
	private ImageView ivGezhi;
	private ScrollView mainScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView because the LoadingDialog is built from it.
		mContext=this;
		setContentView(R.layout.activity_order_info2);
		initView();
		findViews();
		// Only stored here. The first request is made in onResume, which follows onCreate.
		if(getIntent()!=null&&getIntent().hasExtra("orderid")){
			orderid=getIntent().getStringExtra("orderid");
		}
		// Scrolls to the top after the first global layout pass, then unregisters itself so later
		// layouts do not scroll again.
		mainScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			 @Override
			 @SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				 mainScrollView.fullScroll(ScrollView.FOCUS_UP);
				 mainScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			 }
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in child screens (state, preference, taboo,
		// other) show after returning.
		getData();
	}

	private void initView() {
		// Used only by checkOrderPush.
		loadingDialog=new LoadingDialog(mContext);
		titleView=(CommonTitleView) findViewById(R.id.titleview);
		titleView.setTitleStr("订单详情");
		detailFailView = findViewById(R.id.ui_helper_view);
		// This view shows loading and failure states for the detail request. On failure it is
		// given an mListener as its retry handler.
		UI_Helper.changeFailText(detailFailView,"获取订单详情失败,可点击图片刷新");
		mainScrollView=(ScrollView) findViewById(R.id.scrollView);
	}

	private void findViews() {
		bname=(TextView) findViewById(R.id.bname);
		address=(TextView) findViewById(R.id.address);
		bmobileLy=(LinearLayout) findViewById(R.id.bmobile_ly);
		bmobile=(TextView) findViewById(R.id.bmobile);
		orderstatestrLy=(LinearLayout) findViewById(R.id.orderstatestr_ly);
		orderstatestr=(TextView) findViewById(R.id.orderstatestr);
		yxbaomuLy=(LinearLayout) findViewById(R.id.yxbaomu_ly);
		yxbaomu=(TextView) findViewById(R.id.yxbaomu);
		bmtype=(TextView) findViewById(R.id.bmtype);
		costtime=(TextView) findViewById(R.id.costtime);
		workcontent=(TextView) findViewById(R.id.workcontent);
		heartprice=(TextView) findViewById(R.id.heartprice);
		ordertype=(TextView) findViewById(R.id.ordertype);
		orderidtv=(TextView) findViewById(R.id.orderid);
		createtimetv=(TextView) findViewById(R.id.createtime);
		bpreferenceLy=(LinearLayout) findViewById(R.id.bpreference_ly);
		bpreference=(TextView) findViewById(R.id.bpreference);
		btabooLy=(LinearLayout) findViewById(R.id.btaboo_ly);
		btaboo=(TextView) findViewById(R.id.btaboo);
		remark=(TextView) findViewById(R.id.remark);
		remark2=(TextView) findViewById(R.id.remark2);
		backButton=(Button) findViewById(R.id.common_title_left_bt);
		other=(TextView) findViewById(R.id.other);
		ivGezhi = (ImageView) findViewById(R.id.gezhi_iv);
		otherLy=(LinearLayout) findViewById(R.id.other_ly);
		listview = (ListView) findViewById(R.id.listview);
		btPush = (Button) findViewById(R.id.bt_push);
		
		bmobileLy.setOnClickListener(onClickListener);
		orderstatestrLy.setOnClickListener(onClickListener);
		yxbaomuLy.setOnClickListener(onClickListener);
		bpreferenceLy.setOnClickListener(onClickListener);
		btabooLy.setOnClickListener(onClickListener);
		otherLy.setOnClickListener(onClickListener);
		backButton.setOnClickListener(onClickListener);
		btPush.setOnClickListener(onClickListener);
		ViewSetFilterUtil.setefaultFilterColor(btPush);
	}
	private void getData() {
		if (detailFailView != null) {
			UI_Helper.showLoading(detailFailView);
		}
		HashMap<String,String> param=new HashMap<String,String>();
		// The broker id comes from the stored user record and is sent as "sid".
		param.put("sid", UserDBManager.getInstance(mContext).query().getId());
		param.put("id", orderid);
		NetworkProxy.getInstance().getProxy(mContext, param,"https://baomu.example//api/broker/order/detail", null, new OnSuccessListener() {
			@Override
			public void onSuccess(CommonBean bean) {
				// Only code 0 counts as success. A null bean or any other code goes to the else
				// branch.
				if (bean!=null&&bean.getCode() == 0) {
					try {
						// The loading state is hidden before parsing. If parsing throws, the catch
						// shows the failure view instead.
						UI_Helper.hideLoad_Helper(detailFailView);
						JSONObject result_json = new JSONObject(bean.getsHttpResult());
						JSONObject jsonData = result_json.getJSONObject("data");
						Log.d("OrderInfoActivity", "getData~~~" + jsonData);
						// Assigned before setValue and the haspush check, since both read it.
						orderInfoBean=new Gson().fromJson(jsonData.toString(), OrderInfoBean.class);
						setValue();
						// The "formdata" array is parsed separately into label/value rows. If it
						// is missing, getJSONArray throws and the catch shows the failure view.
						ArrayList<OrderFormDataBean> list = new Gson().fromJson(jsonData.getJSONArray("formdata").toString(),
								new TypeToken<ArrayList<OrderFormDataBean>>() {
								}.getType());
						listview.setAdapter(new CommonAdapter<OrderFormDataBean>(mContext, list,
								R.layout.activity_order_info_item) {
							@Override
							public void convert(ViewHolder holder, OrderFormDataBean t, int position) {
								holder.setText(R.id.name, t.getVal()).setText(R.id.key, t.getLabel());
							}
						});
						// The list sits inside the ScrollView, so its height is set from its
						// children to show every row.
						ListViewUtil.setListViewHeightBasedOnChildren(listview);

						// haspush 1 gives the pale "pushed" style and any other value the normal
						// style. The button stays clickable in both cases.
						if (orderInfoBean.getHaspush()==1){
							btPush.setText("订单已推送");
							btPush.setTextColor(Color.parseColor("#f9d7d9"));
							btPush.setBackgroundColor(Color.parseColor("#f09094"));
						} else {
							btPush.setText("推送订单");
							btPush.setTextColor(Color.parseColor("#FFFFFF"));
							btPush.setBackgroundColor(Color.parseColor("#e5454a"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						UI_Helper.showFaild(detailFailView,new mListener());
					}
				}else {
					UI_Helper.hideLoad_Helper(detailFailView);
					UI_Helper.showFaild(detailFailView,new mListener());
					// A null bean is reported as a network problem. Otherwise the server's message
					// is shown.
					if (bean==null) {
						Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(mContext, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	
	 /**
	  * Copies the bean's fields into the views. It must run after orderInfoBean is assigned.
	  */
	 private void setValue() {
		bname.setText(orderInfoBean.getBname());
		address.setText(orderInfoBean.getAddress());
		bmobile.setText(orderInfoBean.getBmobile());
		orderstatestr.setText(orderInfoBean.getOrderstatestr());
		yxbaomu.setText(orderInfoBean.getYxbaomu());
		bmtype.setText(orderInfoBean.getBmtype());
		costtime.setText(orderInfoBean.getCosttime());
		workcontent.setText(orderInfoBean.getWorkcontent());
		heartprice.setText(orderInfoBean.getHeartprice());
		ordertype.setText(orderInfoBean.getOrdertype());
		// The "" prefix passes a String. TextView.setText with an int would treat the value as a
		// string resource id.
		orderidtv.setText(""+orderInfoBean.getOrderid());
		createtimetv.setText(orderInfoBean.getCreatetime());
		bpreference.setText(orderInfoBean.getBpreference());
		btaboo.setText(orderInfoBean.getBtaboo());
		remark.setText(orderInfoBean.getRemark());
		remark2.setText(orderInfoBean.getRemark2());
		other.setText(orderInfoBean.getOther());

		// When hashold is 1, the image is shown and the state, baomu, preference, taboo and other
		// rows are disabled. The phone row and push button stay active. The else branch only hides
		// the image and leaves enabled state as it is.
		if(orderInfoBean.getHashold()==1){
			ivGezhi.setVisibility(View.VISIBLE);
			orderstatestrLy.setEnabled(false);
			yxbaomuLy.setEnabled(false);
			bpreferenceLy.setEnabled(false);
			btabooLy.setEnabled(false);
			otherLy.setEnabled(false);
		}else{
			ivGezhi.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Asks the server whether this order may be pushed. On code 0 it opens
	 * SelectFilterBaomuListActivity with the order id. Otherwise it shows a toast. The loading
	 * dialog is dismissed on both paths.
	 */
	private void checkOrderPush(){
			loadingDialog.show();
			HashMap<String,String> param=new HashMap<String,String>();
			param.put("orderid",orderid);

		NetworkProxy.getInstance().getProxy(mContext, param, "http://baomu.example//api/broker/order/orderpushcheck", null, new OnSuccessListener() {
			@Override
			public void onSuccess(CommonBean bean) {
				if (bean!=null&&bean.getCode() == 0) {
					try {
						loadingDialog.dismiss();
						Intent i=new Intent();
						i.setClass(mContext, SelectFilterBaomuListActivity.class);
						i.putExtra("orderid", orderid);
						mContext.startActivity(i);
					}catch (Exception e){
						e.printStackTrace();
					}
				}else{
					loadingDialog.dismiss();
					if (bean==null) {
						Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(mContext, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Retry handler given to the failure view. It reruns the whole detail request.
	 */
	public class mListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			getData();
		}
	}

	/**
	 * Checks the text currently shown in the other view, not the bean, and whitespace-only text
	 * counts as empty after trim. If it is empty, the dialog's negative button only closes it, and
	 * the positive button closes it and continues to checkOrderPush. If text is present, it pushes
	 * directly.
	 */
	private void checkOtherEmpty(){
		if (StringUtils.isEmpty(other.getText().toString().trim())){
			final CustomAlertDialog mdialog = new CustomAlertDialog(mContext);
			mdialog.setMessage("您还没有在订单详情页【抢单描述】一栏中填写订单的工作内容，保姆接单时看到的内容为空，可能会没人抢单哦！是否确认继续推送");
			
			//取消按钮监听事件
			mdialog.setNegativeButton("去补全内容", new View.OnClickListener(){
	    	    @Override
	    		public void onClick(View arg0){
					mdialog.dismiss();
				}   
	    	});
	    
			//确认按钮监听事件
			mdialog.setPositiveButton("就这样推送", new View.OnClickListener(){
	    	    @Override
				public void onClick(View arg0){
					mdialog.dismiss();
					checkOrderPush();
				}
	    	});
			
			//设置显示
			mdialog.show();
		}else {
			checkOrderPush();
		}
	}
}
