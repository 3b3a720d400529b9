/*
 * Lists saved history records. Each element of the caller's list is a map whose "datainfo" entry
 * is a HistoryInfo. Each row shows its getHistoryTime and getHistoryFormatTime results. The
 * caller's list is kept by reference, so adding or removing records and then calling
 * notifyDataSetChanged redraws the rows.
 */
package com.zenmeno.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.module.HistoryInfo;

import java.util.List;
import java.util.Map;

/**
 * 历史记录的适配器
 */
public class HistoryInfoAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    private List<Map<String, HistoryInfo>> list = null;

    public HistoryInfoAdapter(Context context, List<Map<String, HistoryInfo>> list) {
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the map, not the HistoryInfo; the record sits under the key "datainfo".
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.item_history, null);
        TextView item_history_data_info_time = (TextView) convertView
                .findViewById(R.id.item_history_data_info_time);
        TextView item_history_data_info_format_time = (TextView) convertView
                .findViewById(R.id.item_history_data_info_format_time);

        // If the map lacks "datainfo", historyInfo is null and the next line throws.
        HistoryInfo historyInfo = list.get(position).get("datainfo");

        item_history_data_info_time.setText(historyInfo.getHistoryTime());
        item_history_data_info_format_time.setText(historyInfo.getHistoryFormatTime());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
