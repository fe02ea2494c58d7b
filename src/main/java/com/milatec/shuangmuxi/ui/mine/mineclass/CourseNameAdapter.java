/*
 * Shows a group's courses in a RecyclerView, one text row per course map with its course_name. The
 * adapter holds the caller's list itself, so changes to it appear once the RecyclerView is
 * notified.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One row per course of a group, showing its course_name.
 */
public class CourseNameAdapter extends RecyclerView.Adapter<CourseNameAdapter.ViewHolder> {

    private List<Map<String, String>> list;

    public CourseNameAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent but not attaching lets the RecyclerView add the row itself,
        // with the parent's layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_textview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvInfo.setText(list.get(position).get("course_name"));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvInfo)
        private TextView tvInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Injection finds tvInfo once per holder, so binding a position only sets its text.
            x.view().inject(this, itemView);
        }
    }
}
