/*
 * Shows the app's four main tabs, picked from a bottom RadioGroup, and swaps the matching fragment
 * into R.id.fragment_container when a tab's checked state changes. Each RadioButton sits inside
 * its own RelativeLayout, so groupCheck and onCheck together keep one button checked, and onCheck
 * turns each change into a switchFragment call plus title-bar and event-report updates. A tab can
 * also be chosen by the "tab_name" extra of an incoming intent or by a fragment through
 * setSwitchFagment. Creating the activity also starts a repeating log upload on mDelayHandler,
 * registers the device for push with the server and starts the log collector.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.fragment.BaseFragment;
import com.ralsario.jingjiren.fragment.CompliaintFragment;
import com.ralsario.jingjiren.fragment.FragmentDataRefushListener;
import com.ralsario.jingjiren.fragment.MainFragment;
import com.ralsario.jingjiren.fragment.OrderFragment;
import com.ralsario.jingjiren.fragment.UserProfileFragment;
import com.ralsario.jingjiren.log.JingjirenLog;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.UUID;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		FragmentDataRefushListener {
	private RadioGroup mainMenu;
	private RadioButton radioMain, radioOrder, radioUser, radioComplain;
	private TextView tvTitle;
	private RelativeLayout layoutMain, layoutOrder, layoutComplain, layoutUser,
			layoutTitle;
	private View vTitleLine;
	private Context mContext;
	/**
	 * Each tab key is its fragment's class name; it is the fragment-manager tag, the class name
	 * given to Fragment.instantiate, and the value matched against the "tab_name" intent extra.
	 */
	public static final String TAB_MAIN = MainFragment.class.getName();
	public static final String TAB_ORDER = OrderFragment.class.getName();
	public static final String TAB_COMPLAINT = CompliaintFragment.class
			.getName();
	public static final String TAB_USER = UserProfileFragment.class.getName();
	private CustomAlertDialog mdialog;
	private Button btnRight, btnLeft;
	private String currentTab;
	/**
	 * Set to the latest instance in onCreate, so code elsewhere can reach the running activity.
	 */
	public static MainActivity mainActivity;
    public static Handler mDelayHandler= new Handler();
    /**
     * Runs for both the newly checked and the newly unchecked button; the fragment is added or
     * removed by isChecked, while title changes and event reports happen only on the checked side.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			((RadioGroup) buttonView.getParent().getParent())
					.check(buttonView.getId());
			switch (buttonView.getId()) {
			case R.id.radio_main:
				switchFragment(TAB_MAIN, isChecked);
				if (isChecked) {
					tvTitle.setText("示例家政");
					// 控制右侧按钮的变化
					btnRight.setVisibility(View.GONE);
					btnLeft.setVisibility(View.GONE);
					layoutTitle.setVisibility(View.GONE);
				}
                if (isChecked) LogCollector.reportWidgetEvent("main_radio_main",new MyMapUtils().put("buttonName", "首页 - 【首页】按钮"),null,null);
				break;
			case R.id.radio_order:
				switchFragment(TAB_ORDER, isChecked);
				if (isChecked) {
					layoutTitle.setVisibility(View.GONE);
					tvTitle.setText("订单管理");
					btnRight.setVisibility(View.GONE);
					btnLeft.setVisibility(View.GONE);
				}
                if (isChecked) LogCollector.reportWidgetEvent("main_radio_order",new MyMapUtils().put("buttonName", "首页 - 【订单管理】按钮"),null,null);
				break;
			case R.id.rb_complaint:
				// 决定投诉展示那个fragment
				switchFragment(TAB_COMPLAINT, isChecked);
				if (isChecked) {
					layoutTitle.setVisibility(View.VISIBLE);
					vTitleLine.setVisibility(View.VISIBLE);
					tvTitle.setText("投诉");

					// 控制右侧按钮的变化
					btnLeft.setVisibility(View.GONE);
					btnRight.setVisibility(View.VISIBLE);
					btnRight.setText("历史");

				}
                if (isChecked) LogCollector.reportWidgetEvent("main_rb_complaint",new MyMapUtils().put("buttonName", "首页 - 【投诉】按钮"),null,null);
				break;
			case R.id.radio_user:
				switchFragment(TAB_USER, isChecked);
				if (isChecked) {
					layoutTitle.setVisibility(View.GONE);
					vTitleLine.setVisibility(View.GONE);
				}
				if (isChecked) LogCollector.reportWidgetEvent("main_radio_user",new MyMapUtils().put("buttonName", "首页 - 【我的】按钮"),null,null);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Needed because RadioGroup only manages direct RadioButton children; this walks each child
	 * layout and checks only the button whose id matches checkedId, unchecking the rest, and each
	 * of those changes comes back through onCheck.
	 */
	RadioGroup.OnCheckedChangeListener groupCheck = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < group.getChildCount(); i++) {
				// Every child of the group is cast to ViewGroup, so the layout must keep each
				// button wrapped in a layout.
				ViewGroup v = (ViewGroup) group.getChildAt(i);
				if (v.getChildAt(0) instanceof RadioButton) {
					RadioButton btn = (RadioButton) v.getChildAt(0);
					btn.setChecked(btn.getId() == checkedId);
				}
			}
		}
	};

    /**
     * 日志发送
     */
    private Runnable mlogRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                JingjirenLog.sendLog(MainActivity.this);
                // Reschedules itself, so uploads repeat every 3 × 60 × 1000 = 180000 ms after the
                // first run; if sendLog throws, the catch skips this line and the loop stops.
                mDelayHandler.postDelayed(mlogRunnable,3 * 60 * 1000);

            }catch (Exception e){

            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		mContext = this;
		mainActivity = this;

		findViews();
		setListener();
		// Must come after setListener so that checking the first tab goes through onCheck and adds
		// the main fragment.
		radioMain.setChecked(true);
        // First upload runs 5000 ms after creation; later ones follow the 180000 ms cycle set in
        // the runnable.
        mDelayHandler.postDelayed(mlogRunnable,5000);
		setRegisterPush();

		PushManager.getInstance().initialize(this);
		// 日志上传
		 try{
	            // The session id is a new random UUID on each launch; the user and city ids come
	            // from the stored user record, and any failure here is only printed, so startup
	            // goes on.
	            LogCollector.init(this, AppEnum.JingJiRenBusinessClient, UUID.randomUUID().toString(), ""+UserDBManager.getInstance(this).query().getId(), "585858" , "" + UserDBManager.getInstance(this).query().getCityid(), "－" , true);
	        }catch (Exception e){
	            e.printStackTrace();
	        }

	}

	@Override
	protected void onDestroy() {
		// Stops the repeating upload; mDelayHandler is static, so without this it would keep
		// posting a runnable that holds this activity.
		mDelayHandler.removeCallbacks(mlogRunnable);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(getIntent()!=null){
			switchPushFragment(getIntent());
			// Clearing the intent makes a tab request apply once; later resumes see null and skip
			// it.
			setIntent(null);
		}
	}
     @Override
     protected void onNewIntent(Intent intent) {
    	 super.onNewIntent(intent);
    	 // Handles intents delivered to an existing instance, which do not go through onResume's
    	 // getIntent path.
    	 switchPushFragment(intent);
     }
	public boolean isPushTurnedOn(Context context){
        return PushManager.getInstance().isPushTurnedOn(context);
    }


	private void findViews() {
		mainMenu = (RadioGroup) findViewById(R.id.radio_group_bottom);
		radioMain = (RadioButton) findViewById(R.id.radio_main);
		radioOrder = (RadioButton) findViewById(R.id.radio_order);
		radioComplain = (RadioButton) findViewById(R.id.rb_complaint);
		radioUser = (RadioButton) findViewById(R.id.radio_user);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		layoutMain = (RelativeLayout) findViewById(R.id.layout_main);
		layoutComplain = (RelativeLayout) findViewById(R.id.layout_complaint);
		layoutOrder = (RelativeLayout) findViewById(R.id.layout_order);
		layoutUser = (RelativeLayout) findViewById(R.id.layout_user);

		layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnLeft = (Button) findViewById(R.id.btn_left);
		vTitleLine = findViewById(R.id.title_line);
	}
	/**
	 * 设置rg，
	 */
	private void setListener() {
		mainMenu.setOnCheckedChangeListener(groupCheck);
		radioMain.setOnCheckedChangeListener(onCheck);
		radioOrder.setOnCheckedChangeListener(onCheck);
		radioUser.setOnCheckedChangeListener(onCheck);
		radioComplain.setOnCheckedChangeListener(onCheck);
		btnRight.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		layoutMain.setOnClickListener(this);
		layoutOrder.setOnClickListener(this);
		layoutUser.setOnClickListener(this);
		layoutComplain.setOnClickListener(this);
	}
	// 用于接受推送到Activity时的Intent时，处理switchFragment
	public void switchPushFragment(Intent intent) {
		try {
			String tab = intent.getStringExtra("tab_name");
			if (!TextUtils.isEmpty(tab)) {
				if (tab.equals(TAB_MAIN)) {
					radioMain.setChecked(true);
				} else if (tab.equals(TAB_ORDER)) {
					radioOrder.setChecked(true);
				} else if (tab.equals(TAB_COMPLAINT)) {
					radioComplain.setChecked(true);
				} else if (tab.equals(TAB_USER)) {
					radioUser.setChecked(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With isShow true, the tab becomes currentTab and its fragment is reused by tag with replace,
	 * or instantiated from the class-name tag and added under that tag if none exists; with isShow
	 * false, any existing fragment is removed.
	 */
	public void switchFragment(String tag, boolean isShow) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (isShow) { // 设置显示
			currentTab = tag;
			if (fragment == null) {
				fragment = (BaseFragment) Fragment.instantiate(this, tag);
				transaction.add(R.id.fragment_container, fragment, tag);
			} else {
				transaction.replace(R.id.fragment_container, fragment);
			}
		} else { // 设置隐藏
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		// One transaction is committed per call, so a tab switch commits two: a removal for the
		// old tab and an add or replace for the new one.
		transaction.commit();
	}

	@Override
	public void setNotiIconGone(String _tabName) {
	}

	@Override
	public void setNotiIconVis(String _tabName) {
	}

	/**
	 * Lets a fragment switch tabs; the main tab is checked only when it is not already checked.
	 */
	@Override
	public void setSwitchFagment(String tabName) {
		if (tabName.equals(TAB_ORDER)) {
			radioOrder.setChecked(true);
		}
		if (tabName.equals(TAB_COMPLAINT)) {
			radioComplain.setChecked(true);
		}
		if (tabName.equals(TAB_USER)) {
			radioUser.setChecked(true);
		}
		if(tabName.equals(TAB_MAIN)){
			if(!radioMain.isChecked()){
				radioMain.setChecked(true);
			}
		}

	}

	@Override
	public void setFragmentSwitchBundle(Bundle mBundle) {
	}

	@Override
	public Bundle getFragmentSwitchBundle() {
		return null;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_right) {
			// Only the complaint tab gives the right button an action, opening the complaint
			// history list; the other branches are empty.
			if (currentTab.equals(TAB_MAIN)) {
			}
			if (currentTab.equals(TAB_USER)) {
			}
			if (currentTab.equals(TAB_COMPLAINT)) {
				Intent intent = new Intent();
				intent.setClass(mContext, HistoryComplainListActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.btn_left) {
			if (currentTab.equals(TAB_MAIN)) {
			}
		} else {
			// Any other registered view is one of the four tab layouts, whose first child is its
			// RadioButton, so tapping anywhere in the layout checks that tab.
			RadioButton btn = (RadioButton) ((ViewGroup) v).getChildAt(0);
			btn.setChecked(true);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Back always asks for confirmation and returns false; the dialog is created once and
		// reused, and only its confirm button finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mdialog == null) {
				mdialog = new CustomAlertDialog(MainActivity.this);
			}
			mdialog.setTitle("提示");
			mdialog.setMessage("是否退出示例应用？");
			mdialog.setNegativeButton("取消", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mdialog.dismiss();
				}
			});
			mdialog.setPositiveButton("确定", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mdialog.dismiss();
					finish();
				}
			});
			mdialog.show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Sends the stored user id, the IMEI and the phone model to the server; on a result code of 0
	 * the IMEI also becomes the device's push alias.
	 */
	public void setRegisterPush(){
		HashMap<String, String> param = new HashMap<String, String>();

		String sid=UserDBManager.getInstance(mContext).query().getId();
		param.put("sid",sid);
		param.put("imei",JingjirenApplication.getImei(mContext));
		// Keeps "-1" as the model if reading Build.MODEL throws; spaces are then replaced with
		// underscores, so "Pixel 7" is sent as "Pixel_7".
		String mobile_modle ="-1";
		try {
			mobile_modle=Build.MODEL;
		}catch (Exception e){

		}
		param.put("phonemodel", mobile_modle.replaceAll(" ","_"));
		Log.e("sid","=="+sid+"  imei=="+JingjirenApplication.getImei(mContext)+" phonemodel=="+mobile_modle.replaceAll(" ","_"));

		NetworkProxy.getInstance().getProxy(mContext,param, "http://service.example//api/sys/register/push",null, new OnSuccessListener() {
			@Override
			public void onSuccess(CommonBean bean) {
				if(bean!=null&&bean.getCode()==0){
					try {
						String imei=JingjirenApplication.getImei(mContext);
						Log.e("imei==",imei);
						MiPushClient.setAlias(mContext,imei,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// A null bean is treated as a network failure, and a non-zero code shows the
					// server's message.
					Toast.makeText(mContext,bean == null ? "请检查你的网络连接" : bean.getCodeMsg(),Toast.LENGTH_SHORT).show();
				}

			}
		});



	}

}
