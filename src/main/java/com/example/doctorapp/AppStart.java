/*
 * Splash entry that picks the first screen the app shows. On the first launch it stores a start
 * count in the "count" preferences and goes straight to GuideActivity. On later launches it shows
 * the welcome image for one second, then opens MainActivity if a patient or doctor role is saved,
 * or UserLogin_changeActivity if not. The count is only compared with zero, so only a missing or
 * zero value leads to the guide.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

/**
 * 欢迎Activity
 */
public class AppStart extends Activity {
	SharedPreferences preferences;
	public static final String VERSION_KEY = "versionCode";
	public static final String PACKAGE_NAME = "com.example.doctorapp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		int start_count = preferences.getInt("start_count", 0);// 取出启动次数，第二个参数为，如果不存在，则以0代替
		// 检查这个key是否存在,如果不存在说明第一次安装

		if (start_count == 0) {
			// 保存
			SharedPreferences.Editor editor = preferences.edit();
			// 存入数据
			start_count++;
			// Storing 1 sends every later launch to the else branch. Clearing the app data removes
			// the key, so getInt returns 0 and the guide is shown again.
			editor.putInt("start_count", start_count);
			// 提交修改
			editor.commit();
			// 首次启动加载引导界面
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			// 关闭自己
			finish();
		} else {
			// 不是第一次安装设置界面
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The layout is built in code and holds only the welcome background. The posted task
			// runs after onCreate returns, so calling setContentView after postDelayed still shows
			// the image during the delay.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundResource(R.drawable.welcome);
			// 延时后根据登录身份跳转
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 获取SharedPreferences对象
					// A patient login is recorded in "userInfo" and a doctor login in
					// "doctoruserInfo"; both are checked because either role skips the login
					// screen.
					SharedPreferences sp = AppStart.this.getSharedPreferences(
							"userInfo", MODE_PRIVATE);
					SharedPreferences doctorSpPreferences = AppStart.this
							.getSharedPreferences("doctoruserInfo",
									MODE_PRIVATE);
					// 取出数据
					String huanzhejiaose = sp.getString("huanzhejiaose", "");
					String doctorjiaose = doctorSpPreferences.getString(
							"doctorjiaose", "");
					if (huanzhejiaose.equals("患者") || doctorjiaose.equals("医生")) {
						// 直接进入主页
						Intent intent = new Intent(AppStart.this,
								MainActivity.class);
						startActivity(intent);
						// finish() ends the splash, so Back from the next screen does not come
						// back to it.
						AppStart.this.finish();
					} else {
						Intent it = new Intent();
						it.setClass(AppStart.this,
								UserLogin_changeActivity.class);
						startActivity(it);
						AppStart.this.finish();
					}

				}
			}, 1000);
			setContentView(linearLayout);
		}
	}

}
