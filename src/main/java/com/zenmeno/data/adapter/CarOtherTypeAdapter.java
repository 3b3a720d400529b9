/*
 * Feeds a list view one row per string of the given list, in list order; each row is inflated from
 * item_car_other_type and its car_type_name text is set to that string.
 */
package com.zenmeno.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.activity.iCard.obd.R;

import java.util.List;

/**
 * 其他车型列表的适配器：每个名称一行，顺序不变。
 */
public class CarOtherTypeAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    /**
     * The list is kept as given, so later changes show after the view is refreshed; it must not be
     * null, because getCount reads its size.
     */
    private List<String> list = null;

    public CarOtherTypeAdapter(Context context, List<String> list) {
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
        // The position doubles as the id, so an id matches the same name only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is replaced, not reused.
        convertView = mInflater.inflate(R.layout.item_car_other_type, null);
        TextView car_type_name = (TextView) convertView.findViewById(R.id.car_type_name);
        car_type_name.setText(list.get(position));
        return convertView;
    }
}
