/*
 * Shows the signed-in user's signing count for the month and their city and area rank figures,
 * taken from a seller-info request keyed by the locally stored user id. onCreateView inflates the
 * layout, and initView binds the views and starts loadDataSign at once. A successful response goes
 * through showData, which stores page URLs in the static fields and fills the counters, and then
 * through getMessageData, which loads notices into the marquee view. Four rows open H5Activity
 * with those stored URLs, and the account row opens UserInfoActivity. Any failure shows the
 * failure view on loadData, and clicking it runs loadDataSign again.
 */
package com.ralsario.jingjiren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.H5Activity;
import com.ralsario.jingjiren.activity.UserInfoActivity;
import com.ralsario.jingjiren.beans.PersonalOrderInfoBean;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.jingjiren.views.MessageMarqueeView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends BaseFragment {
	private View rootView;
	private Context mContext;
	private RelativeLayout rlAccount, rlGuidebook, rlSignbill, rlHonorrank,
			rlHelpfeedback, rlSignMessage;
	private TextView tvSigncount, tvCityrank, tvArearank, tvVersion;
	private MessageMarqueeView tvsignmessage;
	private View loadData;
	/**
	 * The page URLs are static, so every instance shares them; they hold "" until showData runs
	 * after a successful load, and a click before that passes "" as the url extra.
	 */
	public static String MONTH_ORDER = "", SPECSIGNED = "", GUIDANCE = "",
			HELP_QUESTION = "";
	private RelativeLayout rlMessageText;
	private PersonalOrderInfoBean orderinfobean;
	private FragmentDataRefushListener refushIndexDateListener;
	/**
	 * The notice texts for the marquee; getMessageData swaps in a new list on each non-empty
	 * response rather than clearing this one.
	 */
	List<String> data = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time, so a host activity that does not implement the
			// interface fails at once, with a message naming the activity, instead of failing
			// later.
			refushIndexDateListener = (FragmentDataRefushListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentDataRefushListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragement_userinfo,
				container, false);
		// The context is taken once per view creation and used for intents, toasts, DB lookups and
		// network calls, so it assumes the fragment is still attached when callbacks arrive.
		mContext = getActivity();
		initView();
		initListener();
		return rootView;
	}

	private void initView() {
		loadData = rootView.findViewById(R.id.load_view);
		rlAccount = (RelativeLayout) rootView
				.findViewById(R.id.user_profile_account_rl);
		tvSigncount = (TextView) rootView.findViewById(R.id.sign_count);
		rlSignbill = (RelativeLayout) rootView.findViewById(R.id.signbillcount);
		tvCityrank = (TextView) rootView.findViewById(R.id.city_sign_rank);
		tvArearank = (TextView) rootView.findViewById(R.id.area_sign_rank);
		rlHonorrank = (RelativeLayout) rootView.findViewById(R.id.honor_rank);
		tvsignmessage = (MessageMarqueeView) rootView
				.findViewById(R.id.sign_message_text);
		rlGuidebook = (RelativeLayout) rootView.findViewById(R.id.guide_book);
		rlHelpfeedback = (RelativeLayout) rootView
				.findViewById(R.id.help_feedback);
		rlSignMessage = (RelativeLayout) rootView
				.findViewById(R.id.sign_message);
		rlMessageText = (RelativeLayout) rootView
				.findViewById(R.id.message_text);
		// Sets the default failure text before any request; the null-userbean path in loadDataSign
		// replaces it with a different message.
		UI_Helper.changeFailText(loadData, "获取信息失败,可点击图片刷新");
		// Loading starts as soon as views are bound, so every recreation of the view sends the
		// seller-info request again.
		loadDataSign();
	}

	private void initListener() {
		rlAccount.setOnClickListener(myOnClickListener);
		rlSignbill.setOnClickListener(myOnClickListener);
		rlHonorrank.setOnClickListener(myOnClickListener);
		rlGuidebook.setOnClickListener(myOnClickListener);
		// The sign-message rows get no listener; only these five rows react to clicks.
		rlHelpfeedback.setOnClickListener(myOnClickListener);
	}

	/**
	 * The same list object is passed to setDefaultView and then to setViews, so the marquee works
	 * from whatever views that call leaves in it.
	 */
	List<View> views = new ArrayList<View>();

	/**
	 * Called only from getMessageData, after data has been rebuilt from a non-empty collection.
	 */
	private void initViewMessage() {
		tvsignmessage.setDefaultView(data, views);
		tvsignmessage.setViews(views);
	}

	/**
	 * One listener dispatches on view id. Each H5 case reads its static URL at click time and
	 * sends it with a title, then reports a widget event. The account case starts the activity
	 * through mContext instead of the fragment.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signbillcount:
				Intent intent1 = new Intent(mContext, H5Activity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("url", MONTH_ORDER);
				bundle1.putString("title", "本月工作情况");
				intent1.putExtras(bundle1);
				startActivity(intent1);
				LogCollector.reportWidgetEvent(
						"user_signed_work",
						new MyMapUtils().put("buttonName",
								"【本月工作情况】按钮"), null, null);
				break;
			case R.id.honor_rank:
				Intent intent2 = new Intent(mContext, H5Activity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("url", SPECSIGNED);
				bundle2.putString("title", "签约榜");
				intent2.putExtras(bundle2);
				startActivity(intent2);
				LogCollector.reportWidgetEvent(
						"user_honor_rank",
						new MyMapUtils().put("buttonName",
								"【查看排行榜规则】按钮"), null, null);
				break;
			case R.id.guide_book:
				Intent intent3 = new Intent(mContext, H5Activity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putString("url", GUIDANCE);
				bundle3.putString("title", "入职必读");
				intent3.putExtras(bundle3);
				startActivity(intent3);
				LogCollector.reportWidgetEvent(
						"user_guide_book",
						new MyMapUtils().put("buttonName",
								"我的页面 - 【入职指导手册】按钮"), null, null);
				break;
			case R.id.help_feedback:
				Intent intent4 = new Intent(mContext, H5Activity.class);
				Bundle bundle4 = new Bundle();
				bundle4.putString("url", HELP_QUESTION);
				bundle4.putString("title", "帮助与反馈");
				intent4.putExtras(bundle4);
				startActivity(intent4);
				LogCollector.reportWidgetEvent(
						"user_help_feedback",
						new MyMapUtils().put("buttonName",
								"我的页面 - 【帮助与反馈】按钮"), null, null);
				break;
			case R.id.user_profile_account_rl:
				Intent i = new Intent();
				i.setClass(mContext, UserInfoActivity.class);
				mContext.startActivity(i);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	private UserBean userbean;

	private void loadDataSign() {
		UI_Helper.changeLoadingText(loadData, "加载中请稍后");
		UI_Helper.showLoading(loadData);
		// The sid comes from the stored user record; getMessageData repeats the same lookup.
		String sid = UserDBManager.getInstance(mContext).query().getId();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", sid);
		NetworkProxy.getInstance().getProxy(mContext, param, "http://service.example//api/broker/sellerinfo", null,
				new OnSuccessListener() {
					// 点击失败视图重新加载
					View.OnClickListener reload = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadDataSign();
						}
					};

					@Override
					public void onSuccess(CommonBean commonbean) {
						if (commonbean != null
								&& commonbean.getCode() == 0) {
							try {
								JSONObject jsonObject = new JSONObject(
										commonbean.getsHttpResult());
								JSONObject jsonData = jsonObject
										.getJSONObject("data");
								// This parsed object is used only for the log; Gson parses the
								// "data" string again below.
								Log.d("getPendingOrderData", "jsonData~~"
										+ jsonData.toString());
								Type userType = new TypeToken<UserBean>() {
								}.getType();
								userbean = new Gson().fromJson(
										jsonObject.getString("data"), userType);
								if (userbean != null) {
									orderinfobean = userbean.getorderInfo();
									// Notices are requested only after showData has run, so a
									// response without orderInfo hides the loader but shows no
									// figures and sends no notice request.
									if (orderinfobean != null) {
										showData();
										getMessageData();
									}
									// Hides the loader whether or not orderInfo was present.
									UI_Helper.hideLoad_Helper(loadData);
								} else {
									// A null userbean gets its own failure text and its own
									// listener, which also reruns loadDataSign.
									UI_Helper.changeFailText(loadData, "获取数据失败，请点击图片刷新");
									UI_Helper
											.showFaild(loadData,
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															loadDataSign();
														}
													});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UI_Helper.showFaild(loadData, reload);
							}
						} else if (commonbean == null) {
							Toast.makeText(mContext, "请检查你的网络连接",
									Toast.LENGTH_LONG).show();
							UI_Helper.showFaild(loadData, reload);

						} else {
							Toast.makeText(mContext, commonbean.getCodeMsg(),
									Toast.LENGTH_SHORT).show();
							UI_Helper.showFaild(loadData, reload);
						}
					}
				});
	}

	private void getMessageData() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("sid", UserDBManager.getInstance(mContext).query().getId());
		NetworkProxy.getInstance().getProxy(mContext, param, "http://service.example//api/broker/realtimesigned", null,
				new OnSuccessListener() {
					@Override
					public void onSuccess(CommonBean commonBean) {
						// Same three-way split as loadDataSign, but no failure view is shown here,
						// because the loader was already hidden before this request was sent.
						if (commonBean != null
								&& commonBean.getCode() == 0) {
							try {
								JSONObject object = new JSONObject(
										commonBean.getsHttpResult());
								JSONObject jsonObject = object
										.getJSONObject("data");
								JSONArray jsonMessage = jsonObject.getJSONArray("collection");
								// An empty collection hides both notice rows. Otherwise each
								// item's noticeString becomes one entry; for example, a collection
								// of 3 items gives data of size 3 before the marquee is rebuilt.
								if (jsonMessage.length() > 0){
									rlSignMessage.setVisibility(View.VISIBLE);
									rlMessageText.setVisibility(View.VISIBLE);
									data = new ArrayList<String>();
									for (int i = 0; i < jsonMessage.length(); i++) {
										JSONObject itemObject = jsonMessage.getJSONObject(i);
										data.add(itemObject.getString("noticeString"));
									}
									initViewMessage();
								}else{
									rlSignMessage.setVisibility(View.GONE);
									rlMessageText.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(mContext, "解析数据发生异常",
										Toast.LENGTH_LONG).show();
							}
						} else if (commonBean == null) {
							Toast.makeText(mContext, "请检查你的网络连接",
									Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(mContext, commonBean.getCodeMsg(),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void showData() {
		// Stored for the click handlers, which read these fields each time a row is clicked; the
		// next successful load overwrites them.
		MONTH_ORDER = orderinfobean.getMonthOrderUrl();
		SPECSIGNED = orderinfobean.getSpecSignedSeqUrl();
		GUIDANCE = orderinfobean.getEntryGuidanceUrl();
		HELP_QUESTION = orderinfobean.getHelpWithQuestionUrl();
		// The count and rank values are turned into text with String.valueOf before display.
		tvSigncount.setText(String.valueOf(orderinfobean.getMonthOrder()));
		tvCityrank
				.setText(String.valueOf(orderinfobean.getCitySignedSeq()));
		tvArearank
				.setText(String.valueOf(orderinfobean.getSpecSignedSeq()));
	}
}
