/*
 * Binds each row map of the given list, by position, to the shared friend row layout. One image
 * loader serves all rows, and its placeholder also appears when a head fails to load.
 */
package com.milatec.shuangmuxi.ui.friends;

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

/** Rows of Friend/myFriendList: head, name (the remark where one is set) and member number. */
public class SearchFriendAdapter extends RecyclerView.Adapter<SearchFriendAdapter.ViewHolder> {

    private List<Map<String, String>> list;
    private ImageLoader imageLoader;

    public SearchFriendAdapter(List<Map<String, String>> list) {
        // Keeps the caller's list itself, so the caller changes the rows and then notifies this
        // adapter.
        this.list = list;
        imageLoader = new ImageLoader();
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> row = list.get(position);
        imageLoader.disPlay(holder.ivHeader, row.get("head"));
        holder.tvNickname.setText(row.get("nickname"));
        // tvInfo shows the member number after a fixed label.
        holder.tvInfo.setText("会员号 " + row.get("no_id"));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivHeader)
        private ImageView ivHeader;
        @ViewInject(R.id.tvNickname)
        private TextView tvNickname;
        @ViewInject(R.id.tvInfo)
        private TextView tvInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
