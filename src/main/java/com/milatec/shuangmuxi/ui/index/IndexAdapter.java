/*
 * Fills rows of age groups, each showing a fit_age title and up to four category labels parsed
 * from that group's cate_list JSON. getView reuses row views through a Holder kept in the view
 * tag. It hides the optional labels on reuse, then shows as many as the category count needs.
 * Tapping a label opens a goods search for that category's id and name, except a label named 更多,
 * which opens MoreAty instead. The list given to the constructor is kept by reference, so its
 * owner refills it and calls notifyDataSetChanged.
 */
package com.milatec.shuangmuxi.ui.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.more.MoreAty;
import com.milatec.shuangmuxi.ui.index.search.SearchGoodsAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class IndexAdapter extends BaseAdapter{
    private Context context;

    /**
     * Kept as the caller's own list, not a copy; changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> infoList;

    public IndexAdapter(List<Map<String, String>> infoList, Context context) {
        this.infoList = infoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(infoList);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row gets its Holder fields injected by view id, is scaled by AutoUtils and keeps
        // the Holder in its tag for reuse.
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listiten_second_item, parent, false);
            org.xutils.x.view().inject(holder, convertView);//把 ViewHolder里的所有有注解实例进行实例化
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row may still show labels from a group with more categories, so the
            // optional labels are hidden here and only shown again by the switch below.
            holder.linlay_right_part.setVisibility(View.GONE);
            holder.tvItem2.setVisibility(View.GONE);
            holder.tvItem3.setVisibility(View.GONE);
            holder.tvItem4.setVisibility(View.GONE);
        }
        Map<String, String> data = getItem(position);
        // Parsed anew on each bind; the click listeners below capture this row's list.
        final List<Map<String,String>> cate_list = JSONUtils.parseKeyAndValueToMapList(data.get("cate_list"));
        int number = ListUtils.getSize(cate_list);
        holder.tvTitle.setText(data.get("fit_age"));
        holder.tvItem1.setText(cate_list.get(0).get("cate_name"));

        // The category count picks the visible labels. 4 shows item2 to item4 plus the right part,
        // and 3 shows item2 and item3 plus the right part. 2 shows only item2 and leaves the right
        // part hidden. Any other count leaves item1 alone.
        switch (number) {
            case 4:
                holder.linlay_right_part.setVisibility(View.VISIBLE);
                holder.tvItem2.setVisibility(View.VISIBLE);
                holder.tvItem3.setVisibility(View.VISIBLE);
                holder.tvItem4.setVisibility(View.VISIBLE);
                holder.tvItem2.setText(cate_list.get(1).get("cate_name"));
                holder.tvItem3.setText(cate_list.get(2).get("cate_name"));
                holder.tvItem4.setText(cate_list.get(3).get("cate_name"));
                break;
            case 3:
                holder.linlay_right_part.setVisibility(View.VISIBLE);
                holder.tvItem2.setVisibility(View.VISIBLE);
                holder.tvItem3.setVisibility(View.VISIBLE);
                holder.tvItem2.setText(cate_list.get(1).get("cate_name"));
                holder.tvItem3.setText(cate_list.get(2).get("cate_name"));
                break;
            case 2:
                holder.tvItem2.setVisibility(View.VISIBLE);
                holder.tvItem2.setText(cate_list.get(1).get("cate_name"));
                break;
            default:;
        }
        // Only the last row hides its divider; with three groups that is position 2.
        if (position == getCount()-1){
            holder.viewDivider.setVisibility(View.GONE);
        }else{
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind so they use this row's cate_list; labels left GONE
        // receive no clicks, so their higher indexes are not read.
        holder.tvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextActivity(cate_list.get(0).get("cate_id"),cate_list.get(0).get("cate_name"));
            }
        });
        holder.tvItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextActivity(cate_list.get(1).get("cate_id"),cate_list.get(1).get("cate_name"));
            }
        });
        holder.tvItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextActivity(cate_list.get(2).get("cate_id"),cate_list.get(2).get("cate_name"));
            }
        });
        holder.tvItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextActivity(cate_list.get(3).get("cate_id"),cate_list.get(3).get("cate_name"));
            }
        });
        return convertView;
    }

    private void goToNextActivity(String cate_id, String cate_name) {
        // The label text 更多 opens MoreAty without extras; any other name starts SearchGoodsAty
        // with cate_id and cate_name extras.
        if (!cate_name.equals("更多")) {
            Intent intent = new Intent(context, SearchGoodsAty.class);
            intent.putExtra("cate_id", cate_id);
            intent.putExtra("cate_name",cate_name);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, MoreAty.class));
        }
    }

    /**
     * Row views filled by xUtils injection using the annotated ids; the switch in getView toggles
     * the optional ones.
     */
    class Holder {
        @ViewInject(R.id.tvTitle)
        private TextView tvTitle;
        @ViewInject(R.id.tvItem1)
        private TextView tvItem1;
        @ViewInject(R.id.tvItem2)
        private TextView tvItem2;
        @ViewInject(R.id.tvItem3)
        private TextView tvItem3;
        @ViewInject(R.id.tvItem4)
        private TextView tvItem4;
        @ViewInject(R.id.viewDivider)
        private View viewDivider;
        @ViewInject(R.id.linlay_right_part)
        private LinearLayout linlay_right_part;
    }
}
