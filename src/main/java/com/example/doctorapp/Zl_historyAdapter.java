/*
 * Turns the list of maps owned by Zl_historyActivity into list rows. getView inflates
 * zl_history_con only when no recycled view is given and caches its TextViews in a ViewHolder
 * stored as the view tag. On every call it refills those TextViews from the map at that position.
 * The list is held by reference, so the owner's changes appear after notifyDataSetChanged.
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

public class Zl_historyAdapter extends BaseAdapter{
	String jsonString;
	ArrayList<HashMap<String, String>> alArrayList;//存储HashMap所创建的动态数组
    JSONObject jsonObject;
	Context context;
	HashMap<String, String> hs;
	public Zl_historyAdapter(
			ArrayList<HashMap<String, String>> al, Context context) {
		// Stores the caller's list itself, so getCount and getView always reflect the caller's
		// current contents.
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

		// The position serves as the id, so ids do not stay tied to a record when the list is
		// rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated with a null parent, and its TextViews are looked up once and kept
		// in the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.zl_history_con, null);
			viewHolder.doctorName =(TextView) convertView.findViewById(R.id.txtzhuzhiDoctor);
			viewHolder.zhiliaoResult = (TextView) convertView.findViewById(R.id.txtzhenduanjieguo);
			viewHolder.zl_date = (TextView) convertView.findViewById(R.id.txtzl_date);
			viewHolder.zhiliaoMessage = (TextView) convertView.findViewById(R.id.txtyizhu);
			viewHolder.keshi = (TextView) convertView.findViewById(R.id.txtkeshi);
			convertView.setTag(viewHolder);
		}
		else
		{
			// A recycled row reuses the holder from its tag and skips the findViewById lookups.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The hs field is overwritten on each call and holds only the row bound most recently.
		hs = alArrayList.get(position);
		viewHolder.doctorName.setText(hs.get("doctorName"));
		viewHolder.zhiliaoResult.setText(hs.get("zhiliaoResult"));
		// The date and the time range are joined by one space, so a range of "08:00-09:00" shows
		// after the date. A missing key shows as the text "null" because of string concatenation.
		viewHolder.zl_date.setText(hs.get("zl_date")+" "+hs.get("yuYueTimeRange"));
		viewHolder.zhiliaoMessage.setText(hs.get("zhiliaoMessage"));
		viewHolder.keshi.setText(hs.get("keshi"));
		return convertView;
		}
	/**
	 * Caches one row's TextViews so that recycled rows can be filled without searching the layout
	 * again.
	 */
	public final class ViewHolder{
		TextView doctorName;
		TextView zhiliaoResult;
		TextView zl_date;
		TextView zhiliaoMessage;
		TextView keshi;
	}
}
