/*
 * Lists departments fetched from a SOAP service and opens Doctor_messageActivity for the tapped
 * one. onCreate and the refresh button both go through NetWorkStatus. With an active network,
 * NetWorkStatus calls xuanze, which builds a fresh adapter over al, sets the row listener and
 * starts getData. getData runs GetWebService on a new thread, which leaves the reply in
 * jsonString, and then posts what=0 to mHandler, which rebuilds al from that JSON on the UI
 * thread.
 */
package com.example.doctorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DoctorkeshiActivity extends Activity {
    public ListView listView;
    /**
     * Set on the worker thread and read by mHandler after the message arrives; it is null after a
     * failed call.
     */
    public String jsonString;
    private LivewAdapter livewAdapter;
    private String idxIsON="0";

    private ProgressDialog dialog;     //获取数据等待

    /**
     * Rows with the keys subjectName and idx, shared with each LivewAdapter that xuanze builds.
     */
    ArrayList<HashMap<String, String>> al;


    private String [] keshiName;
    private List<HashMap<String, Object>> mList=new ArrayList<HashMap<String, Object>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctorkeshi);

        listView=(ListView)findViewById(R.id.listTableItem);

        listView.setDivider(new ColorDrawable(Color.parseColor("#CECECE")));//设置分隔符颜色
        listView.setDividerHeight(1);//设置分隔符高度

        al=new ArrayList<HashMap<String, String>>();

        NetWorkStatus();
        fanhuiHome();
        refresh();


    }


    //选择显示信息
    private void xuanze() {

        try{
            // A new adapter over the same al is created on every successful network check, so each
            // refresh replaces the ListView's adapter.
            livewAdapter= new LivewAdapter(al,this);
            listView.setAdapter(livewAdapter);
            //显示详细信息
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {

                    Intent mIntent =new Intent(DoctorkeshiActivity.this,Doctor_messageActivity.class);

                    // Row data is read from al by position: title gets the department name and idx
                    // its id.
                    mIntent.putExtra("title",al.get(arg2).get("subjectName"));//传递点击科室的名字
                    mIntent.putExtra("idx",al.get(arg2).get("idx"));

                    startActivity(mIntent);

                }
            });
            // The fetch starts only after livewAdapter exists, because mHandler calls
            // notifyDataSetChanged on it.
            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }}



    /**
     * A blocking SOAP 1.1 call, run on the worker thread in getData. It stores property 0 of the
     * response body in jsonString, or null when the call fails.
     */
    public void GetWebService() {

        //命名空间
        String serviceNameSpace = "http://tempuri.org/";
        //调用的方法名称
        String methodName = "selectAllCargoInfor";
        //EndPoint
        String serviceURL = "http://doctorapp-service.example/Service1.asmx";
        //SOAP Action
        String soapAction = "http://tempuri.org/selectAllCargoInfor";

        //指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(serviceNameSpace, methodName);


        //生成调用Web服务方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches ksoap2 to the encoding that .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(serviceURL);

        try {

            //调用WebService
            ht.call(soapAction, envelope);

            // This check only logs; after a successful call, property 0 of bodyIn is still read
            // below as the JSON text, whatever getResponse returned.
            if (envelope.getResponse() != null) {
                Log.i("dog","result" + envelope.getResponse().toString());
            } else {
                Log.e("dog","调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            // This null reaches mHandler, where parsing it throws, so the list ends up empty and
            // the toast is shown.
            jsonString = null;
            return;
        }
        //解析result值
        SoapObject result = ( SoapObject )envelope.bodyIn;
        //解析出result对象中的第1个参数值
        jsonString=result.getProperty(0).toString();
    }
    // 返回主界面
    private void fanhuiHome() {
        ImageView imageView=(ImageView)findViewById(R.id.fanhuiHome);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {


                Intent intent=new Intent(DoctorkeshiActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
    //刷新按钮
    private void refresh() {
        ImageView imageView=(ImageView)findViewById(R.id.ridhttubiao);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Refresh repeats the whole network check, so with no network it shows the
                // settings dialog again.
                NetWorkStatus();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONArray jsonArray = null;
            // It clears first, so a bad reply leaves the list empty and is reported. Only a what=0
            // message dismisses the dialog.
            al.clear();
            try {
                jsonArray = new JSONArray(jsonString);

                //遍历jsonArray
                for (int j = 0; j < jsonArray.length(); j++) {
                    //获取第j个元素
                    JSONObject jsons = (JSONObject) jsonArray.get(j);
                    HashMap<String, String> newsMap = new HashMap<String, String>();
                    newsMap.put("subjectName",jsons.getString("subjectName"));
                    newsMap.put("idx",jsons.getString("idx"));


                    al.add(newsMap);
                }

            } catch (Exception e) {
                Toast.makeText(DoctorkeshiActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
            }
            livewAdapter.notifyDataSetChanged();
            if(msg.what==0){
                dialog.dismiss();

            }
        }
    };


    private void getData(){

        // 进度条
        dialog = ProgressDialog.show(DoctorkeshiActivity.this, null, "正在处理,请稍候！...");
        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The worker waits one second before the SOAP call; an interrupt only shortens
                    // that wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                GetWebService();

                Message message = new Message();
                message.what = 0; //标志是哪个线程传数据
                // Sent whether or not the call succeeded, so the dialog shown above is dismissed
                // either way.
                mHandler.sendMessage(message);

            }
        });
        thread.start();
    }


    // 判断是否有可用网络
    private boolean NetWorkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        boolean netStatus = true;
        // With an active network, xuanze rebuilds the adapter and fetches; otherwise al and the
        // list stay unchanged.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            // 有网络可用
            xuanze();

            netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();

        } else {
            // 没有可用的网络
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle("没有可用的网络")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("是否对网络进行设置？");
            b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent;
                    // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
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
            }).setNeutralButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            }).show();

        }
        return netStatus;
    }
}
