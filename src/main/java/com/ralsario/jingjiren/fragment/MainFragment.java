/*
 * Dashboard screen that refreshes all of its parts each time it resumes. A refresh clears the
 * content container, makes one server request for timeout-order information, and tells the count,
 * real-time signed and today-to-do views to reload themselves. When the server reports a count
 * above zero, a dialog offers to jump to the order tab through the host's listener. The host
 * activity must implement FragmentDataRefushListener. onAttach stores it before onCreateView hands
 * it to the count view.
 */
package com.ralsario.jingjiren.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.mainfragmentViews.ModuleCountView;
import com.ralsario.jingjiren.mainfragmentViews.PendingComplaintView;
import com.ralsario.jingjiren.mainfragmentViews.PendingOrderView;
import com.ralsario.jingjiren.mainfragmentViews.RealtimesignedView;
import com.ralsario.jingjiren.mainfragmentViews.TodayToDoView;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.views.UI_Helper;

import java.util.HashMap;

import org.json.JSONObject;

public class MainFragment extends BaseFragment {
    private static final String TAG = MainFragment.class.getName();
    private View rootView;
    private Context mContext;
    private ModuleCountView moduleCountView;
    private PendingOrderView pendingOrderView;
    private PendingComplaintView pendingComplaintView;
    private ScrollView scrollView;
    private View detailFailView;
    private LinearLayout lyContent;
    private RealtimesignedView lyRealtimesignedView;
    private TodayToDoView lyTodayTodoView;
    private ModuleCountView lyMoudleCountView;
    /**
     * Set in onAttach, then passed to the count view and used by the dialog's positive button to
     * switch tabs.
     */
    public FragmentDataRefushListener refushIndexDateListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity without the interface fails here with a ClassCastException that
            // names the activity.
            refushIndexDateListener = (FragmentDataRefushListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentDataRefushListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragement_main, container, false);
        mContext = getActivity();
        // initView must run before onResume's refushData, because the refresh dereferences
        // lyContent and the child views without null checks.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        scrollView = (ScrollView) rootView.findViewById(R.id.main_fragment_scrollView);
        detailFailView = rootView.findViewById(R.id.ui_helper_main_fragment);
        // The failure view's text is set once here; the refresh path does not change it.
        UI_Helper.changeFailText(detailFailView, "没有最新待处理订单,点击图片刷新");
        lyContent = (LinearLayout) rootView.findViewById(R.id.main_content_ly);
        lyMoudleCountView = (ModuleCountView) rootView.findViewById(R.id.main_fragment_countview);
        // refushIndexDateListener is already set at this point because onAttach runs before
        // onCreateView, so the count view receives the host and not null.
        lyMoudleCountView.setRefushIndexDateListener(refushIndexDateListener);
        lyRealtimesignedView = (RealtimesignedView) rootView.findViewById(R.id.main_fragment_realtimesignedView);
        lyTodayTodoView = (TodayToDoView) rootView.findViewById(R.id.main_fragment_todaytodoview);

        // This listener runs once: after the first layout pass it scrolls to the top and removes
        // itself, so later layouts, such as child views filling in data, do not keep jumping the
        // scroll position.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the refresh runs on every resume, the timeout dialog can reappear each time the
        // fragment comes back while the server still reports a count above 0.
        refushData();
    }

    /**
     * Any view given this click listener reruns the full dashboard refresh.
     */
    public class mListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            refushData();
        }
    }

    private void refushData() {
        if (detailFailView != null) {
        }
        // The container is emptied first so that rows from an earlier refresh do not pile up.
        if (lyContent.getChildCount() > 0) {
            lyContent.removeAllViews();
        }

        // The timeout request is asynchronous, so the three child refreshes below start without
        // waiting for it.
        getTimeoutOrderData();
        lyMoudleCountView.refushData();
        lyRealtimesignedView.refushData();
        lyTodayTodoView.refushData();
    }

    /**
     * 查询超时订单以及弹出提示.
     */
    private void getTimeoutOrderData() {

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid", UserDBManager.getInstance(mContext).query().getId());

        NetworkProxy.getInstance().getProxy(mContext, param, "https://app.example//api/broker/maininfo", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        // There are three outcomes: code 0 parses the data, a null bean is
                        // reported as a network problem, and any other code shows the server's
                        // message.
                        if (bean != null && bean.getCode() == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                                JSONObject obj = jsonObject.getJSONObject("data");
                                // The dialog appears only when the server reports a count above 0
                                // and the screen is not closing; its text is the server's msg.
                                if (obj.getInt("count") > 0 && !((Activity) mContext).isFinishing()) {
                                    final CustomAlertDialog mdialog = new CustomAlertDialog(mContext);
                                    mdialog.setMessage(obj.getString("msg"));
                                    mdialog.setPositiveButton("立即处理", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mdialog.dismiss();
                                            // The static OrderFragment.indexChecked is set to 0
                                            // before the tab switch, so it already holds 0 when
                                            // the switch happens.
                                            OrderFragment.indexChecked = 0;
                                            refushIndexDateListener.setSwitchFagment(MainActivity.TAB_ORDER);
                                        }
                                    });
                                    mdialog.setNegativeButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mdialog.dismiss();
                                        }
                                    });
                                    if (!mdialog.isShowing()) {
                                        mdialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "解析数据发生异常", Toast.LENGTH_LONG).show();
                            }
                        } else if (bean == null) {
                            Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
