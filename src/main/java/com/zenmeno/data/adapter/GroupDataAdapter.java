/*
 * Shows one row per PID group. Each list element is a map whose "datainfo" entry is a DataPIDInfo.
 * getView fills five positioned name fields, plus text views for the PID id and the flag. A green
 * dot image replaces the layout's default when the flag contains "1". notifyDataSetChanged simply
 * defers to BaseAdapter.
 */
package com.zenmeno.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.module.DataPIDInfo;

import java.util.List;
import java.util.Map;

public class GroupDataAdapter extends BaseAdapter {

	LayoutInflater mInflater;

	/**
	 * Assigned in the constructor, so the other methods never see the null start value.
	 */
	private List<Map<String, DataPIDInfo>> list = null;

	public GroupDataAdapter(Context context,
			List<Map<String, DataPIDInfo>> list) {
		this.list = list;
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
		convertView = mInflater.inflate(R.layout.item_groupchoice, null);

		TextView leftUpName = (TextView) convertView.findViewById(R.id.LEFT_UP_NAME);
		TextView leftDownName = (TextView) convertView
				.findViewById(R.id.LEFT_DOWN_NAME);
		TextView rightDownName = (TextView) convertView
				.findViewById(R.id.RIGHT_DOWN_NAME);
		TextView rightUpName = (TextView) convertView
				.findViewById(R.id.RIGHT_UP_NAME);
		TextView centerName = (TextView) convertView.findViewById(R.id.CENTER_NAME);
		DataPIDInfo dataPIDInfo = list.get(position).get(
				"datainfo");
		// Read before any view is filled; a null flag throws at the contains check below.
		String flag = dataPIDInfo.getFlag();
		ImageView dotImage = (ImageView) convertView
				.findViewById(R.id.group_item_image_white);

		// This is a substring test, so "1", "01" and "10" all match; any other flag keeps the
		// image the layout sets.
		if (flag.contains("1")) {
			dotImage.setImageResource(R.drawable.group_green_dot);
		}

		String pid = dataPIDInfo.getPid_id();
		TextView pidText = (TextView) convertView.findViewById(R.id.dispear_NAME);

		TextView flagText = (TextView) convertView.findViewById(R.id.item_groupchoice_flag);
		
		// The raw flag and the PID id are kept in the row's own text views.
		flagText.setText(flag);
		
		pidText.setText(pid);

		leftUpName.setText(dataPIDInfo.getLeft_up_name());
		leftDownName.setText(dataPIDInfo.getLeft_down_name());

		rightDownName.setText(dataPIDInfo.getRight_down_name());
		rightUpName.setText(dataPIDInfo.getRight_up_name());
		centerName.setText(dataPIDInfo.getCenter_name());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
