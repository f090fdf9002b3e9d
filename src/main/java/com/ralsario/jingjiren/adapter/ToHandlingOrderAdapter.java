/*
 * Feeds a ListView in which the first row is a bar of six order-state tabs, the second row shows
 * the chosen visit-result filter, and every later row shows one order from a JSONArray.
 * setTabVistData supplies a JSONObject holding the tab labels and the visit-result list, and
 * setData supplies the order array. getView then picks a row layout by position. One shared click
 * listener serves every row: tab clicks switch six flags, call back through OrderTablistener and
 * reset a saved filter index, while order rows open a dial popup or a follow-up screen from values
 * stored as view tags. The saved index lives in the "SingleChoice" SharedPreferences under
 * "position"; getView reads it and setOriginalPos resets it.
 */
package com.ralsario.jingjiren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.activity.VistResultActivity;
import com.ralsario.jingjiren.beans.OrderState;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.jingjiren.wheelwin.PhonePopWin;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToHandlingOrderAdapter extends BaseAdapter {
    private static final String TAG = ToHandlingOrderAdapter.class.getName();
    private final LayoutInflater mInflater;
    private Context mContext;
    OrderTablistener orderTablistener;
    /**
     * Six tab-selection flags. After any tab click exactly one is true, and getView highlights the
     * first true one in declaration order; allType starts true, so the first tab is highlighted
     * before any click.
     */
    private Boolean allType = true;
    private Boolean haveDemand = false;
    private Boolean confirmDemand = false;
    private Boolean waitInterview = false;
    private Boolean interviewSuccess = false;
    private Boolean distributeAgain = false;
    /**
     * Visit-result index last read from preferences in getView. The visit-result click passes this
     * same value on, so it reflects the most recent bind of that row, not a fresh read.
     */
    private int pos;
    /**
     * Row type ids returned by getItemViewType; recycling by type needs them to stay within 0 to
     * getViewTypeCount() - 1.
     */
    private final static int HANDING_TAB = 0;
    private final static int VISIT_RESULT = 1;
    private final static int HANDING_ITEM = 2;

    // 订单号
    private String mOrderId;
    // 客户姓名
    private String mOrderName;
    // 订单地址
    private String mOrderAddress;

    // 订单状态
    private long mOrderState;
    /**
     * Order rows: list position p maps to index p - 2 because two fixed rows come first.
     */
    private JSONArray jsonList;
    /**
     * Source of the tab labels (followingStateAndCount) and visit-result descriptions
     * (visitResultList); while null, those rows keep the text from their layouts.
     */
    private JSONObject jsonObject;

    /**
     * The context serves inflation, resources, preferences and activity starts, and the dial case
     * also casts it to Activity.
     */
    public ToHandlingOrderAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
    }

    public void setTabVistData(JSONObject object) {
        jsonObject = object;
    }

    /**
     * Replaces the array reference without calling notifyDataSetChanged. Until this is called
     * getCount returns 0, so even the tab bar and the visit-result row stay hidden.
     */
    public void setData(JSONArray array) {
        jsonList = array;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the tab bar, position 1 the visit-result row, and every later position an
        // order.
        int type = HANDING_ITEM;
        if (position == 0) {
            type = HANDING_TAB;
        } else if (position == 1) {
            type = VISIT_RESULT;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Appends to the array given to setData, so setData must come first; the new row appears only
     * after the list redraws.
     */
    public void addJson(JSONObject json) {
        jsonList.put(json);
    }

    @Override
    public int getCount() {
        if (jsonList == null) {
            return 0;
        }
        // With 3 orders the count is 3 + 2 = 5, and positions 2 to 4 show orders 0 to 2.
        return jsonList.length() + 2;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int id = getItemViewType(position);
        HandlingTabHolder handlingTabHolder = null;
        HandlingHolder handlingHolder = null;
        VisitResultHolder visitResultHolder = null;
        // A view is inflated only when none is offered for reuse. The list recycles views by type,
        // so the tag cast in the else branch gets the holder class created for that same type
        // here.
        if (convertView == null) {
            if (id == HANDING_TAB) {
                handlingTabHolder = new HandlingTabHolder();
                convertView = mInflater.inflate(R.layout.fragment_order_handing_tab, null);
                handlingTabHolder.allType = (TextView) convertView
                        .findViewById(R.id.tv_all_order);
                handlingTabHolder.haveDemand = (TextView) convertView
                        .findViewById(R.id.tv_have_demand);
                handlingTabHolder.confirmDemand = (TextView) convertView
                        .findViewById(R.id.tv_confirm_demand);
                handlingTabHolder.waitInterview = (TextView) convertView
                        .findViewById(R.id.tv_wait_interview);
                handlingTabHolder.interviewSuccess = (TextView) convertView
                        .findViewById(R.id.tv_interview_success);
                handlingTabHolder.distributeAgain = (TextView) convertView
                        .findViewById(R.id.tv_distribute);
                convertView.setTag(handlingTabHolder);
            } else if (id == VISIT_RESULT) {
                visitResultHolder = new VisitResultHolder();
                convertView = mInflater.inflate(R.layout.fragment_visit_result_item, null);
                visitResultHolder.visitResult = (RelativeLayout) convertView
                        .findViewById(R.id.rl_visit_result);
                visitResultHolder.tvVisitResult = (TextView) convertView
                        .findViewById(R.id.tv_visit_result);
                convertView.setTag(visitResultHolder);
            } else if (id == HANDING_ITEM) {
                handlingHolder = new HandlingHolder();

                convertView = mInflater.inflate(R.layout.fragment_handling, null);
                handlingHolder.mWaitHandleNumber = (TextView) convertView
                        .findViewById(R.id.tv_number);
                handlingHolder.mWaitHandlePhoneNumber = (TextView) convertView
                        .findViewById(R.id.tv_phone_number2);
                handlingHolder.mWaitHandleRemark = (TextView) convertView
                        .findViewById(R.id.tv_orderaffair);
                handlingHolder.mWaitHandleTime = (TextView) convertView
                        .findViewById(R.id.tv_time);
                handlingHolder.mWaitHandleStatus = (TextView) convertView
                        .findViewById(R.id.tv_status);
                handlingHolder.mWaitHandlePhoneButton = (ImageButton) convertView
                        .findViewById(R.id.main_call_btn_handing);

                handlingHolder.mHandlingNote = (TextView) convertView
                        .findViewById(R.id.tv_handing_notes_value);
                handlingHolder.callClient = (RelativeLayout) convertView
                        .findViewById(R.id.rl_call_client);
                handlingHolder.root = (RelativeLayout) convertView
                        .findViewById(R.id.followup_root);
                convertView.setTag(handlingHolder);

            }
        } else {
            if (id == HANDING_TAB) {
                handlingTabHolder = (HandlingTabHolder) convertView.getTag();
            } else if (id == VISIT_RESULT) {
                visitResultHolder = (VisitResultHolder) convertView.getTag();
            } else if (id == HANDING_ITEM) {
                handlingHolder = (HandlingHolder) convertView.getTag();
            }
        }
        // The tab listeners are reattached on every bind; they all share one listener object, so
        // this only rewires references.
        if (id == HANDING_TAB) {
            handlingTabHolder.allType.setOnClickListener(myClickListener);
            handlingTabHolder.haveDemand.setOnClickListener(myClickListener);
            handlingTabHolder.confirmDemand.setOnClickListener(myClickListener);
            handlingTabHolder.waitInterview.setOnClickListener(myClickListener);
            handlingTabHolder.interviewSuccess.setOnClickListener(myClickListener);
            handlingTabHolder.distributeAgain.setOnClickListener(myClickListener);
            // All six tabs are first reset to the unselected look, because a recycled view may
            // still show an earlier highlight; after that only the selected tab turns red.
            handlingTabHolder.allType.setTextColor(mContext.getResources().getColor(
                    R.color.gray_text_color));
            handlingTabHolder.allType.setBackgroundResource(R.drawable.bg_white_tab);
            handlingTabHolder.haveDemand.setTextColor(mContext.getResources().getColor(
                    R.color.gray_text_color));
            handlingTabHolder.haveDemand.setBackgroundResource(R.drawable.bg_white_tab);
            handlingTabHolder.confirmDemand.setTextColor(mContext.getResources().getColor(
                    R.color.gray_text_color));
            handlingTabHolder.confirmDemand.setBackgroundResource(R.drawable.bg_white_tab);
            handlingTabHolder.waitInterview.setTextColor(mContext.getResources().getColor(
                    R.color.gray_text_color));
            handlingTabHolder.waitInterview.setBackgroundResource(R.drawable.bg_white_tab);
            handlingTabHolder.interviewSuccess.setTextColor(mContext.getResources().getColor(
                    R.color.gray_text_color));
            handlingTabHolder.interviewSuccess.setBackgroundResource(R.drawable.bg_white_tab);
            handlingTabHolder.distributeAgain.setTextColor(mContext.getResources().getColor(
                    R.color.gray_text_color));
            handlingTabHolder.distributeAgain.setBackgroundResource(R.drawable.bg_white_tab);

            // The else-if chain takes the first true flag. The click handlers keep exactly one
            // flag true, so at most one tab is highlighted.
            if (allType) {
                handlingTabHolder.allType.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                handlingTabHolder.allType.setBackgroundResource(R.drawable.bg_red_tab);
            } else if (haveDemand) {
                handlingTabHolder.haveDemand.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                handlingTabHolder.haveDemand.setBackgroundResource(R.drawable.bg_red_tab);
            } else if (confirmDemand) {
                handlingTabHolder.confirmDemand.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                handlingTabHolder.confirmDemand.setBackgroundResource(R.drawable.bg_red_tab);
            } else if (waitInterview) {
                handlingTabHolder.waitInterview.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                handlingTabHolder.waitInterview.setBackgroundResource(R.drawable.bg_red_tab);
            } else if (interviewSuccess) {
                handlingTabHolder.interviewSuccess.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                handlingTabHolder.interviewSuccess.setBackgroundResource(R.drawable.bg_red_tab);
            } else if (distributeAgain) {
                handlingTabHolder.distributeAgain.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                handlingTabHolder.distributeAgain.setBackgroundResource(R.drawable.bg_red_tab);
            }
            try {
                if (jsonObject != null) {
                    // Labels are read by fixed indexes 0 to 5 in tab order. A shorter array throws
                    // at the first missing index, and that tab and all after it keep their
                    // previous text.
                    JSONArray array = jsonObject.getJSONArray("followingStateAndCount");
                    handlingTabHolder.allType.setText(array.getJSONObject(0).getString("comment"));

                    handlingTabHolder.haveDemand.setText(array.getJSONObject(1).getString("comment"));

                    handlingTabHolder.confirmDemand.setText(array.getJSONObject(2).getString("comment"));

                    handlingTabHolder.waitInterview.setText(array.getJSONObject(3).getString("comment"));

                    handlingTabHolder.interviewSuccess.setText(array.getJSONObject(4).getString("comment"));

                    handlingTabHolder.distributeAgain.setText(array.getJSONObject(5).getString("comment"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id == VISIT_RESULT) {
            visitResultHolder.visitResult.setOnClickListener(myClickListener);
            // The saved index defaults to 1 when nothing is stored. After any tab click
            // setOriginalPos has stored 0, so this row then shows visitResultList[0].desc.
            SharedPreferences sp = mContext.getSharedPreferences("SingleChoice", Context.MODE_PRIVATE);
            pos = sp.getInt("position", 1);
            try {
                if (jsonObject != null) {
                    JSONArray array = jsonObject.getJSONArray("visitResultList");
                    // An index past the end of visitResultList throws JSONException, and the text
                    // stays as it was.
                    visitResultHolder.tvVisitResult.setText(array.getJSONObject(pos)
                            .getString("desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == HANDING_ITEM) {
            // If the order lookup throws, object stays null and setOrderHolderData ends in its
            // catch without setting any text.
            JSONObject object = null;
            try {
                object = jsonList.getJSONObject(position - 2);
                String callPhone = object.optString("userMobile");
                String orderId = object.optString("orderId");
                // The phone number and order id are stored as keyed tags so the shared listener
                // can read them back from the clicked view. setTag(int, Object) needs a resource
                // id as its key, which is why string resource ids are used. optString yields an
                // empty string for a missing key instead of throwing.
                handlingHolder.callClient.setTag(R.string.order_list_call_client, callPhone);
                handlingHolder.root.setTag(R.string.to_hand_ling_order_adapter_root_key, orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The tags are set before binding, so a missing key inside setOrderHolderData does not
            // stop them from being set.
            handlingHolder.setOrderHolderData(object, position);
            handlingHolder.callClient.setOnClickListener(myClickListener);
            handlingHolder.root.setOnClickListener(myClickListener);
        }
        return convertView;
    }

    /**
     * Callback for tab clicks, one method per tab. It runs after the adapter's flags have changed
     * and before the saved visit-result index is reset to 0.
     */
    public interface OrderTablistener {
        public void allType();

        public void haveDemand();

        public void confirmDemand();

        public void waitIntrview();

        public void interviewSuccess();

        public void distribute();
    }

    /**
     * Must be set before the tab bar is clicked, because the click handler calls it without a null
     * check.
     */
    public void setOrderTabListener(OrderTablistener listener) {
        this.orderTablistener = listener;
    }

    /**
     * Six tab TextViews of the tab-bar row, kept in the view tag so a rebind needs no
     * findViewById.
     */
    class HandlingTabHolder {
        TextView allType;
        TextView haveDemand;
        TextView confirmDemand;
        TextView waitInterview;
        TextView interviewSuccess;
        TextView distributeAgain;
    }

    /**
     * Views of the visit-result row: the clickable container and the text that shows the chosen
     * description.
     */
    class VisitResultHolder {
        RelativeLayout visitResult;
        TextView tvVisitResult;

    }

    /**
     * Views of one order row, plus setOrderHolderData, which fills them from an order JSONObject.
     */
    class HandlingHolder {
        // 服务列表待处理订单号
        TextView mWaitHandleNumber;
        // 服务列表待处理 客户姓名
        TextView mWaitHandlePhoneNumber;
        // 服务列表待处理 订单地址
        TextView mWaitHandleRemark;
        // 服务列表待处理 订单状态
        TextView mWaitHandleStatus;
        // 服务列表 待处理打电话
        ImageButton mWaitHandlePhoneButton;
        // 服务列表 待处理订单跟进时间
        TextView mWaitHandleTime;
        /**
         * Shows the order's followContent.
         */
        TextView mHandlingNote;
        /**
         * Clickable area that carries the phone-number tag.
         */
        RelativeLayout callClient;
        /**
         * Whole-row container that carries the order-id tag.
         */
        RelativeLayout root;

        /**
         * Also writes mOrderId, mOrderName, mOrderAddress and mOrderState on the adapter. Those
         * fields therefore hold the values of the most recently bound row, not of any particular
         * row. A missing key stops the bind at that field.
         */
        public void setOrderHolderData(JSONObject jsonOject, int pos) {
            try {
                // getString throws on a missing key, unlike the optString calls in getView, so the
                // try block drops every field after the first absent one.
                mOrderId = jsonOject.getString("orderId");
                mWaitHandleNumber.setText(mOrderId);
                mOrderName = jsonOject.getString("userName");
                mWaitHandlePhoneNumber.setText(mOrderName);
                mOrderAddress = jsonOject.getString("serviceAddress");
                mWaitHandleRemark.setText("服务地址: " + mOrderAddress);
                mHandlingNote.setText(jsonOject.getString("followContent"));
                mWaitHandleTime.setText(jsonOject.getString("followTime"));
                mWaitHandleStatus.setText(jsonOject.getString("orderStateDesc"));

                mOrderState = jsonOject.getLong("orderStateType");
                // Three colour groups for the status badge: grey, green and red. A state in none
                // of the groups leaves the badge with whatever background and colour the recycled
                // view last had.
                if (OrderState.CANCELED == mOrderState
                        || OrderState.WITHIN_3_DAYS == mOrderState
                        || OrderState.MORE_THAN_3_DAYS == mOrderState
                        || OrderState.CHANGE_NURSE == mOrderState
                        || OrderState.CHANGE_NURSEING == mOrderState
                        || OrderState.SERVICE_COMPLETE == mOrderState
                        || OrderState.WASTAGED == mOrderState) {
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_gray);
                    mWaitHandleStatus.setTextColor(mContext.getResources().
                            getColor(R.color.gray));
                } else if ((OrderState.HAVE_INTENTION_TO == mOrderState)
                        || (OrderState.WAIT_ALLOCATE == mOrderState)
                        || (OrderState.WAIT_INTERVIEW == mOrderState)
                        || (OrderState.ALLOCATE_AGAIN == mOrderState)) {
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_green);
                    mWaitHandleStatus.setTextColor(mContext.getResources().
                            getColor(R.color.yuyuezhong));
                } else if (OrderState.ALLOCATED == mOrderState
                        || (OrderState.CONTRACTED == mOrderState)
                        || (OrderState.DISTRIBUTED == mOrderState)
                        || (OrderState.COMPLETED == mOrderState)
                        || (OrderState.CONFIRM_NEED == mOrderState)
                        || (OrderState.BOOK_SUCCESS == mOrderState)
                        || (OrderState.INTERVIEW_SUCCESS == mOrderState)
                        || (OrderState.HAVE_DEMAND == mOrderState)) {
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_red);
                    mWaitHandleStatus.setTextColor(mContext.getResources().
                            getColor(R.color.main_color));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One listener serves every clickable view in the list and dispatches on view id. Per-row data
     * arrives through view tags, not positions.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.rl_call_client:
                    // The number comes from the tag that getView set on this row's call area.
                    final String clientNumber = String.valueOf(v.getTag(R.string.order_list_call_client));
                    PhonePopWin phonePopWin = new PhonePopWin.Builder(mContext,
                            new PhonePopWin.OnPhoneListener() {
                                // 点击拨号
                                @Override
                                public void onPhoneCompleted(String moblie) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, and Android requires the CALL_PHONE permission for
                                    // it. The dialled number is clientNumber; the moblie argument
                                    // only appears in the toast.
                                    Intent myIntentDial = new Intent(Intent.ACTION_CALL);
                                    myIntentDial.setData(Uri.parse("tel:" + clientNumber));
                                    mContext.startActivity(myIntentDial);
                                    Toast.makeText(mContext, moblie, Toast.LENGTH_SHORT).show();
                                }
                            }).textCancle("取消").textNumber("联系客户 : " + clientNumber)
                            .colorCancle(Color.parseColor("#525a66")).colorNumber(Color.parseColor("#e84345"))
                            .btCancle(19).btNumber(19).build();
                    // The cast requires the adapter to have been built with an Activity context.
                    phonePopWin.showPopWin((Activity) mContext);
                    break;
                case R.id.followup_root:
                    // Opens the follow-up screen for this row's order id, with index passed as the
                    // string "1" and the id under "orderid".
                    Intent intent = new Intent(mContext, OrderFollwUpActivity.class);
                    String orderId = String.valueOf(v.getTag(R.string.to_hand_ling_order_adapter_root_key));
                    intent.putExtra("index", "1");
                    intent.putExtra("orderid", orderId);
                    mContext.startActivity(intent);
                    break;
                case R.id.rl_visit_result:
                    Intent intentOne = new Intent(mContext, VistResultActivity.class);
                    // Passes the index that the visit-result row last displayed.
                    intentOne.putExtra("position", pos);
                    mContext.startActivity(intentOne);

                    LogCollector.reportWidgetEvent("order_visit_result",
                            new MyMapUtils().put("buttonName", "订单 - 【拜访结果筛选】"), null, null);
                    break;
                // Each tab case sets its own flag and clears the other five, notifies the
                // listener, resets the saved visit-result index to 0 and reports a widget event.
                // The adapter does not redraw here, so the highlight moves on the next getView.
                case R.id.tv_all_order:
                    allType = true;
                    haveDemand = false;
                    confirmDemand = false;
                    waitInterview = false;
                    interviewSuccess = false;
                    distributeAgain = false;
                    orderTablistener.allType();
                    setOriginalPos();
                    LogCollector.reportWidgetEvent("order_state_all",
                            new MyMapUtils().put("buttonName", "订单 - 订单状态tab【全部】"), null, null);
                    break;
                case R.id.tv_have_demand:
                    allType = false;
                    haveDemand = true;
                    confirmDemand = false;
                    waitInterview = false;
                    interviewSuccess = false;
                    distributeAgain = false;
                    orderTablistener.haveDemand();
                    setOriginalPos();
                    LogCollector.reportWidgetEvent("order_state_have_demand",
                            new MyMapUtils().put("buttonName", "订单 - 订单状态tab【有需求(20%)】"), null, null);
                    break;
                case R.id.tv_confirm_demand:
                    allType = false;
                    haveDemand = false;
                    confirmDemand = true;
                    waitInterview = false;
                    interviewSuccess = false;
                    distributeAgain = false;
                    orderTablistener.confirmDemand();
                    setOriginalPos();
                    LogCollector.reportWidgetEvent("order_state_confirm_demand",
                            new MyMapUtils().put("buttonName", "订单 - 订单状态tab【确认需求(40%)】"), null, null);
                    break;
                case R.id.tv_wait_interview:
                    allType = false;
                    haveDemand = false;
                    confirmDemand = false;
                    waitInterview = true;
                    interviewSuccess = false;
                    distributeAgain = false;
                    orderTablistener.waitIntrview();
                    setOriginalPos();
                    LogCollector.reportWidgetEvent("order_state_wait_interview",
                            new MyMapUtils().put("buttonName", "订单 - 订单状态tab【待面试(60%)】"), null, null);
                    break;
                case R.id.tv_interview_success:
                    allType = false;
                    haveDemand = false;
                    confirmDemand = false;
                    waitInterview = false;
                    interviewSuccess = true;
                    distributeAgain = false;
                    orderTablistener.interviewSuccess();
                    setOriginalPos();
                    LogCollector.reportWidgetEvent("order_state_interview_success",
                            new MyMapUtils().put("buttonName", "订单 - 订单状态tab【面试成功(80%)】"), null, null);
                    break;
                case R.id.tv_distribute:
                    allType = false;
                    haveDemand = false;
                    confirmDemand = false;
                    waitInterview = false;
                    interviewSuccess = false;
                    distributeAgain = true;
                    orderTablistener.distribute();
                    setOriginalPos();
                    LogCollector.reportWidgetEvent("order_state_distribute",
                            new MyMapUtils().put("buttonName", "订单 - 订单状态tab【再次分配】"), null, null);
                    break;
            }
        }

    };

    /**
     * Stores 0 as the visit-result index, so the next bind of that row shows the first entry of
     * visitResultList. commit writes synchronously and returns a result, which is ignored here.
     */
    public void setOriginalPos() {
        SharedPreferences sp = mContext.getSharedPreferences("SingleChoice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("position", 0);
        editor.commit();
    }
}
