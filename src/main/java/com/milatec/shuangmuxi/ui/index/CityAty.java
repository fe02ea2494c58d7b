/*
 * Lets the user choose the current region: a header shows the city taken from the stored location
 * info, and the rows below list the open cities fetched from the server. requestData asks Region
 * for the open cities, and onComplete stores them in the list field that the adapter and both
 * click listeners read. Choosing a city writes region_id and region_name into the application's
 * user info and closes the screen. That happens either by tapping a row or by tapping the header
 * when the located name matches an open city. Back and home navigation are refused until a
 * region_id has been stored.
 */
package com.milatec.shuangmuxi.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Region;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CityAty extends BaseAty {
    @ViewInject(R.id.city_list)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    private LinearLayout city_position;
    private CityAdapter adapter;
    private TextView textView;
    /**
     * Located city name with its last character removed, compared against each open city's
     * region_name; stays null when location info is empty or lacks CITY.
     */
    private String city;
    /**
     * Open cities from the Region/openCity response, each map carrying region_id and region_name;
     * null until that response arrives.
     */
    private List<Map<String, String>> list;
    private Region region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("城市定位");

        // The header is inflated on its own and added through addHeaderView, which is why the row
        // click below subtracts one from the position.
        final View view = View.inflate(this, R.layout.header_city, null);
        city_position = (LinearLayout) view.findViewById(R.id.city_position);
        textView = (TextView) view.findViewById(R.id.city_current_city);
        Map<String, String> location = application.getLocationInfo();
        if (!MapUtils.isEmpty(location)) {
            String str = location.get("CITY");
            if (StringUtils.isEmpty(str)) {
                textView.setText("定位失败");
            } else {
                // Drops the final character, so a located value such as 上海市 becomes 上海, the form
                // matched against region_name in the header click.
                city = str.substring(0, str.length() - 1);
                textView.setText(city);
                city_position.setClickable(true);
            }
        }
        view.setEnabled(false);
        city_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the open-city list has loaded; then the first entry whose
                // name equals the trimmed located city is saved and the screen finishes, otherwise
                // a not-opened toast is shown.
                if (!ListUtils.isEmpty(list)) {
                    for (Map<String, String> map : list) {
                        if (TextUtils.equals(map.get("region_name"), city)) {
                            application.setUserInfoItem("region_id", map.get("region_id"));
                            application.setUserInfoItem("region_name", map.get("region_name"));
                            LogUtil.e(application.getUserInfo().get("region_id"));
                            CityAty.this.finish();
                            return;
                        }
                    }
                    showToast("当前城市未开通");
                }
            }
        });
        swipeToLoadRecyclerView.addHeaderView(view);
        swipeToLoadRecyclerView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view,int position) {
				// The header occupies position 0, so list entry i arrives as position i+1; tapping
				// the first city gives position 1 and reads list.get(0).
				application.setUserInfoItem("region_id",list.get(position-1).get("region_id"));
				application.setUserInfoItem("region_name", list.get(position-1).get("region_name"));
				CityAty.this.finish();
			}
		});
        adapter = new CityAdapter();
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same rule as onBackPressed: leaving is allowed only once a region_id exists;
                // this method always returns false.
                if (StringUtils.isEmpty(application.getUserInfo().get("region_id"))) {
                    showToast("请选择一个城市");
                } else {
                    finish();
                }

                break;
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_city;
    }

    @Override
    protected void initialized() {
        // requestData calls openCity on this object, so it must be created here first.
        region = new Region();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        region.openCity(this);
    }

    @Override
    public void onBackPressed() {
        if (StringUtils.isEmpty(application.getUserInfo().get("region_id"))) {
            showToast("请选择一个城市");
        } else {
            finish();
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only the open-city response is handled; the whole list is replaced and the adapter
        // refreshed before the base class sees the result.
        if (params.getUri().contains("Region/openCity")) {
            list = JSONUtils.parseDataToMapList(result);
            adapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }

    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_city, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(list.get(position).get("region_name"));
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list field, so rows appear only after onComplete
            // assigns it and calls notifyDataSetChanged.
            return ListUtils.getSize(list);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.listitem_city)
            public TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated textView from itemView by id, then scales the row with
                // AutoUtils.
                org.xutils.x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
