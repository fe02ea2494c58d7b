/*
 * Binds each group map of the caller's list to a recycleritem_group row through xUtils-injected
 * views and loads the head with one ImageLoader. The kind label is fixed for the whole adapter at
 * construction, so every row shows the same kind.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Rows of a group search (SearchGroupAty): head, name, number with the kind (type 9–12) and
 * member count, and the notice. The list is the caller's; it notifies after changing it.
 */
public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.ViewHolder> {

    /**
     * Indexed by type - 9, so type 9 picks the first entry and type 12 the last.
     */
    private static final String[] KINDS = {"普通群", "聚会群", "兴趣群", "商家服务群"};

    private List<Map<String, String>> list;
    private String kind;
    private ImageLoader imageLoader;

    public MyGroupAdapter(List<Map<String, String>> list, int type, Context context) {
        this.list = list;
        // Types outside 9–12 leave kind empty, so the line starts with " · ". For example, type 10
        // gives KINDS[1], "聚会群".
        kind = type >= 9 && type <= 12 ? KINDS[type - 9] : "";
        imageLoader = new ImageLoader();
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_group, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> row = list.get(position);
        imageLoader.disPlay(holder.ivHeader, row.get("group_head"));
        holder.tvGroupName.setText(row.get("group_name"));
        // For example, kind "普通群", group_sn "1001" and member_count "5" give "普通群 · 群号1001 · 5人".
        holder.tvType.setText(kind + " · 群号" + row.get("group_sn") + " · " + row.get("member_count") + "人");
        holder.tvGroupInfo.setText(row.get("notice"));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivHeader)
        private ImageView ivHeader;
        @ViewInject(R.id.tvGroupName)
        private TextView tvGroupName;
        @ViewInject(R.id.tvType)
        private TextView tvType;
        @ViewInject(R.id.tvGroupInfo)
        private TextView tvGroupInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @ViewInject fields from itemView by their ids, so the row layout must
            // contain all four.
            x.view().inject(this, itemView);
        }
    }
}
