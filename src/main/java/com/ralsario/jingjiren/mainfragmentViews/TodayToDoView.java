package com.ralsario.jingjiren.mainfragmentViews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.TodoActivity;
import com.ralsario.jingjiren.beans.WaitFlowBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.quickdev.adapter.CommonAdapter;
import com.zhy.quickdev.adapter.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统待办
 */
public class TodayToDoView extends LinearLayout {
	/**
	 * Starts empty in init and is replaced by the parsed list on each successful load.
	 */
	private List<WaitFlowBean> listData;
	private int totalCount;
	private Context mContext;
	private CommonAdapter<WaitFlowBean> commonAdapter;
	private ListView listView;
	private TextView tvCount;
	private LinearLayout lyAll;
	public TodayToDoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TodayToDoView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public void refushData() {
		getData();
	}

	private void init() {
		listData = new ArrayList<WaitFlowBean>();
		LayoutInflater.from(mContext).inflate(R.layout.fragment_main_todaytodo,this);
		tvCount = (TextView) findViewById(R.id.tv_count);
		lyAll = (LinearLayout) findViewById(R.id.ly_all);
		listView = (ListView) findViewById(R.id.listview);
		// convert runs for each visible row. It fills the four texts and shows the frist_line
		// divider on every row but the first.
		commonAdapter = new CommonAdapter<WaitFlowBean>(mContext,R.layout.todo_item) {
			@Override
			public void convert(ViewHolder holder, final WaitFlowBean waitFlowBean,int position) {

				holder.setText(R.id.tv_today_todo_name, waitFlowBean.getUserName()).setText(R.id.tv_today_todo_content,waitFlowBean.getFollowDesc())
				.setText(R.id.tv_today_todo_address, waitFlowBean.getServiceAddress()).setText(R.id.tv_today_todo_time,waitFlowBean.getFollowDate());
				// The divider is set in both branches because ListView reuses row views, and a
				// reused row may still have it hidden from an earlier first position.
				if (position == 0) {
					holder.setVisible(R.id.frist_line, false);
				} else {
					holder.setVisible(R.id.frist_line, true);
				}
				// The final bean parameter lets this listener open the order that belongs to its
				// own row.
				holder.setOnClickListener(R.id.tv_today_todo_detail,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								i.setClass(mContext,OrderFollwUpActivity.class);
								i.putExtra("orderid", waitFlowBean.getOrderId());
								mContext.startActivity(i);
								// The event is reported after the activity start, tagged
								// main_today_todo_detail with a buttonName entry.
								LogCollector.reportWidgetEvent("main_today_todo_detail",new MyMapUtils().put("buttonName", "首页 - 今日待跟进【查看订单】按钮"), null, null);
							}
						});
			}
		};
		listView.setAdapter(commonAdapter);
		
		lyAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, TodoActivity.class);
				intent.putExtra("todoType", 1);
				mContext.startActivity(intent);
				LogCollector.reportWidgetEvent("main_today_todo_all",new MyMapUtils().put("buttonName", "首页 - 今日待跟进【查看全部】按钮"), null, null);
			}
		});
	}

	public interface TodayToDoViewListener{
	    public void loadSuccess();
	}
	 
	private void getData() {
		HashMap<String, String> param = new HashMap<String, String>();
		String broker = UserDBManager.getInstance(mContext).query().getId();
		param.put("sid", broker);
		param.put("type", "1");
		param.put("page", "1");
		// Limits the list to five rows while the header shows the full total. For example,
		// totalCount 12 shows "(12)" above five rows.
		param.put("pageSize", "5");
		NetworkProxy.getInstance().getProxy(mContext, param,
				"http://service.example//api/broker/waitflow", null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject jObject = new JSONObject(bean.getsHttpResult());
								Log.d("TodayToDoView", "TodayToDoView getData~~" + jObject.toString());
								JSONObject jsondata = jObject.getJSONObject("data");
								// The header is updated before the collection is read, so a later
								// parse error leaves the new count with the old rows.
								totalCount = jsondata.getInt("totalCount");
								tvCount.setText("("+totalCount+")");
								JSONArray jsonarray = jsondata.getJSONArray("collection");
								if (jsonarray != null) {

									Gson gson = new Gson();
									String json = jsonarray.toString();
									Type type = new TypeToken<List<WaitFlowBean>>() {
									}.getType();
									listData = gson.fromJson(json, type);
									commonAdapter.setData(listData);
									// Redraws the rows from the new list before the height is
									// measured below.
									commonAdapter.notifyDataSetChanged();
								} 
								
								// Resizes the ListView to the combined height of its rows. It runs
								// after the adapter update, so the measurement uses the new data.
								ListViewUtil.setListViewHeightBasedOnChildren(listView);

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(mContext, "解析数据发生异常", Toast.LENGTH_LONG).show();
							}
						} else if (bean == null) {
							Toast.makeText(mContext,
									"请检查你的网络连接",Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext,
									bean.getCodeMsg(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}

}
