/*
 * Handles login: restores saved credentials when remember-password is on, may jump straight to a
 * target screen when auto-login is also set, and checks typed credentials against one fixed pair.
 * State lives in the userInfo preferences. ISCHECK mirrors the remember checkbox, USER_NAME and
 * PASSWORD hold the last remembered login, and AUTO_ISCHECK gates the automatic jump. The target
 * class comes from the launching Intent's className extra.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 用户登录
 */
public class LogonActivity extends Activity{
	public TextView logondenglu,wangjimima;
	public CheckBox auto_login;
	/**记住密码*/
	public CheckBox auto_loginmi;
	public EditText userName,password;
	public String userNameValue,passwordValue;
	public SharedPreferences sp;
	public String state;
	/**
	 * Resolved from the className extra. It stays null if the extra is missing or names no class,
	 * because the exception is only logged.
	 */
	public Class NameClass;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logon);
		registerClick();
		denglu();
	}
	
	public void denglu(){//用这种方法记住密码，虽然达到效果了，但是不安全
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName=(EditText)findViewById(R.id.editUserName);
		password=(EditText)findViewById(R.id.editTextPassword);
	    wangjimima=(TextView)findViewById(R.id.wangjimima);
	    logondenglu = (TextView) findViewById(R.id.logondenglu);
		auto_loginmi = (CheckBox)findViewById(R.id.checkBoxmima);
		try {
			Intent intent=getIntent();
			 // getStringExtra returns null when the extra is absent, and Class.forName(null) then
			 // throws NullPointerException, which the same catch absorbs.
			 NameClass=Class.forName(intent.getStringExtra("className"));
		} catch (Exception e) {		
			e.printStackTrace();
		}
		//判断记住密码多选框的状态  
		if(sp.getBoolean("ISCHECK", false))  
		{  
			//设置默认是记录密码状态  
		    auto_loginmi.setChecked(true);   
		    userName.setText(sp.getString("USER_NAME", ""));
		    password.setText(sp.getString("PASSWORD", ""));
			// Auto-login is only checked inside the remember branch. When it applies, this screen
			// is finished and replaced by NameClass. Nothing in this class writes AUTO_ISCHECK.
			if(sp.getBoolean("AUTO_ISCHECK", false))  
		    {
		       //跳转界面  
		       Intent intent = new Intent(LogonActivity.this,NameClass);
		       LogonActivity.this.startActivity(intent);
		       LogonActivity.this.finish();		
		    }
		}
		logondenglu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userNameValue=userName.getText().toString();
				passwordValue=password.getText().toString();
				// Only this one fixed username and password pass; anything else shows the error
				// toast and saves nothing.
				if(userNameValue.equals("admin")&&passwordValue.equals("123")){
					Toast.makeText(LogonActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					state="登录成功";
					SharedPreferences.Editor editor = sp.edit();
					if(state.equals("登录成功")){
					//判断记住密码多选框的状态  
				    if(auto_loginmi.isChecked())   
				    {  
				        //记住用户名、密码、   
					    //存入数据  
					    editor.putString("USER_NAME", userNameValue);  
					    editor.putString("PASSWORD", passwordValue);  
					    editor.putString("state", state);
					    editor.commit();  
				    }else{
				    	editor.remove("PASSWORD");
				    	editor.commit();
				    }
				    // After every successful login this opens MainActivity, not NameClass, and the
				    // login screen is not finished.
				    Intent intent = new Intent(LogonActivity.this,MainActivity.class);
					startActivity(intent);
					}
				}else{
					Toast.makeText(LogonActivity.this, "用户名或密码错误，请重新登录", Toast.LENGTH_LONG).show();
				}
			}
			
		});
		
		//监听记住密码多选框按钮事件  
		auto_loginmi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// ISCHECK is saved immediately on every toggle, whether or not a login follows. It
				// can therefore be true while nothing has been saved, and the next launch then
				// fills in empty strings.
				if (auto_loginmi.isChecked()) {                  
                    System.out.println("记住密码已选中");  
                    sp.edit().putBoolean("ISCHECK", true).commit();                    
                    
                } else {  
                	System.out.println("记住密码没有选中");  
                	sp.edit().putBoolean("ISCHECK", false).commit();  
                }
			}  
		});	  	
	}
	/*
	 * 注册按钮执行
	 */
	public void registerClick() {
		TextView sTextView = (TextView) findViewById(R.id.logonzhuce);
		sTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LogonActivity.this,RegisterActivity.class);
				startActivity(intent);
		}
	});	
}
	/*
	 * 返回首页
	 */
	public void fanhuiHome(){
		ImageView imageView=(ImageView)findViewById(R.id.fanhuiHome);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LogonActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
    }
}
