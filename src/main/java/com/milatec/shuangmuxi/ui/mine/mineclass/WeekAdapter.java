/*
 * Shows a list of strings as single-TextView rows in a RecyclerView and marks one of them with a
 * check icon on its right. choice counts from 1, so choice 0 marks no row.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {
    private List<String> list;
    private int choice;
    /**
     * Keeps the caller's list by reference, so the caller has to notify the adapter after changing
     * it.
     */
    public WeekAdapter(List<String> list, int choice) {
        this.list = list;
        this.choice = choice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_textview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, choice 3 marks position 2; every other row gets 0, which clears an icon
        // left on a recycled holder.
        holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, (choice - 1 == position ? R.drawable.ic_checked : 0), 0);
        holder.tvInfo.setText(list.get(position));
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
            // Injects tvInfo first, then scales the row with AutoUtils.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
