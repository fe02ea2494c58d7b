/*
 * Shows a list of detail rows for either one goods item or one order, depending on which intent
 * extra is present. initialized reads goods_id and order_id. requestData calls the goods service
 * or the order service to match, and onComplete refills the shared infoList that the adapter
 * displays. In order mode each row gets a click listener that marks a service detail finished. The
 * order list is then reloaded, and the server's reply message is shown as a toast once that reload
 * arrives.
 */
package com.milatec.shuangmuxi.ui.index.goods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.textview.DrawableTopCenterTextView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Goods;
import com.milatec.shuangmuxi.interfaces.OrderInfo;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品明细Aty
 */

public class GoodsDetailsInfoAty extends BaseAty {
	/**
	 * A non-empty goods_id takes precedence everywhere, so order_id is used only when goods_id is
	 * empty.
	 */
	private String goods_id, order_id;
	/**
	 * Holds the reply text from a finish request until the following order reload completes; it is
	 * then shown and cleared.
	 */
	private String message;
	@ViewInject(R.id.swipeToLoadRecyclerView_goods)
	private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
	@ViewInject(R.id.empty)
	private DrawableTopCenterTextView empty;
	private GoodsDetailsInfoAdapter goodsDetailsInfoAdapter;
	/**
	 * The adapter holds this same list, so it is always cleared and refilled in place, never
	 * reassigned.
	 */
	private List<Map<String, String>> infoList = new ArrayList<>();	
	private Goods goods;
	private OrderInfo orderInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("明细");
		// In goods mode the adapter gets no click listener, so only order-mode rows can trigger a
		// finish request.
		if (!StringUtils.isEmpty(goods_id)) {
			goodsDetailsInfoAdapter = new GoodsDetailsInfoAdapter(infoList);
		}else {
			goodsDetailsInfoAdapter = new GoodsDetailsInfoAdapter(infoList,onClickListener);
		}
		swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
		swipeToLoadRecyclerView.setAdapter(goodsDetailsInfoAdapter);
		swipeToLoadRecyclerView.setEmptyView(empty);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_goods_details_info;
	}

	@Override
	protected void initialized() {
		goods = new Goods();
		orderInfo = new OrderInfo();
		goods_id = getIntent().getStringExtra("goods_id");
		order_id = getIntent().getStringExtra("order_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		
		if (!StringUtils.isEmpty(goods_id)) {
			//按商品查询明细
			goods.goodsDetails(goods_id,this);
		}else {
			//按订单查询明细
			orderInfo.orderGoodsDetails(order_id,this);
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Expects the adapter to have tagged the clicked view with its row index as an
			// Integer; the unboxing cast throws otherwise.
			int position = (int) v.getTag();
			showProgressDialog();
			orderInfo.serviceDetailsFinish(infoList.get(position).get("order_detalis_id"), application.getUserInfo().get("m_id"),GoodsDetailsInfoAty.this);
		}
	};
	@Override
	public void onComplete(RequestParams params, String result) {
		if (params.getUri().contains("Goods/goodsDetails")) {
			Log.e("aaa", "Goods/goodsDetails = " + result);
			infoList.clear();
			infoList.addAll(JSONUtils.parseDataToMapList(result));
			goodsDetailsInfoAdapter.notifyDataSetChanged();
			super.onComplete(params, result);
		}else if (params.getUri().contains("OrderInfo/orderGoodsDetails")) {
			Log.e("aaa", "OrderInfo/orderGoodsDetails = " + result);
			infoList.clear();
			infoList.addAll(JSONUtils.parseDataToMapList(result));
			goodsDetailsInfoAdapter.notifyDataSetChanged();
			super.onComplete(params, result);
			// Non-empty only when this reload was started by a finish request, so ordinary loads
			// show no toast.
			if (!StringUtils.isEmpty(message)) {
				showToast(message);
				message = "";
			}
		}else if (params.getUri().contains("OrderInfo/serviceDetailsFinish")) {
			Log.e("aaa", "OrderInfo/serviceDetailsFinish = " + result);
			super.onComplete(params, result);
			// The message is stored rather than shown now, so the toast appears together with the
			// refreshed list that follows.
			message = JSONUtils.parseKeyAndValueToMap(result).get("message");
			orderInfo.orderGoodsDetails(order_id,this);
		}
	}
}
