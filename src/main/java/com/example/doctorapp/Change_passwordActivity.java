/*
 * Lets a logged-in patient or doctor change their password through the web service, then makes
 * them log in again. The submit button, the Done action on the confirm field and the Enter key all
 * call NetWorkStatus. NetWorkStatus either starts getData on a worker thread or offers to open the
 * network settings. getData checks the three fields, calls UpdatepassWord with the id stored for
 * the current role, and passes the outcome to mHandler. On success, mHandler's dialog clears both
 * login stores and opens the login screen.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Change_passwordActivity extends Activity {
	private TextView submit;
	/**
	 * txtCardNumbers holds the old password, newPasswords the new one, and okPassWords the repeat
	 * of the new one.
	 */
	private EditText txtCardNumbers, okPassWords, newPasswords;
	private SharedPreferences sp, doctorSp;
	/**
	 * jiaoseString and doctorString are read once in onCreate, so the back icon follows the role
	 * that was stored when the screen opened.
	 */
	private String intweb, con, jiaoseString, doctorString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.change_password);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		doctorSp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
		jiaoseString = sp.getString("huanzhejiaose", "");
		doctorString = doctorSp.getString("doctorjiaose", "");
		txtCardNumbers = (EditText) findViewById(R.id.txtCardNumbers);
		newPasswords = (EditText) findViewById(R.id.newPasswords);
		okPassWords = (EditText) findViewById(R.id.okPassWords);
		// Only the confirm field submits on the Done action.
		setEnterLogin(okPassWords);
		Updateclick();
		fanhuiHome();
	}

	/*
	 * 修改密码按钮
	 */
	private void Updateclick() {

		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 检查当前网络状态
				NetWorkStatus();

			}
		});
	}

	private void fanhuiHome() {
		ImageView img = (ImageView) findViewById(R.id.fanhuiBack);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The patient role is checked first. If neither role string matches, the back icon
				// does nothing.
				if (jiaoseString.equals("患者")) {
					// 返回个人中心
					Intent intent = new Intent(Change_passwordActivity.this,
							Personal_centerActivity.class);
					startActivity(intent);
				} else if (doctorString.equals("医生")) {
					Intent intent = new Intent(Change_passwordActivity.this,
							Doctor_Personal_centerActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * 子线程发获取数据请求
	 */
	private void getData() {
		// The worker thread reads the EditText values itself and reports only through mHandler
		// codes 0 to 4, because UI work must stay on the main thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The fields are read after this one-second pause, so text edited during the
					// pause is what gets sent.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 待调用WebService方法返回值
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				String NameString = sp.getString("huanzhejiaose", "null");// 取得当前登录身份角色
				// 取到TextView里面的值并保存起来
				String jiuPassWord = txtCardNumbers.getText().toString();
				String newPassWord = newPasswords.getText().toString();
				String okPassWord = okPassWords.getText().toString();
				// 检查TextView是否为空
				if (jiuPassWord.equals("") || jiuPassWord == null
						|| newPassWord.equals("") || newPassWord == null
						|| okPassWord.equals("") || okPassWord == null) {
					// The empty check runs before the match check. Three blank fields are equal to
					// each other, but they still report code 3.
					mHandler.sendEmptyMessage(3);
				}
				// 检查两次输入密码是否一致
				else if (newPassWord.equals(okPassWord)) {
					// Any value other than the patient string, including the "null" default when
					// userInfo has no role, takes the doctor branch. That branch reads the role
					// and Login_uIdx from doctoruserInfo instead.
					if (NameString.equals("患者")) {

						intweb = webServiceActivity.UpdatepassWord(
								sp.getString("Login_uIdx", "null"), NameString,
								jiuPassWord, newPassWord);

					} else {
						NameString = doctorSp.getString("doctorjiaose", "null");
						intweb = webServiceActivity.UpdatepassWord(doctorSp
								.getString("Login_uIdx", "null"), NameString,
								jiuPassWord, newPassWord);
					}
					// Any reply other than these two strings, or none (null), is a failure.
					if ("旧密码错误".equals(intweb))
						mHandler.sendEmptyMessage(2);
					else if ("修改成功".equals(intweb)) {
						mHandler.sendEmptyMessage(0);
					} else
						mHandler.sendEmptyMessage(4);

				} else
					mHandler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	/*
	 * 清除SharedPreferences中保存的数据
	 */
	private void clearSPhuanzhe() {
		// Removing huanzhejiaose means AppStart no longer finds a patient role and sends the next
		// launch to the login screen.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 清除数据
		editor.remove("state");
		editor.remove("huanzhejiaose");
		editor.remove("USER_NAME");
		editor.remove("PASSWORD");
		editor.remove("Login_uIdx");
		// 提交修改
		editor.commit();
	}

	/*
	 * 清除SharedPreferences中保存的数据
	 */
	private void clearSPdoctor() {
		// Removing doctorjiaose does the same for the doctor role check in AppStart.
		SharedPreferences.Editor doctorspeditor = doctorSp.edit();
		doctorspeditor.remove("doctorstate");
		doctorspeditor.remove("doctorUSER_NAME");
		doctorspeditor.remove("doctorPASSWORD");
		doctorspeditor.remove("doctorjiaose");
		doctorspeditor.commit();
	}

	/**
	 * Message codes: 0 success dialog, 1 passwords differ, 2 wrong old password, 3 empty field,
	 * 4 the change failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler is created as a field while the activity is constructed on the main
			// thread, so handleMessage runs there and can show dialogs and toasts.
			switch (msg.what) {
			case 0:
				// 创建一个Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Change_passwordActivity.this);
				// 设置是否可以按取消键，true为可以，false为不可以，默认为true
				builder.setCancelable(false);
				// 设置提示的内容
				builder.setMessage("修改成功,请重新登录！");
				// 设置提示的title
				builder.setTitle("提示");
				// 此处设置第一个按钮
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							// The dialog cannot be cancelled, so this button is the way to close
							// it, and pressing it always clears the stored logins.
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 清除所有的sp
								clearSPhuanzhe();
								// Both stores are cleared no matter which role changed its
								// password.
								clearSPdoctor();
								Intent intent = new Intent(
										Change_passwordActivity.this,
										UserLogin_changeActivity.class);
								// This activity is not finished, so it stays below the login
								// screen on the back stack.
								startActivity(intent);

							}
						});
				// 生成一个AlertDialog对象并显示弹窗
				builder.create().show();
				break;
			case 1:
				Toast.makeText(Change_passwordActivity.this, "两次密码输入不一致,请重新输入！",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(Change_passwordActivity.this, "旧密码不正确,请重新输入！",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(Change_passwordActivity.this, "以上都不能为空,请重新输入！",
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(Change_passwordActivity.this, "修改失败,请稍后再试！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	// 确定键登录
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean returnLog = false;
			// Only the key-down half of the Enter key triggers a submit.
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// The field is submitted only while the input method is active. Otherwise
					// false is returned and the key is left for default handling.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						// 检查当前网络状态
						NetWorkStatus();
						returnLog = true;
					}
				}
			}

			return returnLog;
		}
	};

	/*
	 * EditText控件监听键盘输入
	 */
	private void setEnterLogin(EditText tx) {
		tx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_DONE) {
					NetWorkStatus();
				}
				// Returning false lets the editor's default Done handling run after the submit.
				return false;
			}
		});
	}

	/**
	 * 判断当前网络状态
	 */
	private boolean NetWorkStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		boolean netStatus = true;
		// A null active network means no connection. In that case only the settings dialog is
		// shown and getData is not started.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			// 调用子线程方法
			getData();
			// The worker is started before availability is read. None of the three callers in this
			// class uses the returned flag.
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
					// Above API level 10 the general settings screen opens. Older versions target
					// the wireless settings activity by component name with a VIEW action.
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
