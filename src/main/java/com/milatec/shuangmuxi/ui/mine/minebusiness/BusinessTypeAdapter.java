/*
 * Binds a list of string maps to single-text rows, each showing a check mark drawable on the right
 * when the row is selected. The type value picks which map field is shown and where the selection
 * state comes from. Callers own both lists and call notifyDataSetChanged() after changing them.
 */
package com.milatec.shuangmuxi.ui.mine.minebusiness;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusinessTypeAdapter extends RecyclerView.Adapter<BusinessTypeAdapter.ViewHolder> {

    private List<Map<String, String>> list;
    private List<Boolean> choice;
    private int type;

    /**
     * Leaves choice null, so it suits only type 11, which reads selection from the map; types 16
     * and 17 read choice in onBindViewHolder.
     */
    public BusinessTypeAdapter(List<Map<String, String>> list, int type) {
        this.list = list;
        this.type = type;
    }

    /**
     * choice is kept by reference, so later toggles made by the caller show up on rebind; it must
     * have at least as many entries as list.
     */
    public BusinessTypeAdapter(List<Map<String, String>> list, List<Boolean> choice, int type) {
        this.list = list;
        this.choice = choice;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_textview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 16 and 17 take the checked state from the choice list, 11 from the item's "checked" field
        if (type == AppConfig.BUSINESSTYPE) {
            holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, choice.get(position) ? R.drawable.ic_checked : 0, 0);
            Map<String, String> map = list.get(position);
            holder.tvInfo.setText(map.get("name"));
        } else if (type == AppConfig.AGE) {
            holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, choice.get(position) ? R.drawable.ic_checked : 0, 0);
            Map<String, String> map = list.get(position);
            holder.tvInfo.setText(map.get("range"));
        } else if (type == AppConfig.GROUP_INTEREST) {
            Map<String, String> map = list.get(position);
            // A row counts as checked only when its "checked" value is the string "1"; passing 0
            // as the right drawable leaves the check mark off.
            holder.tvInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, map.get("checked").equals("1") ? R.drawable.ic_checked : 0, 0);
            holder.tvInfo.setText(map.get("range"));
        }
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
            // Fills tvInfo from its @ViewInject annotation before AutoUtils scales the row for the
            // screen.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }


}
