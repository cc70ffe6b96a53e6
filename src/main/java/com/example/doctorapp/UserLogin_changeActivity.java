/*
 * Runs one login flow for two roles. denglu fills userNameValue, passwordValue and jiaose from the
 * visible form, then getData calls the web service on a worker thread and posts a result code to
 * mHandler. On the main thread the handler reports a failure, or on success saves the session
 * through baocun and opens the screen named by the className extra, else MainActivity. Each role
 * keeps its own preferences file, and jizhumima and baocun agree on the key names in it.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户登录：患者和医生两个标签，登录后进入 className 指定的界面或主页
 */
public class UserLogin_changeActivity extends Activity {
	private TextView title_01, title_02;
	private LinearLayout layout1, doctorlayout1;
	private EditText userName, password, doctorUserName, doctorPassword;
	private CheckBox auto_loginmi, doctor_loginmi;
	private SharedPreferences sp, doctorSp;
	private ProgressDialog dialog;
	/**
	 * Written by the worker thread and read by mHandler after the message arrives.
	 */
	private String jsonString, Login_uIdx;
	/** 当前登录的角色 "患者" 或 "医生" */
	private String jiaose;
	private String userNameValue, passwordValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin_change);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		doctorSp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
		title_01 = (TextView) findViewById(R.id.title_01);
		title_02 = (TextView) findViewById(R.id.title_02);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		doctorlayout1 = (LinearLayout) findViewById(R.id.doctorlayout1);
		userName = (EditText) findViewById(R.id.editUserName);
		password = (EditText) findViewById(R.id.editTextPassword);
		doctorUserName = (EditText) findViewById(R.id.doctor_UserName);
		doctorPassword = (EditText) findViewById(R.id.doctor_Password);
		auto_loginmi = (CheckBox) findViewById(R.id.checkBoxmima);
		doctor_loginmi = (CheckBox) findViewById(R.id.checkBox_doctormima);
		qiehuan();
		// Patient keys carry no prefix; the doctor keys in the next call carry the "doctor" prefix
		// that baocun also adds.
		jizhumima(sp, auto_loginmi, userName, password, "USER_NAME", "PASSWORD");
		jizhumima(doctorSp, doctor_loginmi, doctorUserName, doctorPassword,
				"doctorUSER_NAME", "doctorPASSWORD");
		denglu((TextView) findViewById(R.id.logondenglu), "患者", userName, password);
		denglu((TextView) findViewById(R.id.doctor_denglu), "医生", doctorUserName, doctorPassword);
		registerClick();
		xuanze(true);
	}

	/*
	 * 患者、医生标签切换
	 */
	private void qiehuan() {
		title_01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				xuanze(true);
			}
		});
		title_02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				xuanze(false);
			}
		});
	}

	private void xuanze(boolean huanzhe) {
		// Exactly one form is visible; the chosen title gets the "#0AC9ED" background and the
		// other title gets the inverse colours.
		layout1.setVisibility(huanzhe ? View.VISIBLE : View.GONE);
		doctorlayout1.setVisibility(huanzhe ? View.GONE : View.VISIBLE);
		title_01.setTextColor(Color.parseColor(huanzhe ? "#FFFFFF" : "#0AC9ED"));
		title_01.setBackgroundColor(Color.parseColor(huanzhe ? "#0AC9ED" : "#FFFFFF"));
		title_02.setTextColor(Color.parseColor(huanzhe ? "#0AC9ED" : "#FFFFFF"));
		title_02.setBackgroundColor(Color.parseColor(huanzhe ? "#FFFFFF" : "#0AC9ED"));
	}

	/*
	 * 记住密码：勾选状态存入 ISCHECK，勾选时预填用户名和密码
	 */
	private void jizhumima(final SharedPreferences store, final CheckBox checkBox,
			EditText name, EditText mima, String nameKey, String mimaKey) {
		// ISCHECK lives in each role's own file, so the patient and doctor checkboxes are
		// independent; prefilling only reads what baocun saved at an earlier login.
		if (store.getBoolean("ISCHECK", false)) {
			checkBox.setChecked(true);
			name.setText(store.getString(nameKey, ""));
			mima.setText(store.getString(mimaKey, ""));
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Committed on every toggle, so baocun sees the current choice when it decides
				// whether to keep the password.
				store.edit().putBoolean("ISCHECK", isChecked).commit();
			}
		});
	}

	/*
	 * 登录按钮
	 */
	private void denglu(TextView button, final String role, final EditText name,
			final EditText mima) {
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userNameValue = name.getText().toString().trim();
				passwordValue = mima.getText().toString();
				// Only the name is trimmed; a password made of spaces passes this check.
				if (userNameValue.equals("") || passwordValue.equals("")) {
					Toast.makeText(UserLogin_changeActivity.this, "用户名和密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The role is set only after validation, because getData's worker reads it.
				jiaose = role;
				getData();
			}
		});
	}

	/*
	 * 子线程提交登录
	 */
	private void getData() {
		dialog = ProgressDialog.show(this, null, "正在登录,请稍候！...");
		new Thread(new Runnable() {
			public void run() {
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				// Result codes: 2 when the call or the first JSON object fails, 1 once that object
				// parses, and 0 only when its state is "true" and Login_uIdx is read. For example,
				// a reply with state "false" posts 1, and one with state "true" but no Login_uIdx
				// also posts 1.
				int what = 2;
				try {
					jsonString = webServiceActivity.LoginJiaoSe(jiaose, userNameValue, passwordValue);
					JSONObject jo = new JSONArray(jsonString).getJSONObject(0);
					what = 1;
					if (jo.getString("state").equals("true")) {
						Login_uIdx = jo.getString("Login_uIdx");
						what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(what);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes for every result code.
			dialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(UserLogin_changeActivity.this, "用户名或密码错误，请重新登录",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				Toast.makeText(UserLogin_changeActivity.this, "无法连接服务器，请稍后再试",
						Toast.LENGTH_LONG).show();
			} else {
				baocun();
				Toast.makeText(UserLogin_changeActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				Class<?> NameClass = MainActivity.class;
				try {
					// A missing extra or an unknown class name throws into the empty catch,
					// leaving MainActivity as the target.
					NameClass = Class.forName(getIntent().getStringExtra("className"));
				} catch (Exception e) {
				}
				startActivity(new Intent(UserLogin_changeActivity.this, NameClass));
				finish();
			}
		}
	};

	/*
	 * 保存登录信息，并清除另一角色的登录
	 */
	private void baocun() {
		// For example, a doctor login writes doctorjiaose "医生", Login_uIdx, doctorUSER_NAME and
		// doctorstate into doctoruserInfo, plus doctorPASSWORD only when that file's ISCHECK is
		// set.
		boolean huanzhe = jiaose.equals("患者");
		SharedPreferences store = huanzhe ? sp : doctorSp;
		SharedPreferences other = huanzhe ? doctorSp : sp;
		String qianzhui = huanzhe ? "" : "doctor";
		SharedPreferences.Editor editor = store.edit();
		editor.putString(huanzhe ? "huanzhejiaose" : "doctorjiaose", jiaose);
		// Login_uIdx has no prefix in either file, and it is the key MyBookingsActivity reads from
		// both.
		editor.putString("Login_uIdx", Login_uIdx);
		editor.putString(qianzhui + "USER_NAME", userNameValue);
		editor.putString(qianzhui + "state", "登录成功");
		if (store.getBoolean("ISCHECK", false)) {
			editor.putString(qianzhui + "PASSWORD", passwordValue);
		} else {
			// Unticking the checkbox drops any saved password at the next successful login.
			editor.remove(qianzhui + "PASSWORD");
		}
		editor.commit();
		// Clearing the role and id keys in the other file leaves a single signed-in role, so
		// MainActivity and MyBookingsActivity, which read these keys, agree; user names and
		// passwords saved there are kept.
		other.edit().remove("huanzhejiaose").remove("doctorjiaose").remove("Login_uIdx")
				.remove("state").remove("doctorstate").commit();
	}

	/*
	 * 注册按钮执行
	 */
	private void registerClick() {
		TextView sTextView = (TextView) findViewById(R.id.logonzhuce);
		sTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserLogin_changeActivity.this,
						RegisterActivity.class);
				// The login screen stays open beneath the registration form.
				startActivity(intent);
			}
		});
	}
}
