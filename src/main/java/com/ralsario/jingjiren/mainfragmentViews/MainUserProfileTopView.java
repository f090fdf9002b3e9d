/*
 * Header view for the main page that shows the stored user's avatar, name and a greeting
 * containing today's date. Both constructors inflate the same layout and fill it at once from the
 * user table, so what it shows comes from when the view was built.
 */
package com.ralsario.jingjiren.mainfragmentViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.views.RoundImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页头部的自定义View
 */
public class MainUserProfileTopView extends RelativeLayout {

    private Context mContext;
    private TextView tvUsername;
    private TextView tvTime;
    private RoundImageView roundImageView;


    /**
     * Reads top_background from the user_profile_view styleable and uses main_fragment_top_bg when
     * the XML does not set it.
     */
    public MainUserProfileTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.user_profile_view);
        setBackgroundResource(arr.getResourceId(R.styleable.user_profile_view_top_background, R.drawable.main_fragment_top_bg));
        init();
    }

    /**
     * Built in code, this constructor applies no background of its own and leaves the layout's
     * default.
     */
    public MainUserProfileTopView(Context context) {
        super(context);
        mContext = context;
        init();
    }


    /**
     * Fills the view once at construction, so later changes to the stored user do not appear until
     * a new view is made.
     */
    private void init() {
        // 引入布局
        LayoutInflater.from(mContext).inflate(R.layout.fragment_main_user_profile_top_view,
                this);

        //初始化控件资源
        roundImageView = (RoundImageView) findViewById(R.id.main_roundImageView);
        tvUsername = (TextView) findViewById(R.id.main_username_tv);
        tvTime = (TextView) findViewById(R.id.main_time_tv);

        //通过数据库去获取当前注册的用户信息,并显示数据,包括头像,昵称,时间
        UserBean userBean = UserDBManager.getInstance(mContext)
                .query();
        // Picasso loads the photo asynchronously into the round image and shows user_default_icon
        // if the load fails.
        Picasso.with(mContext)
                .load(userBean.getPhoto())
                .error(R.drawable.user_default_icon)//加载失败的图片设置
                .into(roundImageView);

        tvUsername.setText(userBean.getName());
        // The date uses the device's default time zone and comes out like "2024年03月05日", with
        // two-digit month and day.
        tvTime.setText("亲爱的奋斗者你好！今天是" + new SimpleDateFormat("yyyy年MM月dd日")
                .format(new Date()));

    }

}
