/*
 * Binds timetable maps to list rows by reusing the message item layout: tvTitle takes course_name,
 * tvDate the start-to-end time range, and tvContent the weekday. Row views are recycled through a
 * ViewHolder kept in each view's tag. The caller's list is kept as it is, so its size at each
 * getCount call sets the row count.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Timetable rows for a SwipeMenuListView: the course's name, its weekday and its start and end
 * times.
 */
public class CourseAdapter extends BaseAdapter {

    private List<Map<String, String>> list;

    public CourseAdapter(List<Map<String, String>> list) {
        this.list = list;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The message row layout is borrowed, so its title, date and content views hold the
            // course name, time span and weekday.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_message, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> data = getItem(position);
        holder.tvTitle.setText(data.get("course_name"));
        // The two times are joined as sent, e.g. start_time "08:00" and end_time "09:30" show as
        // "08:00 - 09:30".
        holder.tvDate.setText(data.get("start_time") + " - " + data.get("end_time"));
        holder.tvContent.setText(data.get("course_week"));
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.tvTitle)
        private TextView tvTitle;
        @ViewInject(R.id.tvDate)
        private TextView tvDate;
        @ViewInject(R.id.tvContent)
        private TextView tvContent;
    }
}
