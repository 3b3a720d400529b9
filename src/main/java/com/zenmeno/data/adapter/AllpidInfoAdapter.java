/*
 * Supplies a list view with one row per element of a caller-owned list, where each element is a
 * map whose "datainfo" entry holds the DataInfo to show. getView reads that entry and writes its
 * getChinaName, getValue and getIdentified results into three text views.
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
 * 全部PID 适配器
 */
public class AllpidInfoAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    /**
     * Stored by reference in the constructor, so later edits by the caller show once the view is
     * refreshed.
     */
    List<Map<String, DataInfo>> list;

    public AllpidInfoAdapter(Context context,
	    List<Map<String, DataInfo>> list2) {
	this.list = list2;
	mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	// A fresh row is inflated on every call; the recycled convertView passed in is replaced rather
	// than refilled.
	convertView = mInflater.inflate(R.layout.item_allpid_info, null);

	TextView chinaNameTextView = (TextView) convertView
		.findViewById(R.id.item_data_info_china);
	TextView valueTextView = (TextView) convertView
		.findViewById(R.id.item_allpid_info_value);
	TextView allpidInfoReferenceValueTextView = (TextView) convertView
		.findViewById(R.id.item_allpid_info_reference_value);

	DataInfo dataInfo = list.get(position).get("datainfo");

	chinaNameTextView.setText(dataInfo.getChinaName());
	// The identified field goes into the text view whose id names the reference value.
	allpidInfoReferenceValueTextView.setText(dataInfo.getIdentified());
	valueTextView.setText(dataInfo.getValue());

	return convertView;
    }

}
