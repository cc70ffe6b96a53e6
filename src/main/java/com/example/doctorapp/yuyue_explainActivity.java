/*
 * Shows a static explanation layout whose home icon opens MainActivity, leaving this screen on the
 * back stack.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

public class yuyue_explainActivity extends Activity {
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue_explain);
		fanhuiHome();
	}
	/**
	 * Each tap starts a new MainActivity with no flags.
	 */
	private void fanhuiHome() {
		ImageView imageView = (ImageView)findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(yuyue_explainActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
}
}
