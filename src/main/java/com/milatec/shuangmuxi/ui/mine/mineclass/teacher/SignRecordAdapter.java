/*
 * Binds attendance records, each a map of string fields, into rows with the name, the sign-in
 * time, the sign-out time and a status tip. A record whose "is_normal" is "0" gets the fixed tip
 * "异常签退" in "#db2929" and an extra line filled from "no_sign_out_desc". Any other record shows its
 * "desc" value in "#29c0db" with the extra line hidden.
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
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SignRecordAdapter extends RecyclerView.Adapter<SignRecordAdapter.ViewHolder> {

    private List<Map<String, String>> list;

    public SignRecordAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_sign_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> map = list.get(position);
        holder.tvName.setText(map.get("nickname"));
        holder.tvSignIn.setText(map.get("sign_in_time"));
        holder.tvSignOut.setText(map.get("sign_out_time"));
        // "is_normal" must be present, or equals throws NullPointerException; every value other
        // than "0" takes the normal branch.
        if (map.get("is_normal").equals("0")) {
            holder.tvTip.setText("异常签退");
            holder.tvTip.setTextColor(Color.parseColor("#db2929"));
            // Both branches set visibility and colour because recycled holders keep whatever the
            // previous record left on them.
            holder.tvUnusualTip.setVisibility(View.VISIBLE);
            holder.tvUnusualTip.setText(map.get("no_sign_out_desc"));
        } else {
            holder.tvTip.setText(map.get("desc"));
            holder.tvUnusualTip.setVisibility(View.GONE);
            holder.tvTip.setTextColor(Color.parseColor("#29c0db"));
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvName)
        private TextView tvName;
        @ViewInject(R.id.tvSignIn)
        private TextView tvSignIn;
        @ViewInject(R.id.tvSignOut)
        private TextView tvSignOut;
        @ViewInject(R.id.tvTip)
        private TextView tvTip;
        @ViewInject(R.id.tvUnusualTip)
        private TextView tvUnusualTip;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
