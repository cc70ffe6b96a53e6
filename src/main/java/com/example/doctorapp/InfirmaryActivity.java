/*
 * Builds an infirmary info screen whose tappable rows and icons each launch another screen or a
 * phone call. onCreate sets the layout first, and only then does each helper look up its view by
 * id and attach a click listener, because findViewById returns null before setContentView. The
 * listeners keep no state and do not depend on each other; each builds an Intent when tapped.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class InfirmaryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infirmary_message);
		fanhui();
		teldianhua();
		refresh();
		intentKeshi();
		xiangxi();
	}
	/*
	 * 拔打电话
	 */
	private void teldianhua(){
		RelativeLayout rel=(RelativeLayout) findViewById(R.id.telRlay);
		rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog();
			}
		});
	}
	/**
	 * Only the confirm button acts. ACTION_CALL places the call straight away without showing the
	 * dialer, and Android allows that only when the CALL_PHONE permission has been granted. Cancel
	 * just closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否拨打电话?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
								String telString="010-55501";
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"+ telString));
								startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/*
	 * 按科室挂号
	 */
	private void intentKeshi(){
		RelativeLayout rel=(RelativeLayout) findViewById(R.id.keshiguahao);
		rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(InfirmaryActivity.this,
						DoctorkeshiActivity.class);
				startActivity(intent);
			}
		});
	}
	/*
	 * 查看详细信息
	 */
	private void xiangxi(){
		RelativeLayout rel=(RelativeLayout) findViewById(R.id.messageBtn);
		rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(InfirmaryActivity.this,
						InfirmaryXiangxiActivity.class);
				startActivity(intent);
			}
		});
	}
	/*
	 * 返回主页
	 */
	private void fanhui() {
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes home by starting MainActivity rather than finishing, so this screen stays
				// in the back stack beneath it.
				Intent intent = new Intent(InfirmaryActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 刷新
	 */
	 private void refresh(){
		ImageView imageView = (ImageView) findViewById(R.id.ridhttubiao);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh starts a new InfirmaryActivity instead of reloading views in place, and
				// the current instance is not finished.
				Intent intent = new Intent(InfirmaryActivity.this,
						InfirmaryActivity.class);
				startActivity(intent);
			}
		});
	 }
}
