package com.milatec.shuangmuxi.ui.mine.mineclass.teacher;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Requests to join a class: who asks and with what message, and an agree and an ignore button
 * that give the caller's listener the row position as their tag.
 */
public class ApplyListAdapter extends RecyclerView.Adapter<ApplyListAdapter.ViewHolder> {

    private List<Map<String, String>> list;
    private View.OnClickListener onClickListener;
    private ImageLoader imageLoader;

    public ApplyListAdapter(List<Map<String, String>> list, View.OnClickListener onClickListener) {
        this.list = list;
        this.onClickListener = onClickListener;
        imageLoader = new ImageLoader();
        imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_leave_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> data = list.get(position);
        imageLoader.disPlay(holder.ivHeader, data.get("head"));
        holder.tvName.setText(data.get("nickname"));
        holder.tvLeaveReson.setText("验证信息：" + data.get("auth_msg"));
        holder.tvLeaveDate.setText(data.get("create_time"));
        holder.linlayAction.setVisibility(View.VISIBLE);
        holder.fbtnRefuse.setText("忽略");
        holder.fbtnAgree.setTag(position);
        holder.fbtnRefuse.setTag(position);
        holder.fbtnAgree.setOnClickListener(onClickListener);
        holder.fbtnRefuse.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivHeader)
        private ImageView ivHeader;
        @ViewInject(R.id.tvName)
        private TextView tvName;
        @ViewInject(R.id.tvLeaveReson)
        private TextView tvLeaveReson;
        @ViewInject(R.id.tvLeaveDate)
        private TextView tvLeaveDate;
        @ViewInject(R.id.linlayAction)
        private LinearLayout linlayAction;
        @ViewInject(R.id.fbtnAgree)
        private FButton fbtnAgree;
        @ViewInject(R.id.fbtnRefuse)
        private FButton fbtnRefuse;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
