/*
 * Builds the home menu grid from the role stored in the doctoruserInfo preferences: a doctor gets
 * four cells, anyone else seven, and ItemClickListener handles the taps.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;

/**
 * 主页：功能菜单，患者和游客 7 项，医生 4 项（顺序与 ItemClickListener 的映射一致）
 */
public class MainActivity extends Activity {
	private GridView gridView;
	private SharedPreferences doctorSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gridView = (GridView) findViewById(R.id.image_grid_view);
		doctorSp = getSharedPreferences("doctoruserInfo", MODE_PRIVATE);
		caidan();
	}

	/*
	 * 按登录身份填充菜单
	 */
	private void caidan() {
		int[] images;
		String[] texts;
		// A missing key reads as "", so a guest or patient falls through to the seven-cell menu;
		// the role is read once in onCreate, so a later login shows only when the activity is
		// created again.
		if (doctorSp.getString("doctorjiaose", "").equals("医生")) {
			images = new int[] { R.drawable.index_nearhos_logo,
					R.drawable.index_personal_logo, R.drawable.index_reghistory,
					R.drawable.index_daozhen_jiantou };
			texts = new String[] { "医院介绍", "个人中心", "我的预约", "预约须知" };
		} else {
			images = new int[] { R.drawable.index_nearhos_logo,
					R.drawable.index_keshi_logo, R.drawable.index_doctor_logo,
					R.drawable.index_personal_logo, R.drawable.index_reghistory,
					R.drawable.index_daozhen_jiantou,
					R.drawable.index_collection_logo };
			texts = new String[] { "医院介绍", "科室挂号", "查找医生", "个人中心", "我的预约",
					"预约须知", "诊疗记录" };
		}
		// images and texts are parallel arrays: cell i shows images[i] with texts[i], so both must
		// keep the same length and order.
		gridView.setAdapter(new GivewAdapter(this, images, texts));
		gridView.setOnItemClickListener(new ItemClickListener(this));
	}
}
