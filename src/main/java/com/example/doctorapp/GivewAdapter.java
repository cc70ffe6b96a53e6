/*
 * Supplies grid cells that pair an image resource with a caption, and reuses inflated cells
 * through a ViewHolder kept in each view's tag.
 */
package com.example.doctorapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A grid adapter with one cell per image. textStrings must be at least as long as imageIds, or
 * getView goes out of bounds.
 */
public class GivewAdapter extends BaseAdapter{

    Context context;
    private int [] imageIds;//图片
    private String [] textStrings;//文本
    private int clickTemp = -1;//标识选择的Item
    int[] imagselectIds;
    HashMap<String, Object> hs;
    ArrayList<HashMap<String, Object>> alArrayList;
    JSONObject jsonObject;
    String jsonString;
    public GivewAdapter(Context context,int[] ItemImag,String[] ItemTxt){  //构造函数

        super();

        this.context =context;
        this.imageIds =ItemImag;
        this.textStrings =ItemTxt;

        // 获取图标选择时的相片资源
        imagselectIds = new int[] { R.drawable.index_doctor_logo_pressed,
                R.drawable.index_keshi_logo_pressed,
                R.drawable.index_doctor_logo_pressed,
                R.drawable.index_personal_logo_pressed,
                R.drawable.index_reghistory_logo_pressed,

                R.drawable.index_collection_logo_pressed };



    }

    /**
     * The cell count follows imageIds alone, while textStrings is indexed by the same position.
     */
    public int getCount() {
        return imageIds.length;  //返回图片数组的长度
    }

    /**
     * Item and id are both just the position, so callers map a position back to their own arrays.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }
    public void setSelection(int position) {
        clickTemp = position;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder=new ViewHolder();

        // A cell is inflated only when no recycled view is passed in; with a null parent, the root
        // layout params of night_item are not applied.
        if(view==null){
            view =LayoutInflater.from(context).inflate(R.layout.night_item, null);//导入布局



            viewHolder.ItemImage =(ImageView)view.findViewById(R.id.ItemImage);
            viewHolder.ItemText =(TextView)view.findViewById(R.id.ItemText);
            view.setTag(viewHolder);

        }else{

            viewHolder=(ViewHolder) view.getTag();
        }

        // Both views are set on every call, because a recycled cell still shows the image and text
        // of its previous position.
        viewHolder.ItemImage.setImageResource(imageIds[position]);
        viewHolder.ItemText.setText(textStrings[position]);

        return view;
    }

    public final class ViewHolder{  //声明一个ViewHolder类

        ImageView ItemImage;
        TextView ItemText;

    }

}
