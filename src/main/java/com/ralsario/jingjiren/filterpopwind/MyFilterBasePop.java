/*
 * Base popup for the filter panels that fills the screen with a dimmed backdrop, closes on an
 * outside touch and drops down one pixel below its anchor. Subclasses inflate their own content
 * and call the shared listener when the user confirms.
 */
package com.ralsario.jingjiren.filterpopwind;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MyFilterBasePop extends PopupWindow {
    /**
     * Set by the host; subclasses call doFilter on OK only when it is non-null.
     */
    protected DoFilterListener listener;

    public void setListener(DoFilterListener listener) {
        this.listener = listener;
    }

    public MyFilterBasePop() {
        super();
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(true);
        // 设置弹出窗体的半透明背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#99000000"));
        setBackgroundDrawable(dw);
        this.update();
        setAnimationStyle(android.R.style.Animation_Dialog);
    }


    public void showPopupWindow(View parent) {
        // 以下拉方式显示popupwindow
        this.showAsDropDown(parent, 0, 1);
    }

    public interface DoFilterListener {
        void doFilter();
    }
}
