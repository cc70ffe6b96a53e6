/*
 * Feeds a ListView from a list of string maps, one row per map, showing the name, title label,
 * hospital and remark in four text views. It holds the caller's list by reference, so it reflects
 * changes after notifyDataSetChanged. Rows reuse recycled views, and a ViewHolder kept in each
 * view's tag avoids repeated view lookups.
 */
package com.example.doctorapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Doctor_messageAdapter extends BaseAdapter{
	String jsonString;
	HashMap<String, String> hs;
	JSONObject jsonObject;
	ArrayList<HashMap<String, String>> alArrayList;
	Context context;

	public Doctor_messageAdapter(ArrayList<HashMap<String, String>> al,
			Context context) {
		this.alArrayList = al;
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
		// The row position serves as the id, so ids are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered; its holder is stored in the
		// tag and read back on reuse.
		if (convertView == null) {
			viewHolder = new  ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.doctor_message_con, null);
			
			viewHolder.realName = (TextView)convertView.findViewById(R.id.ksName);
			viewHolder.position = (TextView)convertView.findViewById(R.id.zhicheng);
			viewHolder.hospitalIdx_fx = (TextView)convertView.findViewById(R.id.yiyuan);
			viewHolder.adeptMessage = (TextView)convertView.findViewById(R.id.zhichengMessage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The map keys must match those written by Doctor_messageActivity's handler. A missing key
		// yields null, which a TextView shows as empty text.
		hs=alArrayList.get(position);
		viewHolder.realName.setText(hs.get("realName"));
		viewHolder.position.setText(hs.get("position"));
		viewHolder.hospitalIdx_fx.setText(hs.get("hospitalIdx_fx"));
		// The row's remark is what fills the field named adeptMessage.
		viewHolder.adeptMessage.setText(hs.get("remark"));
		return convertView;
	}
	public final class ViewHolder {
		TextView realName;// 名字
		TextView position;// 职称
		TextView hospitalIdx_fx;// 所属医院
		TextView adeptMessage;// 擅长信息

	}

}
