/*
 * Lets the user pick one visit result from a list loaded from the server, with the entry given by
 * the "position" intent extra shown as the current choice. The request fetches page 1 with page
 * size 10, and only the "visitResultList" array inside "data" is used. Choosing an entry saves its
 * position to the "SingleChoice" shared preferences under the key "position" and closes the
 * screen. The back button also closes it, without saving anything.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.SingleChoiceAdapter;
import com.ralsario.jingjiren.db.UserDBManager;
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

public class VistResultActivity extends BaseActivity implements View.OnClickListener{

    private Button backButton;
    private View helpView;
    private ListViewForScrollView listView;
    private Context mContext;
    private SingleChoiceAdapter singleChoiceAdapter;
    /**
     * Zero-based index from the "position" extra, or 0 if the extra is missing. The adapter
     * receives it one-based as a string.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_result);
        mContext = this;
        initView();
        getVisitData();

    }
    private void getVisitData() {
        // The loading overlay is hidden on both the success and the failure path of the response.
        UI_Helper.showLoading(helpView);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("sid", UserDBManager.getInstance(mContext).query().getId());
        hashMap.put("page","1");
        hashMap.put("pagesize","10");
        NetworkProxy.getInstance().getProxy(mContext, hashMap, "http://service.example//api/broker/order/queryorderlistbydefault", null, new OnSuccessListener() {

            @Override
            public void onSuccess(CommonBean bean) {
                // On a null bean or a nonzero code, the server message is toasted when present,
                // and no adapter is attached, so the list stays empty.
                if (bean == null || bean.getCode() != 0) {
                    UI_Helper.hideLoad_Helper(helpView);
                    if (bean != null) {
                        ToastUtils.showToast(mContext, bean.getCodeMsg());
                    }
                    return;
                }
                UI_Helper.hideLoad_Helper(helpView);
                try {
                    JSONObject object = new JSONObject(bean.getsHttpResult());
                    JSONObject data = object.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("visitResultList");

                    singleChoiceAdapter.setData(jsonArray);
                    // Converts to one-based text for the adapter. For example, pos 2 becomes "3".
                    singleChoiceAdapter.setPosition(String.valueOf(pos+1));
                    // The adapter is attached only after data arrives, so the list shows nothing
                    // until the request succeeds.
                    listView.setAdapter(singleChoiceAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        if(getIntent() != null && getIntent().hasExtra("position")){
            pos = getIntent().getIntExtra("position",0);
        }
        backButton = (Button) findViewById(R.id.bt_back);
        helpView = findViewById(R.id.ui_helper_view);
        listView = (ListViewForScrollView) findViewById(R.id.xl_visit_result);
        ListViewUtil.setListViewHeightBasedOnChildren(listView);
        singleChoiceAdapter = new SingleChoiceAdapter(mContext);
        backButton.setOnClickListener(this);
        singleChoiceAdapter.setlistener(new SingleChoiceAdapter.SingleChoiceListener() {
            @Override
            public void selectItem(int position) {
                SharedPreferences stgs = getSharedPreferences("SingleChoice",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = stgs.edit();
                editor.putInt("position", position);
                // commit writes synchronously, so the value is already stored when finish()
                // returns control to the previous screen.
                editor.commit();
                finish();
            }
        });
    }

    /**
     * Only backButton registers this listener, so any click here closes the screen without saving
     * a choice.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
