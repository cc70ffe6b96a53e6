/*
 * Renders a user's booked appointments in a list and lets a patient cancel one. getView reads the
 * role from two preference files each time and inflates a patient or doctor row layout, filling it
 * from the row's string map. A cancel tap stores the booking id and target status in fields, then
 * checks connectivity; if a network exists, a background thread calls the web service. The result
 * count comes back through the con field and a Handler message, which shows either a success
 * dialog that reopens the bookings screen or a failure toast.
 */
package com.example.doctorapp;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 自定义Adapter类，获取数据，显示到listView中
 * 
 */
public class MybBooking_yiyuyueAdapter extends BaseAdapter {
	/**
	 * Set by the latest cancel tap and read by the network call. The fields are shared by all
	 * rows, so they describe only the most recent tap.
	 */
	private String uIdx,quxiaoStatus;
	private SharedPreferences sp;
	private SharedPreferences doctorSp;
	/**
	 * Result of the last cancel request. It is written on the worker thread and read in the
	 * Handler; a value above zero means success.
	 */
	private int con;
	ArrayList<HashMap<String, String>> alArrayList;
	Context context;
	JSONObject jsonObject;
	String jsonString;
	HashMap<String, String> hs;

	public final class ViewHolder {
		TextView itemMessage;
		TextView shijiandate;
		TextView hospitalIdx_fx;
		TextView doctorName;
		TextView yiyuan;
		TextView yuyuehao;
		TextView yuyueBtn;
	}

	public MybBooking_yiyuyueAdapter(ArrayList<HashMap<String, String>> al,
			Context context) {
		alArrayList = al;
		this.context = context;
	}

	@Override
	public int getCount() {
		return alArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return alArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * In either role branch, convertView is replaced by a fresh inflation and gets a new holder as
	 * its tag, so rows are never recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		doctorSp = context.getSharedPreferences("doctoruserInfo",
				Context.MODE_PRIVATE);
		String jiaose = sp.getString("huanzhejiaose", "");
		String doctorjiaose = doctorSp.getString("doctorjiaose", "");
		final HashMap<String, String> hs = alArrayList.get(position);
		String indexidxString = hs.get("indexidx");
		ViewHolder viewHolder = new ViewHolder();
		if (jiaose.equals("患者")) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mybooking_yiyuyue_con, null);
			viewHolder.yuyueBtn=(TextView)convertView.findViewById(R.id.yuyueBtn);
			// The cancel button shows only on rows whose indexidx is "0" and is hidden on all
			// others. Example: an indexidx "0" row with status 已取消 shows a bold, grey, unclickable
			// 已退订 label; any other status gives a clickable button.
			if(indexidxString.equals("0"))
			{
				viewHolder.yuyueBtn.setVisibility(View.VISIBLE);
			if(hs.get("status_sickerYuyue").equals("已取消"))
			{
				viewHolder.yuyueBtn.getPaint().setFakeBoldText(true);//加粗字体
				viewHolder.yuyueBtn.setText("已退订");
				viewHolder.yuyueBtn.setBackgroundColor(Color.parseColor("#D6D6D6"));
				viewHolder.yuyueBtn.setTextColor(Color.parseColor("#0A9B48"));
				viewHolder.yuyueBtn.setOnClickListener(null);
				
			}else
			{
			viewHolder.yuyueBtn.setTextColor(Color.parseColor("#0AC9ED"));
			viewHolder.yuyueBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// hs here is the final local captured for this row, so the tap sends that
					// row's idx.
					uIdx=hs.get("idx");// 获取uidx的值
					quxiaoStatus="已取消";//记录预约状态
					NetWorkStatus();
				}

			});
			}
			}else
			{
				viewHolder.yuyueBtn.setVisibility(View.GONE);
			}
		} else if (doctorjiaose.equals("医生")) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doctormybooking_yiyuyue_con, null);
		}
		// These lookups run for both roles, so both row layouts must define all these ids.
		viewHolder.doctorName = (TextView) convertView
				.findViewById(R.id.doctorName);
		viewHolder.yiyuan = (TextView) convertView.findViewById(R.id.yiyuan);
		viewHolder.hospitalIdx_fx = (TextView) convertView
				.findViewById(R.id.jiuzhenName);
		viewHolder.itemMessage = (TextView) convertView
				.findViewById(R.id.itemMessage);
		viewHolder.shijiandate = (TextView) convertView
				.findViewById(R.id.shijiandate);
		viewHolder.yuyuehao = (TextView) convertView.findViewById(R.id.yuyuehao);
		convertView.setTag(viewHolder);
		String shijianpingjie = hs.get("canYuYueDatetime") + " "
				+ hs.get("xinqi") + " " + hs.get("yuYueTimeRange");
		viewHolder.hospitalIdx_fx
				.setText("就诊人：" + hs.get("RealName_sicker"));
		// 请选择 is the placeholder title, and it is shown as "--".
		if (hs.get("yuYueTitle").equals("请选择")) {
			viewHolder.itemMessage.setText("预约项：" + "--");
		} else {
			viewHolder.itemMessage.setText("预约项：" + hs.get("yuYueTitle"));
		}

		if (jiaose.equals("患者")) {
			viewHolder.doctorName.setText(hs.get("realName"));
			viewHolder.shijiandate.setText("预约时间：" + shijianpingjie);
			viewHolder.yiyuan.setVisibility(View.VISIBLE);
			viewHolder.yiyuan.setText("示例医院");
		} else if (doctorjiaose.equals("医生")) {
			viewHolder.shijiandate.setText(shijianpingjie);
			viewHolder.doctorName.setText("医    师：" + hs.get("realName"));
			viewHolder.yiyuan.setVisibility(View.GONE);
		}
		// The booking number shown is the same idx value that a cancel sends to the server.
		viewHolder.yuyuehao.setText("预约号："+hs.get("idx"));
		return convertView;
	}

	/*
	 * 向服务器提交取消预约
	 */
	private void getData() {
		// 本次点击的预约号，另一次点击改写 uIdx 也不影响
		final String yuyueIdx = uIdx;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits about one second before the request. If the sleep is interrupted, that
					// is only logged and the call still goes ahead.
					Thread.sleep(1000); // 暂停当前线程
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WebServiceActivity weService = new WebServiceActivity();
				// The blocking web-service call runs on this worker thread. quxiaoStatus is read
				// when the thread reaches this line, not captured at tap time.
				con = weService.Cancelyuyue(yuyueIdx,quxiaoStatus);
				mHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Created without a Looper argument, so handleMessage runs on the looper of the thread that
	 * constructed the adapter; that is where the dialog and toast appear.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Any count above zero counts as success; zero or a negative count shows the
				// failure toast.
				if (con > 0) {
					builder.setCancelable(false);
					builder.setMessage("修改成功！");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(context,
											MyBookingsActivity.class);
									// Opens a new bookings screen to show the updated status; the
									// current screen is not finished.
									context.startActivity(intent);
								}
							});
					builder.create().show();
				} else {
					Toast.makeText(context, "修改失败！", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/*
	 * 判断网络连接状态
	 */
	private boolean NetWorkStatus() {
		// Returns true when the no-network dialog is shown; otherwise it returns whether the
		// active network reports itself available.
		boolean netStatus = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		if (connectivityManager.getActiveNetworkInfo() != null) {
			// The request starts before isAvailable is read, so it is sent whenever any active
			// network info exists.
			getData();
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(context)
					.setTitle("没有可用的网络").setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("是否对网络进行设置？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = null;
					// 判断手机系统的版本 即API大于10 就是3.0或以上版本
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
					} else {
						// On older releases the wireless settings activity is addressed by
						// explicit component name and opened with a VIEW action.
						intent = new Intent();
						ComponentName component = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					context.startActivity(intent);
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
