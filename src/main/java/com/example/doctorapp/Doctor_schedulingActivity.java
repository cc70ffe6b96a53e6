/*
 * Shows one doctor's schedule and lets the user pick a slot to book. Doctor details arrive as
 * intent extras and fill the header, and `al` is shared by reference with the list adapter.
 * `LoadShow` and the refresh button both go through `NetWorkStatus`. When a network is active,
 * that starts `getData`, whose worker thread fetches and parses the schedule and posts the rows to
 * `mHandler`. `mHandler` then refills `al` on the UI thread and closes the progress dialog. When
 * no network is active, a dialog offers to open the system settings.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Doctor_schedulingActivity extends Activity {
	TextView ksName;		//医生名字
	TextView txtposition;	//职称
	TextView txtitemName;
	TextView txtzhichengMessage;  //专业介绍
	private String realName;
	private String position;
	private String itemName;
	private String adeptMessage;
	private String doctorIdx_fx;
	private String hospitalIdx_fx;
	private String xuanKemu;
	private String idx;
	TextView textView;


    /**
     * Rows shown in the list; only `mHandler` changes them, on the UI thread, so the adapter never
     * sees a half-filled list.
     */
    ArrayList<HashMap<String, String>> al;
    TextView yuyueBtn;  //预约按钮
	private ProgressDialog dialog;

	private String[] shijianName;
	private String[] haoyuan;

	/**
	 * Raw schedule reply, written by the worker thread in `getData`.
	 */
	public String jsonString;		//外部访问JSON
	Doctor_schedulingAdapter sAdapter;
	public ListView listView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_scheduling);
		//接收上一页面的数据
		Intent intent=getIntent();
		realName =intent.getStringExtra("realName");
		position =intent.getStringExtra("position");
		itemName =intent.getStringExtra("itemName");
		adeptMessage=intent.getStringExtra("adeptMessage");
		doctorIdx_fx=intent.getStringExtra("doctorIdx_fx");
		hospitalIdx_fx=intent.getStringExtra("hospitalIdx_fx");
		xuanKemu=intent.getStringExtra("xuanKemu");

		//连接控件
		ksName=(TextView)findViewById(R.id.ksName);
		txtposition =(TextView)findViewById(R.id.zhicheng);
		txtitemName=(TextView)findViewById(R.id.txtItemName);
		txtzhichengMessage=(TextView)findViewById(R.id.zhichengMessage);

		//绑定数据
		ksName.setText(realName);
		txtposition.setText(position);
		txtitemName.setText(itemName);
		listView=(ListView)findViewById(R.id.listTableItem);
		listView.setDivider(new ColorDrawable(Color.parseColor("#CECECE")));
		listView.setDividerHeight(1);

		// The adapter holds this same list by reference, so mHandler refills it in place and a notify
		// is enough to show the rows.
		al = new ArrayList<HashMap<String,String>>();
		// The hospital id goes to the adapter, which adds it to every booking intent.
		sAdapter=new Doctor_schedulingAdapter(al,this,hospitalIdx_fx);
		listView.setAdapter(sAdapter);
		// The list and adapter must exist before LoadShow, because LoadShow can start getData at
		// once and its reply fills al.
		fanhuiHome();
		// Only attaches the click listener; nothing is fetched until `LoadShow` runs.
		refresh();//刷新
		MessageShow();
		LoadShow();
	}

	/**
	 * 介绍信息浮窗
	 */
	private void MessageShow() {
		// The message is the doctor's specialty, passed in as adeptMessage.
		RelativeLayout rel=(RelativeLayout)findViewById(R.id.relbgisno);
		// Tapping the header area opens a dialog with the specialty text received in
		// `adeptMessage`.
		rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(Doctor_schedulingActivity.this).setTitle("专业介绍")
                       .setIcon(R.drawable.alert_dialog_icon_goodat)
                       .setMessage(adeptMessage)
                       .setPositiveButton("返回", null)
                       .show();
			}
		});
	}

	/**
	 * 页面加载效果显示
	 */
	private void LoadShow() {
		try {
			// Any exception from the network check or from starting the fetch is caught here, so
			// `onCreate` still finishes and the screen shows with an empty list.
			NetWorkStatus();
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	private void getData(){
		// Shown on the UI thread before the worker starts; `mHandler` is what dismisses it once
		// the reply arrives.
		dialog = ProgressDialog.show(this, null, "正在处理,请稍候！...");
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				//线程沉睡1秒
				try {
					// The one-second pause runs on the worker thread, so the progress dialog stays
					// responsive meanwhile.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The logged-in user id is read from the "userInfo" preferences under
				// "Login_uIdx", falling back to an empty string when it was never saved.
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				jsonString = webServiceActivity.DoctorPaibanInfo(doctorIdx_fx, sp.getString("Login_uIdx", ""));

				// The rows are built here and handed to mHandler, which puts them into al on the UI
				// thread; null when the call or the parse failed.
				ArrayList<HashMap<String, String>> rows = null;
				try{

					// The reply must be a JSON array of schedule objects. If the parse here
					// throws, rows stays null. If an element lacks a key, the rows built so far
					// are still sent; for example, with three objects and the third missing
					// "status", two rows reach the list.
					JSONArray array = new JSONArray(jsonString);  //获取json数据的个数  先看有几个对象
					rows = new ArrayList<HashMap<String, String>>();
					for(int i = 0; i < array.length(); i++) {	//循环串的长度
						JSONObject object = array.getJSONObject(i);  //获取第i个元素
						HashMap<String,String> hashMap = new HashMap<String,String>();
						hashMap.put("idx", object.getString("idx"));
						hashMap.put("realName",object.getString("realName"));
						hashMap.put("canYuYueDatetime", object.getString("canYuYueDatetime"));
						hashMap.put("yuYueShortName", object.getString("yuYueShortName"));
						hashMap.put("yuYueTimeRange", object.getString("yuYueTimeRange"));
						hashMap.put("personNumber_current", object.getString("personNumber_current"));
						hashMap.put("personNumber_max", object.getString("personNumber_max"));
						hashMap.put("status",object.getString("status"));
						hashMap.put("yuYuexinqi",object.getString("yuYuexinqi"));
						hashMap.put("remindDatetimeDoctor",object.getString("remindDatetimeDoctor"));
						// The subject chosen on the previous screen is copied into every row, so
						// the adapter can pass it on when booking.
						hashMap.put("xuanKemu", xuanKemu);
						rows.add(hashMap);
					}




				} catch (Exception e) {
					e.printStackTrace();
				}

				// `what` is always 0 here, so `mHandler` dismisses the dialog on success and on
				// failure alike.
				Message message = new Message();
				message.what = 0;
				message.obj = rows;
				mHandler.sendMessage(message);
			}
		});
		thread.start();
	}



	/**
	 * Created while the activity is constructed on the main thread, so `handleMessage` runs on the
	 * UI thread and may touch `al` and the views.
	 */
	private Handler mHandler = new Handler() {


		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			if (msg.obj != null) {
				// 刷新时先清空旧数据，避免重复
				al.clear();
				al.addAll((ArrayList<HashMap<String, String>>) msg.obj);
			} else {
				// On a failed fetch the previous rows stay on screen and only a toast is shown.
				Toast.makeText(Doctor_schedulingActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
			}
			// Notifying in both branches keeps the list in step with `al` after every reply.
			sAdapter.notifyDataSetChanged();
			if(msg.what==0)		//成功
			{
				dialog.dismiss();
			}

		};
	};


	//home返回主页
	private void fanhuiHome() {
		ImageView btnHome =(ImageView)findViewById(R.id.fanhuiHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the main screen on top of this one; this activity is not finished, so Back
				// returns to it.
				Intent intent = new Intent(Doctor_schedulingActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

	}

	//网络刷新
	private void refresh() {
		ImageView btnRefresh =(ImageView)findViewById(R.id.ridhttubiao);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap runs the full check again; with a network present, that shows a new
				// progress dialog and starts another fetch thread.
				NetWorkStatus();
			}
		});

	}

	//检测网络状态，无网络时弹框提示
	private boolean NetWorkStatus() {
		boolean netStatus = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		// A non-null active network starts the fetch at once, before its availability flag is
		// read.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();

		} else {

			//没有可用的网络，需要设置网络
			new AlertDialog.Builder(Doctor_schedulingActivity.this)
					.setTitle("没有可用的网络")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent;
							// Releases newer than API 10 get the general settings screen; older
							// ones open the wireless settings component directly.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
								intent.setComponent(component);
								intent.setAction("android.intent.action.VIEW");
							}

							startActivity(intent);
						}
					})
					.setNeutralButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							//点中某项后所执行的操作，如果仅是为了关闭对话框，则只需要dialog.cancel()
							dialog.cancel();
						}
					})
					.show();
		}
		return netStatus;

	}
}
