/*
 * Lists the member's addresses and holds a form to add one, each request keyed by the m_id from
 * the user info. Every add or set-default reply triggers a fresh Address/addressList call, and
 * only that reply changes what the ListView shows. Opened with the order flag, a row tap returns
 * the address in the result intent and closes; otherwise row taps do nothing.
 */
package com.milatec.shuangmuxi.ui.mine.address;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Address;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 收货地址: the member's addresses (Address/addressList), add one, set the default. With the flag
 * "order" a tap hands the address back to the order screen.
 */
public class AddressListAty extends BaseAty {

    @ViewInject(R.id.lvAddress)
    private ListView lvAddress;
    @ViewInject(R.id.empty)
    private TextView empty;
    @ViewInject(R.id.etxtName)
    private EditText etxtName;
    @ViewInject(R.id.etxtMobile)
    private EditText etxtMobile;
    @ViewInject(R.id.etxtAddress)
    private EditText etxtAddress;

    private Address address;
    private String m_id;
    private boolean isOrder;
    /**
     * Backing list for the inner adapter, which reads it directly; cleared and refilled from each
     * list reply.
     */
    private List<Map<String, String>> addressList = new ArrayList<>();
    /**
     * A non-static inner class, so it reads addressList, address and m_id of this screen.
     */
    private AddressAdapter adapter = new AddressAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_address_list;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("收货地址");
        address = new Address();
        m_id = application.getUserInfo().get("m_id");
        // Any other flag, or none, leaves the screen as a plain address manager.
        isOrder = "order".equals(getIntent().getStringExtra("flag"));
        lvAddress.setEmptyView(empty);
        lvAddress.setAdapter(adapter);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        address.addressList(m_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Address/addressList")) {
            addressList.clear();
            addressList.addAll(JSONUtils.parseDataToMapList(result));
            adapter.notifyDataSetChanged();
        } else {
            // Added or set as default: the list is loaded again.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            if (params.getUri().contains("Address/addAddress")) {
                // The form is cleared only after an add reply, so a set-default reply leaves typed
                // text in place.
                etxtName.setText("");
                etxtMobile.setText("");
                etxtAddress.setText("");
            }
            address.addressList(m_id, this);
        }
    }

    @Event(R.id.btnAdd)
    private void onClick(View v) {
        showProgressDialog();
        // The entries are trimmed and sent as they are, with the city text taken from region_name
        // in the user info; the two nulls and "0" go out unchanged.
        address.addAddress(m_id, etxtName.getText().toString().trim(), etxtMobile.getText().toString().trim(), null,
                application.getUserInfo().get("region_name"), null, etxtAddress.getText().toString().trim(), "0", this);
    }

    @Event(value = R.id.lvAddress, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isOrder) {
            Map<String, String> data = addressList.get(position);
            Intent intent = new Intent();
            // Only these four keys are copied; a key missing from the row becomes a null extra.
            for (String key : new String[]{"address_id", "real_name", "mobile", "address"}) {
                intent.putExtra(key, data.get(key));
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No holder pattern here: each call looks the row's views up with findViewById, reused
            // view or not.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_address, parent, false);
            }
            final Map<String, String> data = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvNameAndPhone)).setText(data.get("real_name") + "\t\t" + data.get("mobile"));
            ((TextView) convertView.findViewById(R.id.tvAddress)).setText(data.get("address"));
            TextView tvDefault = (TextView) convertView.findViewById(R.id.tvDefault);
            // Only "1" counts as default; that row reads 默认地址 and its button is disabled, other
            // rows read 设为默认.
            boolean isDefault = "1".equals(data.get("is_default"));
            tvDefault.setText(isDefault ? "默认地址" : "设为默认");
            tvDefault.setEnabled(!isDefault);
            // A new listener is set on every bind and captures this row's map, so a recycled view
            // never sends an earlier row's address_id.
            tvDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    // The reply lands in onComplete, which shows its message and reloads the list.
                    address.setDefault(data.get("address_id"), m_id, AddressListAty.this);
                }
            });
            return convertView;
        }
    }
}
