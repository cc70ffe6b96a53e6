/*
 * Shows the signed-in patient's profile on a personal-center screen and routes to editing info,
 * changing the password, returning home and logging out. On create it checks connectivity. With an
 * active network, a worker thread fetches the patient record into jsonString and posts message 0
 * to mHandler, which fills the text views on the main thread and closes the progress dialog.
 * Without a network it offers to open system settings. The edit-info click reads the views back,
 * so its extras carry whatever text they hold at click time.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Personal_centerActivity extends Activity {

	private TextView userName;
	private TextView zhengjianTyep;
	private TextView zhengjianhao;
	private TextView contactAddress;
	private TextView gender;
	private TextView phoneNumber;
	/**
	 * Patient login keys live in "userInfo" and doctor keys in "doctoruserInfo"; logout clears one
	 * set or the other depending on the stored role.
	 */
	private SharedPreferences sp;
	private SharedPreferences doctorsp;

	private TextView txtQuit;

	private RelativeLayout Editinfo;

	private RelativeLayout Editpassword;

	private ProgressDialog dialog;

	ArrayList<HashMap<String, String>> al;
	/**
	 * Written by the worker thread and parsed by mHandler. If the patient branch is skipped it
	 * stays empty, new JSONArray("") throws, and the failure toast appears.
	 */
	private String jsonString = "";
	private String idx;
	private RelativeLayout qita;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		doctorsp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
		userName = (TextView) findViewById(R.id.userName);
		zhengjianTyep = (TextView) findViewById(R.id.zhengjianTyep);
		zhengjianhao = (TextView) findViewById(R.id.zhengjianhao);
		contactAddress = (TextView) findViewById(R.id.contactAddress);
		gender = (TextView) findViewById(R.id.gender);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);

		// Runs after every view is looked up, because the fetch it may start ends with mHandler
		// writing into those views.
		NetWorkStatus();

		Logout();
		MyEditinfo();
		editPassWord();
		fanhuiHome();

	}

	private void editPassWord() {

		Editpassword = (RelativeLayout) findViewById(R.id.Editpassword);
		Editpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Personal_centerActivity.this,
						Change_passwordActivity.class);
				startActivity(intent);

			}
		});

	}

	private void MyEditinfo() {

		Editinfo = (RelativeLayout) findViewById(R.id.Editinfo);
		Editinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nameString = userName.getText().toString();
				String zhengjianTyepsString = zhengjianTyep.getText()
						.toString();
				String zhengjianhaoString = zhengjianhao.getText().toString();
				String contactAddressString = contactAddress.getText()
						.toString();
				String phoneNumberString = phoneNumber.getText().toString();
				String genderString = gender.getText().toString();
				// The handler appends ":" to the card type, so element 0 is the bare type, for
				// example "ID:" gives ["ID"]. An empty view gives [""], so index 0 still exists.
				String[] spzhengjiantypeString = zhengjianTyepsString
						.split(":");
				Intent intent = new Intent(Personal_centerActivity.this,
						alter_info.class);
				intent.putExtra("nameString", nameString);
				intent.putExtra("zhengjianTyepsString",
						spzhengjiantypeString[0]);
				intent.putExtra("zhengjianhaoString", zhengjianhaoString);
				intent.putExtra("contactAddressString", contactAddressString);
				intent.putExtra("phoneNumberString", phoneNumberString);
				intent.putExtra("genderString", genderString);

				startActivity(intent);
			}
		});

	}

	private void fanhuiHome() {
		ImageView fanhuiHome = (ImageView) findViewById(R.id.fanhuiHome);
		fanhuiHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Personal_centerActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}

	// 退出登录方法
	private void Logout() {
		txtQuit = (TextView) findViewById(R.id.txtQuit);
		txtQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// With no stored role the default "" does not match, so the doctor keys are
					// cleared instead.
					if (sp.getString("huanzhejiaose", "").equals("患者")) {
						clearSPhuanzhe();
					} else {
						clearSPdoctor();
					}
					Intent intent = new Intent(Personal_centerActivity.this,
							UserLogin_changeActivity.class);
					startActivity(intent);
					// Finishing removes this screen, so back from the login screen does not return
					// here.
					finish();
				} catch (Exception e) {
				}
			}
		});
	}

	// 清空sp中存储的病人缓存
	private void clearSPhuanzhe() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("state");
		editor.remove("huanzhejiaose");
		editor.remove("USER_NAME");
		editor.remove("PASSWORD");
		editor.remove("Login_uIdx");
		// commit writes synchronously, so the keys are gone before the login screen starts.
		editor.commit();
	};

	// 清空sp中存储的医生缓存
	private void clearSPdoctor() {
		SharedPreferences.Editor doctorspeditor = doctorsp.edit();
		doctorspeditor.remove("doctorstate");
		doctorspeditor.remove("doctorUSER_NAME");
		doctorspeditor.remove("doctorPASSWORD");
		doctorspeditor.remove("doctorjiaose");
		doctorspeditor.commit();
	}

	/**
	 * Built with no Looper argument, it binds to the thread creating the activity, the main
	 * thread, so handleMessage may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					JSONArray arr = new JSONArray(jsonString);
					// If the array has several records, each one overwrites the views, so the last
					// record is what shows.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject e = arr.getJSONObject(i);
						idx = e.getString("idx");
						userName.setText(e.getString("sickName"));
						zhengjianTyep.setText(e.getString("cardTypeIdx_fx")
								+ ":");
						zhengjianhao.setText(e.getString("cardNumber"));
						contactAddress.setText(e.getString("contactAddress"));
						phoneNumber.setText(e.getString("contactNumber"));
						gender.setText(e.getString("gender"));

					}
				} catch (Exception e) {
					// Any parse or missing-key error is logged and shown, and the dialog is still
					// dismissed below.
					Log.i("tag", e.toString());
					Toast.makeText(Personal_centerActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
				}
				// Sits outside the try, so the dialog closes after a successful parse and after a
				// failed one.
				dialog.dismiss();
			}
		}

	};

	private void getData() {
		// The dialog created here is dismissed only by mHandler on message 0, which the worker
		// thread sends whether or not the patient branch ran.
		dialog = ProgressDialog.show(this, null, "正在处理,请稍候！...");
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Holds the request back by one second while the progress dialog is showing.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				
				sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				
				// Here a missing role defaults to the patient value, so a user with no stored role
				// still triggers the request.
				if (sp.getString("huanzhejiaose", "患者").equals("患者")) {
					// With no stored id, the literal text "null" is sent as the id.
					String Login_uIdx = sp.getString("Login_uIdx", "null");
					jsonString = webServiceActivity.HuanzheInfo(Login_uIdx);
				}
				// Sent on every path so the dialog is always dismissed, even when no request was
				// made.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	// 按返回键后回到主页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this activity is not finished and MainActivity
		// is started on top of it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 网络连接状态判断
	private boolean NetWorkStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean netStatus = true;
		connectivityManager.getActiveNetworkInfo();
		// 判断网络是否能通
		if (connectivityManager.getActiveNetworkInfo() != null) {
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else // 创建会话框进行网络连接设置询问，对话框的创建采用builder
		{
			new AlertDialog.Builder(Personal_centerActivity.this)
			// 设置标题
			.setTitle("没有可用的网络")
			// 设置图标
			.setIcon(android.R.drawable.ic_dialog_info)
			// 设置消息包含内容
			.setMessage("是否对网络进行设置？")
			// 设置积极回复
			.setPositiveButton("是",
				// 定义事件处理接口
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent;
						// Above API 10 the generic settings screen opens. Older versions target
						// the wireless settings component directly.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(
									Settings.ACTION_SETTINGS);// android各版本不同适应
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);
					}
				})
			// 设置消极回复
			.setNeutralButton("否",
				// 定义事件处理接口
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog, so the profile views stay unfilled
						// until the activity is created again.
						dialog.cancel();
					}
				}).show();
		}
		return netStatus;
	}

}
