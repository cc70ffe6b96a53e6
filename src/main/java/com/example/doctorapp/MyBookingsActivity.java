/*
 * Lists the signed-in user's bookings under three tabs, for patients and doctors alike. Picking a
 * tab through xuanze recolours the tabs and, when an active network exists, getData fetches that
 * tab's records on a worker thread. The worker stores the reply in jsonString and posts the tab
 * index to mHandler, which parses it on the main thread into al, the list the adapter shows.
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
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预约：进行中、爽约记录、已过期三个标签，患者和医生共用
 */
public class MyBookingsActivity extends Activity {
	private TextView text1, text2, text3;
	private ListView listView;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<HashMap<String, String>> al;
	private MybBooking_yiyuyueAdapter adapter;
	private String jsonString;
	private ProgressDialog dialog;
	/** 当前标签：0 进行中，1 爽约记录，2 已过期 */
	private int indexidx = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybookings);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		listView = (ListView) findViewById(R.id.listyiYyueItem);
		al = new ArrayList<HashMap<String, String>>();
		adapter = new MybBooking_yiyuyueAdapter(al, MyBookingsActivity.this);
		listView.setAdapter(adapter);
		biaoqian(text1, 0);
		biaoqian(text2, 1);
		biaoqian(text3, 2);
		fanhuiHome();
		// Loads the first tab on start; the tab listeners are attached above so later taps can
		// switch tabs.
		xuanze(0);
	}

	/*
	 * 标签点击
	 */
	private void biaoqian(TextView textView, final int index) {
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				xuanze(index);
			}
		});
	}

	private void xuanze(int index) {
		indexidx = index;
		TextView[] tabs = { text1, text2, text3 };
		for (int i = 0; i < tabs.length; i++) {
			// For example xuanze(1) colours text2 "#0AC9ED" and text1 and text3 "#666666".
			tabs[i].setTextColor(Color.parseColor(i == index ? "#0AC9ED" : "#666666"));
		}
		NetWorkStatus();
	}

	private void fanhuiHome() {
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyBookingsActivity.this, MainActivity.class);
				// Starts MainActivity without finishing this screen, so it stays on the back
				// stack.
				startActivity(intent);
			}
		});
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so messages are handled there and may touch the list and the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared before parsing: a reply that fails to parse throws into the catch and leaves
			// an empty list, while a bad entry midway keeps the rows added before it.
			al.clear();
			try {
				JSONArray array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("idx", jo.getString("idx"));
					hs.put("canYuYueDatetime", jo.getString("canYuYueDatetime"));
					hs.put("xinqi", jo.getString("xinqi"));
					hs.put("yuYueTimeRange", jo.getString("yuYueTimeRange"));
					hs.put("RealName_sicker", jo.getString("RealName_sicker"));
					hs.put("yuYueTitle", jo.getString("yuYueTitle"));
					hs.put("realName", jo.getString("realName"));
					hs.put("status_sickerYuyue", jo.getString("status_sickerYuyue"));
					// msg.what is the tab index the worker captured, so each row records which tab
					// it was fetched for.
					hs.put("indexidx", String.valueOf(msg.what));
					al.add(hs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	};

	/*
	 * 子线程按标签取预约记录
	 */
	private void getData() {
		dialog = ProgressDialog.show(this, null, "正在处理,请稍候！...");
		// Copied before the thread starts so that a tab tap during the request cannot change which
		// service method this worker calls.
		final int index = indexidx;
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences doctorSp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
				String jiaose = "患者";
				String Login_uIdx = sp.getString("Login_uIdx", "null");
				// Anything other than "患者" in userInfo, including a missing key, is treated as a
				// doctor and uses the Login_uIdx from doctoruserInfo; a missing id is sent as the
				// text "null".
				if (!sp.getString("huanzhejiaose", "").equals("患者")) {
					jiaose = "医生";
					Login_uIdx = doctorSp.getString("Login_uIdx", "null");
				}
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				try {
					if (index == 0) {
						jsonString = webServiceActivity.jinxingzhong(Login_uIdx, jiaose);
					} else if (index == 1) {
						jsonString = webServiceActivity.shuangyuejilu(Login_uIdx, jiaose);
					} else {
						jsonString = webServiceActivity.guoqiYuyuejilu(Login_uIdx, jiaose);
					}
				} catch (Exception e) {
					// A failed call still posts a message, so the handler always runs and
					// dismisses the progress dialog.
					jsonString = null;
				}
				mHandler.sendEmptyMessage(index);
			}
		}).start();
	}

	/*
	 * 判断网络连接状态
	 */
	private boolean NetWorkStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean netStatus = true;
		// getData starts only when active network info exists; the availability flag is read after
		// that, and xuanze does not use the return value.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = null;
					// Above API 10 the general settings screen opens; older versions target the
					// wireless settings component directly.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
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
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}
		return netStatus;
	}
}
