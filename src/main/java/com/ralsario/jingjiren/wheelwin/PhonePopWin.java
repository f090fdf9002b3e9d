/*
 * Shows a full-screen popup with a dimmed backdrop and a bottom panel holding a number button and
 * a cancel button. The nested Builder collects text, colours, sizes, context and listener, and
 * build() passes it to the constructor. The constructor copies those values and inflates the
 * layout at once, so every setting must be made before build(). showPopWin slides the panel up
 * from below. A tap on the number button reports the stored number to the listener and then, like
 * cancel, runs dismissPopWin, which slides the panel down and calls dismiss() only when that
 * animation ends.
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

/**
 * 底部弹出选择菜单，已封装
 */
public class PhonePopWin extends PopupWindow implements View.OnClickListener {
    /**
     * relativeLayout is the dimmed full-screen root; relativeContact is the panel that both the
     * show and dismiss animations move.
     */
    private RelativeLayout relativeLayout,relativeContact;
    private View contentView;
    private Button contactButton,cancleButton;
    /**
     * The same string is shown on the button and handed to the listener, so the callback receives
     * exactly the displayed text.
     */
    private String textNumber;
    private String textCancle;
    private int colorNumber,colorCancle;
    private OnPhoneListener mListener;
    private Context mContext;
    /**
     * Passed to setTextSize(int), so the value is read as scaled pixels; the Builder default is
     * 19.
     */
    private int btNumber;//字体大小
    private int btCancle;//字体大小

    /**
     * 构造器
     * @param mBuilder
     */
    public PhonePopWin(Builder mBuilder) {
        this.textNumber = mBuilder.textNumber;
        this.textCancle = mBuilder.textCancle;
        this.colorCancle = mBuilder.colorCancle;
        this.colorNumber = mBuilder.colorNumber;
        this.mContext = mBuilder.mContext;
        this.mListener = mBuilder.listener;
        this.btCancle = mBuilder.btCancle;
        this.btNumber = mBuilder.btNumber;
        // Runs last because it reads every field copied above.
        initviews();
    }

    /**
     * 布局初始化
     */
    public void initviews() {
        // Inflated with a null parent, so the root's own layout params are ignored and the popup
        // size comes from setWidth/setHeight below.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_phone_number, null);
        contactButton = (Button) contentView.findViewById(R.id.bt_contact);
        cancleButton = (Button) contentView.findViewById(R.id.bt_cancle);
        relativeLayout = (RelativeLayout) contentView.findViewById(R.id.number_root);
        relativeContact = (RelativeLayout) contentView.findViewById(R.id.rl_contact);
        // 153 out of 255 leaves the backdrop about 60% opaque, dimming the activity behind it.
        relativeLayout.getBackground().setAlpha(153);
        contactButton.setText(textNumber);
        cancleButton.setText(textCancle);
        contactButton.setTextColor(colorNumber);
        cancleButton.setTextColor(colorCancle);
        contactButton.setTextSize(btNumber);
        cancleButton.setTextSize(btCancle);

        cancleButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);

        relativeLayout.setOnClickListener(this);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        // Full-screen width and height let the backdrop cover the whole window, so taps outside
        // the panel land on it rather than on the activity.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onClick(View v) {
        // Cancel and views matched to contentView close the popup without calling the listener.
        if (v == contentView || v == cancleButton) {
            dismissPopWin();
        } else if (v == contactButton) {
            // The Builder accepts a null listener; in that case the button only closes the popup.
            if (mListener != null) {
            	mListener.onPhoneCompleted(textNumber);
            }
            dismissPopWin();
        }
    }

    /**
     * 显示弹窗
     * @param activity
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Y goes from 1 to 0 of the panel's own height, so the panel starts one full height
            // below its resting place and slides up into it; X does not change.
            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            // Anchored to the decor view with bottom gravity and zero offsets; because the window
            // is full-screen, it covers the activity.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // 400 ms with an accelerating curve, so the motion speeds up toward its end.
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateInterpolator());
            relativeContact.startAnimation(trans);
        }
    }

    /**
     * 消失动画
     */
    public void dismissPopWin() {
        // The reverse of showPopWin: Y goes from 0 to 1, moving the panel down by its own height
        // until it is off the bottom.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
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
                // The window is removed only here, after the slide finishes; calling dismiss()
                // directly would cut the animation off.
                dismiss();
            }
        });
        relativeContact.startAnimation(trans);
    }

    /**
     * 监听接口
     */
    public interface OnPhoneListener {
        /**
         * Receives the text that was set through textNumber.
         */
        public void onPhoneCompleted(String number);
    }

    /**
     * Builder
     */
    public static class Builder {
        private Context mContext;
        private OnPhoneListener listener;
        /**
         * Defaults are empty labels, white text and size 19 unless overridden.
         */
        private String textNumber = "",textCancle = "";
        private int colorNumber = Color.parseColor("#ffffff"), colorCancle = Color.parseColor("#ffffff");
        private int btNumber = 19, btCancle = 19;

        /**
         * The context is used to inflate the layout; the listener may be null.
         */
        public Builder(Context context, OnPhoneListener listener) {
            this.mContext = context;
            this.listener = listener;
        }

        public Builder textNumber(String number) {
            this.textNumber = number;
            return this;
        }
        public Builder textCancle(String cancle) {
            this.textCancle = cancle;
            return this;
        }
        public Builder colorNumber(int color) {
            this.colorNumber = color;
            return this;
        }
        public Builder colorCancle(int color) {
            this.colorCancle = color;
            return this;
        }
        public Builder btNumber(int bt) {
            this.btNumber = bt;
            return this;
        }
        public Builder btCancle(int bt) {
            this.btCancle = bt;
            return this;
        }
        /**
         * Each call creates a new popup with fresh views built from the current settings.
         */
        public PhonePopWin build() {
            return new PhonePopWin(this);
        }
    }
}
