/*
 * Adapts a list of string maps to list rows that show only each map's subjectName value. A row
 * view is inflated once and then reused, with its TextView lookup cached in a ViewHolder stored as
 * the view's tag.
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

public class LivewAdapter extends BaseAdapter {

	 /**
	  * This is the caller's list itself, not a copy, so changes to it appear after
	  * notifyDataSetChanged.
	  */
	 ArrayList<HashMap<String,String>> alArrayList;
	 Context context;
	 JSONObject jsonObject;
	 String jsonString;
	 HashMap<String,String> hs;
	 public final class ViewHolder{
			TextView subjectName;
			TextView idx;
		}
 public LivewAdapter(ArrayList<HashMap<String,String>> al,Context context) {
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
		// The position doubles as the item id, so ids shift whenever the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=new ViewHolder();
		 // A recycled convertView already carries its holder as a tag, so only a fresh view needs
		 // inflating and a findViewById lookup.
		 if (convertView==null) {
			  convertView=LayoutInflater.from(context).inflate(R.layout.doctor_listcon, null);
			  viewHolder.subjectName=(TextView)convertView.findViewById(R.id.KeshiName);
			  convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		 hs=alArrayList.get(position);
		 viewHolder.subjectName.setText(hs.get("subjectName"));
		return convertView;
	}
}
