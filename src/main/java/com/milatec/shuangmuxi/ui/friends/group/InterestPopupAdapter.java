/*
 * Adapts a list of interest maps to tag TextViews and marks the tag whose position equals choice;
 * notifyData moves the mark and redraws every tag.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

/** The interests of SearchGroupAty's interest filter as FlowLayout tags ("title"); the chosen one
    (-1: none) is marked. */
public class InterestPopupAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private int choice;
    private Context context;

    public InterestPopupAdapter(List<Map<String, String>> list, int choice, Context context) {
        this.list = list;
        this.choice = choice;
        this.context = context;
    }

    /**
     * A value that matches no position, such as -1, leaves every tag unmarked.
     */
    public void notifyData(int choice) {
        this.choice = choice;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused. That is why
        // getCurrentTextColor below still gives the layout's own colour for unmarked tags.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.listitem_group_tag, parent, false);
        view.setText(getItem(position).get("title"));
        view.setSelected(position == choice);
        view.setBackgroundResource(position == choice ? R.drawable.shape_group_tag_checked : R.drawable.shape_group_tag);
        view.setTextColor(position == choice ? Color.WHITE : view.getCurrentTextColor());
        return view;
    }
}
