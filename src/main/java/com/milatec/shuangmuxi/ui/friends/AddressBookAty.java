/*
 * Paging is shared through p: onRefresh resets it to 1 and onLoadMore advances it, and both ask
 * Friend/friendApply for that page. onComplete then either replaces the list (page 1) or appends
 * to it. Agreeing from a row sends Friend/agreeApply, and once that answers the screen reloads
 * from page 1 so the row shows its new status. applyList is the one list the adapter reads by
 * position.
 */
package com.milatec.shuangmuxi.ui.friends;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Friend;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** New friends: the requests sent to the member (Friend/friendApply), each agreed with Friend/agreeApply. */
public class AddressBookAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_apply)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView_apply;

    private List<Map<String, String>> applyList = new ArrayList<>();
    private ApplyAdapter applyAdapter;
    private Friend friend;
    /**
     * The page last requested; after an empty page it drops back to the last page that returned
     * rows.
     */
    private int p;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_address_book;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("新的朋友");
        friend = new Friend();
        applyAdapter = new ApplyAdapter();
        swipeToLoadRecyclerView_apply.setOnRefreshListener(this);
        swipeToLoadRecyclerView_apply.setOnLoadMoreListener(this);
        swipeToLoadRecyclerView_apply.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView_apply.setAdapter(applyAdapter);
        // The list shows this view when applyList has no rows.
        swipeToLoadRecyclerView_apply.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    protected void requestData() {
        // The first load takes the same path as a pull to refresh.
        showProgressContent();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        p = 1;
        friend.friendApply(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        p++;
        friend.friendApply(application.getUserInfo().get("m_id"), String.valueOf(p), this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are told apart by the path in the request URI.
        if (params.getUri().contains("Friend/friendApply")) {
            List<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the rows, while a later empty page rolls p back: after pages 1 and
            // 2, an empty page 3 leaves p at 2, so the next load more asks for page 3 again.
            if (p == 1) {
                applyList.clear();
            } else if (ListUtils.isEmpty(list)) {
                p--;
                showToast("暂无更多数据");
            }
            applyList.addAll(list);
            applyAdapter.notifyDataSetChanged();
            // Both indicators are stopped, since either gesture may have started this request.
            swipeToLoadRecyclerView_apply.stopLoadMore();
            swipeToLoadRecyclerView_apply.stopRefreshing();
        } else if (params.getUri().contains("Friend/agreeApply")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // Reloads from page 1 so the agreed request shows as added.
            onRefresh();
        }
        super.onComplete(params, result);
    }

    class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ViewHolder> {

        private ImageLoader imageLoader = new ImageLoader();

        ApplyAdapter() {
            imageLoader.setImageOptions(new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_128_128)
                    .setFailureDrawableId(R.drawable.ic_128_128).setImageScaleType(ImageView.ScaleType.FIT_XY).build());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_friend, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the click listener sends this row's apply_id, not that of a row bound to
            // the same holder later.
            final Map<String, String> row = applyList.get(position);
            imageLoader.disPlay(holder.ivHeader, row.get("head"));
            holder.tvNickname.setText(row.get("nickname"));
            holder.tvInfo.setText(row.get("auth_msg"));
            // A status of "0" is a pending request: the button is enabled and reads agree. Any
            // other status shows the button disabled and marked as added.
            boolean waiting = "0".equals(row.get("status"));
            holder.btnAgree.setVisibility(View.VISIBLE);
            holder.btnAgree.setEnabled(waiting);
            holder.btnAgree.setText(waiting ? "同意" : "已添加");
            holder.btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    friend.agreeApply(application.getUserInfo().get("m_id"), row.get("apply_id"), null, AddressBookAty.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return applyList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.ivHeader)
            private ImageView ivHeader;
            @ViewInject(R.id.tvNickname)
            private TextView tvNickname;
            @ViewInject(R.id.tvInfo)
            private TextView tvInfo;
            @ViewInject(R.id.btnAgree)
            private Button btnAgree;

            ViewHolder(View itemView) {
                super(itemView);
                // Binds the annotated views from the inflated row.
                x.view().inject(this, itemView);
            }
        }
    }
}
