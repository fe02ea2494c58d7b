package com.milatec.shuangmuxi.ui.favorable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

/**
 * One tag per row of the shared list, labelled "title" (else "cate_name"). A tap toggles the tag
 * and writes "checked" "1"/"0" back into the same row map, where the screens read it. With
 * needData the rows come without a "checked" value, which then starts as "0".
 */
public class FlowAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private boolean needData;
    private Context context;

    public FlowAdapter(List<Map<String, String>> list, boolean needData, Context context) {
        this.list = list;
        this.needData = needData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        final Map<String, String> row = list.get(position);
        if (needData && row.get("checked") == null) {
            row.put("checked", "0");
        }
        final TextView tag = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listitem_flow_tag, parent, false));
        tag.setText(row.get("title") != null ? row.get("title") : row.get("cate_name"));
        tag.setSelected("1".equals(row.get("checked")));
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.put("checked", tag.isSelected() ? "0" : "1");
                tag.setSelected(!tag.isSelected());
            }
        });
        return tag;
    }
}
