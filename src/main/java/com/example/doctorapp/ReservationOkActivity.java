/*
 * Confirms a booking with a doctor: onCreate fills the labels from intent extras and builds date
 * from the booking date plus the slot's start time. A row opens a single-choice list of reminder
 * lead times, whose choice RadioOnClick keeps and tiqianTextView shows. Confirming schedules an
 * RTC_WAKEUP broadcast to BootCompletedReceiver at the slot start minus the lead, then checks
 * connectivity. Since the alarm is set first, it is scheduled whether or not the booking is sent.
 * With a network, a worker thread posts the booking through AddhuanzheYuYueRecord and parses the
 * JSON reply, and mHandler opens yuyue_successfulActivity or reports failure.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservationOkActivity extends Activity {
	private String yuYueTimeRange;
    /**
     * Starts at index 0 so the dialog first marks "准时提醒", the same label tixingTime shows
     * initially.
     */
    private RadioOnClick radioOnClick = new RadioOnClick(0);
    TextView textView,tiqianTextView;
    TextView titleniantime,titleshijiantime,titleWenzi02,titleWenzi04;
    TextView txtyisheng;
    EditText editbeizhus;
    ArrayList<HashMap<String, String>> al;
    private String jsonString; 
    private String idx;
    private String hospitalIdx_fx;
    private String xuanKemu;
    private String realName;
    
    private String date;
    /**
     * yuYueTimeRange split on "-", so "09:30-10:00" gives {"09:30", "10:00"}; element 0 is the
     * slot start used in date.
     */
    private String[] yuYueTime;
    private ProgressDialog dialog; 
    /**
     * Today's calendar fields, set once in onCreate and used by getWeek.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private Calendar mDate;
    private String canYuYueDatetime;
    private String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四"
			,"星期五", "星期六" };
    int time = 0;
    PendingIntent pi;
    private String remindDatetimeDoctor;
    AlarmManager alarmManager;
    private Handler mHandler1 = new Handler();
    
    /**
     * Message 0 when the server reports a successful booking: it forwards the shown details to
     * the success screen and closes the progress dialog. Message 1 when it did not: it closes the
     * dialog and says so.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dialog.dismiss();
				Toast.makeText(ReservationOkActivity.this, "预约失败！", Toast.LENGTH_LONG).show();
			}
			if (msg.what == 0) {
				Intent intent = new Intent(ReservationOkActivity.this,yuyue_successfulActivity.class);
				intent.putExtra("yuidx", idx);
				// These four extras are CharSequence values from getText(), unlike seditbeizhu,
				// which is converted to a String.
				intent.putExtra("yisheng", txtyisheng.getText());
		    	intent.putExtra("keshi", titleWenzi04.getText());
		    	intent.putExtra("date", titleniantime.getText());
		    	intent.putExtra("datetime", titleshijiantime.getText());
		    	intent.putExtra("seditbeizhu", editbeizhus.getText().toString());
		    	startActivity(intent);
		    	// The progress dialog opened in getData is closed on both messages.
		    	dialog.dismiss();
			}
		};
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservationok);
		mDate = Calendar.getInstance();
		mYear = mDate.get(Calendar.YEAR);
		mMonth = mDate.get(Calendar.MONTH);
		mDay = mDate.get(Calendar.DAY_OF_MONTH);
		mHour = mDate.get(Calendar.HOUR_OF_DAY);//获得时：此方法以24为制来获取
		mMinute = mDate.get(Calendar.MINUTE);//获得分
		textView = (TextView) findViewById(R.id.btnok);
		titleWenzi02 = (TextView) findViewById(R.id.titleWenzi02);
		titleWenzi04 = (TextView) findViewById(R.id.titleWenzi04);
		titleniantime = (TextView) findViewById(R.id.titleniantime);
		titleshijiantime = (TextView) findViewById(R.id.titleshijiantime);
		txtyisheng = (TextView) findViewById(R.id.txtyisheng);
		editbeizhus = (EditText) findViewById(R.id.editbeizhu);
		// showItem must run before updateDateTime, which reads canYuYueDatetime and yuYueTime that
		// showItem sets.
		showItem();
		fanhui();
		okbtn();
		tixingTime();
		updateDateTime();
	}
	
	/**
	 * 显示医生详细信息
	 */
	private void showItem(){
		Intent intent = getIntent();  
        idx =intent.getStringExtra("idx");
        yuYueTimeRange = intent.getStringExtra("yuYueTimeRange");
    	// Requires the yuYueTimeRange extra; its text before the first "-" becomes the slot start.
    	yuYueTime = yuYueTimeRange.split("-");
        hospitalIdx_fx = intent.getStringExtra("hospitalIdx_fx");
        realName = intent.getStringExtra("realName");
        xuanKemu = intent.getStringExtra("xuanKemu");
        canYuYueDatetime = intent.getStringExtra("canYuYueDatetime");
    	titleWenzi02.setText(hospitalIdx_fx);
    	titleshijiantime.setText(yuYueTimeRange);
    	titleWenzi04.setText(xuanKemu);
    	txtyisheng.setText(realName);
    	titleniantime.setText(canYuYueDatetime);
	}
	
	//提前
    private void tixingTime(){
    	tiqianTextView = (TextView) findViewById(R.id.tiqiantime);
    	// The label shown here is also what okbtn passes to getAlarmTiqian, so it must be one of
    	// the remind strings.
    	tiqianTextView.setText(remind[0]);
    	RelativeLayout relattiqian = (RelativeLayout) findViewById(R.id.tiqian);
    	relattiqian.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			showAlarmDialog();
    		}
		});
    }
    private void showAlarmDialog() {
        AlertDialog ad = new AlertDialog.Builder(ReservationOkActivity.this)
                .setTitle("选择提醒时间")
                .setSingleChoiceItems(remind
                        , radioOnClick.getIndex()
                        , radioOnClick)
                .create();
        ad.getListView();
        ad.show();
    }
    
    /**
     * Order matches the dialog positions; each label must equal a string tested in getAlarmTiqian,
     * where any unmatched text maps to one day.
     */
    private static String[] remind = {"准时提醒","提前5分钟","提前10分钟","提前30分钟","提前1个小时","提前2个小时","提前1天"};
    
	/**
	 * 实现DialogInterface.OnClickListener接口 处理选择事件
	 */
	class RadioOnClick implements DialogInterface.OnClickListener{

		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try{
				//设置index
				setIndex(which);
				// which is the tapped position in remind, kept so the next dialog opens on it.
				tiqianTextView.setText(remind[index]);
				dialog.dismiss();
			}catch(Exception e){
				Log.e("tag23",e.toString());
			}
		}
	}
	
	String place[];
    private void selectTime(){ 
        RelativeLayout srel = (RelativeLayout) findViewById(R.id.Rshijiantime);
        srel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                // Choosing a slot here changes only the displayed text of titleshijiantime; date
                // is not rebuilt from it.
                place = new String[] { "9:00-09:30","09:30-10:00", "10:00-10:30",
                        "10:30-11:00", "11:00-11:30"};
                new AlertDialog.Builder(ReservationOkActivity.this).setItems(place, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichPlace) {
                        textView = (TextView)findViewById(R.id.titleshijiantime);
                        textView.setText(place[whichPlace]);
                    }
                }).show();
               }
});
    }
    
    /**
     * 设置提醒闹钟并提交预约
     */
    private void okbtn(){
    	textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// date has the form yyyy-MM-dd HH:mm, and ":00" adds the seconds that
				// getTimeInterval's pattern requires.
				String txtDate = date + ":00";
				// Seconds from now until the booked slot's start, minus the lead time. For example, an
				// appointment 7200 s away with "提前30分钟" gives 5400. If the time has passed, the
				// result is negative and the alarm time lies in the past.
				time = getTimeInterval(txtDate)- getAlarmTiqian(tiqianTextView.getText().toString());
				
			    Intent intentse = new Intent(ReservationOkActivity.this,BootCompletedReceiver.class); 
		        // Request code 0 with the same intent yields a matching PendingIntent each time,
		        // so a later confirm replaces the earlier alarm.
		        pi = PendingIntent.getBroadcast(ReservationOkActivity.this, 0, intentse, 0);
		        Calendar  calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Changing the zone does not move the stored instant; the alarm fires at now plus
                // time seconds.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                calendar.add(Calendar.SECOND, time);
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			    manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			    Date selectedDate = new Date(calendar.getTimeInMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // This alarm instant, formatted as yyyy-MM-dd HH:mm in the default zone; getData
                // sends the slot's own time (date) as the booking time.
                remindDatetimeDoctor = format.format(selectedDate);
				NetWorkStatus();
			}
		});
    }

    /**
     * Parses strDate with the given pattern and returns its epoch milliseconds as a decimal
     * string, or null if parsing fails.
     */
    public static String changeStrDateuDate(String format, String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = null;
        try {
             date = sdf.parse(strDate).getTime() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

   }
    
    /**
     * Parses data as yyyy-MM-dd HH:mm:ss in the default time zone and returns whole seconds from
     * now until then: negative for a past time, 0 if parsing fails.
     */
    public static int getTimeInterval(String data) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginTime = null;
        Date endTime = null;
        int time = 0;
        try {
            endTime = new Date();
            beginTime = dfs.parse(data);
           
            time = (int) ((beginTime.getTime() - endTime.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
   }
    
    /**
     * Lead time in seconds for a remind label; "提前1天" and any unmatched text take the else branch,
     * 86400.
     */
    public int getAlarmTiqian(String remindLabel) {
		int time = 0;
		if (remindLabel.equals("准时提醒")) {
			time = 0;
		} else if (remindLabel.equals("提前5分钟")) {
			time = 300;
		}else if (remindLabel.equals("提前10分钟")) {
			time = 600;
		}else if (remindLabel.equals("提前30分钟")) {
			time = 1800;
		}else if (remindLabel.equals("提前1个小时")) {
			time = 3600;
		}else if (remindLabel.equals("提前2个小时")) {
			time = 7200;
		}else {
			time = 86400;
		}
		return time;
	}
    /**
     * Example
     * 调用方式 getInterval(time);
     * 时间转换方法：将秒数转换位时日分秒
     * 返回的说明		日		时		分		秒
     * 				前有空格		后有单位
     */
    public static String getInterval(int time) {
   	 // Example: 90061 gives 1 day (90061 / 86400), then 3661 s left gives 1 hour, 61 % 60 gives 1
   	 // minute, and 1 second.
   	 String txt ="";
   	 if (time>=0) {
   		//转换位时分秒
	       	long day = time / (24*60*60);
	       	long hour  = (time % (24*60*60)) / (60*60);
	       	long minute =  (time % (60*60)) / 60;
	       	long second =  time % 60;
	       	txt = " 距离现在还有：" 
	       			+ day +"天"
	       			+ hour +"小时"
	       			+ minute+"分"
	       			+ second+"秒";
		}else{
			txt ="已过期";
		}
   	return txt;
   }
    
    public void updateDateTime(){
		// With yuYueTimeRange "09:30-10:00" this gives canYuYueDatetime + " 09:30", the time used
		// for both the alarm and the booking.
		date = canYuYueDatetime +" "+yuYueTime[0];
    }
    private String getWeek(){
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes week, which
		// starts with 星期日.
		int number = c.get(Calendar.DAY_OF_WEEK) - 1;
		return week[number];
	}
    
	private void fanhui(){
		ImageView imageView = (ImageView) findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes this screen and returns to the previous one, unlike the register screen,
				// which starts a new activity.
				finish();
			}
		});
	}
	
	//从网络获取数据
	private void getData() {
		// 显示圆形进度条
		dialog = ProgressDialog.show(ReservationOkActivity.this, null, "正在处理,请稍候！...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				// Patient id saved under Login_uIdx in "userInfo"; an empty string is sent if it
				// was never stored.
				String huanzheIdx = sp.getString("Login_uIdx", "");
				String doctorCreatedYuYueIdx_Fx = idx;
				String yuYueTitle = titleWenzi04.getText().toString();
				String remark_content = editbeizhus.getText().toString();
				String status = "已预约";
				//预约的时间格式为 yyyy-MM-dd HH:mm
				String yuyuedateString = date;
				//用于获取webservice返回的数据
				WebServiceActivity webServiceActivity = new WebServiceActivity();
				jsonString= webServiceActivity.AddhuanzheYuYueRecord(huanzheIdx, doctorCreatedYuYueIdx_Fx, yuYueTitle, remark_content, status, yuyuedateString);
				try {
					// On a parse error or no success element, message 1 is posted after the loop.
					JSONArray jsonarray = new JSONArray(jsonString);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonObject = jsonarray.getJSONObject(i);
						// getString throws if yuyueStatus is missing, which lands in the catch and
						// leads to message 1; the first matching element posts 0 and returns, so 1
						// is not also sent.
						if (jsonObject.getString("yuyueStatus").equals("预约成功")) {
							mHandler.sendEmptyMessage(0);
							return;
						}
						
					}
				} catch (Exception e) {
					
				   e.printStackTrace();
				}
				mHandler.sendEmptyMessage(1);
			}

		}).start();
	}
	/**
	 * 判断是否能连接到网络
	 */
	private boolean NetWorkStatus() {
		// 获得手机所有连接管理对象
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取网络连接的信息
		connectivityManager.getActiveNetworkInfo();
		boolean netStatus = true;

		// As in the register screen, the booking starts whenever active network info exists; okbtn
		// ignores the returned flag.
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
							// Above API 10 the general settings screen opens, otherwise the
							// wireless settings component.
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
