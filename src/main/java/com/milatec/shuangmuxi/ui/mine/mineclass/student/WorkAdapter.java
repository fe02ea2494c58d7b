/*
 * Shows a group's homework in a RecyclerView on the message row layout: tvTitle takes the content,
 * tvDate the due time after the label 完成时间：, and tvContent the release time after 发布于. The
 * caller's list is used itself, so the counts follow it.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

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
 * One row per homework of a group: its content, when it is due and when it was released.
 */
public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.ViewHolder> {

    private List<Map<String, String>> list;

    public WorkAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The message layout is reused, which is why the homework fields land in views named
        // title, date and content.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> map = list.get(position);
        holder.tvTitle.setText(map.get("content"));
        // Times are shown as the server sends them, with only a label in front; no parsing or
        // formatting happens here.
        holder.tvDate.setText("完成时间：" + map.get("finish_time"));
        holder.tvContent.setText("发布于 " + map.get("create_time"));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvTitle)
        private TextView tvTitle;
        @ViewInject(R.id.tvDate)
        private TextView tvDate;
        @ViewInject(R.id.tvContent)
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Injection fills the three views once per holder, so each bind only sets text.
            x.view().inject(this, itemView);
        }
    }
}
