/*
 * On each broadcast it receives, it logs a line and posts a notification with fixed text and the
 * default sound. Tapping the notification opens MyBookingsActivity. Nothing stored about bookings
 * is read.
 */
package com.example.doctorapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MainActivity", "系统启动完毕");
		//定义一个通知服务对象 
		NotificationManager nm= (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		
		//定义一个定式对象
		Notification notification=new Notification();
		
		//设置定式图标
		notification.icon=R.drawable.ic_launcher;
		
		//定式显示内容 
		notification.tickerText="预约到了";
		
		//定式声音铃声
		notification.defaults=Notification.DEFAULT_SOUND;//系统默认
		
		//定义流类型
		notification.audioStreamType=Notification.STREAM_DEFAULT;//系统默认
		
		//定义一个点击后的动作 
		Intent it=new Intent(context,MyBookingsActivity.class);
		
		//定义一个pentingIntent
		PendingIntent pit=PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_ONE_SHOT);
		
		//定式显示内容及点击事件
		notification.setLatestEventInfo(context, "预约到了", "您预约了某某医生", pit);
		
		//使用系统服务管理器绑定定式及定式服务对象
		nm.notify(R.drawable.ic_launcher, notification);
	}

}
