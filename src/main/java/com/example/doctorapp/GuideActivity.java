/*
 * Shows the guide layout and waits for a tap on the tiaoshouye view, which opens the login screen
 * and closes the guide.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 引导页：首次启动时显示一次，之后进入登录
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		tiaoshouye();
	}

	/*
	 * 进入应用
	 */
	private void tiaoshouye() {
		TextView textView = (TextView) findViewById(R.id.tiaoshouye);
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,
						UserLogin_changeActivity.class);
				startActivity(intent);
				// Finishing takes the guide off the back stack, so Back from the login screen does
				// not return to it.
				finish();
			}
		});
	}
}
