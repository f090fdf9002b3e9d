/*
 * Popup with a single tag group built from a sorted map, where the tags show the values and
 * getSelectNeirongListKeys returns the keys of the selected tags. It follows the same flow as the
 * other filter popups. The context is stored before initTagFlow needs it, OK runs the shared
 * listener, dismisses the popup and resets the host's three filter buttons, and Reset clears the
 * selection without closing.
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
import java.util.Set;
import java.util.TreeMap;

public class WorkContentPop extends MyFilterBasePop {
    private View conentView;
    private TagFlowLayout mFlowLayoutNeirong;
    private String[] mKeysNeirong, mValsNeirong;
    private Button btnOK, btnReset;
    private Context mContext;

    public WorkContentPop(Context context, TreeMap<String, String> mapNeirong) {
        mContext = context;
        // TreeMap order keeps mKeysNeirong[i] paired with tag position i.
        mKeysNeirong = mapNeirong.keySet().toArray(new String[mapNeirong.size()]);
        mValsNeirong = mapNeirong.values().toArray(new String[mapNeirong.size()]);
        // Content comes from the price_filter_pop layout, which must contain tagflow_neirong,
        // bt_ok and bt_reset, or findViewById returns null and the calls that follow fail.
        conentView = LayoutInflater.from(context).inflate(R.layout.price_filter_pop, null);
        mFlowLayoutNeirong = (TagFlowLayout) conentView.findViewById(R.id.tagflow_neirong);
        initTagFlow(mFlowLayoutNeirong, mValsNeirong);
        btnOK = (Button) conentView.findViewById(R.id.bt_ok);
        btnReset = (Button) conentView.findViewById(R.id.bt_reset);
        btnOK.setOnClickListener(onClickListener);
        btnReset.setOnClickListener(onClickListener);
        setContentView(conentView);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.bt_ok: {
                    // OK requires a listener and a SelectFilterBaomuListActivity context for the
                    // cast.
                    if (listener != null) {
                        listener.doFilter();
                        dismiss();
                        ((SelectFilterBaomuListActivity) mContext).dealThreeBtn(false, false, false);
                    }
                }
                break;
                case R.id.bt_reset: {
                    // Reset only clears the tags and does not call the listener.
                    mFlowLayoutNeirong.setDelSelectedAll();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the same adapter as the other popups, with three tags per row. Example: width 1080,
     * margins 12 and padding 24 on each side give (1080 - 36 - 36 - 48) / 3 = 320. No select
     * listener is set here.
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
    }

    public String getSelectNeirongListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mFlowLayoutNeirong.getSelectedList()) {
            data.add(mKeysNeirong[i]);
        }
        // Joined as "k1,k2" after stripping brackets and spaces from HashSet.toString. The result
        // is empty when nothing is selected, and the order is not tied to the screen.
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }
}
