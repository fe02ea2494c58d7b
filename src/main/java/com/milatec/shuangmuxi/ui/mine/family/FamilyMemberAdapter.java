/*
 * Rows of the member's family member accounts (Family/myFamily): head, name, relation, age and
 * mobile. The list is the caller's, refilled in place.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The adapter keeps the caller's list itself rather than a copy, so refilling that same list and
 * then calling notifyDataSetChanged shows the new members; handing over a different list object
 * would not.
 */
public class FamilyMemberAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    /**
     * One loader with the default image options serves every row; a null head becomes an empty
     * URL, so the options' failure picture shows.
     */
    private ImageLoader imageLoader = new ImageLoader();

    public FamilyMemberAdapter(List<Map<String, String>> list) {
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

    class Holder {
        @ViewInject(R.id.ivHead)
        private ImageView ivHead;
        @ViewInject(R.id.tvName)
        private TextView tvName;
        @ViewInject(R.id.tvRelation)
        private TextView tvRelation;
        @ViewInject(R.id.tvInfo)
        private TextView tvInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row view is inflated and injected only the first time; its Holder rides in the view's
        // tag, so recycled views skip the inflate and the view lookup.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_family_member, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Map<String, String> member = getItem(position);
        imageLoader.disPlay(holder.ivHead, member.get("head"));
        holder.tvName.setText(member.get("real_name"));
        holder.tvRelation.setText(member.get("relation"));
        // Age and mobile share one line, the age followed by 岁 and two spaces, e.g. age "8" and
        // mobile "123" give "8岁  123".
        holder.tvInfo.setText(member.get("age") + "岁  " + member.get("mobile"));
        return convertView;
    }
}
