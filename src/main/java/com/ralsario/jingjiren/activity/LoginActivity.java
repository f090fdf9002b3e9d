/*
 * Runs the login screen: the submit button is enabled and styled only while both fields are
 * non-empty, tracked by two flags that the text watchers update. Clicking sends the entered
 * credentials and shows a waiting dialog. On success, the response's data object is parsed into a
 * UserBean, stored through UserDBManager, and MainActivity is opened in place of this screen. On
 * any failure the dialog is dismissed and a toast explains why.
 */
package com.ralsario.jingjiren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.DialogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button submit;
	private EditText username;
	private EditText password;
	private DialogUtil dialogUtil;
	/**
	 * Each flag is true while its field holds text. Submit becomes active only when both are true.
	 */
	private boolean usernameChange = false;
	private boolean passwordChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// init runs first, so the shared DialogUtil is bound to this activity before onClick can
		// open the waiting dialog.
		init();
		initView();
		initListener();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		submit = (Button) findViewById(R.id.login_submit);
	}

	private void init() {
		dialogUtil = DialogUtil.getInstance();
		dialogUtil.setContext(this);
	}

	private void initListener() {
		submit.setOnClickListener(this);
		// This comes after setOnClickListener, because that call makes the button clickable again.
		// Both fields start empty, so the button must start disabled.
		submit.setClickable(false);
		username.addTextChangedListener(new TextWatcher() {  //账号输入监听
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The whole current field text is checked on each change. For example, typing "a"
				// into an empty username while the password is empty sets usernameChange but
				// leaves submit disabled.
				if (username.getText().toString().length() != 0) {
					usernameChange = true;

				if (usernameChange && passwordChange) {
							submit.setClickable(true);
							submit.setBackgroundResource(R.drawable.bg_login);
							submit.setTextColor(getResources().getColor(R.color.login));
					 } else {
						submit.setTextColor(getResources().getColor(R.color.notlogin));
						submit.setClickable(false);
						submit.setBackgroundResource(R.drawable.bg_notlogin);
					}

				} else {
					usernameChange = false;
					submit.setClickable(false);
					submit.setTextColor(getResources().getColor(R.color.notlogin));
					submit.setBackgroundResource(R.drawable.bg_notlogin);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		password.addTextChangedListener(new TextWatcher() {   //密码输入监听
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Mirrors the username watcher. Whichever field is filled second enables submit,
				// and clearing either field disables it again.
				if (password.getText().toString().length() != 0) {
					passwordChange = true;

					if (usernameChange && passwordChange) {
						submit.setClickable(true);
						submit.setBackgroundResource(R.drawable.bg_login);
						submit.setTextColor(getResources().getColor(R.color.login));

					} else {
						submit.setClickable(false);
						submit.setBackgroundResource(R.drawable.bg_notlogin);
						submit.setTextColor(getResources().getColor(R.color.notlogin));
					}

				} else {
					passwordChange = false;
					submit.setClickable(false);
					submit.setBackgroundResource(R.drawable.bg_notlogin);
					submit.setTextColor(getResources().getColor(R.color.notlogin));
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		submit.setOnTouchListener(new View.OnTouchListener() {   //按钮触摸监听
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The pressed look changes only while the form is complete. Returning false lets
				// the event continue to normal click handling, so onClick still fires.
				if (usernameChange && passwordChange) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							submit.setTextColor(getResources().getColor(R.color.touchlogin));
							submit.setBackgroundResource(R.drawable.bg_logintouch);
							break;
						case MotionEvent.ACTION_UP:
							submit.setTextColor(getResources().getColor(R.color.login));
							submit.setBackgroundResource(R.drawable.bg_login);
							break;
						default:
							break;
					}
				}

				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		final HashMap<String, String> param = new HashMap<String, String>();
		// The field text is sent as typed, with no trimming or checks.
		param.put("username", this.username.getText().toString());
		param.put("password", this.password.getText().toString());
		// Every branch of the callback dismisses this dialog. Any new branch must do the same.
		dialogUtil.createLoginWaitting();
		NetworkProxy.getInstance().getProxy(this, param, "https://service.example//api/broker/user/login", new UserBean(), new OnSuccessListener() {

			@Override
			public void onSuccess(CommonBean bean) {
				if (bean != null && bean.getCode() == 0) {
					try {
						JSONObject object = new JSONObject(bean.getsHttpResult());
						Log.d("LoginActivity", "login response received");
						// The stored UserBean's id is what HistoryOrderActivity later sends as the
						// session id.
						UserBean userBean = new Gson().fromJson(object.getString("data"), UserBean.class);
                        UserDBManager.getInstance(LoginActivity.this).insert(userBean);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						dialogUtil.dissmissProgressDialog();
						// Finishing removes the login screen, so going back from MainActivity does
						// not return here.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						dialogUtil.dissmissProgressDialog();
						// Reached when the response body or its data field cannot be parsed, or
						// when storing the user fails.
						Toast.makeText(LoginActivity.this, "解析数据发生异常", Toast.LENGTH_LONG).show();
					}
				} else {
					dialogUtil.dissmissProgressDialog();
					// A null bean is taken as no response at all; otherwise the server's own
					// message is shown.
					if (null == bean) {
						Toast.makeText(LoginActivity.this, "请检查你的网络连接", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(LoginActivity.this, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

		});
	}
}
