/*
 * Home screen showing the chosen city, a rotating banner, goods and service category lists and a
 * footer ad, all built from one Index/index response for the stored region_id. On each resume, if
 * user info has no region_id, it requests location permissions and locates the device through
 * Baidu. It then asks Region/isOpenCity whether that city is served, and the answer is stored as
 * region_id and region_name before the index request runs. When location yields no city or the
 * server says the city is not open, CityAty is started for a manual choice. onComplete and onError
 * both remove the dialog that requestData shows on MainAty.
 */
package com.milatec.shuangmuxi.ui.index;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionGen;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.banner.ConvenientBanner;
import cn.zero.android.common.view.banner.holder.CBViewHolderCreator;
import cn.zero.android.common.view.banner.listener.OnItemClickListener;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.baidu.location.BDLocation;
import com.milatec.frame.config.Config;
import com.milatec.frame.config.WeApplication;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.listener.LocationListener;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.Constants;
import com.milatec.shuangmuxi.interfaces.Index;
import com.milatec.shuangmuxi.interfaces.Region;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.index.search.SearchAty;
import com.milatec.shuangmuxi.ui.lar.LoginAty;
import com.milatec.shuangmuxi.ui.message.MineMessageAty;
import com.milatec.shuangmuxi.util.RegexUtil;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
public class IndexFgt extends BaseFragment {
	@ViewInject(R.id.ivFlag)
	private ImageView ivFlag; // 信息标志

	@ViewInject(R.id.tvCity)
	private TextView tvCity;// 城市

	@ViewInject(R.id.banner)
	private ConvenientBanner banner;

	// 商品大类
	@ViewInject(R.id.linearListView_index_goods)
	private LinearListView linearListView_index_goods;

	// 服务大类
	@ViewInject(R.id.linearListView_index_service)
	private LinearListView linearListView_index_service;
	@ViewInject(R.id.ivFooter)
	private ImageView ivFooter;

	private IndexAdapter goodsAdapter;
	private IndexAdapter serviceAdapter;

	private List<Map<String, String>> listBanner = new ArrayList<>();
	/**
	 * Footer ad with link_type, value and picture keys, reassigned on every index response and
	 * read when ivFooter is clicked.
	 */
	private Map<String, String> footer_silder;
	/**
	 * These lists are handed by reference to the adapters, so onComplete clears and refills them
	 * instead of assigning new lists.
	 */
	private List<Map<String, String>> goodsList = new ArrayList<>();
	private List<Map<String, String>> serviceList = new ArrayList<>();

	private ImageLoader imageLoader;

	private Index index;
	private Region region;
	private String region_id;
	private boolean isFirst = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("aaa", "into IndexFgt");
		// Both adapters are created once, over the two list fields that later responses refill.
		goodsAdapter = new IndexAdapter(goodsList, getActivity());
		serviceAdapter = new IndexAdapter(serviceList, getActivity());
		linearListView_index_goods.setAdapter(goodsAdapter);
		linearListView_index_service.setAdapter(serviceAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Config.isLogin()) {
			// The message flag shows only for a logged-in user whose has_no_read value is 1.
			ivFlag.setVisibility(application.getUserInfo().get("has_no_read").equals("1") ? View.VISIBLE : View.GONE);
		} else {
			ivFlag.setVisibility(View.GONE);
		}

		// Without a stored region, the location path runs; requestSuccess handles request code 110
		// once permissions are granted.
		if (StringUtils.isEmpty(application.getUserInfo().get("region_id"))) {
			Log.e("aaaa", "into 没有定位过");
			if (RegexUtil.isGetPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
				String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				PermissionGen.needPermission(IndexFgt.this, 110, permissions);
			} else {
				showToast("您没有同意定位权限，请先修改");
			}
		} else {
			Log.e("aaaa", "into 定位过");
			if (!RegexUtil.isGetPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
				showToast("您没有同意定位权限，请先修改");
			}
			// With a stored region, the header and index data reload on every resume, so a city
			// picked in CityAty appears on return.
			updataUI();
        }
	}

	// 更新头部文字
	private void updataUI() {
		tvCity.setText(application.getUserInfo().get("region_name"));
		region_id = application.getUserInfo().get("region_id");
		// Index/index answers in onComplete, which rebuilds the banner, footer and both category
		// lists.
		index.index(region_id, this);
		// 设置城市和数据
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_index;
	}

	@Override
	protected void initialized() {
		// updataUI and requestSuccess call these objects, so they must exist before the first
		// resume reaches them.
		index = new Index();
		region = new Region();
	}

	@Override
	protected void requestData() {
		((MainAty) getActivity()).showDialog();
	}

	@PermissionSuccess(requestCode = 110)
	public void requestSuccess() {
		Log.e("aaaa", "into requestSuccess");
		((WeApplication) getActivity().getApplication()).startBDLocation(new LocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.e("aaaa", "bdLocation.getCity() = " + bdLocation.getCity());
				// A non-empty located city is checked against the server; an empty one sends the
				// user to CityAty to pick by hand.
				if (!StringUtils.isEmpty(bdLocation.getCity())) {
                    region.isOpenCity(bdLocation.getCity(), IndexFgt.this);
                } else {
                    startActivity(CityAty.class, null);
                }
            }
        });
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		if (params.getUri().contains("Index/index")) {
			// 头部轮转图设置
			Log.e("aaa", "Index/index = " + result);
			Map<String, String> data = JSONUtils.parseDataToMap(result);
			// Cleared before refilling because the index request repeats on every resume and would
			// otherwise duplicate rows.
			goodsList.clear();
			serviceList.clear();
			listBanner = JSONUtils.parseKeyAndValueToMapList(data.get("silder"));
			// The banner is rebuilt from every response, so a city without slides shows none.
			initBanner(listBanner);

			footer_silder = JSONUtils.parseKeyAndValueToMap(data.get("footer_silder"));
			initFooter(footer_silder);

			goodsList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("goods_cate")));
			serviceList.addAll(JSONUtils.parseKeyAndValueToMapList(data.get("service_cate")));
			goodsAdapter.notifyDataSetChanged();
			serviceAdapter.notifyDataSetChanged();

		} else if (params.getUri().contains("Region/isOpenCity")) { // 城市切换
			// The first entry's city_id and city_name are stored under the region keys, and
			// updataUI then issues the index request for that region.
			Map<String, String> data = JSONUtils.parseDataToMapList(result).get(0);
			Log.e("aaa", "result = " + result);
			application.setUserInfoItem("region_id", data.get("city_id"));
			application.setUserInfoItem("region_name", data.get("city_name"));
			updataUI();
		}
		((MainAty) getActivity()).removeDialog();
		super.onComplete(params, result);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		((MainAty) getActivity()).removeDialog();
		// A not-opened city error opens CityAty so the user can choose an open city instead.
		if (error.get("message").contains("当前城市暂未开通")) {
			startActivity(CityAty.class, null);
		}

	}

	@Event({ R.id.tvSearch, R.id.tvCity, R.id.ivbtnInfo, R.id.ivFooter })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSearch:
			startActivity(SearchAty.class, null);
			break;
		case R.id.tvCity: // 切换城市
			startActivity(CityAty.class, null);
			break;
		case R.id.ivbtnInfo:
			if (!Config.isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("toMessage", true);
				startActivity(LoginAty.class, bundle);
			} else {
				startActivity(MineMessageAty.class, null);
			}
			break;
		case R.id.ivFooter:
			// Uses the footer data from the most recent index response.
			Constants.skipRule(getActivity(), footer_silder.get("link_type"), footer_silder.get("value"));
			break;
		default:
		}
	}

	// 头部轮转传送带
	private void initBanner(final List<Map<String, String>> list) {
		banner.setPages(new CBViewHolderCreator() {
			@Override
			public LocalImageHolderView createHolder() {
				// Banner pages are sized by AutoUtils from a design height of 350.
				return new LocalImageHolderView(AutoUtils.getPercentHeightSize(350));
			}
		}, list).setPageIndicator(new int[] { R.drawable.dot_normal, R.drawable.dot_focused }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						Constants.skipRule(getActivity(), list.get(position).get("link_type"), list.get(position).get("value"));
					}
				});
		// Pages advance every 5000 ms.
		banner.startTurning(5000);
	}

	// 设置底部广告图
	private void initFooter(final Map<String, String> data) {
		// Shown only with a footer, so a tap always has a link to follow.
		ivFooter.setVisibility(MapUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
		if (!MapUtils.isEmpty(data)) {
			// The loader and its options are built once and reused; the 750 by 130 size and FIT_XY
			// scale make the footer image fill that area.
			if (imageLoader == null) {
				imageLoader = new ImageLoader();
				ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(750), AutoUtils.getPercentWidthSize(130))
						.setLoadingDrawableId(R.drawable.ic_750_348).setFailureDrawableId(R.drawable.ic_750_348).setFadeIn(true).setImageScaleType(ImageView.ScaleType.FIT_XY)
						.setUseMemCache(true).build();
				imageLoader.setImageOptions(options);
			}
			imageLoader.disPlay(ivFooter, data.get("picture"));
		}
	}
}
