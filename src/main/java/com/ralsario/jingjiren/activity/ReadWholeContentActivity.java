/*
 * Shows a full text passed in under the "content" extra, with a back button that closes the
 * screen. onCreate reads the extra before initViews so that wholeContent is already set when it
 * goes into the TextView. The listener is attached last because it needs the button that initViews
 * binds.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

/**
 * 全文阅读
 */
public class ReadWholeContentActivity extends Activity {

	private Button backButton;
	private String wholeContent;
	private TextView allContent;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_whole_content);

		mContext = this;
		
		getIntentData();
		initViews();
		initListener();

	}

	private void initListener() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initViews() {

		backButton = (Button) findViewById(R.id.common_title_left_bt3);
		allContent = (TextView) findViewById(R.id.tv_whole_content);

		allContent.setText(wholeContent);

	}

	private void getIntentData() {

		if (getIntent() != null) {
			// If the extra is absent, wholeContent stays null.
			wholeContent = getIntent().getStringExtra("content");
		}
	}

}
