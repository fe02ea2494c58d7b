/*
 * Adapts a list of date strings into horizontal rows, each showing a reformatted date, with the
 * row at choicePosition drawn in "#42afee" and all others in "#383838". The caller moves the
 * highlight through notifyData, which stores the new index and rebinds every row.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.graphics.Color;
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

/**
 * Horizontal list of date strings where one position is shown as the current choice by text colour.
 */
public class SignDateListAdapter extends RecyclerView.Adapter<SignDateListAdapter.ViewHolder> {

    private List<String> list;
    /**
     * Index of the highlighted row; a value outside 0..size-1 leaves every row in the normal
     * colour.
     */
    private int choicePosition;

    public SignDateListAdapter(List<String> list,int choicePosition) {
        this.list = list;
        this.choicePosition=choicePosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_sign_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String date=list.get(position);
        // The string is split on "/" and the two parts are swapped around the suffixes, so "12/05"
        // shows as "05月12日"; a string with no "/" throws ArrayIndexOutOfBoundsException.
        holder.tvDate.setText(date.split("/")[1] + "月" + date.split("/")[0] + "日");
        // Only the last row hides its divider.
        holder.divider.setVisibility(position==getItemCount()-1? View.GONE:View.VISIBLE);
        if (choicePosition==position){
            holder.tvDate.setTextColor(Color.parseColor("#42afee"));
        }else{
            holder.tvDate.setTextColor(Color.parseColor("#383838"));
        }
    }
    /**
     * Rebinds the whole list so that the old highlighted row is repainted as well as the new one.
     */
    public void notifyData(int choicePosition){
        this.choicePosition=choicePosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvDate)
        private TextView tvDate;
        @ViewInject(R.id.divider)
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
