/*
 * Shows the details of a completed booking. onCreate reads the booking number, doctor, department,
 * date, time and remark from intent extras and puts each one into its TextView. The remark goes
 * into an EditText, so the user can change the text on screen. The OK button then opens
 * MyBookingsActivity, and the caller must supply these extras under exactly these keys.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

public class yuyue_successfulActivity extends Activity{
	private TextView yuyuehao,txtkeshi,txtyisheng,Riqitimetitle,shijiantimetitle;
	String yuidx;
	private String yisheng,keshi,date,datetime,infirmary,seditbeizhu;
	private EditText editbeizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue_successful);
		Intent intent = getIntent();
		// Each value is read by the key the caller used, so renaming a key on either side leaves
		// that field unfilled.
		yuidx = intent.getStringExtra("yuidx");
		yisheng = intent.getStringExtra("yisheng");
		keshi = intent.getStringExtra("keshi");
		date = intent.getStringExtra("date");
		datetime = intent.getStringExtra("datetime");
		seditbeizhu = intent.getStringExtra("seditbeizhu");
		
		yuyuehao = (TextView)findViewById(R.id.yuyuehao);
		txtkeshi = (TextView)findViewById(R.id.txtkeshi);
		txtyisheng = (TextView)findViewById(R.id.txtyisheng);
		Riqitimetitle = (TextView)findViewById(R.id.Riqitimetitle);
		shijiantimetitle = (TextView)findViewById(R.id.shijiantimetitle);
		editbeizhu = (EditText)findViewById(R.id.editbeizhu);
		
		yuyuehao.setText(yuidx);
		txtyisheng.setText(yisheng);
		txtkeshi.setText(keshi);
		Riqitimetitle.setText(date);
		shijiantimetitle.setText(datetime);
		// Puts the remark that came with the booking into the editable field.
		editbeizhu.setText(seditbeizhu);
		btnOk();
	}

	private void btnOk() {
		TextView btnokTextView = (TextView)findViewById(R.id.btnok);
		btnokTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MyBookingsActivity without finishing this screen or setting flags, so Back
				// returns here.
				Intent intent = new Intent(yuyue_successfulActivity.this,MyBookingsActivity.class);
				startActivity(intent);
			}
		});
	}

}
