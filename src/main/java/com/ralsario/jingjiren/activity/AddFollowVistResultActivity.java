/*
 * Shows the list of possible visit results for one clue and returns the one the user taps.
 * getVisitData reads the clue id and the preselected position from the intent, shows a loading
 * view, and requests the clue detail. The "visitResultList" array in the reply fills
 * SingleChoiceAdapter, and a tap on any row finishes the screen with result code 1 right away. The
 * title back button closes the screen without setting a result.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.SingleChoiceAdapter;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.ListViewForScrollView;
import com.ralsario.jingjiren.views.UI_Helper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFollowVistResultActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private JSONArray visitArray;
    private Button backButton;
    private ListViewForScrollView listView;
    private View helpView;
    /**
     * Kept as a String because it is handed to the adapter unchanged. It stays null when either
     * extra is missing.
     */
    private String position;
    private SingleChoiceAdapter singleChoiceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_result);
        mContext = this;
        initView();
        getVisitData();
    }

    private void getVisitData() {
        String orderid = "";
        if (getIntent() != null) {
            // Both extras must be present; otherwise the request goes out with an empty id and the
            // position stays null.
            if (getIntent().hasExtra("id") && getIntent().hasExtra("position")) {
                orderid = getIntent().getStringExtra("id");
                position = getIntent().getStringExtra("position");
                // getStringExtra gives null when the extra holds a value that is not a String, so
                // the first row is preselected in that case.
                if (position == null) {
                    position = "0";
                }
            }
        }

        UI_Helper.showLoading(helpView);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", orderid);

        NetworkProxy.getInstance().getProxy(mContext, hashMap, "http://app.example//api/broker/clue/initcluedetail", null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean) {
                        // A reply with code 0 fills the list. A non-zero code shows the server
                        // message, and a null reply only hides the loading view.
                        if ((bean != null) && bean.getCode() == 0) {
                            UI_Helper.hideLoad_Helper(helpView);
                            try {
                                JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                                JSONObject data = jsonObject.getJSONObject("data");
                                visitArray = data.getJSONArray("visitResultList");
                                singleChoiceAdapter.setData(visitArray);
                                singleChoiceAdapter.setPosition(position);
                                listView.setAdapter(singleChoiceAdapter);
                            } catch (JSONException ex) {
                                // On a JSON error the loading view is already hidden and no
                                // adapter is set, so the screen shows an empty list.
                                ex.printStackTrace();
                            }
                        } else if (bean != null) {
                            UI_Helper.hideLoad_Helper(helpView);
                            ToastUtils.showToast(mContext, bean.getCodeMsg());
                        } else {
                            UI_Helper.hideLoad_Helper(helpView);
                        }

                    }
                });

    }

    private void initView() {
        backButton = (Button) findViewById(R.id.bt_back);
        listView = (ListViewForScrollView) findViewById(R.id.xl_visit_result);
        helpView = findViewById(R.id.ui_helper_view);
        ListViewUtil.setListViewHeightBasedOnChildren(listView);
        singleChoiceAdapter = new SingleChoiceAdapter(mContext);
        backButton.setOnClickListener(this);
        singleChoiceAdapter.setlistener(new SingleChoiceAdapter.SingleChoiceListener() {

            @Override
            public void selectItem(int position) {
                // The tap both sends the result and closes, so the index goes back as an int under
                // "position" with result code 1.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(1, intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The title back button finishes without calling setResult, so the caller receives the
        // default cancelled result.
        finish();
    }

}
