/*
 * Header that shows the current user's avatar and name, read once from the local user database
 * when the view is built. The XML constructor sets the background from the top_background
 * attribute, or from main_fragment_top_bg if that attribute is not set. The code-only constructor
 * sets no background. Both constructors call init, which loads the photo with Picasso into the
 * round image, shows user_default_icon if loading fails, and fills in the name.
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

/**
 * 账户信息Header
 */
public class UserProfileTopView extends RelativeLayout {

	private RoundImageView roundImageView;
	private TextView tvUsername;
	private Context mContext;
	public UserProfileTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.user_profile_view);
		// If top_background is not given, the default top background is used.
		int backgroudImageRes = a.getResourceId(R.styleable.user_profile_view_top_background, R.drawable.main_fragment_top_bg);
		setBackgroundResource(backgroudImageRes);
		init();
	}
	
	public UserProfileTopView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	 private void init(){
		LayoutInflater.from(mContext).inflate(R.layout.user_profile_top_view, this);
		roundImageView = (RoundImageView) findViewById(R.id.main_roundImageView);
		tvUsername = (TextView) findViewById(R.id.main_username_tv);
		
		// One query supplies both the photo and the name. Later changes to the stored user are not
		// shown until the view is rebuilt.
		UserBean bean = UserDBManager.getInstance(mContext).query();
		Picasso.with(mContext).load(bean.getPhoto()).error(R.drawable.user_default_icon).into(roundImageView);
		tvUsername.setText(bean.getName());
	}
}
