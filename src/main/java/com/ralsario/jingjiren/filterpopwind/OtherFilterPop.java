/*
 * Popup with six tag groups, each built from its own map, where the tags show the map values and
 * the getters turn the selected positions back into map keys. The constructor stores the context
 * first, converts every map into parallel key and value arrays, then wires each group through
 * initTagFlow. OK runs the shared filter listener, closes the popup and resets the host activity's
 * three filter buttons. Reset only clears all six groups and keeps the popup open.
 */
package com.ralsario.jingjiren.filterpopwind;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.SelectFilterBaomuListActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OtherFilterPop extends MyFilterBasePop {
    private View conentView;
    private TagFlowLayout mFlowLayoutNianji, mFlowLayoutJingyan, mFlowLayoutCooks, mFlowLayoutZongjiao, mPriceFlowLayout, mCookFlowLayout;
    private String[] mKeysNianji, mValsNianji, mKeysJingyan, mValsJingyan, mKeysCooks, mValsCooks, mKeysZongjiao, mValsZongjiao;
    private String[] mPriceKeys, mPriceVals, mCanCookKeys, mCanCookVals;
    private Button btnOK, btnReset;
    /**
     * Read by initTagFlow and the OK handler, so it must be assigned before the first initTagFlow
     * call.
     */
    private Context mContext;

    public OtherFilterPop(Context context, Map<String, String> mapNianji, Map<String, String> mapJingyan,
                          Map<String, String> mapPrice, Map<String, String> mapCanCook, Map<String, String> mapCooks
            , Map<String, String> mapZongjiao) {
        mContext = context;
        conentView = LayoutInflater.from(context).inflate(
                R.layout.other_filter_pop, null);

        // Keys and values come from the same map, so index i in both arrays matches as long as the
        // map iterates keys and values in the same order, as the standard maps do. The iteration
        // order of the caller's map is also the on-screen tag order.
        mKeysNianji = mapNianji.keySet().toArray(new String[mapNianji.size()]);
        mValsNianji = mapNianji.values().toArray(new String[mapNianji.size()]);

        mKeysJingyan = mapJingyan.keySet().toArray(new String[mapJingyan.size()]);
        mValsJingyan = mapJingyan.values().toArray(new String[mapJingyan.size()]);

        mKeysCooks = mapCooks.keySet().toArray(new String[mapCooks.size()]);
        mValsCooks = mapCooks.values().toArray(new String[mapCooks.size()]);

        mKeysZongjiao = mapZongjiao.keySet().toArray(new String[mapZongjiao.size()]);
        mValsZongjiao = mapZongjiao.values().toArray(new String[mapZongjiao.size()]);

        mPriceKeys = mapPrice.keySet().toArray(new String[mapPrice.size()]);
        mPriceVals = mapPrice.values().toArray(new String[mapPrice.size()]);

        mCanCookKeys = mapCanCook.keySet().toArray(new String[mapCanCook.size()]);
        mCanCookVals = mapCanCook.values().toArray(new String[mapCanCook.size()]);

        // Each group is looked up in the inflated layout and given the values of its map. The
        // matching key array is used later by that group's getter.
        mFlowLayoutNianji = (TagFlowLayout) conentView.findViewById(R.id.tagflow_nianji);
        initTagFlow(mFlowLayoutNianji, mValsNianji);

        mFlowLayoutJingyan = (TagFlowLayout) conentView.findViewById(R.id.tagflow_jingyan);
        initTagFlow(mFlowLayoutJingyan, mValsJingyan);

        mFlowLayoutCooks = (TagFlowLayout) conentView.findViewById(R.id.tagflow_cooks);
        initTagFlow(mFlowLayoutCooks, mValsCooks);

        mFlowLayoutZongjiao = (TagFlowLayout) conentView.findViewById(R.id.tagflow_zongjiao);
        initTagFlow(mFlowLayoutZongjiao, mValsZongjiao);

        mPriceFlowLayout = (TagFlowLayout) conentView.findViewById(R.id.price_tagflow);
        initTagFlow(mPriceFlowLayout, mPriceVals);

        mCookFlowLayout = (TagFlowLayout) conentView.findViewById(R.id.cook_tagflow);
        initTagFlow(mCookFlowLayout, mCanCookVals);

        btnOK = (Button) conentView.findViewById(R.id.bt_ok);
        btnReset = (Button) conentView.findViewById(R.id.bt_reset);
        // The field initializer runs before the constructor body, so onClickListener is already
        // set here. Both buttons share it, and it switches on the view id.
        btnOK.setOnClickListener(onClickListener);
        btnReset.setOnClickListener(onClickListener);
        // 设置弹出窗体的View
        setContentView(conentView);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.bt_ok: {
                    // Without a listener OK does nothing. The cast requires a
                    // SelectFilterBaomuListActivity context, otherwise it throws
                    // ClassCastException.
                    if (listener != null) {
                        listener.doFilter();
                        dismiss();
                        ((SelectFilterBaomuListActivity) mContext).dealThreeBtn(false, false, false);
                    }
                }
                break;
                // Clears every group's selection but does not call the listener, so the filter
                // only changes on the next OK.
                case R.id.bt_reset: {
                    mFlowLayoutNianji.setDelSelectedAll();
                    mFlowLayoutJingyan.setDelSelectedAll();
                    mPriceFlowLayout.setDelSelectedAll();
                    mCookFlowLayout.setDelSelectedAll();
                    mFlowLayoutCooks.setDelSelectedAll();
                    mFlowLayoutZongjiao.setDelSelectedAll();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Installs an adapter that builds one centered TextView per value, sized so three fit per row,
     * plus click and select listeners that do nothing. Unlike the origin popup, these tags have no
     * select-all logic.
     */
    public void initTagFlow(final TagFlowLayout mFlowLayout, String[] mValus) {
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        mFlowLayout.setAdapter(new TagAdapter<String>(mValus) {

                                   @Override
                                   public View getView(FlowLayout parent, int position, String s) {
                                       TextView tv = (TextView) mInflater.inflate(R.layout.filter_pop_tv, mFlowLayout, false);
                                       ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                                       DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                                       int screenWidth = dm.widthPixels;
                                       // Uses the same three-per-row width as the origin popup:
                                       // screen width minus three left margins, three right
                                       // margins and the layout padding, divided by 3. Example:
                                       // width 720, margins 8 and padding 12 on each side give
                                       // (720 - 24 - 24 - 24) / 3 = 216.
                                       int tagWidth = (screenWidth - layoutParams.leftMargin * 3 - layoutParams.rightMargin
                                               * 3 - mFlowLayout.getPaddingLeft() - mFlowLayout.getPaddingRight()) / 3;
                                       layoutParams.width = tagWidth;
                                       tv.setGravity(Gravity.CENTER);
                                       tv.setLayoutParams(layoutParams);
                                       tv.setText(s);
                                       return tv;
                                   }
                               }
        );
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });

    }

    /**
     * Each getter maps its group's selected positions to the matching key array and joins them as
     * "k1,k2" with no spaces. An empty selection gives an empty string, and the order follows the
     * HashSet, not the screen.
     */
    public String getSelectNianjiListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mFlowLayoutNianji.getSelectedList()) {
            data.add(mKeysNianji[i]);
        }
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    public String getSelectJingyanListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mFlowLayoutJingyan.getSelectedList()) {
            data.add(mKeysJingyan[i]);
        }
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    public String getSelectCooksListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mFlowLayoutCooks.getSelectedList()) {
            data.add(mKeysCooks[i]);
        }
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    public String getSelectZongjiaoListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mFlowLayoutZongjiao.getSelectedList()) {
            data.add(mKeysZongjiao[i]);
        }
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }


    public String getPriceSelectListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mPriceFlowLayout.getSelectedList()) {
            data.add(mPriceKeys[i]);
        }
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * Keys come from the can-cook map, not the cooks map that getSelectCooksListKeys reads.
     */
    public String getCookSelectListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mCookFlowLayout.getSelectedList()) {
            data.add(mCanCookKeys[i]);
        }
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }
}
