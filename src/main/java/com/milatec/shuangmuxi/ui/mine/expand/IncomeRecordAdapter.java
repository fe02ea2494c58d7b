/*
 * Rows of the member's commission records (Member/memberPercentageLog): what the commission was
 * for, the member it came from, when, and the amount. The list is the caller's, refilled in place.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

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

public class IncomeRecordAdapter extends RecyclerView.Adapter<IncomeRecordAdapter.ViewHolder> {

    private List<Map<String, String>> list;

    public IncomeRecordAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_income_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each row reads one record map by position: content, nickname with create_time, and
        // money.
        Map<String, String> map = list.get(position);
        holder.tvContent.setText(map.get("content"));
        // Nickname and time share one line, two spaces apart. For example, nickname A and time T
        // give "A  T".
        holder.tvFrom.setText(map.get("nickname") + "  " + map.get("create_time"));
        // The amount is shown with a leading plus, so money "12.50" displays as "+12.50".
        holder.tvMoney.setText("+" + map.get("money"));
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list as it is now; a changed list shows only after the
        // caller notifies this adapter.
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tvContent)
        private TextView tvContent;
        @ViewInject(R.id.tvFrom)
        private TextView tvFrom;
        @ViewInject(R.id.tvMoney)
        private TextView tvMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the three private TextViews from itemView once per holder, so
            // onBindViewHolder only sets their text.
            x.view().inject(this, itemView);
        }
    }
}
