/*
 * Loads one goods item with Goods/detail and fills the views from the reply. Every request passes
 * this activity as its callback, and onComplete tells the replies apart by URI before handing on
 * to super.onComplete. The detail reply also sets is_collect, picks which of the two buttons
 * shows, and keeps the raw pictures string for both the banner and the full-screen viewer. The
 * collect label sends a cancel or a collect depending on is_collect, and the state flips only when
 * the matching reply arrives.
 */
package com.milatec.shuangmuxi.ui.index.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.banner.ConvenientBanner;
import cn.zero.android.common.view.banner.holder.CBViewHolderCreator;
import cn.zero.android.common.view.banner.listener.OnItemClickListener;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Cart;
import com.milatec.shuangmuxi.interfaces.Goods;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.LookBigPicAty;
import com.milatec.shuangmuxi.ui.cart.ConfirmOrderAty;
import com.milatec.shuangmuxi.ui.index.LocalImageHolderView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * One goods item (Goods/detail): its pictures, name, price, shop and description. The member
 * collects it or cancels that; goods (goods_type 1) go into the cart one at a time, a service
 * (goods_type 2) is ordered through ConfirmOrderAty.
 */
public class GoodsDetailsAty extends BaseAty {

	@ViewInject(R.id.banner)
	private ConvenientBanner banner;
	@ViewInject(R.id.tvGoodsName)
	private TextView tvGoodsName;
	@ViewInject(R.id.tvPrice)
	private TextView tvPrice;
	@ViewInject(R.id.tvShopName)
	private TextView tvShopName;
	@ViewInject(R.id.tvCollect)
	private TextView tvCollect;
	@ViewInject(R.id.tvContent)
	private TextView tvContent;
	@ViewInject(R.id.fbtnAddCart)
	private FButton fbtnAddCart;
	@ViewInject(R.id.fbtnOrder)
	private FButton fbtnOrder;

	private Goods goods;
	private Cart cart;
	private String goods_id;
	/**
	 * Holds the raw pictures value from the detail reply, which is passed unchanged to
	 * LookBigPicAty; the banner gets it as an array through AppConfig.parseJson.
	 */
	private String pictures;
	/**
	 * Mirrors the collect icon and decides which request a tap on tvCollect sends.
	 */
	private boolean is_collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("商品详情");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_goods_details;
	}

	@Override
	protected void initialized() {
		goods = new Goods();
		cart = new Cart();
		goods_id = getIntent().getStringExtra("goods_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		goods.detail(goods_id, application.getUserInfo().get("m_id"), this);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		if (params.getUri().contains("Goods/detail")) {
			Map<String, String> data = JSONUtils.parseDataToMap(result);
			tvGoodsName.setText(data.get("goods_name"));
			tvPrice.setText("¥" + data.get("goods_price"));
			tvShopName.setText(data.get("shop_name"));
			tvContent.setText(data.get("content"));
			setCollect("1".equals(data.get("is_collect")));
			// Only goods_type "2" counts as a service; any other value, including a missing one,
			// shows the add-to-cart button.
			boolean isService = "2".equals(data.get("goods_type"));
			fbtnAddCart.setVisibility(isService ? View.GONE : View.VISIBLE);
			fbtnOrder.setVisibility(isService ? View.VISIBLE : View.GONE);
			pictures = data.get("pictures");
			initBanner(AppConfig.parseJson(pictures));
		} else if (params.getUri().contains("Goods/collectGoods")) {
			showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
			// The state is set when the reply arrives, not on the tap.
			setCollect(true);
		} else if (params.getUri().contains("Goods/cancelCollect")) {
			showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
			setCollect(false);
		} else if (params.getUri().contains("Cart/addCart")) {
			showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
		}
		super.onComplete(params, result);
	}

	private void setCollect(boolean collect) {
		is_collect = collect;
		// Only the left drawable is set; passing 0 for the other three leaves them empty.
		tvCollect.setCompoundDrawablesWithIntrinsicBounds(collect ? R.drawable.icon_details_collected : R.drawable.icon_details_collect, 0, 0, 0);
	}

	/** The pictures as banner pages; a tap shows them full screen from that one. */
	private void initBanner(String[] urls) {
		List<Map<String, String>> list = new ArrayList<>();
		// A null array yields an empty page list.
		for (int i = 0; urls != null && i < urls.length; i++) {
			Map<String, String> page = new HashMap<>();
			page.put("picture", urls[i]);
			list.add(page);
		}
		banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
			@Override
			public LocalImageHolderView createHolder() {
				// The height is AutoUtils's scaled size for 500. Each page gets its own holder
				// because LocalImageHolderView keeps a single view.
				return new LocalImageHolderView(AutoUtils.getPercentHeightSize(500));
			}
		}, list).setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_focused})
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						Intent intent = new Intent(GoodsDetailsAty.this, LookBigPicAty.class);
						intent.putExtra("pictures", pictures);
						// position is the tapped page, which is also the index in the parsed
						// array, so the viewer opens on the same picture.
						intent.putExtra("index", position);
						startActivity(intent);
					}
				});
	}

	@Event({R.id.tvCollect, R.id.fbtnAddCart, R.id.fbtnOrder})
	private void onClick(View view) {
		String m_id = application.getUserInfo().get("m_id");
		switch (view.getId()) {
			case R.id.tvCollect:
				showProgressDialog();
				if (is_collect) {
					goods.cancelCollect(goods_id, m_id, this);
				} else {
					goods.collectGoods(goods_id, m_id, this);
				}
				break;
			case R.id.fbtnAddCart:
				showProgressDialog();
				// Each tap adds a quantity of "1"; the reply only shows its message.
				cart.addCart(m_id, goods_id, "1", this);
				break;
			case R.id.fbtnOrder:
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods_id);
				// A service is not put into the cart; the order screen receives only goods_id.
				startActivity(ConfirmOrderAty.class, bundle);
				break;
		}
	}
}
