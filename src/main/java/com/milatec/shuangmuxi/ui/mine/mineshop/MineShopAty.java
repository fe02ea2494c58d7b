/*
 * Collects a merchant registration form and submits it. Typed fields are read when the confirm
 * button is tapped. Location, business scope, shop photo and licence come back from picker screens
 * through onActivityResult and are held in fields until submission. onclick also sends an SMS
 * code, and onComplete reacts to that by locking tvCode for a 60-second countdown. On submit, the
 * fields are checked in a fixed order and then posted with two files through Portal.shopPortal.
 * Any response to that post shows the server's message and closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.mineshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Portal;
import com.milatec.shuangmuxi.interfaces.Verify;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.address.MapAty;
import com.milatec.shuangmuxi.util.TimeCount;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineShopAty extends BaseAty {

    @ViewInject(R.id.etxtLinkman)
    private EditText etxtLinkman;
    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;
    @ViewInject(R.id.etxtCode)
    private EditText etxtCode;
    @ViewInject(R.id.tvShopScope)
    private TextView tvShopScope;
    @ViewInject(R.id.tvPlace)
    private TextView tvPlace;
    @ViewInject(R.id.etxtAddress)
    private EditText etxtAddress;
    @ViewInject(R.id.etxtShopName)
    private EditText etxtShopName;
    @ViewInject(R.id.etxtShopNumber)
    private EditText etxtShopNumber;
    @ViewInject(R.id.tvJoinCodeFlag)
    private TextView tvJoinCodeFlag;
    @ViewInject(R.id.tvShopNumberFlag)
    private TextView tvShopNumberFlag;
    @ViewInject(R.id.etxtJoinCode)
    private EditText etxtJoinCode;
    private Verify verify;
    private Portal portal;

    /**
     * Filled from the map picker result; address is then replaced by the address box's text at
     * submit time.
     */
    private String address, place, area, city, province;
    /**
     * Path strings from each picker's "uri" extra; they are turned into File objects only at
     * submit.
     */
    private String shop_photo, shop_papers;
    private String longitude, latitude;
    /**
     * Chosen business scope ids, set by the scope picker and sent back to it when it is reopened.
     */
    private String cate_id;
    private String portal_code,org_code,shop_name, consignee,mobile,verifyStr;

    /**
     * The four request codes are distinct so that onActivityResult can route each result to the
     * right fields.
     */
    private final int REQUEST_SHOP_PAPERS = 2;
    private final int REQUEST_SHOP_PHOTO = 1;
    private final int REQUESTCODE_ADDRESS = 10;
    private final int REQUESTCODE_SHOP = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("商家入驻");
        etxtJoinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // The flag stays visible while the join code is empty and hides as soon as any
                // text is typed.
                tvJoinCodeFlag.setVisibility(StringUtils.isEmpty(str) ? View.VISIBLE : View.GONE);
            }
        });

        etxtShopNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Same toggle for the organisation code flag.
                tvShopNumberFlag.setVisibility(StringUtils.isEmpty(str) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only on RESULT_OK, so a cancelled picker leaves the earlier values
        // in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SHOP_PHOTO:
                    shop_photo = data.getStringExtra("uri");
                    Log.e("aaa", "shop_photo = " + shop_photo);
                    break;
                case REQUEST_SHOP_PAPERS:
                    shop_papers = data.getStringExtra("uri");
                    Log.e("aaa", "shop_papers = " + shop_papers);
                    break;
                case REQUESTCODE_ADDRESS://地图选点
                    address = data.getStringExtra("address");
                    place = data.getStringExtra("place");
                    area = data.getStringExtra("area");
                    city = data.getStringExtra("city");
                    province = data.getStringExtra("province");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    // province must be non-null here. When it equals city, only province plus area
                    // is shown, so a shared name is not printed twice.
                    if (province.equals(city)) {
                        tvPlace.setText(province + area);
                    } else {
                        tvPlace.setText(province + city + area);
                    }
                    // The address box is prefilled with address plus place, and the user can edit
                    // it; the edited text is what gets submitted.
                    etxtAddress.setText(address + place);
                    Log.e("aaa", "address = " + address);
                    Log.e("aaa", "place = " + place);
                    Log.e("aaa", "area = " + area);
                    Log.e("aaa", "city = " + city);
                    Log.e("aaa", "province = " + province);
                    Log.e("aaa", "longitude = " + longitude);
                    Log.e("aaa", "latitude = " + latitude);
                    break;
                case REQUESTCODE_SHOP:
                    cate_id = data.getStringExtra("cate_id");
                    // The display names go to the label, while cate_id holds the ids that are
                    // submitted.
                    tvShopScope.setText(data.getStringExtra("names"));
                    Log.e("aaa", "cate_id = " + cate_id);
                    break;
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_shop;
    }

    @Override
    protected void initialized() {
        verify = new Verify();
        portal = new Portal();
    }

    /**
     * Nothing loads on start; all requests come from user actions.
     */
    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Here super.onComplete runs before the routing by URI substring below.
        super.onComplete(params, result);
        if (params.getUri().contains("Verify/sendVerify")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // tvCode is made unclickable and grey before a TimeCount of 60000 ms total, ticking
            // every 1000 ms, starts on it.
            tvCode.setClickable(false);
            tvCode.setTextColor(getResources().getColor(R.color.clr_main_gray_text));
            new TimeCount(60000, 1000, tvCode).start();
        } else if (params.getUri().contains("Portal/shopPortal")) {
            Log.e("aaa", "Portal/shopPortal = " + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // The screen closes on any shopPortal response, and the toast carries the server's
            // "message".
            finish();
        }
    }

    @Event({R.id.linlayPlace, R.id.fbtnConfirm, R.id.tvCode, R.id.linlayShopScope,R.id.tvShopPapers, R.id.tvShopPhoto})
    private void onclick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tvCode:
                mobile = etxtAccount.getText().toString().trim();
                // The only check is length: a 10-character input is rejected, and any input of 11
                // or more characters is sent.
                if (mobile.length() < 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                showProgressDialog();
                verify.sendVerify(mobile, "5", this);
                break;
            case R.id.linlayPlace:
                startActivityForResult(MapAty.class, null, REQUESTCODE_ADDRESS);
                break;
            case R.id.linlayShopScope:
                bundle = new Bundle();
                // Passes the current cate_id, which is null before the first pick, to
                // ShopScopeAty.
                bundle.putString("cate_id", cate_id);
                startActivityForResult(ShopScopeAty.class, bundle, REQUESTCODE_SHOP);
                break;
            case R.id.tvShopPhoto://门店照片
                bundle = new Bundle();
                // Both image pickers open ShopPhotoAty; the "type" extra tells them apart there,
                // and the request code routes the result here.
                bundle.putInt("type", AppConfig.SHOP_PHOTO);
                startActivityForResult(ShopPhotoAty.class, bundle, REQUEST_SHOP_PHOTO);
                break;
            case R.id.tvShopPapers://营业执照
                bundle = new Bundle();
                bundle.putInt("type", AppConfig.SHOP_PAPERS);
                startActivityForResult(ShopPhotoAty.class, bundle, REQUEST_SHOP_PAPERS);
                break;
            case R.id.fbtnConfirm:
                // Text fields are read again at submit so that edits made after the picks are the
                // ones sent.
                portal_code=etxtJoinCode.getText().toString().trim();
                org_code=etxtShopNumber.getText().toString().trim();
                shop_name=etxtShopName.getText().toString().trim();
                consignee=etxtLinkman.getText().toString().trim();
                mobile=etxtAccount.getText().toString().trim();
                verifyStr=etxtCode.getText().toString().trim();
                address = etxtAddress.getText().toString().trim();
                // The checks run in this order and stop at the first failure, so the user sees one
                // toast at a time.
                if (StringUtils.isEmpty(portal_code)){
                    showToast("请输入入驻邀请码");
                    return;
                }
                // The organisation code must have at least 15 characters.
                if (StringUtils.isEmpty(org_code)||org_code.length()<15){
                    showToast("请输入正确的组织机构代码");
                    return;
                }
                if (StringUtils.isEmpty(cate_id)){
                    showToast("请选择经营范围");
                    return;
                }
                if (StringUtils.isEmpty(shop_name)){
                    showToast("请输入商家名称");
                    return;
                }
                if (StringUtils.isEmpty(consignee)){
                    showToast("请输入联系人姓名");
                    return;
                }
                if (StringUtils.isEmpty(mobile)){
                    showToast("请输入联系人手机号");
                    return;
                }
                if (StringUtils.isEmpty(verifyStr)){
                    showToast("请输入验证码");
                    return;
                }
                if (StringUtils.isEmpty(address)){
                    showToast("请输入详细地址");
                    return;
                }
                if (StringUtils.isEmpty(longitude)&&StringUtils.isEmpty(latitude)){
                    showToast("请选择地理位置");
                    return;
                }
                if (StringUtils.isEmpty(shop_photo)){
                    showToast("请选择门店展示图");
                    return;
                }
                if (StringUtils.isEmpty(shop_papers)){
                    showToast("请选择营业执照");
                    return;
                }
                showProgressDialog();
                // area comes from the map pick without its own check, and the two stored path
                // strings are wrapped as File objects for the upload.
                portal.shopPortal(portal_code,org_code,shop_name,cate_id,consignee,mobile,verifyStr, area,address,latitude,longitude,new File(shop_photo),new File(shop_papers),this);
                break;
        }
    }
}
