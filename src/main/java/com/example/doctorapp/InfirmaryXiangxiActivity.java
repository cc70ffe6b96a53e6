/*
 * Shows the fixed hospital detail layout; its only behaviour is the back image, which closes the
 * screen.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 医院详细信息
 */
public class InfirmaryXiangxiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infirmary_xiangxi);
		fanhui();
	}

	/*
	 * 返回
	 */
	private void fanhui() {
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiBack);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only finishes, returning to whichever screen started this one.
				finish();
			}
		});
	}
}
