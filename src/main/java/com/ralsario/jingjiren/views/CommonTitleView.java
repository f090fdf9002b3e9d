/*
 * A reusable title bar that inflates a left button, a right button and a title text into itself,
 * and exposes setters for their texts, click handlers and visibility. Both constructors inflate
 * the layout and then attach listeners. By default only the left button has a handler, and it
 * finishes the hosting Activity. Each text or listener setter stores its value in a field and then
 * reapplies all stored texts, or all stored listeners, to the views, skipping empty texts and null
 * listeners.
 */
package com.ralsario.jingjiren.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.utils.StringUtils;

/**
 * 功能描述：通用的主窗口标题布局
 *
 */
public class CommonTitleView extends LinearLayout {
    /**
     * Kept for inflation and cast to Activity by the default left-button handler, so clicking that
     * button needs an Activity context.
     */
    private Context mContext;
    private Button btLeft;// 左侧按钮
    private Button btRight;// 右侧按钮
    private TextView tvTitle;// 标题
    private OnClickListener leftOnClickListener;// 左侧按钮事件
    /**
     * Stays null until setRightOnClickListener is called, so the right button has no click handler
     * before then.
     */
    private OnClickListener rightOnClickListener;// 右侧按钮事件
    private String titleStr;// 标题名称
    private String rightBtStr;// 右侧按钮名称
    private String leftBtStr;// 左侧按钮名称

    public CommonTitleView(Context context) {
        super(context);
        mContext = context;
        // initView must come first: it creates the default left listener that initListener then
        // attaches.
        initView();
        initListener();
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflating with this as root adds the layout's children to this view, so findViewById on
        // this finds them.
        mInflater.inflate(R.layout.common_title, this);
        btLeft = (Button) findViewById(R.id.common_title_left_bt);
        btRight = (Button) findViewById(R.id.common_title_right_bt);
        tvTitle = (TextView) findViewById(R.id.common_title_title_tv);
        leftOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        };
    }

    /**
     * 初始化字符串
     */
    private void initStr() {
        // Every stored text is reapplied on each call, but only when StringUtils.isEmpty is false,
        // so passing null or an empty string keeps whatever the view showed before.
        if (!StringUtils.isEmpty(titleStr))
            tvTitle.setText(titleStr);
        if (!StringUtils.isEmpty(leftBtStr))
            btLeft.setText(leftBtStr);
        if (!StringUtils.isEmpty(rightBtStr))
            btRight.setText(rightBtStr);
    }

    /**
     * 初始化按钮的监听事件
     */
    private void initListener() {
        // A null listener is skipped, so a setter called with null leaves the previously attached
        // handler on the button.
        if (leftOnClickListener != null) {
            btLeft.setOnClickListener(leftOnClickListener);
        }
        if (rightOnClickListener != null) {
            btRight.setOnClickListener(rightOnClickListener);
        }

    }

    /**
     * 设置左侧按钮监听事件
     *
     * @param onClickListener
     */
    public void setLeftOnClickListener(OnClickListener onClickListener) {
        leftOnClickListener = onClickListener;
        initListener();
    }

    /**
     * 设置右侧按钮监听事件
     *
     * @param onClickListener
     */
    public void setRightOnClickListener(OnClickListener onClickListener) {
        rightOnClickListener = onClickListener;
        initListener();
    }

    /**
     * 设置标题名称
     *
     * @param str
     */
    public void setTitleStr(String str) {
        this.titleStr = str;
        initStr();
    }

    /**
     * 设置左侧按钮名称
     *
     * @param str
     */
    public void setLeftBtStr(String str) {
        this.leftBtStr = str;
        initStr();
    }

    /**
     * 设置右侧按钮名称
     *
     * @param str
     */
    public void setRightBtStr(String str) {
        this.rightBtStr = str;
        // Setting the right text also shows the right button, even after
        // setRightButtonVisable(false).
        btRight.setVisibility(View.VISIBLE);
        initStr();
    }

    /**
     * 隐藏或者显示left按钮
     *
     * @param isVisable
     */
    public void setLeftButtonVisable(boolean isVisable) {
        // GONE, not INVISIBLE, so a hidden button takes no room in the bar.
        if (isVisable) {
            btLeft.setVisibility(View.VISIBLE);
        } else {
            btLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏或者显示right按钮
     *
     * @param isVisable
     */
    public void setRightButtonVisable(boolean isVisable) {
        if (isVisable) {
            btRight.setVisibility(View.VISIBLE);
        } else {
            btRight.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏或者显示标题TextView
     *
     * @param isVisable
     */
    public void setTitleTvVisable(boolean isVisable) {
        if (isVisable) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

}
