/*
 * Shows the orders for one status filter, loading pages from the server through OrderInfo and
 * handling every server reply in onComplete by matching the request URI. A pull-to-refresh loads
 * page 1, a load-more asks for page p + 1, and onComplete replaces or extends infoList, the same
 * list object the adapter holds. The row buttons either call an order action on the server or open
 * the pay or appraise screen. Each server action stores its reply message and reloads page 1, and
 * that reload's completion shows the message once. orderInfo, m_id and select_status are set in
 * initialized and are used by every listener and request.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.PayAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * The fragment takes its status filter through a constructor argument, which is why the lint check
 * is suppressed. The constructor keeps it in the arguments Bundle, so a fragment that the system
 * recreates from saved state through the no-arg constructor gets its filter back.
 */
@SuppressLint("ValidFragment")
public class MineOrderFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadRecyclerView_record)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.empty)
    private DrawableTopCenterTextView empty;

    private MineOrderAdapter mineOrderAdapter;

    private OrderInfo orderInfo;
    /**
     * The current user's id, read once in initialized and sent with list and confirm requests.
     */
    private String m_id;
    /**
     * The status filter from the arguments; it is "" for the all-orders tab.
     */
    private String select_status;
    /**
     * The page number of the list currently shown; it is reset to 1 by refresh and by every order
     * action.
     */
    private int p = 1;
    /**
     * The adapter holds this same object, so it must only be cleared and refilled, never
     * reassigned.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    /**
     * The reply text of the last order action; it is shown after the next list load and then
     * cleared.
     */
    private String message;

    /**
     * Both inner lists report clicks here. The row must carry the outer order index as a tag keyed
     * by R.id.tvShopName. A tag keyed by R.id.linlvGoods marks a child shop order and indexes that
     * order's child_order_list, so tags 3 and 1 select the second child of the fourth order.
     */
    private LinearListView.OnItemClickListener onItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView linearListView, View view, int position, long id) {//正常跳转 OrderDetailsAty
            Bundle bundle = new Bundle();
            int index = (int) view.getTag(R.id.tvShopName);
            if (view.getTag(R.id.linlvGoods) != null) {
                Log.e("aaaa", "view.getTag() = " + view.getTag(R.id.tvShopName));
                int indexSecond = (int) view.getTag(R.id.linlvGoods);
                Log.e("aaaa", "into 实物类待支付 index = " + index);
                bundle.putString("order_id", JSONUtils.parseKeyAndValueToMapList(infoList.get(index).get("child_order_list")).get(indexSecond).get("order_id"));
            } else {
                bundle.putString("order_id", infoList.get(index).get("order_id"));
            }

            startActivity(OrderDetailsAty.class, bundle);
        }
    };
    /**
     * Left button actions depend on o_status: "0" asks for confirmation before cancelling, "2" and
     * "4" call the server at once, and other statuses do nothing because the adapter hides this
     * button for them.
     */
    private View.OnClickListener onLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set in onBindViewHolder, and it indexes infoList
            // directly.
            int position = (int) v.getTag();
            String o_status = infoList.get(position).get("o_status");
            final String order_id = infoList.get(position).get("order_id");
            Log.e("aaa", "position = " + position + "; order_id = " + order_id + "; o_status = " + o_status);
            switch (o_status) {
                case "0":
                    showDialog("提示", "确定要取消订单？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            orderInfo.cancelOrder(order_id, MineOrderFgt.this);
                        }
                    }, null);
                    break;
                case "2":
                    showProgressDialog();
                    orderInfo.applyRefund(order_id, application.getUserInfo().get("m_id"), MineOrderFgt.this);
                    break;
                case "4":
                    showProgressDialog();
                    orderInfo.cancelRefund(order_id, MineOrderFgt.this);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Right button actions: "0" opens PayAty with the fee parsed to a double ("12.50" becomes
     * 12.5), "1" opens AppraiseAty, and "2", "4", "6" and "7" all send confirmFinish.
     */
    private View.OnClickListener onRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            String o_status = infoList.get(position).get("o_status");
            final String order_id = infoList.get(position).get("order_id");
            Log.e("aaa", "position = " + position + "; order_id = " + order_id + "; o_status = " + o_status);
            switch (o_status) {
                case "0":
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order_id);
                    bundle.putDouble("payTotal", Double.parseDouble(infoList.get(position).get("pay_fee")));
                    bundle.putBoolean("isBack", true);
                    bundle.putInt("type", AppConfig.ORDER_PAY);
                    startActivity(PayAty.class, bundle);
                    break;
                case "1":
                    // The bundle variable declared under case "0" is in scope for the whole
                    // switch, so this case assigns it rather than declaring a new one.
                    bundle = new Bundle();
                    bundle.putString("order_id", order_id);
                    startActivity(AppraiseAty.class, bundle);
                    break;
                case "2":
                    showProgressDialog();
                    orderInfo.confirmFinish(order_id, m_id, MineOrderFgt.this);
                    break;
                case "4":
                    showProgressDialog();
                    orderInfo.confirmFinish(order_id, m_id, MineOrderFgt.this);
                    break;
                case "6":
                    showProgressDialog();
                    orderInfo.confirmFinish(order_id, m_id, MineOrderFgt.this);
                    break;
                case "7":
                    showProgressDialog();
                    orderInfo.confirmFinish(order_id, m_id, MineOrderFgt.this);
                    break;
                default:
                    break;
            }
        }
    };

    public MineOrderFgt() {
    }

    public MineOrderFgt(String select_status) {
        super();
        Bundle bundle = new Bundle();
        // The all-orders tab passes "0", which becomes an empty filter; any other status, such as
        // "3", is passed through unchanged.
        bundle.putString("select_status", select_status.equals("0") ? "" : select_status);
        setArguments(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        // The adapter gets infoList itself, so later changes made in onComplete show up after
        // notifyDataSetChanged.
        mineOrderAdapter = new MineOrderAdapter(infoList, onItemClickListener, onLeftClickListener, onRightClickListener, getActivity());
        // Whole-row clicks come to onItemClick below, while clicks inside a card's inner list go
        // to onItemClickListener.
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setAdapter(mineOrderAdapter);
        swipeToLoadRecyclerView.setEmptyView(empty);//设置空数据显示的Layout
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting a refresh on every resume reloads the list after the user returns from the pay,
        // appraise or detail screen, picking up any status change.
        swipeToLoadRecyclerView.startRefreshing();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_income_record;
    }

    @Override
    protected void initialized() {
        orderInfo = new OrderInfo();
        m_id = application.getUserInfo().get("m_id");
        select_status = getArguments().getString("select_status");
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // A reply that arrives after the fragment has left its screen, as when the screen is
        // recreated on rotation, has nowhere to show.
        if (getActivity() == null) {
            return;
        }
        // Replies are told apart by a substring of the request URI; the order-action branches
        // below never update the list themselves.
        if (params.getUri().contains("OrderInfo/myOrder")) {
            Log.e("aaa", "OrderInfo/myOrder = " + result);
            List<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
            // p is taken from the request's own "p" parameter, so the shown page follows whichever
            // request replied.
            p = Integer.parseInt(params.getStringParameter("p"));
            // Page 1 replaces the list and later pages are appended. An empty later page shows a
            // toast and steps p back: a request for page 3 that comes back empty leaves p at 2, so
            // the next load-more asks for 3 again.
            if (p == 1) {
                infoList.clear();
            } else {
                if (ListUtils.isEmpty(list)) {
                    showToast("暂无更多数据");
                    p--;
                }
            }
            infoList.addAll(list);
            mineOrderAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.stopRefreshing();
            swipeToLoadRecyclerView.stopLoadMore();

            ((MineOrdersAty) getActivity()).remove();

            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                message = "";
            }
            super.onComplete(params, result);
        } else if (params.getUri().contains("OrderInfo/cancelOrder")) {//取消订单
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            p = 1;
            orderInfo.myOrder(m_id, select_status, String.valueOf(p), this);
        } else if (params.getUri().contains("OrderInfo/applyRefund")) {//申请退款
            Log.e("aaa", "OrderInfo/applyRefund = " + result);
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            p = 1;
            orderInfo.myOrder(m_id, select_status, String.valueOf(p), this);
        } else if (params.getUri().contains("OrderInfo/cancelRefund")) {//取消退款
            Log.e("aaa", "OrderInfo/cancelRefund = " + result);
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            p = 1;
            orderInfo.myOrder(m_id, select_status, String.valueOf(p), this);
        } else if (params.getUri().contains("OrderInfo/confirmFinish")) {//确认完成
            Log.e("aaa", "OrderInfo/confirmFinish = " + result);
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            p = 1;
            orderInfo.myOrder(m_id, select_status, String.valueOf(p), this);
        }
    }

    @Override
    public void onError(Map<String, String> data) {
        // Both indicators are stopped because the failed request could have come from either a
        // refresh or a load-more.
        super.onError(data);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only rows with the other layout open details from the whole row; rows with the pay
        // layout open details through their child order list instead.
        if (!infoList.get(position).get("layout_type").equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", infoList.get(position).get("order_id"));
            startActivity(OrderDetailsAty.class, bundle);
        }
    }


    @Override
    public void onRefresh() {
        p = 1;
        orderInfo.myOrder(m_id, select_status, String.valueOf(p), this);
    }

    @Override
    public void onLoadMore() {
        // p becomes the page of the reply in onComplete, so a failed request leaves it as it was;
        // onComplete decrements it if the page comes back empty.
        orderInfo.myOrder(m_id, select_status, String.valueOf(p + 1), this);
    }
}
