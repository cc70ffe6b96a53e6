/*
 * Edits the logged-in patient's personal details and sends them to the web service. ShowLoad fills
 * the ID-type spinner, the gender radio buttons and the text fields from intent extras and the
 * "userInfo" preferences. On submit, the form values are copied into the get* fields and
 * NetWorkStatus checks for a network. If one is active, getData calls UpdatehuanzheInfo on a
 * worker thread, stores the count in con and posts message 0. mHandler then shows a confirmation
 * dialog that leads to Personal_centerActivity, or a failure toast.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class alter_info extends Activity {
	private TextView submit;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Spinner positions index this array, and the chosen string itself is what gets sent to the
	 * server.
	 */
	private static final String[] zhengjianTypes = {"身份证","护照","军人证","学生证","其他"};
	private TextView txtuesrName,txtCardNumbers,txtRealName,txtcellphones,txtaddress;
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private SharedPreferences sp;
	private String waterIn;
	/**
	 * Set on the main thread when submit is tapped, then read by the worker thread that getData
	 * starts afterwards.
	 */
	private String getzhengjianTyeps,getgender,getzhengjianhao,getname,getcontactAddress,getphoneNumber;
	/**
	 * Written by the worker thread and read by mHandler after the message arrives.
	 */
	private int con;
	/**
	 * Current values passed in through the intent and used to pre-fill the form.
	 */
	private String nameString,zhengjianTyepsString,zhengjianhaoString,contactAddressString,genderString,phoneNumberString;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//设置布局显示
		setContentView(R.layout.alter_info);
		Back();
		ShowLoad();
		submitInfo();
		}
	private void ShowLoad() {
		//绑定下拉框
		spinner = (Spinner)findViewById(R.id.SpinnerCardType);
		//将可选内容与ArrayAdapter链接起来 
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,zhengjianTypes);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter添加到spinner中 
		spinner.setAdapter(adapter);
		//添加事件监听 
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		
		txtuesrName = (TextView)findViewById(R.id.txtuesrName);
		txtCardNumbers = (TextView)findViewById(R.id.txtCardNumbers);
		txtRealName = (TextView)findViewById(R.id.txtRealName);
		txtcellphones = (TextView)findViewById(R.id.txtcellphones);
		txtaddress = (TextView)findViewById(R.id.txtaddress);
		radioGroup = (RadioGroup)findViewById(R.id.rgBtn);
		
		Intent intent = getIntent();
		nameString = intent.getStringExtra("nameString");
		zhengjianTyepsString = intent.getStringExtra("zhengjianTyepsString");
	
		zhengjianhaoString=intent.getStringExtra("zhengjianhaoString");
		contactAddressString = intent.getStringExtra("contactAddressString");
		phoneNumberString = intent.getStringExtra("phoneNumberString");
		genderString = intent.getStringExtra("genderString");
		
		
		// The intent must carry zhengjianTyepsString, because a missing extra is null and equals
		// would throw. When nothing matches, the spinner stays on its first entry. Either way, the
		// listener records the shown type in getzhengjianTyeps.
		for (int i=0;i<zhengjianTypes.length;i++)
        {
            if (zhengjianTyepsString.equals(zhengjianTypes[i]))
            {
               spinner.setSelection(i);
            }
        }
		// Any value other than exactly "男" checks the female button. One button is therefore
		// always checked, which selectRadioBtn depends on.
		if (genderString.equals("男"))
		{
			 RadioButton rb=(RadioButton) this.findViewById(R.id.male);  
		     rb.setChecked(true);  
		}else {
			RadioButton rb=(RadioButton) this.findViewById(R.id.female);  
		     rb.setChecked(true);
		}
		
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The user name comes from the "userInfo" preferences and shows "null" if it was never
		// stored.
		txtuesrName.setText(sp.getString("USER_NAME", "null"));
		txtCardNumbers.setText(zhengjianhaoString);
		txtRealName.setText(nameString);
		txtcellphones.setText(phoneNumberString);
		txtaddress.setText(contactAddressString);
	}
	private void submitInfo() {
		submit = (TextView)findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the gender from the radio button that is checked now, before the text
				// fields are copied and the request starts.
				setListenerForView();
				getname = txtRealName.getText().toString();
				getzhengjianhao = txtCardNumbers.getText().toString();
				getcontactAddress = txtaddress.getText().toString();
				getphoneNumber = txtcellphones.getText().toString();
				NetWorkStatus();
			}
		});
	}
	private void setListenerForView() {
		selectRadioBtn();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectRadioBtn();
			}
		});
	}
	private void selectRadioBtn() {
		// getCheckedRadioButtonId returns -1 when nothing is checked. ShowLoad always checks one
		// button, so a RadioButton is found here.
		radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
		getgender =  radioButton.getText().toString();
	}
		
	
	class SpinnerSelectedListener implements OnItemSelectedListener {
		  
		       public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
		    	 
		    	    // The position maps straight into zhengjianTypes because the spinner's adapter
		    	    // was built from that array.
		    	    getzhengjianTyeps = zhengjianTypes[position];
		                // 设置选中项的文字颜色和大小
		                ((TextView) arg1).setTextColor(Color.parseColor("#83837C"));
		                ((TextView) arg1).setTextSize(15.0f);
		            }  
		  
		            public void onNothingSelected(AdapterView<?> arg0) {  
		  
		            }  
		        }  
	
	private void Back() {
			ImageView imageView = (ImageView)findViewById(R.id.fanhuiBack);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(alter_info.this,Personal_centerActivity.class);
					// CLEAR_TOP removes this screen and any others above Personal_centerActivity
					// if that screen is already in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
	/**
	 * A positive count from the web service shows the success dialog; a zero or negative result
	 * says the change failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(alter_info.this);
				if(con > 0){
					builder.setCancelable(false);
					builder.setMessage("修改成功！");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Unlike Back, this opens Personal_centerActivity without CLEAR_TOP,
							// so this screen remains below it.
							Intent intent = new Intent(alter_info.this,Personal_centerActivity.class);
							startActivity(intent);
						}
					});
					builder.create().show();
				} else {
					Toast.makeText(alter_info.this, "修改失败！", Toast.LENGTH_LONG).show();
				}
			}
		};
	};
		private void getData() {
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Delays every update by one second before the web service is called.
						Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							}
					WebServiceActivity webServiceActivity = new WebServiceActivity();
					// Sends the stored user index followed by the values copied in onClick; the
					// user index is "null" if no login was saved.
					con = webServiceActivity.UpdatehuanzheInfo(sp.getString("Login_uIdx", "null"),
							getname, getzhengjianTyeps, getzhengjianhao, getcontactAddress, getphoneNumber, getgender);
					// Message 0 is the only one mHandler acts on.
					mHandler.sendEmptyMessage(0);
				}
			});
			thread.start();
		}
		
		/**
		 * The update starts only when getActiveNetworkInfo returns non-null; otherwise the
		 * settings dialog is shown and nothing is sent.
		 */
		private boolean NetWorkStatus() {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager.getActiveNetworkInfo();
			boolean netStatus = true;
			if (connectivityManager.getActiveNetworkInfo() != null) {
				getData();
				// isAvailable is read after getData has already started, so it does not stop the
				// update.
				netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle("没有可用的网络").setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("是否对网络进行设置？");
				b.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = null;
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
							}).setNeutralButton("否", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
									}
								}).show();
			}
			return netStatus;
		}
}
