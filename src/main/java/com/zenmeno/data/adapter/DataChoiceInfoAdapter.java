/*
 * Backs a selectable list of data items: each element of the caller's list is a map whose
 * "datainfo" entry holds a DataInfo. getView copies that item's names, id, min and max values,
 * unit and identified field into seven text views. Rows whose identified field is "2" get a green
 * name. getCount, getItem and getItemId all read positions of the same shared list.
 */
package com.zenmeno.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.module.DataInfo;

import java.util.List;
import java.util.Map;

/**
 * Pid 选择的适配器
 * 
 */
public class DataChoiceInfoAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    List<Map<String, DataInfo>> list;

    public DataChoiceInfoAdapter(Context context, List<Map<String, DataInfo>> list) {
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated per call, so the green color set for one row never carries over to
        // another.
        convertView = mInflater.inflate(R.layout.item_data_info, null);

        TextView chinaNameTextView = (TextView) convertView.findViewById(R.id.item_data_info_china);
        TextView englishNameTextView = (TextView) convertView
                .findViewById(R.id.item_data_info_english);

        TextView valueTextView = (TextView) convertView.findViewById(R.id.item_data_info_value);
        TextView minValueTextView = (TextView) convertView
                .findViewById(R.id.item_data_info_min_value);
        TextView maxValueTextView = (TextView) convertView
                .findViewById(R.id.item_data_info_max_value);
        TextView unitTextView = (TextView) convertView
                .findViewById(R.id.item_data_info_unit_value);

        TextView identifiedTextView = (TextView) convertView
                .findViewById(R.id.item_data_info_identified_value);

        // Map.get returns null when the key is absent, and the getIdentified call below would then
        // throw.
        DataInfo dataInfo = list.get(position).get("datainfo");

        // Compared as text, so only the exact string "2" turns green, not "02" or " 2". Calling
        // equals on the result means a null identified field throws here.
        if (dataInfo.getIdentified().equals("2")) {
            chinaNameTextView.setTextColor(Color.GREEN);
        }

        chinaNameTextView.setText(dataInfo.getChinaName());
        englishNameTextView.setText(dataInfo.getEnglishName());
        identifiedTextView.setText(dataInfo.getIdentified());

        // The id, not the value, is what this view shows.
        valueTextView.setText(dataInfo.getId());

        minValueTextView.setText(dataInfo.getMinValue());

        maxValueTextView.setText(dataInfo.getMaxValue());

        unitTextView.setText(dataInfo.getUnitName());

        return convertView;
    }

}
