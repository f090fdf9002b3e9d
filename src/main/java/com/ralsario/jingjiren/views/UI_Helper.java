/*
 * Static helpers that switch a shared helper panel between three states, loading, load failed and
 * empty, each a child looked up by a fixed id. Every method takes the panel itself and shows or
 * hides it and its children, and some also set texts, images or click handlers. The panel's tag
 * holds a Boolean that ties the delayed methods to the rest. The delayed ones set it true and
 * check it again after one second, while hiding and the failed and empty methods set it false, so
 * their state wins over a delayed show posted earlier.
 */
package com.ralsario.jingjiren.views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

/**
 * 功能描述：加载辅助view
 *
 */
public class UI_Helper {
    /**
     * 显示载加view
     *
     * @param helperView
     */
    public static void showLoading(View helperView) {
        // The panel must contain the helper_loading, helper_load_failed and helper_is_empty
        // children; the same lookups repeat in most methods.
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空

        ImageView loadingImg = (ImageView) helperView.findViewById(R.id.loading_img);
        // The background resource must be an animation list, since getBackground is cast to
        // AnimationDrawable and started at once.
        loadingImg.setBackgroundResource(R.anim.animation_list);
        AnimationDrawable anim = (AnimationDrawable) loadingImg.getBackground();
        anim.start();

        // The tag is left unchanged, so a delayed show posted earlier may still fire; it shows
        // this same loading state.
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        isEmptyView.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示载加view 延迟一定时间
     *
     * @param helperView
     */
    public static void showLoading_Delayed(final View helperView) {
        // A true tag marks a pending delayed show. hideLoad_Helper and the failed and empty panels
        // set it to false, so hiding or showing them within the delay stops the panel appearing.
        helperView.setTag(true);
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空

        // A Handler built with no Looper uses the calling thread's Looper, so these delayed
        // methods need a thread that has one, normally the main thread. The Runnable runs 1000 ms
        // later.
        Handler waitHandler = new Handler();
        waitHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The tag is read when the Runnable runs, not when it is posted. A call at 0 ms
                // followed by hideLoad_Helper at 400 ms leaves false, so nothing is shown at 1000
                // ms.
                if (((Boolean) helperView.getTag())) {
                    helperView.setVisibility(View.VISIBLE);
                    failedView.setVisibility(View.GONE);
                    isEmptyView.setVisibility(View.GONE);

                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    /**
     * 隐藏整个view
     */
    public static void hideLoad_Helper(View helperView) {
        ImageView loadingImg = (ImageView) helperView.findViewById(R.id.loading_img);
        // This method and the failed and empty panels clear the tag, so a delayed show posted
        // earlier no longer fires after them.
        helperView.setTag(false);
        // Only the panel is hidden; its children keep their visibility, and each show method
        // resets them.
        helperView.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败view
     *
     * @param helperView
     * @param listener
     */
    public static void showFaild(View helperView, View.OnClickListener listener) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        ImageView faild = (ImageView) helperView.findViewById(R.id.is_faild);
        // The handler goes on the is_faild image and replaces any handler set before.
        faild.setOnClickListener(listener);

        // Setting false stops a pending delayed loading show from covering the failed state.
        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.GONE);
        isEmptyView.setVisibility(View.GONE);

    }

    public static void changeFailText(View helperView, String tip) {
        // Only the text of txt_orderstate01 changes; neither visibility nor the tag is touched.
        TextView tv = (TextView) helperView.findViewById(R.id.txt_orderstate01);
        tv.setText(tip);

    }

    /**
     * 加载失败状态下Button的自定义，延迟一定时间显示
     *
     * @param helperView
     * @param listener
     */
    public static void showLoadFaild_Delayed(final View helperView, View.OnClickListener listener) {
        // Same pattern as showLoading_Delayed, but the failed state is shown after the delay. The
        // refresh button inside the failed child gets its handler at once, before the delay.
        helperView.setTag(true);
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        Button bt_Refresh = (Button)failedView.findViewById(R.id.bt_connect_refresh);
        bt_Refresh.setOnClickListener(listener);

        Handler waitHandler = new Handler();
        waitHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skipped if hideLoad_Helper, showFaild or an empty method ran in the meantime.
                if (((Boolean) helperView.getTag())) {
                    helperView.setVisibility(View.VISIBLE);
                    failedView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    isEmptyView.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    /**
     * 显示加载信息为空的提示view
     */
    public static void showEmptyView(View helperView, View.OnClickListener listerner) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        ImageView isEmpIv = (ImageView) helperView.findViewById(R.id.iv_is_empty);
        // The empty text is not reset here, so it shows whatever text the last empty variant or
        // changeEmptyView set.
        isEmpIv.setOnClickListener(listerner);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        isEmptyView.setVisibility(View.VISIBLE);

    }

    /**
     * 显示加载信息为空的提示view
     */
    public static void showAcceptViewEmpty(View helperView, View.OnClickListener listerner) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        ImageView isEmpIv = (ImageView) helperView.findViewById(R.id.iv_is_empty);
        TextView isEmptyText = (TextView) helperView.findViewById(R.id.tv_is_empty);
        isEmpIv.setOnClickListener(listerner);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        // setMaxEms(14) limits the text to 14 ems wide, so this long message wraps over several
        // lines.
        isEmptyText.setText("待处理订单全部被跟进，效率很高，继续跟进更多订单吧！");
        isEmptyText.setMaxEms(14);
        isEmptyView.setVisibility(View.VISIBLE);

    }


    /**
     * Complain Show IsEmptyView
     *
     * @param helperView
     * @param listerner
     */
    public static void showComplainIsEmpty(View helperView, View.OnClickListener listerner) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        ImageView isEmpIv = (ImageView) helperView.findViewById(R.id.iv_is_empty);
        TextView isEmptyText = (TextView) helperView.findViewById(R.id.tv_is_empty);
        isEmpIv.setOnClickListener(listerner);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        // This text stays on the shared TextView after the panel changes state, until another
        // method sets it again.
        isEmptyText.setText("暂无投诉订单，服务满分请你继续加油！");
        isEmptyText.setMaxEms(14);
        isEmptyView.setVisibility(View.VISIBLE);

    }

    /**
     * No listener is attached, so the empty image keeps any handler set by an earlier call.
     */
    public static void showChangeOrderStateIsEmpty(View helperView) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        TextView isEmptyText = (TextView) helperView.findViewById(R.id.tv_is_empty);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        // The two leading spaces are part of the shown text and count toward the 14-em limit.
        isEmptyText.setText("  " + "暂无可修改的状态");
        isEmptyText.setMaxEms(14);
        isEmptyView.setVisibility(View.VISIBLE);

    }

    /**
     * 保姆列表界面的缺省页面
     *
     * @param helperView
     */
    public static void showBaomuListIsEmpty(View helperView) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        TextView isEmptyText = (TextView) helperView.findViewById(R.id.tv_is_empty);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        isEmptyText.setMaxEms(14);
        // The text is set after setMaxEms, the reverse of the order above; both orders give the
        // same result.
        isEmptyText.setText("  " + "暂无意向保姆，请点击右上角[添加]按钮，去添加保姆");
        isEmptyView.setVisibility(View.VISIBLE);
    }


    /**
     * 暂无更多
     *
     * @param helperView
     */
    public static void showJingJiRenIsEmpty(View helperView) {
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        TextView isEmptyText = (TextView) helperView.findViewById(R.id.tv_is_empty);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        isEmptyText.setMaxEms(14);
        isEmptyText.setText("无更多跟进内容");
        isEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 暂无面试其他信息
     *
     * @param helperView
     */
    public static void showNoOtherInterviewInfo(View helperView) {

        // Identical to the other empty variants apart from the message.
        final View loadingView = helperView.findViewById(R.id.helper_loading);// 正在加载
        final View failedView = helperView.findViewById(R.id.helper_load_failed);// 点击刷新
        final View isEmptyView = helperView.findViewById(R.id.helper_is_empty);// 信息为空
        TextView isEmptyText = (TextView) helperView.findViewById(R.id.tv_is_empty);

        helperView.setTag(false);
        helperView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        isEmptyText.setMaxEms(14);
        isEmptyText.setText("无其他面试信息");
        isEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 换成emptyview的图片和信息提示的方法
     *
     * @param helperView 视图
     * @param imgId      图片ID
     * @param msg        显示的消息内容
     */
    public static void changeEmptyView(View helperView, Integer imgId, String msg) {
        ImageView iv_IsEmptyView = (ImageView) helperView.findViewById(R.id.iv_is_empty);
        TextView tv_isEmptyView = (TextView) helperView.findViewById(R.id.tv_is_empty);
        // Either argument may be null to change only the other; a null keeps the current image or
        // text.
        if (imgId != null) {
            iv_IsEmptyView.setImageResource(imgId);
        }
        if (msg != null) {
            tv_isEmptyView.setText(msg);
        }
    }

    /**
     * 显示跳转到优惠券的按钮
     *
     * @param helperView
     */
    public static void showShipToCoupon(View helperView, String btnText, View.OnClickListener listener) {
        Button skipToCoupon = (Button) helperView.findViewById(R.id.bt_skip_to_coupon);
        // Nothing here hides the button again, so it stays visible once shown; a null text or
        // listener keeps the current one.
        skipToCoupon.setVisibility(View.VISIBLE);
        if (btnText != null) {
            skipToCoupon.setText(btnText);
        }
        if (listener != null) {
            skipToCoupon.setOnClickListener(listener);
        }
    }

    /**
     * 正在加载的提示信息
     *
     * @param helperView
     * @param msg
     */
    public static void changeLoadingText(View helperView, String msg) {
        TextView tv_LoadingText = (TextView) helperView.findViewById(R.id.tv_loading_text);
        // A null message keeps the current loading text.
        if (msg != null) {
            tv_LoadingText.setText(msg);
        }
    }

    /**
     * 改变背景(防止子view的背景设置，没有覆盖)
     *
     * @param drawableId
     */
    public static void changeBacground(View helperView, int drawableId) {
        // Only the panel's own background is replaced; its children keep theirs.
        helperView.setBackgroundResource(drawableId);
    }


}
