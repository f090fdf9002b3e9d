/*
 * Shows a full-screen popup with a dimmed backdrop and a bottom panel holding a single-column
 * LoopView wheel plus cancel and confirm buttons. The Builder gathers the item list, start index,
 * labels, colours, text sizes, context and listener. build() hands it to the constructor, which
 * copies everything and builds the views immediately. The wheel's selection callback keeps
 * currentPos up to date, and confirm reads inputText at that index and passes the string to the
 * listener. Showing slides the panel up. Confirm, cancel or a tap matched to contentView run
 * dismissPopWin, which slides the panel down and calls dismiss() when the animation ends.
 */
package com.ralsario.jingjiren.wheelwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralsario.jingjiren.R;
import com.example.mylibrary.LoopListener;
import com.example.mylibrary.LoopView;

import java.util.ArrayList;

/**
 * 底部弹出的单列滚轮选择器
 */
public class StatePickerPopWin extends PopupWindow implements View.OnClickListener {
    public View contentView;
    public RelativeLayout relativeLayout;
    public LoopView stateLoopView;
    public Button cancleButton, confirmButton;
    private OnStatePickedListener mListener;
    private Context mContext;
    private String textCancle, textConfirm;//取消、确定字体
    private int colorCancle, colorConfirm;//取消、确定颜色
    private int btnTextSize;//取消确定字体大小，默认 19
    private int viewTextSize;//滚轮字体大小，默认19
    /**
     * The popup keeps the Builder's list reference; the wheel displays it and confirm reads from
     * it, so indexes reported by the wheel map straight onto it.
     */
    private ArrayList<String> inputText;
    /**
     * The panel that both animations slide; the dimmed root around it stays still.
     */
    public View pickerContainerV;

    /**
     * Index of the selected item. It starts at the Builder's setPos value, or 0 if setPos was
     * never called, and is overwritten by each wheel selection.
     */
    public int currentPos;

    public StatePickerPopWin(Builder builder) {
        this.textCancle = builder.textCancle;
        this.textConfirm = builder.textConfirm;
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.colorCancle = builder.colorCancle;
        this.colorConfirm = builder.colorConfirm;
        this.btnTextSize = builder.btnTextSize;
        this.viewTextSize = builder.viewTextSize;
        this.inputText = builder.textInput;
        // Both the list and the position must be copied before initView, because initPickerViews
        // reads them.
        this.currentPos = builder.currentPos;
        initView();
    }

    /**
     * 构造器模式
     */
    public static class Builder {
        /**
         * An int field defaults to 0, so the wheel starts on the first item unless setPos is
         * called.
         */
        private int currentPos;
        private Context context;
        private OnStatePickedListener listener;
        private String textCancle = "取消", textConfirm = "确认";
        private int colorCancle = Color.parseColor("#ffffff"), colorConfirm = Color.parseColor("#ffffff");
        /**
         * Stays null until textShow is called; confirm calls get on this list, so a list must be
         * supplied before confirming.
         */
        private ArrayList<String> textInput = null;
        private int btnTextSize = 19; //按钮字体大小，默认19
        private int viewTextSize = 19;//滚轮字体大小，默认19

        public Builder(Context context, OnStatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Must be a valid index into the list given to textShow, because confirm looks it up
         * directly; with three items, only 0, 1 or 2 work.
         */
        public Builder setPos(int currentPos) {
            this.currentPos = currentPos;
            return this;
        }

        /**
         * 数据显示值
         * @param text
         * @return
         */
        public Builder textShow(ArrayList<String> text) {
            this.textInput = text;
            return this;
        }

        /**
         * 取消
         * @param cancle
         * @return
         */
        public Builder textCancle(String cancle) {
            this.textCancle = cancle;
            return this;
        }

        /**
         * 确定
         * @param confirm
         * @return
         */
        public Builder textConfirm(String confirm) {
            this.textConfirm = confirm;
            return this;
        }

        /**
         * 取消字体颜色
         * @param color
         * @return
         */
        public Builder colorCancle(int color) {
            this.colorCancle = color;
            return this;
        }

        /**
         * 确定字体颜色
         * @param color
         * @return
         */
        public Builder colorConfirm(int color) {
            this.colorConfirm = color;
            return this;
        }

        /**
         * 取消确定字体大小
         * @param textSize
         * @return
         */
        public Builder btnTextSize(int textSize) {
            this.btnTextSize = textSize;
            return this;
        }

        /**
         * 滚轮字体大小
         * @param textSize
         * @return
         */
        public Builder viewTextSize(int textSize) {
            this.viewTextSize = textSize;
            return this;
        }

        public StatePickerPopWin build() {
            return new StatePickerPopWin(this);
        }
    }

    /**
     * 初始化、部件设置
     */
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_state_picker, null);
        relativeLayout = (RelativeLayout) contentView.findViewById(R.id.state_root);
        cancleButton = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        stateLoopView = (LoopView) contentView.findViewById(R.id.picker_state);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        relativeLayout.getBackground().setAlpha(153);//0~255透明度值 ，0为完全透明，255为不透明
        cancleButton.setText(textCancle);
        confirmButton.setText(textConfirm);
        cancleButton.setTextColor(colorCancle);
        confirmButton.setTextColor(colorConfirm);
        cancleButton.setTextSize(btnTextSize);
        confirmButton.setTextSize(btnTextSize);
        stateLoopView.setNotLoop();
        // After construction this listener is the only code that changes currentPos; if the user
        // never scrolls, confirm uses the initial position.
        stateLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                currentPos = item;
            }
        });

        initPickerViews(); // 初始化滚轮数据
        // 设置点击事件
        cancleButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // contentView fills the screen, so taps outside the panel reach it, and onClick treats
        // them like cancel.
        contentView.setOnClickListener(this);
        setTouchable(true);
        // A focusable PopupWindow takes key input, so the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化数据
     */
    public void initPickerViews() {
        // The items are loaded first and the wheel is then placed at currentPos, which indexes
        // into those items.
        stateLoopView.setArrayList(inputText);
        stateLoopView.setInitPosition(currentPos);
    }

    /**
     * 按钮响应
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v == contentView || v == cancleButton) { // 取消
            dismissPopWin();
        } else if (v == confirmButton) {
            if (mListener != null) {
                // The callback receives the item's text, not its index; for example, with items A,
                // B, C and currentPos 2 it gets "C".
                StringBuffer sb = new StringBuffer();
                sb.append(inputText.get(currentPos));
                mListener.onStatePickCompleted(sb.toString());
            }
            // Closes after reporting, whether or not a listener was set.
            dismissPopWin();
        }
    }

    /**
     * 选择完成回调
     */
    public interface OnStatePickedListener {
        public void onStatePickCompleted(String stateDesc);
    }

    /**
     * 显示弹窗
     * @param activity
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Y goes from 1 to 0 of the container's own height, so the container starts one full
            // height below its place and slides up.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            // The popup is shown first, and then the container's 400 ms accelerating entry slide
            // starts.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * 消失动画
     */
    public void dismissPopWin() {
        // Y goes from 0 to 1, sliding the container down by its own height until it is out of
        // view.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup stays on screen and keeps receiving taps during the 400 ms slide; it
                // is removed only here.
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }
}
