/*
 * Shows the logged-in doctor's profile and links to editing it, changing the password, going home
 * or logging out. onCreate looks up the views and calls NetWorkStatus. When a network exists,
 * NetWorkStatus shows a progress dialog and starts getData on a worker thread. The thread stores
 * the web service reply in jsonString, and mHandler parses it into the views on the main thread,
 * then closes the dialog. MyEditinfo passes the values currently on screen to
 * Doctor_alter_infoActivity as extras.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Doctor_Personal_centerActivity extends Activity {
	private TextView txtQuit, userName, txtTel, zhengjianTyep, zhengjianhao,
			hospitalIdx_fx, email, phoneNumber, gender;
	private EditText remark;

	private ProgressDialog dialog;
	private SharedPreferences sp, doctorsp;
	// 修改资料和修改密码
	private RelativeLayout Editinfo, Editpassword, qita;
	/**
	 * Starts empty and is set by the worker thread before message 0 is sent. An empty string fails
	 * JSON parsing, which leads to the failure toast in mHandler.
	 */
	private String jsonString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_personal_center);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		doctorsp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
		userName = (TextView) findViewById(R.id.userName);
		txtTel = (TextView) findViewById(R.id.txtTel);
		zhengjianTyep = (TextView) findViewById(R.id.zhengjianTyep);
		zhengjianhao = (TextView) findViewById(R.id.zhengjianhao);
		hospitalIdx_fx = (TextView) findViewById(R.id.hospitalIdx_fx);
		email = (TextView) findViewById(R.id.email);
		gender = (TextView) findViewById(R.id.gender);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		remark = (EditText) findViewById(R.id.remark);
		// 检查当前网络状态
		NetWorkStatus();
		Logout();
		MyEditinfo();
		editPassWord();
		fanhuiHome();
	}

	/*
	 * 修改密码接口
	 */
	private void editPassWord() {
		Editpassword = (RelativeLayout) findViewById(R.id.Editpassword);
		Editpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Doctor_Personal_centerActivity.this,
						Change_passwordActivity.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 绑定修改资料接口
	 */

	private void MyEditinfo() {
		Editinfo = (RelativeLayout) findViewById(R.id.Editinfo);
		Editinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获取TextView里面的内容
				String nameString = userName.getText().toString();
				String genderString = gender.getText().toString();
				String emailString = email.getText().toString();
				String txtTelsString = txtTel.getText().toString();
				String phoneNumbersString = phoneNumber.getText().toString();
				// mHandler appends ':' to the card type, so splitting on ':' and taking element 0
				// gets the value back. For example, "X:" gives "X", and an empty view gives "".
				String[] spzhengjiantypeString = zhengjianTyep.getText()
						.toString().split(":");
				String zhengjianhaosString = zhengjianhao.getText().toString();
				String hospitalIdx_fxsString = hospitalIdx_fx.getText()
						.toString();
				String remarkString = remark.getText().toString();
				Intent intent = new Intent(Doctor_Personal_centerActivity.this,
						Doctor_alter_infoActivity.class);
				intent.putExtra("nameString", nameString);
				intent.putExtra("genderString", genderString);
				intent.putExtra("emailString", emailString);
				intent.putExtra("txtTelsString", txtTelsString);
				intent.putExtra("phoneNumbersString", phoneNumbersString);
				intent.putExtra("zhengjiantypeString",
						spzhengjiantypeString[0]);
				intent.putExtra("zhengjianhaosString", zhengjianhaosString);
				intent.putExtra("hospitalIdx_fxsString", hospitalIdx_fxsString);
				intent.putExtra("remarkString", remarkString);
				startActivity(intent);
			}
		});
	}

	private void fanhuiHome() {
		ImageView img = (ImageView) findViewById(R.id.fanhuiHome);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Doctor_Personal_centerActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 退出账号
	 */
	private void Logout() {
		txtQuit = (TextView) findViewById(R.id.txtQuit);
		txtQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The role is read from userInfo. Only the patient string clears the patient
					// keys; any other value clears the doctor keys.
					String jiaose = sp.getString("huanzhejiaose", "");
					if (jiaose.equals("患者")) {
						clearSPhuanzhe();
					} else {
						clearSPdoctor();
					}

					// 跳转到登录
					Intent intent = new Intent(
							Doctor_Personal_centerActivity.this,
							UserLogin_changeActivity.class);
					startActivity(intent);
					// Any exception while clearing or starting the login screen is caught and
					// ignored, and the screen then stays open.
					finish();
				} catch (Exception e) {

				}
			}
		});
	}

	/*
	 * 清除SharedPreferences中保存的数据
	 */
	private void clearSPhuanzhe() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// commit() writes synchronously on the calling UI thread.
		SharedPreferences.Editor editor = sp.edit();
		// 清除数据
		editor.remove("state");
		editor.remove("huanzhejiaose");
		editor.remove("USER_NAME");
		editor.remove("PASSWORD");
		// 提交修改
		editor.commit();
	}

	/*
	 * 清除SharedPreferences中保存的数据
	 */
	private void clearSPdoctor() {
		SharedPreferences.Editor doctorspeditor = doctorsp.edit();
		doctorspeditor.remove("doctorstate");
		doctorspeditor.remove("doctorUSER_NAME");
		doctorspeditor.remove("doctorPASSWORD");
		doctorspeditor.remove("doctorjiaose");
		doctorspeditor.commit();
	}

	/*
	 * 子线程发获取数据请求
	 */
	private void getData() {
		// The progress dialog is dismissed only in mHandler, so message 0 is sent whether or not
		// the profile was asked for.
		dialog = ProgressDialog.show(this, null, "正在处理,请稍候！...");
		// 开启子线程
		new Thread(new Runnable() {
			public void run() {
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				// Reassigns doctorsp from the worker thread to the same doctoruserInfo store
				// opened in onCreate.
				doctorsp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
				// The key huanzhejiaose is read from doctoruserInfo with the doctor string as the
				// default. The profile is therefore requested unless that key holds some other
				// value.
				String jiaose = doctorsp.getString("huanzhejiaose",
						"医生");
				if (jiaose.equals("医生")) {
					// With no stored id, the string "null" is passed to DoctorInfo.
					String Login_uIdx = doctorsp.getString("Login_uIdx", "null");
					jsonString = webServiceActivity.DoctorInfo(Login_uIdx);
				}
				// 向mhandler发送过去
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					// The reply must be a JSON array of objects. Each object overwrites the same
					// views, so with several entries the last one is shown, and an empty array
					// leaves the views unchanged.
					JSONArray jsonArray = new JSONArray(jsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonO = jsonArray.getJSONObject(i);
						userName.setText(jsonO.getString("realName"));
						txtTel.setText(jsonO.getString("phoneNumber"));
						// The trailing ':' added here is removed again by the split in MyEditinfo.
						zhengjianTyep.setText(jsonO.getString("cardType") + ":");
						zhengjianhao.setText(jsonO.getString("cardId"));
						hospitalIdx_fx.setText(jsonO
								.getString("hospitalIdx_fx"));
						email.setText(jsonO.getString("email"));
						gender.setText(jsonO.getString("gender"));
						phoneNumber.setText(jsonO.getString("mobileNumber"));
						remark.setText(jsonO.getString("remark"));
					}
				} catch (Exception e) {
					// getString throws when a key is missing. One absent field skips the remaining
					// setters, keeps the values already set, and shows the toast.
					Log.i("tag", e.toString());
					Toast.makeText(Doctor_Personal_centerActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed outside the try, so it closes after both a successful
				// parse and a failed one.
				dialog.dismiss();

			}
		}
	};

	// 拦截按下返回键的事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and consumes the key. This activity is not finished and stays on
		// the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent It = new Intent(this, MainActivity.class);
			startActivity(It);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断当前网络状态
	 */
	private boolean NetWorkStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		boolean netStatus = true;
		// With no active network the progress dialog is never created, because getData is what
		// shows it.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			// 调用子线程方法
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					Intent intent = null;
					// Above API level 10 the general settings screen opens. Older versions go
					// straight to the wireless settings activity.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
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
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}
		return netStatus;

	}

}
