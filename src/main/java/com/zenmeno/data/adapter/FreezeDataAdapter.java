/*
 * Lists freeze-frame data as name and value pairs. Each element of the caller's list is a map
 * whose "datainfo" entry is a DataInfo. Each row shows its getChinaName result beside its value,
 * with the unit appended.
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
 * ForzenFrame(FreezeData) 定格数据的适配器
 */
public class FreezeDataAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    List<Map<String, DataInfo>> list;

    public FreezeDataAdapter(Context context, List<Map<String, DataInfo>> list) {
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
        // A new row is inflated for every position; convertView is not reused.
        convertView = mInflater.inflate(R.layout.item_freezeframe, null);

        TextView nameTextView = (TextView) convertView.findViewById(R.id.data_name);
        TextView valueTextView = (TextView) convertView.findViewById(R.id.data_value);

        DataInfo dataInfo = list.get(position).get("datainfo");

        nameTextView.setText(dataInfo.getChinaName());
        // Value and unit are joined with no separator, so a value of 90 with unit km/h reads
        // 90km/h.
        valueTextView.setText(dataInfo.getValue() + dataInfo.getUnitName());

        return convertView;
    }

    /**
     * Only defers to BaseAdapter, which tells registered observers to call getCount and getView
     * again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
