/*
 * Shows readiness status items, one row per element of the caller's list. Each element is a map
 * whose "carReadyStat" entry is a ReadyStatInfo. A row pairs the item's text with a status image
 * chosen from its state string.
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
import com.zenmeno.module.ReadyStatInfo;

import java.util.List;
import java.util.Map;

/**
 * 车辆准备状态的适配器
 */
public class ReadyStateAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    List<Map<String, ReadyStatInfo>> list;

    public ReadyStateAdapter(Context context, List<Map<String, ReadyStatInfo>> list) {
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
        convertView = mInflater.inflate(R.layout.item_carreadystate, null);
        TextView mName = (TextView) convertView.findViewById(R.id.data_name);
        ImageView stateImage = (ImageView) convertView.findViewById(R.id.show_state);

        // Looked up under "carReadyStat", not the "datainfo" key the other row maps use; a missing
        // key gives null and the next line throws.
        ReadyStatInfo readystat = list.get(position).get("carReadyStat");
        mName.setText(readystat.getReadyStatInfo());

        // A null state leaves the image the layout declares and guards the equals calls below.
        if (readystat.getState() != null) {
            // Exact string matches pick one of three drawables: "1" green dot, "2" yellow image,
            // "3" black dot. Any other value leaves the default image.
            if (readystat.getState().equals("1")) {
                stateImage.setImageResource(R.drawable.green_dot);
            } else if (readystat.getState().equals("2")) {
                stateImage.setImageResource(R.drawable.car_self_checknfo_yellow);
            } else if (readystat.getState().equals("3")) {
                stateImage.setImageResource(R.drawable.black_dot);
            }
        }

        return convertView;
    }
}
