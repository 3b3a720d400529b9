/*
 * Lists trouble codes. Each element of the caller's list is a map whose "troubleCode" entry is a
 * CarTroubleCodeInfo. Each row shows the code with its status appended, a description and a query
 * text. Row filling runs inside a try block, so a bad entry prints a stack trace and returns a
 * partly filled row instead of throwing out of getView.
 */
package com.zenmeno.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.module.CarTroubleCodeInfo;

import java.util.List;
import java.util.Map;

/**
 * 故障码的适配器
 * 
 */

public class TroubleCodeAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    List<Map<String, CarTroubleCodeInfo>> list;

    public TroubleCodeAdapter(Context context, List<Map<String, CarTroubleCodeInfo>> list) {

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
        convertView = mInflater.inflate(R.layout.item_troublecode, null);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.data_name);
        TextView descriptionTextView = (TextView) convertView.findViewById(R.id.data_value);
        TextView queryTextView = (TextView) convertView.findViewById(R.id.data_query);

        if ((list.size() == 0) || (list == null)) {
            convertView = null;
        } else {

            try {

                CarTroubleCodeInfo car = list.get(position)
                        .get("troubleCode");
                // A null or empty status shows the bare code; otherwise the status is appended
                // with no separator, so code P0101 with status X reads P0101X.
                if (car.getTroubleCodeStat() == null || car.getTroubleCodeStat().equals("")) {
                    nameTextView.setText(car.getTroubleCodeId());
                } else {
                    nameTextView.setText(car.getTroubleCodeId() + car.getTroubleCodeStat());
                }
                // trim throws on a null description or query. The catch then keeps the name
                // already set and leaves later fields as the layout inflated them.
                descriptionTextView.setText(car.getTroubleCodeDescription().trim());
                queryTextView.setText(car.getTroubleQuery().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
