/*
 * Lets the logged-in doctor edit profile details and send them to the server. showInfo fills the
 * views from values passed in the starting intent, presets the card-type spinner and the gender
 * radio button, then wires the submit and back buttons. A submit click copies the current field
 * texts into the get* fields and reads the checked gender. NetWorkStatus then either starts
 * getData or offers a settings dialog. getData's worker thread calls UpdateDoctorInfo, stores the
 * result in con and posts message 0; mHandler then reports success or failure on the UI thread.
 * The get* fields, zhengjiantypeString and con are written on one thread and read on the other,
 * with the thread start and the message handoff ordering them.
 */
package com.example.doctorapp;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("HandlerLeak")
public class Doctor_alter_infoActivity extends Activity {
	/**
	 * In each pair, the first field holds the value passed in through the intent, and the get*
	 * field holds the text read back from the view at submit time; only the get* values are sent.
	 */
	private String hospitalIdx_fxsString,gethospitalIdx_fx; // 地址
	private String remarkString,getremark; // 医嘱
	private String emailString,getemail; // 邮箱
	private String txtTelsString,gettxtTels; // 固定电话
	private String phoneNumbersString,getphoneNumbers; // 移动电话
	private String nameString,getname;// 姓名
	private String genderString,getgender; // 性别
	/**
	 * zhengjiantypeString starts as the intent value and is overwritten by SpinnerSelectedListener
	 * on each pick; submit sends it as it stands instead of re-reading the spinner.
	 */
	private String zhengjiantypeString, zhengjianhaosString,getzhengjianhaos; // 证件类型证件号
	private String waterIn;
	/**
	 * The "doctoruserInfo" preferences supply the user name shown and the Login_uIdx used to
	 * identify the doctor in the update.
	 */
	private SharedPreferences doctorSp;
	private TextView txtuesrName, txtRealName, txtCardNumbers, txtemail,
			txtTel, txtcellphones, txtaddress, submit;
	private EditText txtyizhu;
	/**
	 * Result of UpdateDoctorInfo, written by the worker thread and read by mHandler only after
	 * message 0 arrives; above zero counts as success.
	 */
	private int con;
	private RadioGroup radioGroup;
	private RadioButton radioButton;

	/**
	 * The array order defines the spinner positions, so one index maps both ways: preselection in
	 * showInfo and position-to-text in SpinnerSelectedListener.
	 */
	private static final String[] cardTypes = { "身份证", "护照", "军人证",
			"学生证", "其他" }; // 证件类型

	private ArrayAdapter<String> adapter;
	private Spinner spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_alter_info);
		showInfo();
	}

	// 跳转到该界面初始化参数信息
	@SuppressWarnings("unchecked")
	private void showInfo() {
		spinner = (Spinner) findViewById(R.id.SpinnerCardType);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, cardTypes);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 显示下拉列表
		spinner.setVisibility(View.VISIBLE);

		txtuesrName = (TextView) findViewById(R.id.txtuesrName);
		txtRealName = (TextView) findViewById(R.id.txtRealName);
		txtCardNumbers = (TextView) findViewById(R.id.txtCardNumbers);
		txtemail = (TextView) findViewById(R.id.txtemail);
		txtTel = (TextView) findViewById(R.id.txtTel);
		txtcellphones = (TextView) findViewById(R.id.txtcellphones);
		txtaddress = (TextView) findViewById(R.id.txtaddress);
		txtyizhu = (EditText) findViewById(R.id.txtyizhu);
		radioGroup = (RadioGroup) findViewById(R.id.rgBtn);

		Intent intent = getIntent();
		nameString = intent.getStringExtra("nameString");
		genderString = intent.getStringExtra("genderString");
		txtTelsString = intent.getStringExtra("txtTelsString");
		phoneNumbersString = intent.getStringExtra("phoneNumbersString");
		zhengjiantypeString = intent.getStringExtra("zhengjiantypeString");
		zhengjianhaosString = intent.getStringExtra("zhengjianhaosString");
		hospitalIdx_fxsString = intent.getStringExtra("hospitalIdx_fxsString");
		remarkString = intent.getStringExtra("remarkString");
		emailString = intent.getStringExtra("emailString");

		// Matches the passed card type by exact text, so "护照" selects position 1; with no match
		// the spinner stays at position 0. equals is called on the extra, so it must be present.
		for (int i = 0; i < cardTypes.length; i++) {
			if (zhengjiantypeString.equals(cardTypes[i])) {
				spinner.setSelection(i);
			}
		}
		// Any value other than exactly "男", including an empty string, checks the female button.
		if (genderString.equals("男")) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.male);
			radioButton.setChecked(true);
		} else {
			RadioButton radioButton = (RadioButton) findViewById(R.id.female);
			radioButton.setChecked(true);
		}
		doctorSp=getSharedPreferences("doctoruserInfo",
				Context.MODE_PRIVATE);
		// When no user name is stored, the literal text "null" is shown.
		txtuesrName.setText(doctorSp.getString("doctorUSER_NAME", "null"));
		txtRealName.setText(nameString);
		txtCardNumbers.setText(zhengjianhaosString);
		txtemail.setText(emailString);
		txtTel.setText(txtTelsString);
		txtcellphones.setText(phoneNumbersString);
		txtaddress.setText(hospitalIdx_fxsString);
		txtyizhu.setText(remarkString);

		// The listeners are attached only after every field is filled, so a submit always starts
		// from the loaded values.
		submitInfo();
		Back();
	}

	// 返回个人中心界面
	private void Back() {
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiBack);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP goes back to the centre below, closing this screen, so repeated back
				// presses don't stack instances.
				Intent intent = new Intent(Doctor_alter_infoActivity.this,
						Doctor_Personal_centerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	// 提交信息至服务器并获取返回值
	private void submitInfo() {
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets getgender from the button checked now and registers a listener that keeps
				// it current. It runs before NetWorkStatus so getgender is set before the worker
				// thread reads it.
				setListenerForView();
				// 提交服务器更新信息
				getname = txtRealName.getText().toString();
				getemail = txtemail.getText().toString();
				gettxtTels = txtTel.getText().toString();
				getphoneNumbers = txtcellphones.getText().toString();
				getzhengjianhaos = txtCardNumbers.getText().toString();
				gethospitalIdx_fx = txtaddress.getText().toString();
				getremark = txtyizhu.getText().toString();
				// The request is started only if an active network exists; otherwise the settings
				// prompt is shown and nothing is sent.
				NetWorkStatus();
			}
		});
	}

	// 将性别进行选择
	private void setListenerForView() {
		selectRadioBtn();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						selectRadioBtn();
					}
				});
	}

	private void selectRadioBtn() {
		// The checked button's label text becomes the gender sent, which is the same text showInfo
		// compares against on the next load.
		radioButton = (RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId());
		getgender = radioButton.getText().toString();
	}

	// 提交修改后的信息至服务器
	private void getData() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits one second before calling the service; an interruption only prints a
					// trace and the call still goes ahead.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				WebServiceActivity webServiceActivity = new WebServiceActivity();
				// The doctor is identified by Login_uIdx from preferences, or by the text "null"
				// if it is missing. The remaining arguments are the values captured at submit plus
				// the current card type.
				con = webServiceActivity.UpdateDoctorInfo(doctorSp
						.getString("Login_uIdx", "null"), getname, getgender,
						getemail, gettxtTels, getphoneNumbers,
						getzhengjianhaos, gethospitalIdx_fx, getremark,
						zhengjiantypeString);
				// Hands control back to the main thread, where con is read.
				mHandler.sendEmptyMessage(0);
			}

		});
		thread.start();
	}

	/**
	 * This field is built while the activity is constructed on the main thread, so the handler
	 * runs its messages on the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A screen the user has left shows nothing: its window may be gone.
			if (msg.what == 0 && !isFinishing()) {
				// 信息更改成功后弹出提示
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Doctor_alter_infoActivity.this);
				// A result of zero or less means the update failed, and says so.
				if (con > 0) {
					// Because the dialog cannot be cancelled, the only way out is the confirm
					// button, which opens the personal centre.
					builder.setCancelable(false);
					builder.setMessage("修改成功！");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Unlike Back(), no CLEAR_TOP flag is set, so a new centre is
									// started on top and this screen stays beneath it.
									Intent intent = new Intent(
											Doctor_alter_infoActivity.this,
											Doctor_Personal_centerActivity.class);
									startActivity(intent);
								}
							});
					builder.create().show();
				} else {
					Toast.makeText(Doctor_alter_infoActivity.this, "修改失败！", Toast.LENGTH_LONG).show();
				}

			}
		}
	};

	// 检查网络状态,无网络时提示进行设置
	private boolean NetWorkStatus() {
		// Stays true unless the network branch reads availability. The submit click ignores the
		// value returned.
		boolean netStatus = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		// getData is started before isAvailable is read, so the request goes out whenever some
		// active network info exists.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = null;
					// On API levels above 10 the general settings screen opens; on older versions
					// the wireless settings component is named directly.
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
					Doctor_alter_infoActivity.this.startActivity(intent);
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}
		return netStatus;
	}

	// 使用数组形式操作
	class SpinnerSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the selected position. The adapter is built from cardTypes, so the index
			// maps straight back to its text.
			zhengjiantypeString = cardTypes[arg2];
			// Restyles the selected item's view; the cast relies on simple_spinner_item being a
			// TextView.
			TextView tv = (TextView) arg1;
			tv.setTextColor(Color.parseColor("#83837C"));
			tv.setTextSize(15);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
