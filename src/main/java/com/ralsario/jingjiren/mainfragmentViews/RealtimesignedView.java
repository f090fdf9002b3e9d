/*
 * Shows a scrolling marquee of notices fetched from the server for the current broker. The
 * constructors only inflate the layout. Nothing loads until refushData requests the notice list,
 * using the broker id from the local user database. A non-empty response is turned into one row
 * view per noticeString and passed to MessageMarqueeView. An empty collection hides the
 * message_sign block. A null response, a non-zero code or a parse error each show a toast.
 */
package com.ralsario.jingjiren.mainfragmentViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.views.MessageMarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时代签view
 */
public class RealtimesignedView extends LinearLayout {
	private RelativeLayout llMessageSign;
	private MessageMarqueeView tvsignmessage;
	private Context mContext;
	public RealtimesignedView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RealtimesignedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.fragment_main_realtimesigned,this);
		tvsignmessage = (MessageMarqueeView) findViewById(R.id.sign_message_text);
		llMessageSign = (RelativeLayout) findViewById(R.id.message_sign);
	}
	
	/**
	 * The views field is emptied, then one row view is built for each message in data. The marquee
	 * then gets that list.
	 */
	private void initViewMessage() {
		views.clear();
		setView(data, views);
		tvsignmessage.setViews(views);
	}
	
	public void refushData() {
		getMessageData();
	}
	/**
	 * Replaced with a new list on each non-empty response, while the views list is kept and
	 * cleared before each rebuild.
	 */
	List<String> data = new ArrayList<String>();
	List<View> views = new ArrayList<View>();
	/**
	 * Appends to views and never clears it, so callers must clear it first. For example, three
	 * notices add three row views.
	 */
	public void setView(List<String> data, List<View> views) {

		for (int i = 0; i < data.size(); i++) {
			// Each row is inflated with no parent and handed to the marquee unattached.
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_fragment_message_item_view,null);
			TextView tvMessageItem = (TextView) moreView.findViewById(R.id.message_item);
			tvMessageItem.setText(data.get(i).toString());
			views.add(moreView);
		}
	}

	private void getMessageData() {
		HashMap<String, String> param = new HashMap<String, String>();
		// The broker id from the locally stored user is sent as the sid parameter.
		String broker = UserDBManager.getInstance(mContext).query().getId();
		param.put("sid", broker);
		NetworkProxy.getInstance().getProxy(mContext, param,
				"http://service.example//api/broker/realtimesigned", null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean) {
						// A code of 0 is treated as success; any other code shows the server's
						// message instead.
						if (bean != null && bean.getCode() == 0) {
							try {
								JSONObject jsondata = new JSONObject(bean.getsHttpResult())
								.getJSONObject("data");
								JSONArray jsonMessage= jsondata.getJSONArray("collection");
								// An empty collection hides the block but does not clear the
								// marquee's previous views.
								if(jsonMessage.length() > 0){
									llMessageSign.setVisibility(View.VISIBLE);
									data = new ArrayList<String>();
									for(int i =0;i<jsonMessage.length();i++){
										JSONObject job = jsonMessage.getJSONObject(i);
										data.add(job.getString("noticeString"));
									}
									
									initViewMessage();
								}else{
									llMessageSign.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								// Missing data or collection keys land here, after any visibility
								// change already made.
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
