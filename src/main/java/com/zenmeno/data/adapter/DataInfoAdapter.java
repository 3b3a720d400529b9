/*
 * Fills the same seven-field row layout as the selection adapter, without any color marking. Each
 * list element is a map whose "datainfo" entry is a DataInfo. getView writes its getChinaName,
 * getEnglishName, getIdentified, getId, getMinValue, getMaxValue and getUnitName results into the
 * row. The list is held by reference, so the caller refreshes the view after changing it.
 */
package com.zenmeno.data.adapter;

import android.content.Context;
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
 * 数据流列表适配器
 */
public class DataInfoAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    List<Map<String, DataInfo>> list;

    public DataInfoAdapter(Context context, List<Map<String, DataInfo>> list) {
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole map for the row, so callers look up "datainfo" themselves.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the inflater does not apply layout_ attributes on the
        // row layout's root.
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

        // A missing "datainfo" key yields null, and the first getter call below throws.
        DataInfo dataInfo = list.get(position).get("datainfo");

        chinaNameTextView.setText(dataInfo.getChinaName());
        englishNameTextView.setText(dataInfo.getEnglishName());
        identifiedTextView.setText(dataInfo.getIdentified());

        valueTextView.setText(dataInfo.getId());

        minValueTextView.setText(dataInfo.getMinValue());

        maxValueTextView.setText(dataInfo.getMaxValue());

        unitTextView.setText(dataInfo.getUnitName());
        return convertView;
    }

}
