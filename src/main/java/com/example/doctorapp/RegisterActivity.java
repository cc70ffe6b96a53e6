/*
 * Runs the patient registration screen: it binds the form views and the ID-type spinner, and on
 * submit copies each text field and the checked gender button into string fields, then checks
 * connectivity. With an active network, a worker thread waits one second, sends those strings
 * through WebServiceActivity.AddhuanzheInfo, stores the integer result in con and posts message 0,
 * which mHandler turns into a success dialog or a failure toast. Without a network it offers to
 * open the system settings. The back icon and the success dialog's button both start
 * Personal_centerActivity.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class RegisterActivity extends Activity {
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private EditText txtuesrName;
	private EditText txtmima;
	private EditText txtRealName;
	private EditText txtCardNumbers;
	private EditText txtcellphones;
	private EditText txtaddress;

	private String waterIn;
	/**
	 * Snapshot of the form taken in the submit listener and read later by the worker thread in
	 * getData.
	 */
	private String getuserName;
	private String getmima;
	private String getname;
	private String getzhengjianTyeps;
	private String getzhengjianhao;
	private String getcontactAddress;
	private String getphoneNumber;
	private String getgender;

	private String nameString;
	private String zhengjianTyepsString;
	private String zhengjianhaoString;
	private String phoneNumberString;
	private String contactAddressString;
	private String genderString;

	/**
	 * Written by the worker thread just before it posts message 0, so mHandler reads the value
	 * from the latest call; it stays 0 until the first call returns.
	 */
	private int con;

	/**
	 * The spinner position indexes this array in SpinnerSelectedListener, so entries appear in
	 * this order.
	 */
	private static final String[] cardTypes = { "身份证", "护照", "军人证", "学生证",
			"其他" };

	private TextView submit;

	private SharedPreferences sp;

	/**
	 * Runs on the main thread after the registration call returns. Only a positive result from
	 * AddhuanzheInfo shows the success dialog; zero or a negative value says it failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						RegisterActivity.this);
				if (con > 0) {
					builder.setCancelable(false);
					builder.setMessage("注册成功！");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							Intent intent = new Intent(
									RegisterActivity.this,
									Personal_centerActivity.class);
							startActivity(intent);

						}
					});
					builder.create().show();
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Back and submitInfo only attach listeners; ShowLoad binds the views that the submit
		// listener reads when it fires.
		Back();
		ShowLoad();
		submitInfo();
	}

	/**
	 * 初始化加载
	 */

	private void ShowLoad() {

		spinner = (Spinner) this.findViewById(R.id.SpinnerCardType);

		adapter = new ArrayAdapter<String>(RegisterActivity.this,
				android.R.layout.simple_spinner_item, cardTypes);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		// Spinner reports its initial selection through this listener, so getzhengjianTyeps
		// becomes cardTypes[0] even if the user never touches it.
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());

		spinner.setVisibility(View.VISIBLE);

		txtuesrName = (EditText) findViewById(R.id.edituserName);

		txtmima = (EditText) findViewById(R.id.txtmima);

		txtRealName = (EditText) findViewById(R.id.txtRealName);

		txtCardNumbers = (EditText) findViewById(R.id.txtCardNumbers);

		txtcellphones = (EditText) findViewById(R.id.txtcellphones);

		txtaddress = (EditText) findViewById(R.id.txtaddress);

		radioGroup = (RadioGroup) findViewById(R.id.rgBtn);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

	}

	/**
	 * 提交
	 */
	private void submitInfo() {
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the checked radio button right away, so a button in rgBtn must already be
				// checked; the listener it attaches then keeps getgender current if the choice
				// changes.
				setListenerForView();
				// The text is copied here on the main thread so the worker thread sends these
				// strings and not live view contents.
				getuserName = txtuesrName.getText().toString();
				getmima = txtmima.getText().toString();
				getname = txtRealName.getText().toString();
				getzhengjianhao = txtCardNumbers.getText().toString();
				getphoneNumber = txtcellphones.getText().toString();
				getcontactAddress = txtaddress.getText().toString();
				NetWorkStatus();
			}
		});
	}

	/**
	 * 监听加载
	 */
	private void setListenerForView() {
		this.selectRadioBtn();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectRadioBtn();
			}

		});
	}

	/**
	 * 取得选择字
	 */
	private void selectRadioBtn() {
		// getCheckedRadioButtonId gives the id of the checked child, and its label becomes the
		// gender value sent to the server.
		radioButton = (RadioButton) this.findViewById(radioGroup
				.getCheckedRadioButtonId());
		getgender = radioButton.getText().toString();
	}

	/**
	 * 证件类型
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// arg2 is the adapter position, which equals the index into cardTypes because the
			// adapter was built from that array.
			getzhengjianTyeps = cardTypes[arg2];
			TextView tv = (TextView) view;
			tv.setTextColor(Color.parseColor("#83837C"));
			tv.setTextSize(15);
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	private void Back() {
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts a new Personal_centerActivity rather than finishing, so this screen stays
				// on the back stack.
				Intent intent = new Intent(RegisterActivity.this,
						Personal_centerActivity.class);
				startActivity(intent);
			}

		});
	}

	private void getData() {
		// 开启一个线程
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 用于获取webservice返回的数据
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				// AddhuanzheInfo is called here, off the main thread, and the message is posted
				// only after con is assigned, so the handler sees the new result.
				con = webServiceActivity.AddhuanzheInfo(getuserName,
						getmima, getname, getzhengjianTyeps, getzhengjianhao,
						getcontactAddress, getphoneNumber, getgender);
				// 发送message，handleMessage()方法得到处理。
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	private boolean NetWorkStatus() {
		// 获得手机所有连接管理对象
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取网络连接的信息
		connectivityManager.getActiveNetworkInfo();
		boolean netStatus = true;

		// The request starts whenever any active network info exists; isAvailable only shapes the
		// return value, which submitInfo ignores.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			// 从网络获取数据
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent;
							// GINGERBREAD_MR1 is API 10: newer systems open the general settings
							// screen, older ones open the wireless settings component directly.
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
					})
					.setNeutralButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
		}
		return netStatus;
	}
}
