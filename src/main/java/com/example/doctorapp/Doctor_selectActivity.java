/*
 * Lists doctors fetched from a web service, searches them by name and opens the schedule screen
 * for a tapped row. onCreate binds an adapter over the shared list al. LoadShow then checks the
 * network and starts getData, and the search button starts getDataName with the text box contents.
 * Each fetch shows a progress dialog, runs the service call on a new thread, stores the reply in
 * jsonString and posts a message to mHandler. mHandler rebuilds al on the UI thread and dismisses
 * the dialog. With no active network, both entry points instead offer a dialog that opens the
 * system settings.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Doctor_selectActivity extends Activity{
    public ListView listView;
    /**
     * Written by a worker thread just before it sends its message, then read by mHandler; it holds
     * the latest reply of whichever request, full list or name search, finished last.
     */
    public String jsonString;
    private RelativeLayout noDataLayout;     //查询无数据加载的界面
    Doctor_messageAdapter dAdapter;
    TextView textView;
    /**
     * One map per row with the keys realName, remark, hospitalIdx_fx, doctorIdx_fx, kemuName and
     * kemuIdx_fx; mHandler clears and refills it, and the row click reads it by position.
     */
    ArrayList<HashMap<String, String>> al;
    EditText editText;
    /**
     * Replaced by each getData or getDataName call and dismissed in mHandler, so a dismiss always
     * acts on the dialog shown most recently.
     */
    private ProgressDialog dialog;                    //获取数据等待

    private String [] zhuanye;
    private String [] keshiName;
    TextView ksNametxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_select);

        listView=(ListView)findViewById(R.id.listTableItem);

        listView.setDivider(new ColorDrawable(Color.parseColor("#CECECE")));//设置分隔符颜色
        listView.setDividerHeight(1);//设置分隔符高度

        al=new ArrayList<HashMap<String, String>>();
        noDataLayout=(RelativeLayout)findViewById(R.id.MEI_INFO);
        // The adapter is given al while it is still empty; rows appear later when mHandler fills
        // al and calls notifyDataSetChanged.
        dAdapter= new Doctor_messageAdapter(al, this);
        listView.setAdapter(dAdapter);// 绑定适配器
       fanhui();
       // Installs the row click listener and, when a network is active, starts the first full
       // fetch.
       LoadShow();
        refresh();
        // Called here as well, so the search button gets a listener even when LoadShow found no
        // network and skipped its own SearchClick call.
        SearchClick();
    }

    //返回按钮
    private void fanhui() {

        ImageView imageView=(ImageView)findViewById(R.id.fanhuiHome);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {


                // Opens MainActivity with a plain intent and no extras.
                Intent intent=new Intent(Doctor_selectActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
    // 显示搜索信息
    private void LoadShow(){

        //显示详细信息
        try {
            // arg2 is used directly as an index into al, so the rows must stay in the order
            // mHandler added them.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {

                    Intent mIntent =new Intent(Doctor_selectActivity.this,Doctor_schedulingActivity.class);
                    mIntent.putExtra("realName",al.get(arg2).get("realName"));
                    // "position" is a fixed placeholder text; "adeptMessage" is the row's remark.
                    mIntent.putExtra("position","职称");
                    // itemName and xuanKemu both carry the same kemuName value of the row.
                    mIntent.putExtra("itemName",al.get(arg2).get("kemuName"));
                    mIntent.putExtra("xuanKemu",al.get(arg2).get("kemuName"));
                    mIntent.putExtra("hospitalIdx_fx",al.get(arg2).get("hospitalIdx_fx"));
                  mIntent.putExtra("adeptMessage",al.get(arg2).get("remark"));
                    mIntent.putExtra("doctorIdx_fx",al.get(arg2).get("doctorIdx_fx"));

                    startActivity(mIntent);

                }
            });
            // Runs after the listener is set; with an active network it starts getData, and with
            // none it only shows the settings dialog.
            NetWorkStatus();

        } catch (Exception e) {
            e.printStackTrace();
        }}

    //搜索按钮
private void SearchClick() {
    ImageView imageView=(ImageView)findViewById(R.id.SearchBtn);
    imageView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {


            // The search goes through its own network check, and with no network it shows the
            // settings dialog instead of searching.
            NetWorkStatusGETname();


        }
    });

}
    //刷新按钮
    private void refresh() {
        ImageView imageView=(ImageView)findViewById(R.id.ridhttubiao);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Refresh goes back through LoadShow rather than straight to getData, so it
                // repeats the network check and reinstalls the row listener.
                LoadShow();
            }
        });
    }

    /**
     * Results come back on a worker thread, so each request stores its JSON in jsonString and
     * sends a message here. The list, the adapter and the dialogs are then touched only on the UI
     * thread. what=0 is the full list, -1 a name search with hits, 1 a name search with none and
     * 2 a name search that failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONArray jsonArray = null;
            switch (msg.what) {
                case 0:

                    // The list is cleared before parsing, so a malformed reply leaves an empty
                    // list and is reported. Case 1 may have hidden the list earlier.
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    al.clear();

                    try {
                        // jsonString is read only now, after the worker has sent its message; a
                        // reply that is not a JSON array throws into the catch below.
                        jsonArray = new JSONArray(jsonString);
                        System.out.println("返回的数据--》"+jsonString);
                        //遍历jsonArray

                        for (int j = 0; j < jsonArray.length(); j++) {
                            //获取第j个元素
                            JSONObject jsons = (JSONObject) jsonArray.get(j);

                            HashMap<String, String> newsMap = new HashMap<String, String>();
                            // getString throws when a key is missing, so an incomplete row ends
                            // the loop; the rows added before it stay in al, and the toast is
                            // shown.
                            newsMap.put("realName", jsons.getString("realName"));
                            newsMap.put("remark",jsons.getString("remark"));
                            newsMap.put("hospitalIdx_fx",jsons.getString("hospitalIdx_fx"));
                            newsMap.put("doctorIdx_fx", jsons.getString("doctorIdx_fx"));
                            newsMap.put("kemuName",jsons.getString("kemuName"));
                            newsMap.put("kemuIdx_fx", jsons.getString("kemuIdx_fx"));

                            al.add(newsMap);
                        }


                    } catch (Exception e) {
                        e.toString();
                        Toast.makeText(Doctor_selectActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                    // Runs on both the success and failure paths, so the list shows whatever was
                    // parsed and the dialog closes either way.
                    dAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    break;
                // A search with hits is parsed just like case 0, and its rows replace the full
                // list in al.
                case -1:
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    al.clear();

                    try {
                        jsonArray = new JSONArray(jsonString);
                        //遍历jsonArray
                        for (int j = 0; j < jsonArray.length(); j++) {
                            //获取第j个元素
                            JSONObject jsons = (JSONObject) jsonArray.get(j);
                            HashMap<String, String> newsMap = new HashMap<String, String>();
                            newsMap.put("realName", jsons.getString("realName"));
                            newsMap.put("remark",jsons.getString("remark"));
                            newsMap.put("hospitalIdx_fx",jsons.getString("hospitalIdx_fx"));
                            newsMap.put("kemuName",jsons.getString("kemuName"));
                            newsMap.put("kemuIdx_fx", jsons.getString("kemuIdx_fx"));
                            newsMap.put("doctorIdx_fx", jsons.getString("doctorIdx_fx"));



                            al.add(newsMap);

                        }


                    } catch (Exception e) {
                        Toast.makeText(Doctor_selectActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                    dAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    break;
                // On no hits, al is left as it was but hidden behind noDataLayout until case 0 or
                // -1 shows the list again.
                case 1:
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    dialog.dismiss();
                    break;
                // The search failed: the list stays as it was.
                case 2:
                    dialog.dismiss();
                    Toast.makeText(Doctor_selectActivity.this, "获取数据失败,请稍后再试！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;


            }

        }

    };


    /**
    刷新GET获取信息
     */
    private void getData(){

        // 进度条
        dialog = ProgressDialog.show(Doctor_selectActivity.this, null, "正在处理,请稍候！...");
        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The worker waits one second before calling the service; an interrupt only
                    // cuts that wait short.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                WebServiceActivity webServiceActivity=new WebServiceActivity();

                // Whatever the call returns is stored, and what=0 is always sent, so mHandler gets
                // exactly one message for each fetch.
                jsonString=webServiceActivity.DoctorSelectGetWebService();

                Message message = new Message();
                message.what = 0; //标志是哪个线程传数据
                mHandler.sendMessage(message);

            }
        });
        thread.start();
    }



    /**
    按照搜索的姓名获取信息
     */
    private void getDataName(final String DoctorName){
        // 进度条
        dialog = ProgressDialog.show(Doctor_selectActivity.this, null, "正在处理,请稍候！...");
        // DoctorName is captured by the Runnable as the raw search text, which may be empty.
        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                WebServiceActivity webServiceActivity=new WebServiceActivity();
                //访问名字查询接口获取信息
                jsonString=webServiceActivity.DoctorSelectName(DoctorName);
                // An empty array counts as no hits, and a failed call or parse as message 2, so the
                // progress dialog shown above is always dismissed.
                try {
                    // The reply is parsed here once only to pick the message, and mHandler parses
                    // it again in case -1.
                    JSONArray jsonArray=new JSONArray(jsonString);
                    //只根据第一个元素的state判断查询结果
                    if (jsonArray.length() > 0) {
                        JSONObject jsons = (JSONObject) jsonArray.get(0);
                        // Only element 0 decides the outcome: [{"state":"flase"}] sends 1. A first
                        // element without a state key makes getString throw, and a first element
                        // that is not an object fails the cast; both send 2.
                        if(jsons.getString("state").equals("flase")){

                            Message message = new Message();
                            message.what = 1; //标志是哪个线程传数据
                            mHandler.sendMessage(message);

                        }else{
                            Message message = new Message();
                            message.what = -1; //标志是哪个线程传数据
                            mHandler.sendMessage(message);

                        }
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    System.out.print(e.toString());
                    mHandler.sendEmptyMessage(2);
                }

            }
        });
        thread.start();
    }


    //判断是否有可用网络
    private boolean NetWorkStatus() {
        // The fetch starts once any active network exists; isAvailable is read only afterwards and
        // only sets the returned value.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        boolean netStatus = true;
        if (connectivityManager.getActiveNetworkInfo() != null) {
            //有网络可用
            getData();
            // Rebinds the search button; setting a click listener replaces the one set in
            // onCreate.
            SearchClick();
            netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();

        } else {
            //没有可用的网络
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle("没有可用的网络")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("是否对网络进行设置？");
            // Opening the settings does not start a fetch, so after returning the user has to
            // press refresh or search.
            b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent;
                    //判断手机系统的版本  即API大于10 就是3.0或以上版本
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        // Below API 11 the wireless settings screen is named by an explicit
                        // component instead of the generic settings action.
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);

                }
            }).setNeutralButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Declining only closes the dialog and leaves the list as it was.
                    dialog.cancel();
                }
            }).show();

        }
        return netStatus;
    }
    //按照搜索的姓名获取信息
    private boolean NetWorkStatusGETname() {
        // Uses the same check and settings dialog as NetWorkStatus, but on the active-network path
        // it runs a name search instead of the full fetch.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        boolean netStatus = true;
        if (connectivityManager.getActiveNetworkInfo() != null) {
            //有网络可用

            editText = (EditText)findViewById(R.id.editText1);
            // The box is looked up on every search, and its text is sent as typed, including an
            // empty string.
            getDataName(editText.getText().toString());


            netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();

        } else {
            //没有可用的网络
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle("没有可用的网络")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("是否对网络进行设置？");
            b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent;
                    //判断手机系统的版本  即API大于10 就是3.0或以上版本
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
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
