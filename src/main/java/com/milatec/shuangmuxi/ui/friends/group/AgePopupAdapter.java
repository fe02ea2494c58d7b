/*
 * Fills each popup row with its range text and puts a tick on the right of the row at choice;
 * notifyData moves the tick and redraws the list.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

/** The age ranges of SearchGroupAty's age filter ("range"); the chosen row (-1: none) is ticked. */
public class AgePopupAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private int choice;

    public AgePopupAdapter(List<Map<String, String>> list, int choice) {
        this.list = list;
        this.choice = choice;
    }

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
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_popup_age, parent, false));
        view.setText(getItem(position).get("range"));
        // Every other row gets its right drawable cleared, so a recycled row never keeps an old
        // tick; with choice -1 no position matches.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == choice ? R.drawable.ic_checked : 0, 0);
        return view;
    }
}
