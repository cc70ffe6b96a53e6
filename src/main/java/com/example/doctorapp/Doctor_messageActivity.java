/*
 * Lists the doctors for the item identified by the idx extra under a title from the intent, and
 * opens a scheduling screen for a tapped doctor. LoadShow binds an adapter to the shared list al
 * and triggers the first load through NetWorkStatus; the refresh icon reruns the same path.
 * getData shows a progress dialog and fetches JSON on a worker thread, stores it in jsonString and
 * posts message 0. mHandler then rebuilds al from that JSON on the UI thread, notifies the adapter
 * and dismisses the dialog.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Doctor_messageActivity extends Activity {
	 public String jsonString;
	 private ProgressDialog dialog;
	 TextView textView;
	 String titleString;
	 /**
	  * The same list instance is handed to the adapter and is only cleared and refilled, never
	  * replaced, so the adapter always sees the current rows.
	  */
	 ArrayList<HashMap<String, String>> al;
	 Doctor_messageAdapter dAdapter;
	 public ListView listView;
	 private String[] zhuanye,keshiName;
	 String idx,shuaString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_message);
		// 获取到ListView
		listView = (ListView) findViewById(R.id.listTableItem);
		 //设置灰色的分割线
		listView.setDivider(new ColorDrawable(Color.parseColor("#CECECE")));
		listView.setDividerHeight(1);
		al=new ArrayList<HashMap<String, String>>();
		Intent intent = getIntent();
		titleString = intent.getStringExtra("title");
		// idx is both the key sent to GetWebService and the xiangmu_idx forwarded to the
		// scheduling screen.
		idx = intent.getStringExtra("idx");
		textView = (TextView) findViewById(R.id.titlezhuanye);
		textView.setText(titleString);
		LoadShow();
		fanhuiHome();
		refresh();	
	}
	/**
	 * 在ListView中添加各项内容
	 */
	private void LoadShow(){
		try
		{
			dAdapter=new Doctor_messageAdapter(al, Doctor_messageActivity.this);
			listView.setAdapter(dAdapter);
			// 添加ListView按钮点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					Intent mIntent = new Intent(Doctor_messageActivity.this,Doctor_schedulingActivity.class);
					// The row maps use the keys written in mHandler, and position indexes al
					// directly because the adapter uses the list order. The position extra is
					// always the fixed label.
					mIntent.putExtra("realName", al.get(position).get("realName"));
					mIntent.putExtra("position", "职称");
					mIntent.putExtra("itemName", al.get(position).get("kemuName"));
					mIntent.putExtra("hospitalIdx_fx", al.get(position).get("hospitalIdx_fx"));
					mIntent.putExtra("adeptMessage", al.get(position).get("remark"));
					mIntent.putExtra("doctorIdx_fx", al.get(position).get("doctorIdx_fx"));
					mIntent.putExtra("xiangmu_idx", idx);
					mIntent.putExtra("xuanKemu", titleString);
					startActivity(mIntent);
					
				}
			});
			// The first load is triggered here, once the adapter and click handler are in place.
			NetWorkStatus();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * 返回至HOME事件
	 */
	private void fanhuiHome() {
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Doctor_messageActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 刷新事件
	 */
	private void refresh() {
		ImageView imageView = (ImageView) findViewById(R.id.ridhttubiao);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A refresh reruns the whole fetch, including a new progress dialog.
				NetWorkStatus();
			}
		});
	}
	/**
	 * 连接WebService获取JSON数据
	 */
	private void getData() {
		// The field is replaced on each fetch, and the handler dismisses whichever dialog was
		// shown last.
		dialog = ProgressDialog.show(this, null, "正在处理,请稍候！...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				WebServiceActivity webServiceActivity = new WebServiceActivity();
				// Written on the worker thread and read by mHandler only after the message is
				// delivered.
				jsonString = webServiceActivity
						.GetWebService(idx);
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		});
		thread.start();
	}
	/**
	 * 解析JSON数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list is cleared before parsing. A null or malformed response, or a missing key,
			// leaves the list empty or partial; the adapter is notified and the failure is shown.
			al.clear();
			try {
				// A JSON array is expected, with each object carrying realName, hospitalIdx_fx,
				// remark, kemuName, kemuIdx_fx and doctorIdx_fx as strings.
				JSONArray array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("realName",
							object.getString("realName"));
					// The server sends no title, so every row gets the same fixed label.
					hashMap.put("position", "职称");
					hashMap.put("hospitalIdx_fx",
							object.getString("hospitalIdx_fx"));
					hashMap.put("remark",
							object.getString("remark"));
					hashMap.put("kemuName",
							object.getString("kemuName"));
					hashMap.put("kemuIdx_fx",
							object.getString("kemuIdx_fx"));
					hashMap.put("doctorIdx_fx",
							object.getString("doctorIdx_fx"));
					al.add(hashMap);
				}
			} 
			catch (Exception e) 
			{
				Toast.makeText(Doctor_messageActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
			}
			// Runs whether parsing succeeded or not, so the list always shows the current contents
			// of al.
			dAdapter.notifyDataSetChanged();
			// getData only ever sends what = 0, so each delivered message closes the progress
			// dialog.
			if (msg.what == 0) {
				dialog.dismiss();
			}
		}

	};




	/**
	 * 获取联网状态
	 */
	private boolean NetWorkStatus() {
		boolean netStatus = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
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
					// 判断手机系统的版本 即API大于10 就是3.0或以上版本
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
					Doctor_messageActivity.this.startActivity(intent);
				}
			}).setNeutralButton("否",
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
