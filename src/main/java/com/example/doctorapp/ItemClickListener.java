/*
 * Turns a tap on a menu list item into navigation to the matching screen, using role strings saved
 * in two SharedPreferences files. A doctor's item positions are first remapped onto one shared
 * numbering, then a single switch picks the activity. Position 3 also branches on role: a user
 * with neither role is sent to a login screen, which is told which screen to open afterwards.
 */
package com.example.doctorapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	/**
	 * The context is kept for every later click and must be able to start activities.
	 */
	ItemClickListener(Context context) {
		this.context = context;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 SharedPreferences sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		 SharedPreferences doctorSpPreferences = context.getSharedPreferences("doctoruserInfo", Context.MODE_PRIVATE);
		 String jiaose=sp.getString("huanzhejiaose","");
		 String doctorjiaose=doctorSpPreferences.getString("doctorjiaose", "");
        // 医生角色的菜单项不同，映射到对应的功能位置
        if(doctorjiaose.equals("医生")){
        	switch (position) {
			case 1:
				position=3;
				break;
			case 2:
				position=4;
				break;
			case 3:
				position=5;
				break;
			default:
				break;
			}
        }
         switch (position) {
		case 0:{
			context.startActivity(new Intent(context,InfirmaryActivity.class));
		    break;
		}	
		case 1:{
			context.startActivity(new Intent(context,DoctorkeshiActivity.class));
		    break;
		}
		case 2:{
			context.startActivity(new Intent(context,Doctor_selectActivity.class));
		    break;
		}
		case 3:{
			// The patient role is tested before the doctor role, so the patient centre wins if
			// both preferences hold a role.
			if(jiaose.equals("患者"))
			{
				context.startActivity(new Intent(context,Personal_centerActivity.class));
			}
			else if(doctorjiaose.equals("医生"))
			{
				context.startActivity(new Intent(context,Doctor_Personal_centerActivity.class));
			}
			else
			{
					// The target travels as a fully qualified class name under the key className,
					// so it must stay in step with the real package and class name.
					String className = "com.example.doctorapp.Personal_centerActivity";
					Intent intent = new Intent();
					intent.setClass(context, UserLogin_changeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("className", className);
					intent.putExtras(bundle);
					context.startActivity(intent);
			}
			break;
		}
		case 4:{
			context.startActivity(new Intent(context,MyBookingsActivity.class));
		    break;
		}
		case 5:{
			context.startActivity(new Intent(context,yuyue_explainActivity.class));
		    break;
		}
		case 6:{
			context.startActivity(new Intent(context,Zl_historyActivity.class));
		    break;
		}
		default:
			break;
		}
	}
}
