/*
 * Popup that lists the entries of a sorted map as selectable tags, showing the map values and
 * reporting the selected map keys. The first tag works as a select-all switch, and the tag-click
 * handler keeps it in step with the other tags. Tapping OK runs the shared filter listener, closes
 * the popup and tells the host activity to reset its three filter buttons.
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
import com.zhy.view.flowlayout.TagView;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class OriginFilterPop extends MyFilterBasePop {

    private View conentView;
    private TagFlowLayout mFlowLayout;
    private String[] mKeys;
    private String[] mVals;
    private Button btnOk;

    public OriginFilterPop(final Context context, TreeMap<String, String> citys) {
        // A TreeMap iterates in key order, so index i of mVals, which is tag position i, belongs
        // to mKeys[i].
        mKeys = citys.keySet().toArray(new String[citys.size()]);
        mVals = citys.values().toArray(new String[citys.size()]);
        final LayoutInflater mInflater = LayoutInflater.from(context);
        conentView = LayoutInflater.from(context).inflate(
                R.layout.origin_filter_pop, null);

        mFlowLayout = (TagFlowLayout) conentView.findViewById(R.id.origin_tagflow);
        btnOk = (Button) conentView.findViewById(R.id.bt_ok);
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
                                   @Override
                                   public View getView(FlowLayout parent, int position, String s) {
                                       TextView tv = (TextView) mInflater.inflate(R.layout.filter_pop_tv, mFlowLayout, false);
                                       ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                                       DisplayMetrics dm = context.getResources().getDisplayMetrics();
                                       int screenWidth = dm.widthPixels;
                                       // Splits the screen width into three equal tags per row
                                       // after taking away three left margins, three right margins
                                       // and the layout padding. Example: width 1080, margins 10
                                       // and padding 20 on each side give (1080 - 30 - 30 - 40) /
                                       // 3 = 326, with integer division dropping the remainder.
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


        // 设置弹出窗体的View
        setContentView(conentView);


        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag 0 is the select-all switch, and its checked state decides whether every tag
                // is cleared or selected.
                if (position == 0) {
                    if (view.getParent() instanceof TagView) {
                        TagView tagView = (TagView) view.getParent();
                        if (!tagView.isChecked()) {
                            mFlowLayout.setDelSelectedAll();
                        } else {
                            mFlowLayout.setSelectedAll();
                        }
                    }
                } else {
                    // For any other tag, the all-switch is turned on when it is off and the
                    // selection count equals the number of other tags, e.g. 3 of 4 entries. In
                    // every other case it is turned off and index 0 is dropped from the selection.
                    if (mFlowLayout.getChildAt(0) instanceof TagView) {
                        TagView firstTagview = (TagView) mFlowLayout.getChildAt(0);
                        if (!firstTagview.isChecked() && mFlowLayout.getSelectedList().size() == mVals.length - 1) {
                            firstTagview.setChecked(true);
                            mFlowLayout.addSelectSet(0);
                        } else {
                            firstTagview.setChecked(false);
                            mFlowLayout.removeSelectSet(0);
                        }
                    }
                }
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener. The cast needs the popup to be built with a
                // SelectFilterBaomuListActivity context, or it throws ClassCastException.
                if (listener != null) {
                    listener.doFilter();
                    //取消掉过滤的三个按钮
                    dismiss();
                    ((SelectFilterBaomuListActivity) context).dealThreeBtn(false, false, false);
                }
            }
        });
    }

    public String getSelectListKeys() {
        Set<String> data = new HashSet<>();
        for (Integer i : mFlowLayout.getSelectedList()) {
            data.add(mKeys[i]);
        }
        // HashSet.toString gives "[a, b]", and stripping brackets and spaces yields "a,b", or an
        // empty string when nothing is selected. The order is not fixed, and spaces inside keys
        // are removed too.
        return data.toString().replace("[", "").replace("]", "").replace(" ", "");
    }
}
