/*
 * Fetches and lists the logged-in user's treatment history. onCreate builds the list and its
 * adapter over the shared list `al`, and LoadShow then calls NetWorkStatus. When a network is
 * active, getData shows a progress dialog and starts a worker thread. That thread calls
 * WebServiceActivity.zlHistory with the stored Login_uIdx, stores the reply in jsonString and
 * posts message 0 to mHandler. On the main thread, mHandler parses that JSON into maps in `al`,
 * refreshes the adapter and closes the dialog. The refresh icon runs the same path again, and with
 * no active network a dialog offers to open the system settings instead.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zl_historyActivity extends Activity{
	private ListView listView;
	/**
	 * The adapter keeps this same list object, so rows that mHandler clears and adds show up once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<HashMap<String, String>> al;
	private Zl_historyAdapter dAdapter;
	/**
	 * Written by the worker thread in getData and read by mHandler only after the thread has
	 * posted its message.
	 */
	private String jsonString;
	/**
	 * Created in getData and dismissed in mHandler once the reply has been handled.
	 */
	private ProgressDialog dialog;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zl_history);
		listView = (ListView)findViewById(R.id.listTableItem);
		listView.setDivider(new ColorDrawable(Color.parseColor("#CECECE")));
		listView.setDividerHeight(1);
		al = new ArrayList<HashMap<String,String>>();
		// The "userInfo" preferences supply the Login_uIdx sent with each request.
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// LoadShow needs listView and al to be assigned already, and it also starts the first
		// fetch.
		LoadShow();
		fanhuiHome();
		shuaxin();
		}
	
	/**
	 * Opens MainActivity without finishing this screen, so this screen stays on the back stack.
	 */
	private void fanhuiHome() {
		ImageView imageView = (ImageView)findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Zl_historyActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * The refresh icon repeats the network check, so each tap can start another fetch with its own
	 * progress dialog.
	 */
	private void shuaxin() {
		ImageView imageView = (ImageView)findViewById(R.id.ridhttubiao);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetWorkStatus();
			}
		});	
	}

	private void LoadShow() {
		try {
			dAdapter = new Zl_historyAdapter(al, Zl_historyActivity.this);
			listView.setAdapter(dAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			NetWorkStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The Handler is built during construction on the main thread, so handleMessage runs there and
	 * may touch the list and the views.
	 */
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The list is emptied first, so a refresh replaces the rows instead of appending
				// to the old ones.
				al.clear();
				if (msg.what == 0) {
					try {
						JSONArray array = new JSONArray(jsonString);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = array.getJSONObject(i);
							HashMap<String, String> hs = new HashMap<String, String>();
							hs.put("doctorName", jo.getString("doctorName"));
							hs.put("zhiliaoResult", jo.getString("zhiliaoResult"));
							hs.put("zl_date", jo.getString("zl_date"));
							hs.put("yuYueTimeRange", jo.getString("yuYueTimeRange"));
							// This column holds a fixed label and is not read from the JSON
							// record.
							hs.put("zhiliaoMessage", "医生嘱咐");
							hs.put("keshi", jo.getString("keshi"));
							al.add(hs);
						}
					} catch (Exception e) {
						Toast.makeText(Zl_historyActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
					}
					// If any record lacks one of the keys, getString throws; rows added before the
					// error stay in the list and are announced to the adapter.
					dAdapter.notifyDataSetChanged();
					// Runs after both a successful parse and a failed one, so the progress dialog
					// never stays open after a reply.
					dialog.dismiss();
					}
			};
		};
	
	private void getData() {
			dialog = ProgressDialog.show(this, null, "正在处理,请稍候！...");
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
					
						// Delays every request by one second before the web service is called.
						Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							}
					// With no stored login, the literal string "null" is sent as the user index.
					String Login_uIdx = sp.getString("Login_uIdx", "null");
					WebServiceActivity webServiceActivity = new WebServiceActivity();
					// The call runs on this worker thread, and its result reaches the UI only
					// through the message below.
					jsonString = webServiceActivity.zlHistory(Login_uIdx);
					Message message = new Message();
					message.what = 0;
					mHandler.sendMessage(message);

				}
			});
			thread.start();
		}
	/**
	 * A fetch starts only when getActiveNetworkInfo returns non-null; otherwise the settings
	 * dialog is shown and nothing is fetched.
	 */
	private boolean NetWorkStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		boolean netStatus = true;
		if (connectivityManager.getActiveNetworkInfo() != null) {
			getData();
			// isAvailable is read after getData has already started, so it does not decide whether
			// the fetch happens.
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = null;
							// On API levels above 10, the general settings screen opens; older
							// versions open the wireless settings component directly with a VIEW
							// action.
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
									// Choosing "否" only closes the dialog, and no fetch is made.
									dialog.cancel();
								}
							}).show();
		}
		return netStatus;
	}
}
