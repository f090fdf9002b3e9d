/*
 * Lets the user move one order to a new state. onCreate reads the order id from the launching
 * intent and fetches that order's edit details: an edit flag, the current state code, a remark,
 * two or three target options, two reason lists and a list of baomu. Radio choices store the
 * chosen option key in pstate and show either a reason picker with a text box or a baomu picker.
 * The text watcher and the list adapters, which hold the confirm button, decide when confirm can
 * be pressed. Confirm sends the choice through changeCurrentOrderState, which closes the screen on
 * success.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.BookFailReasonAdapter;
import com.ralsario.jingjiren.adapter.ChangeOrderStateAdapter;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.beans.OptionsBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.ListViewForScrollView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list and option field is null until the detail request succeeds, so the radio and click
 * handlers assume getInitData has already filled them.
 */
public class ChangeOrderState extends Activity {

	private Button mBack;
	private RadioGroup mRadioGroup;
	/**
	 * mRadioAway and mRadioWastage are both bound to the same rb_wastage view in initViews.
	 */
	private RadioButton mRadioConfirm, mRadioCancle, mRadioAway;
	private TextView mTvTips1, mTvTips2, mBeiZhuTips, mSelectBaomuTips, mLiuShiTips;
	private ListView mListView;
	private ChangeOrderStateAdapter changeOrderStateAdapter1;
	private BookFailReasonAdapter bookFailReasonAdapter;
	private LinearLayout ll_have_order;
	private Context mContext;
	private String orderId;
	private String orderState;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	/**
	 * Length of the options array, expected to be 2 or 3; it picks both the layout and the submit
	 * branch, and any other count leaves the radios unwired.
	 */
	private int optionsSize;
	private View loadData;
	private String currentState;
	private ArrayList<OptionsBean> optionsBeanArrayList;
	private ArrayList<BaomuBean> baomuBeanArrayList;
	private ArrayList<OptionsBean> userReasonArrayList;
	private ArrayList<OptionsBean> baomuReasonArrayList;
	/**
	 * Key of the checked option, null until a radio fires; confirm parses it with Integer.valueOf,
	 * so a non-numeric key throws NumberFormatException there.
	 */
	private String pstate;
	private String remark;
	private Button mTvConfirm;
	private ScrollView mWholeView;
	private RelativeLayout mRlSelReason;
	private TextView mClientReason;
	private TextView mBaoMuReason;
	private EditText mInputReason;
	private TextView mTvInputLength;
	/**
	 * True while the reason box holds text; it decides whether back asks to save and whether
	 * reason fields are submitted.
	 */
	private Boolean isTextChange;
	private View bottomLine;
	private RadioButton mRadioWastage;
	private TextView mTextWastage;
	private TextView mTvTips3;
	private String canEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_order_state);
		mContext = this;
		isTextChange = false;
		initViews();
		getOrderId();
		getInitData();
		initListener();
	}

	private void getOrderId() {
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderid");
			orderState = getIntent().getStringExtra("orderstate");
		}
	}

	private void initViews() {
		mBack = (Button) findViewById(R.id.bt_back);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mRadioConfirm = (RadioButton) findViewById(R.id.rb_confirm);
		mRadioCancle = (RadioButton) findViewById(R.id.rb_cancle);
		mRadioAway = (RadioButton) findViewById(R.id.rb_wastage);
		mTvTips1 = (TextView) findViewById(R.id.tv_tips1);
		mTvConfirm = (Button) findViewById(R.id.tv_confirm);
		// Alpha 153 out of 255 is 60% opacity, the dimmed look used together with
		// setClickable(false) to show confirm as unavailable; 255 restores it.
		mTvConfirm.getBackground().setAlpha(153);
		mRlSelReason = (RelativeLayout) findViewById(R.id.select_reason);
		mClientReason = (TextView) findViewById(R.id.tv_client_reason);
		mBaoMuReason = (TextView) findViewById(R.id.tv_baomu_reason);
		mInputReason = (EditText) findViewById(R.id.et_inputreason);
		mTvInputLength = (TextView) findViewById(R.id.tv_input_reason);
		bottomLine = findViewById(R.id.rg_bottom_line);
		mRadioWastage = (RadioButton) findViewById(R.id.rb_wastage);
		mTextWastage = (TextView) findViewById(R.id.tv_wastage);
		loadData = findViewById(R.id.ui_helper_view);
		mTvTips2 = (TextView) findViewById(R.id.tv_tips2);
		mWholeView = (ScrollView) findViewById(R.id.sv_whole_view);
		// mTvTips3 and mTextWastage point to the same tv_wastage view.
		mTvTips3 = (TextView) findViewById(R.id.tv_wastage);
		mBeiZhuTips = (TextView) findViewById(R.id.tv_beizhu);
		mSelectBaomuTips = (TextView) findViewById(R.id.tv_select_baomu);
		mLiuShiTips = (TextView) findViewById(R.id.liushi_tips);
		mListView = (ListViewForScrollView) findViewById(R.id.lv_baomu_list);
		ll_have_order = (LinearLayout) findViewById(R.id.ll_have_order);
	}

	/**
	 * Shows the loading overlay, then hides it on every outcome: success, JSON error, or a failing
	 * or null response.
	 */
	private void getInitData() {
		UI_Helper.changeLoadingText(loadData, "加载中请稍后");
		UI_Helper.showLoading(loadData);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", orderId);
		NetworkProxy.getInstance().getProxy(mContext, hashMap, "http://api.example//api/broker/order/upstatedetail", null, new OnSuccessListener() {

			@Override
			public void onSuccess(CommonBean response) {
				if (response != null && response.getCode() == 0) {
					JSONObject object;
					try {
						object = new JSONObject(response.getsHttpResult());
						jsonObject = (JSONObject) object.get("data");
						canEdit = jsonObject.getString("canedit");
						// With canedit "0", a background thread posts message 0 to the handler,
						// which swaps the form for the empty-state view; parsing still continues
						// below.
						if ("0".equals(canEdit)) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}).start();
						}
						currentState = jsonObject.getString("state");
						remark = jsonObject.getString("remark");
						JSONArray options = jsonObject.getJSONArray("options");
						JSONArray userReasonList = jsonObject.getJSONArray("userReasonlist");
						JSONArray baomuReasonList = jsonObject.getJSONArray("baomuReasonlist");
						JSONArray baomuList = jsonObject.getJSONArray("baomulist");
						// TypeToken keeps the generic list types so Gson can build
						// ArrayList<BaomuBean> and ArrayList<OptionsBean>; both reason lists reuse
						// the OptionsBean type.
						Type BaomuBeanArrayList = new TypeToken<ArrayList<BaomuBean>>() {
						}.getType();
						Type optionsArrayList = new TypeToken<ArrayList<OptionsBean>>() {
						}.getType();
						baomuBeanArrayList = new Gson().fromJson(baomuList.toString(), BaomuBeanArrayList);
						optionsBeanArrayList = new Gson().fromJson(options.toString(), optionsArrayList);
						userReasonArrayList = new Gson().fromJson(userReasonList.toString(), optionsArrayList);
						baomuReasonArrayList = new Gson().fromJson(baomuReasonList.toString(), optionsArrayList);

						jsonArray = jsonObject.getJSONArray("options");
						optionsSize = jsonArray.length();
						// The option labels are filled in only when canedit is "1" and there are
						// exactly 2 or 3 options.
						if ("1".equals(canEdit)) {
							if (optionsSize == 2) {
								setOptionsData();
							} else if (optionsSize == 3) {
								setOtherOptionsData();
							}
						}
						UI_Helper.hideLoad_Helper(loadData);
					} catch (JSONException e) {
						e.printStackTrace();
						UI_Helper.hideLoad_Helper(loadData);
					}
				} else {
					if (response != null) {
						Log.e("codemessage", response.getCodeMsg());
						ToastUtils.showToast(mContext, response.getCodeMsg());
					}
					UI_Helper.hideLoad_Helper(loadData);
				}
			}
		});
	}

	/**
	 * Labels the two radios from the option values; for current state 55 or 53 it also shows the
	 * server remark.
	 */
	public void setOptionsData() {
		mTvTips1.setText(optionsBeanArrayList.get(0).getValue());
		mTvTips2.setText(optionsBeanArrayList.get(1).getValue());
		if ("55".equals(currentState)) {
			mBeiZhuTips.setVisibility(View.VISIBLE);
			mBeiZhuTips.setText(remark);
		} else if ("53".equals(currentState)) {
			mBeiZhuTips.setVisibility(View.VISIBLE);
			mBeiZhuTips.setText(remark);
		}
	}

	/**
	 * Three options also reveal the third radio, its label and the divider line before labelling
	 * all three.
	 */
	public void setOtherOptionsData() {
		mRadioWastage.setVisibility(View.VISIBLE);
		mTextWastage.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		mTvTips1.setText(optionsBeanArrayList.get(0).getValue());
		mTvTips2.setText(optionsBeanArrayList.get(1).getValue());
		mTvTips3.setText(optionsBeanArrayList.get(2).getValue());

	}

	/**
	 * Hides the whole form and shows the shared empty-state view instead.
	 */
	public void setHadSignState() {
		mWholeView.setVisibility(View.GONE);
		loadData.setVisibility(View.VISIBLE);
		UI_Helper.showChangeOrderStateIsEmpty(loadData);
	}

	/**
	 * Enables confirm straight away and hides the baomu and reason pickers; the liushi tip is
	 * hidden only for current states 54 and 52.
	 */
	public void setCommonCheckedState() {
		mTvConfirm.getBackground().setAlpha(255);
		mTvConfirm.setClickable(true);
		mSelectBaomuTips.setVisibility(View.GONE);
		ll_have_order.setVisibility(View.GONE);
		mRlSelReason.setVisibility(View.GONE);
		if ("54".equals(currentState) || "52".equals(currentState)) {
			mLiuShiTips.setVisibility(View.GONE);
		}

	}

	public void setCommonUnCheckedState() {
		// When the second option's label equals one of these two fixed labels, a reason is
		// required: the heading and second tab text are chosen, then setLiuShiState disables
		// confirm until a reason and text are given; any other label enables confirm at once.
		if (optionsBeanArrayList.get(1).getValue().equals("已流失") || optionsBeanArrayList.get(1).getValue().equals("已取消")) {
			if (optionsBeanArrayList.get(1).getValue().equals("已流失")) {
				mSelectBaomuTips.setText("请选择流失原因（必填/单选）");
				mBaoMuReason.setText("保姆原因");
			} else {
				mSelectBaomuTips.setText("请选择取消原因（必填/单选）");
				mBaoMuReason.setText("其它原因");
			}
			setLiuShiState();
		} else {
			mTvConfirm.getBackground().setAlpha(255);
			mTvConfirm.setClickable(true);
		}
	}

	/**
	 * Clears the reason box, creates a fresh BookFailReasonAdapter that holds the confirm button,
	 * and starts on the client tab with the user reason list; setConfirmButton(false) matches the
	 * now empty text.
	 */
	public void setLiuShiState() {
		mTvConfirm.getBackground().setAlpha(153);
		mTvConfirm.setClickable(false);
		mLiuShiTips.setVisibility(View.GONE);
		mTvInputLength.setVisibility(View.VISIBLE);
		mSelectBaomuTips.setVisibility(View.VISIBLE);
		mRlSelReason.setVisibility(View.VISIBLE);
		mInputReason.setVisibility(View.VISIBLE);
		mInputReason.setText("");
		ll_have_order.setVisibility(View.VISIBLE);
		setClientState();
		bookFailReasonAdapter = new BookFailReasonAdapter(mContext, mTvConfirm);
		bookFailReasonAdapter.setData(userReasonArrayList);
		bookFailReasonAdapter.setConfirmButton(false);
		mListView.setAdapter(bookFailReasonAdapter);
		mInputReason.setHint("请输入原因详细内容(必填，50字以内)");
	}

	/**
	 * Creates the baomu adapter with the confirm button so a baomu pick can enable it; confirm
	 * stays disabled until then, and the reason box and counter are hidden.
	 */
	public void setInterviewSuccessState() {
		mSelectBaomuTips.setVisibility(View.VISIBLE);
		mLiuShiTips.setVisibility(View.GONE);
		mTvConfirm.getBackground().setAlpha(153);
		mTvConfirm.setClickable(false);
		mInputReason.setVisibility(View.GONE);
		mTvInputLength.setVisibility(View.GONE);
		mSelectBaomuTips.setText("选取保姆");
		changeOrderStateAdapter1 = new ChangeOrderStateAdapter(mContext, mTvConfirm);
		changeOrderStateAdapter1.setData(baomuBeanArrayList);
		mListView.setAdapter(changeOrderStateAdapter1);
		ll_have_order.setVisibility(View.VISIBLE);
		mSelectBaomuTips.setVisibility(View.VISIBLE);
		mRlSelReason.setVisibility(View.GONE);
	}

	public void setConfirmClick() {
		mTvConfirm.getBackground().setAlpha(255);
		mTvConfirm.setClickable(true);
	}

	public void setConfirmNotClick() {
		mTvConfirm.getBackground().setAlpha(153);
		mTvConfirm.setClickable(false);
	}

	public void setCheckedHaveOrderBaoMu() {
		mSelectBaomuTips.setVisibility(View.GONE);
		mTvConfirm.getBackground().setAlpha(255);
		mTvConfirm.setClickable(true);
		mLiuShiTips.setVisibility(View.GONE);
		ll_have_order.setVisibility(View.GONE);
		mRlSelReason.setVisibility(View.GONE);
	}

	/**
	 * Enables confirm and shows the liushi tip; when the third label equals the fixed label,
	 * setLiuShiState then disables confirm again and requires a reason.
	 */
	public void setUnCheckedHaveOrderBaoMu() {
		mSelectBaomuTips.setVisibility(View.GONE);
		mTvConfirm.getBackground().setAlpha(255);
		mTvConfirm.setClickable(true);
		mSelectBaomuTips.setText("请选择流失原因（必填/单选）");
		mLiuShiTips.setVisibility(View.VISIBLE);
		ll_have_order.setVisibility(View.GONE);
		if (optionsBeanArrayList.get(2).getValue().equals("已流失")) {
			setLiuShiState();
		}
	}

	/**
	 * Only acts once a reason adapter exists. Confirm needs both text and a picked reason: with
	 * isCheck true, typing "a" gives length 1 and enables it; clearing the box disables it and
	 * tells the adapter there is no text.
	 */
	TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (bookFailReasonAdapter != null) {
				if (mInputReason.length() > 0) {
					isTextChange = true;
					bookFailReasonAdapter.setConfirmButton(isTextChange);
					showDynamicNumber();
					if (bookFailReasonAdapter.isCheck) {
						setConfirmClick();
					}
				} else if (mInputReason.length() == 0) {
					isTextChange = false;
					setConfirmNotClick();
					bookFailReasonAdapter.setConfirmButton(isTextChange);
					mTvInputLength.setText(mInputReason.length() + "/50字");
				}
			}
		}
	};
	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_back:
				// Text typed into the reason box sends the user through the save dialog instead of
				// closing.
				if (isTextChange) {
					MyHelp.showSaveDialog(ChangeOrderState.this);
				} else {
					ChangeOrderState.this.finish();
				}
				break;
			case R.id.tv_confirm:
				// Checks clickability again before submitting; the loading overlay stays up until
				// the request answers.
				if (mTvConfirm.isClickable()) {
					UI_Helper.changeLoadingText(loadData, "提交中请稍后");
					UI_Helper.showLoading(loadData);
					// The staff id comes from the locally stored user record.
					String sid = UserDBManager.getInstance(mContext).query().getId();
					if (optionsSize == 2) {
						// With two options, the reason key and trimmed text are sent only when
						// text was entered and pstate is 1005 or 4; every other case sends empty
						// strings.
						if (isTextChange && ((Integer.valueOf(pstate) == 1005) || (Integer.valueOf(pstate) == 4))) {
							changeCurrentOrderState(orderId, sid, currentState, pstate, bookFailReasonAdapter.failReasonKey,
									liushiReason(), "", "");
						} else {
							changeCurrentOrderState(orderId, sid, currentState, pstate, "", "", "", "");
						}
					} else if (optionsSize == 3) {
						// With three options and pstate 53, the baomu at the adapter's checked
						// position is sent; this relies on setInterviewSuccessState having created
						// changeOrderStateAdapter1.
						if (Integer.valueOf(pstate) == 53) {
							int checkedPosition = changeOrderStateAdapter1.checkedPositon;
							changeCurrentOrderState(orderId, sid, currentState, pstate, "", "", baomuBeanArrayList.get(checkedPosition)
									.getBid() + "", baomuBeanArrayList.get(checkedPosition).getName());
						} else {
							if (isTextChange && (Integer.valueOf(pstate) == 1005)) {
								changeCurrentOrderState(orderId, sid, currentState, pstate, bookFailReasonAdapter.failReasonKey,
										liushiReason(), "", "");
							} else {
								changeCurrentOrderState(orderId, sid, currentState, pstate, "", "", "", "");
							}
						}
					}
				}
				break;
			// Switching reason tab swaps the list, clears isCheck and disables confirm, so a
			// reason must be picked again from the new list.
			case R.id.tv_client_reason:
				setClientState();
				setConfirmNotClick();
				bookFailReasonAdapter.setData(userReasonArrayList);
				mListView.setAdapter(bookFailReasonAdapter);
				bookFailReasonAdapter.isCheck = false;
				bookFailReasonAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_baomu_reason:
				setBaoMuState();
				setConfirmNotClick();
				bookFailReasonAdapter.setData(baomuReasonArrayList);
				mListView.setAdapter(bookFailReasonAdapter);
				bookFailReasonAdapter.isCheck = false;
				bookFailReasonAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirm starts unclickable; only a radio choice or an adapter can enable it.
	 */
	private void initListener() {
		mBack.setOnClickListener(myClickListener);
		mInputReason.addTextChangedListener(myTextWatcher);
		mTvConfirm.setOnClickListener(myClickListener);
		mClientReason.setOnClickListener(myClickListener);
		mBaoMuReason.setOnClickListener(myClickListener);
		mTvConfirm.setClickable(false);
		mRadioGroup.setOnCheckedChangeListener(myCheckedListener);
	}

	/**
	 * Two options always respond; three options respond only for current state 55 with at least
	 * one baomu, otherwise checking a radio does nothing and pstate stays null.
	 */
	RadioGroup.OnCheckedChangeListener myCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (optionsSize == 2) {
				if (mRadioConfirm.getId() == checkedId) {
					setCommonCheckedState();
					pstate = optionsBeanArrayList.get(0).getKey();
				} else if (mRadioCancle.getId() == checkedId) {
					setCommonUnCheckedState();
					pstate = optionsBeanArrayList.get(1).getKey();
				}
			} else if (optionsSize == 3 && "55".equals(currentState) && baomuBeanArrayList.size() > 0) {
				if (mRadioConfirm.getId() == checkedId) {
					setInterviewSuccessState();
					if (bookFailReasonAdapter != null) {
						bookFailReasonAdapter.isCheck = false;
					}
					pstate = optionsBeanArrayList.get(0).getKey();
				} else if (mRadioCancle.getId() == checkedId) {
					setCheckedHaveOrderBaoMu();
					pstate = optionsBeanArrayList.get(1).getKey();
				} else if (mRadioAway.getId() == checkedId) {
					setUnCheckedHaveOrderBaoMu();
					pstate = optionsBeanArrayList.get(2).getKey();
				}
			}
		}
	};

	/**
	 * Updates the counter below 50, for example 49 gives "49/50字"; at exactly 50 it also shows an
	 * alert, and above 50 the counter is not updated.
	 */
	public void showDynamicNumber() {
		if (mInputReason.length() < 50) {
			mTvInputLength.setText(mInputReason.length() + "/50字");
		} else if (mInputReason.length() == 50) {
			mTvInputLength.setText(mInputReason.length() + "/50字");
			MyHelp.ShowAlertMsg(mContext, "最多只能输入50字");
		}
	}

	/**
	 * Returns the reason text with surrounding spaces removed; the log shows the untrimmed text.
	 */
	public String liushiReason() {
		Log.e("reason", mInputReason.getText().toString());
		return mInputReason.getText().toString().trim();
	}

	/**
	 * Highlights the client tab in red and greys the other; setBaoMuState does the reverse.
	 */
	public void setClientState() {
		mClientReason.setBackgroundResource(R.drawable.bg_rectangle_red);
		mClientReason.setTextColor(getResources().getColor(R.color.red_text_color));
		mBaoMuReason.setBackgroundResource(R.drawable.bg_rectangle_gray);
		mBaoMuReason.setTextColor(getResources().getColor(R.color.gray_text_color));
	}

	public void setBaoMuState() {
		mClientReason.setBackgroundResource(R.drawable.bg_rectangle_gray);
		mClientReason.setTextColor(getResources().getColor(R.color.gray_text_color));
		mBaoMuReason.setBackgroundResource(R.drawable.bg_rectangle_red);
		mBaoMuReason.setTextColor(getResources().getColor(R.color.red_text_color));
	}

	/**
	 * Created on the main thread, so message 0 from the worker thread runs setHadSignState where
	 * views can be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setHadSignState();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every field is always put, with empty strings for the ones that do not apply, so the request
	 * always carries all eight keys.
	 */
	public void changeCurrentOrderState(String orderId, String userId, String currentState, String targetState,
			String reasonId, String inputReson, String baomuId, String baomuName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", orderId);
		hashMap.put("sid", userId);
		hashMap.put("state", currentState);
		hashMap.put("pstate", targetState);
		hashMap.put("reason", reasonId);
		hashMap.put("inputreason", inputReson);
		hashMap.put("bid", baomuId);
		hashMap.put("bname", baomuName);
		Log.e("inputreason", reasonId + "  " + inputReson);
		NetworkProxy.getInstance().getProxy(mContext, hashMap, "http://api.example//api/broker/order/upstate", null, new OnSuccessListener() {

			@Override
			public void onSuccess(CommonBean response) {
				// Success closes the screen; a failing response shows its message, and a null
				// response only hides the loading view, leaving the form open.
				if (response != null && response.getCode() == 0) {
					UI_Helper.hideLoad_Helper(loadData);
					MyHelp.ShowAlertMsg(mContext, "修改成功");
					ChangeOrderState.this.finish();
				} else {
					if (response != null) {
						MyHelp.ShowAlertMsg(mContext, response.getCodeMsg());
					}
					UI_Helper.hideLoad_Helper(loadData);
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button: text in the reason box shows the save dialog instead of
		// leaving.
		if (isTextChange) {
			MyHelp.showSaveDialog(this);
		} else {
			super.onBackPressed();
		}
	}
}
