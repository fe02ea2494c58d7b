/*
 * Serves the types array as tag views, one TextView per string; notifyData swaps the array and
 * redraws.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ArrayUtils;

import com.milatec.shuangmuxi.R;

/** A group's types (interests, shop categories) as FlowLayout tags, one per string; null shows none. */
public class GroupDetailsTypeAdapter extends BaseAdapter {

    private String[] types;
    private Context context;

    public GroupDetailsTypeAdapter(String[] types, Context context) {
        this.types = types;
        this.context = context;
    }

    public void notifyData(String[] types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from ArrayUtils.getLength, while getItem indexes the array directly, so
        // getItem must only be called for positions below this count.
        return ArrayUtils.getLength(types);
    }

    @Override
    public String getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.listitem_group_tag, parent, false);
        view.setText(getItem(position));
        return view;
    }
}
