/*
 * Turns each schedule row map into a list item: a date line, the number of remaining slots, and a
 * booking button. The button's text, colour, boldness and click handler depend on the row's
 * "status". Only status "开放" gets a listener, which opens `ReservationOkActivity` with the row's
 * slot data and the hospital id given to the constructor. The row list is held by reference, so
 * the owner's edits appear after `notifyDataSetChanged`.
 */
package com.example.doctorapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 医生排班列表适配器
 */
public class Doctor_schedulingAdapter extends BaseAdapter {
	Context context;		//显示上下文
	ArrayList<HashMap<String, String>> alArrayList;	// 容器
	JSONObject jsonObject;
	String hospitalIdx_fx;
    String jsonString;
	HashMap<String, String> hs;


	public Doctor_schedulingAdapter(ArrayList<HashMap<String,String>> al,
							  Context context,String hospitalIdx)
	{
		// Keeps the caller's list itself, not a copy; `getCount` and `getView` read it live.
		alArrayList=al;
		this.context = context;
		this.hospitalIdx_fx=hospitalIdx;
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
		// Row ids are plain positions, so they change whenever the list is refilled.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is filled only for a newly inflated row; for a recycled view it is
		// replaced by the holder stored in the tag.
		Doctor_schedulingAdapter.ViewHolder viewHolder = new Doctor_schedulingAdapter.ViewHolder();
		if (convertView==null)
		{
			// Views are looked up once per inflated row and cached in the tag, so recycled rows
			// skip `findViewById`.
			convertView = LayoutInflater.from(context).inflate(R.layout.doctor_scheduling_con, null);
			viewHolder.shijianName = (TextView) convertView.findViewById(R.id.shijianName);
			viewHolder.haoyuan = (TextView) convertView.findViewById(R.id.haoyuan);
			viewHolder.yuyueBtn =(TextView)convertView.findViewById(R.id.yuyueBtn);
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (Doctor_schedulingAdapter.ViewHolder) convertView.getTag();
		}

		// Final so the click listener below captures this row's map, not whatever row the view
		// shows later.
		final HashMap<String, String> hs=alArrayList.get(position);
		String showRiqi ="日期:"+hs.get("canYuYueDatetime")+"   "+hs.get("yuYuexinqi")
				+"  "+hs.get("yuYueShortName");

        // Both counts must be integer strings, or `Integer.parseInt` throws. Example: max "20" and
        // current "7" give numhao 13, shown as "剩余：13个号源".
        int hao=Integer.parseInt(hs.get("personNumber_current"));   //当前号源
		int maxhao=Integer.parseInt(hs.get("personNumber_max"));   //最大号源
		int numhao=maxhao-hao;
		String webhaoyuan="剩余："+numhao+"个号源";
		String status=hs.get("status");



		viewHolder.shijianName.setText(showRiqi);
		viewHolder.haoyuan.setText(webhaoyuan);

		// Every branch sets text, colour and boldness, because a recycled view still carries the
		// previous row's look.
		if(status.equals("开放")){
            convertView.getTag();
            viewHolder.yuyueBtn.setText("预约");
            viewHolder.yuyueBtn.setTextColor(Color.parseColor("#0AC9ED"));
            viewHolder.yuyueBtn.getPaint().setFakeBoldText(false);	//复用的行可能带有加粗
			viewHolder.yuyueBtn.setEnabled(true);
			//监听编辑点击事件
			viewHolder.yuyueBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent mIntent=new Intent(context, ReservationOkActivity.class);
					mIntent.putExtra("idx", hs.get("idx"));
					mIntent.putExtra("yuYueTimeRange", hs.get("yuYueTimeRange"));//预约时间
					Log.i("tag",hs.get("yuYueTimeRange"));
					mIntent.putExtra("hospitalIdx_fx", hospitalIdx_fx);
					mIntent.putExtra("realName", hs.get("realName"));
					mIntent.putExtra("xuanKemu", hs.get("xuanKemu"));		//传递科目数据
					mIntent.putExtra("canYuYueDatetime", hs.get("canYuYueDatetime"));	//传递日期数据
					context.startActivity(mIntent);

					Log.d("yuyueBtn", "" + position + " intent:" + hs.get("canYuYueDatetime") + hs.get("yuYueTimeRange"));
				}
			});



		}else if(status.equals("已满")){
			viewHolder.yuyueBtn .setText("已满");
			viewHolder.yuyueBtn .setTextColor(Color.parseColor("#740303"));
			viewHolder.yuyueBtn .getPaint().setFakeBoldText(true);
			// The listener is removed so a recycled view that last showed an open row cannot start
			// a booking for this one.
			viewHolder.yuyueBtn.setOnClickListener(null);  //条目的局部监听

		}else if(status.equals("已预约")){
			viewHolder.yuyueBtn .setText("已约");
			viewHolder.yuyueBtn .getPaint().setFakeBoldText(true);
			viewHolder.yuyueBtn .setTextColor(Color.parseColor("#0A9B48"));
			viewHolder.yuyueBtn.setOnClickListener(null);  //条目的局部监听;

		}else if(status.equals("禁约")){
			viewHolder.yuyueBtn .setText("禁约");
			viewHolder.yuyueBtn .getPaint().setFakeBoldText(true);
			viewHolder.yuyueBtn .setTextColor(Color.parseColor("#ADADAD"));
			viewHolder.yuyueBtn .setOnClickListener(null);  //条目的局部监听;
		}else if(status.equals("停诊")){
			viewHolder.yuyueBtn.setText("停诊");
			viewHolder.yuyueBtn.getPaint().setFakeBoldText(true);
			viewHolder.yuyueBtn.setTextColor(Color.parseColor("#FF6B6B"));
			viewHolder.yuyueBtn .setOnClickListener(null);  //条目的局部监听;
		}
		return convertView;
	}

	/**
	 * Holds the three text views of one list item; an instance lives in the item view's tag for
	 * reuse.
	 */
	public final class ViewHolder {
		TextView shijianName;
		TextView haoyuan;
		TextView yuyueBtn;

		String isCheck;
	}

}
