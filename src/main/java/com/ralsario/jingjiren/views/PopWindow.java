/*
 * A drop-down popup for choosing one of four search types. Clicking any of its four rows writes a
 * type code, label text, length limit and hint straight into static fields of SearchOrderActivity
 * and then closes the popup. showPopupWindow toggles it, so a call while it is showing dismisses
 * it instead.
 */
package com.ralsario.jingjiren.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.SearchOrderActivity;

/**
 * 描述:搜索类型选择的PopWindow
 *
 */
public class PopWindow extends PopupWindow {

    /**
     * The inflated layout holding the four option rows, llayout01 to llayout04.
     */
    private View conentView;

    public PopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.activity_search_dialog, null);
        context.getWindowManager().getDefaultDisplay().getHeight();
        // Used for the width below: half the display width plus 40 px, so a 1080 px wide display
        // gives 580 px.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置PopupWindow的View
        this.setContentView(conentView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(w / 2 + 40);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // With focus, outside touches and the non-null background set below, a touch outside the
        // popup or the back key dismisses it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // All four rows share one listener, which tells them apart by view id.
        conentView.findViewById(R.id.llayout01).setOnClickListener(myOnClickListener);
        conentView.findViewById(R.id.llayout02).setOnClickListener(myOnClickListener);
        conentView.findViewById(R.id.llayout03).setOnClickListener(myOnClickListener);
        conentView.findViewById(R.id.llayout04).setOnClickListener(myOnClickListener);
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Type codes don't follow row order: row 1 is 1 (client name), row 2 is 3 (nanny
            // name), row 3 is 2 (client phone), row 4 is 4 (nanny phone). Name searches allow 500
            // characters and phone searches 11.
            int id = v.getId();
            switch (id) {
                case R.id.llayout01:
                    // SearchOrderActivity must already have set its static tvSearchTypeText and
                    // etSearchContent before any row is clicked.
                    SearchOrderActivity.type = 1;
                    SearchOrderActivity.tvSearchTypeText.setText("客户姓名");
                    SearchOrderActivity.etSearchContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                    SearchOrderActivity.etSearchContent.setHint("输入客户姓名快速搜索");
                    break;
                case R.id.llayout02:
                    SearchOrderActivity.type = 3;
                    SearchOrderActivity.tvSearchTypeText.setText("保姆姓名");
                    SearchOrderActivity.etSearchContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                    SearchOrderActivity.etSearchContent.setHint("输入保姆姓名快速搜索");
                    break;
                case R.id.llayout03:
                    SearchOrderActivity.type = 2;
                    SearchOrderActivity.tvSearchTypeText.setText("客户手机号");
                    SearchOrderActivity.etSearchContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    SearchOrderActivity.etSearchContent.setHint("输入客户手机号快速搜索");
                    break;
                case R.id.llayout04:
                    SearchOrderActivity.type = 4;
                    SearchOrderActivity.tvSearchTypeText.setText("保姆手机号");
                    SearchOrderActivity.etSearchContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    SearchOrderActivity.etSearchContent.setHint("输入保姆手机号快速搜索");
                    break;
                default:
                    break;
            }
            // Runs for every click, including an id that matches no case.
            dismiss();

        }
    };

    public void showPopupWindow(View parent) {
        // Shown under the anchor, shifted 56 px left and 18 px down from its bottom-left corner.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, -56, 18);
        } else {
            this.dismiss();
        }
    }

}
