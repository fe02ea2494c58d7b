/*
 * Runs the organization sign-up form. Typed fields are read only when Confirm is pressed, while
 * type, age range, map location and the two photos come back from picker screens through
 * onActivityResult, keyed by request code. Confirm checks the fields in a fixed order and then
 * sends everything through Portal. The code button sends the entered number through Verify.
 * onComplete tells the two replies apart by URL: a code reply starts a countdown on the button,
 * and a sign-up reply closes the screen.
 */
package com.milatec.shuangmuxi.ui.mine.minebusiness;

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
import com.milatec.shuangmuxi.ui.mine.mineshop.ShopPhotoAty;
import com.milatec.shuangmuxi.util.TimeCount;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineBusinessAty extends BaseAty {

    @ViewInject(R.id.etxtBusinessName)
    private EditText etxtBusinessName;
    @ViewInject(R.id.etxtBusinessNumber)
    private EditText etxtBusinessNumber;
    @ViewInject(R.id.etxtLinkman)
    private EditText etxtLinkman;
    @ViewInject(R.id.etxtAccount)
    private EditText etxtAccount;
    @ViewInject(R.id.etxtCode)
    private EditText etxtCode;
    @ViewInject(R.id.etxtAddress)
    private EditText etxtAddress;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;
    @ViewInject(R.id.tvPlace)
    private TextView tvPlace;
    @ViewInject(R.id.tvBusinessType)
    private TextView tvBusinessType;
    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.tvBusinessNumberFlag)
    private TextView tvBusinessNumberFlag;

    /**
     * These values either come back from pickers (org_type, fit_age, location fields, photo paths)
     * or are read from the inputs on each Confirm press. The picker values stay null until their
     * picker returns RESULT_OK.
     */
    private String org_type;
    private String org_name;
    private String org_code;
    private String fit_age;
    private String mobile;
    private String verifyStr;//验证码
    private String shop_papers;
    private String shop_photo;
    private String province;
    private String address;
    private String place;
    private String area;
    private String city;
    private String consignee;//联系人
    private String longitude;
    private String latitude;

    private Verify verify;
    private Portal portal;

    /**
     * onActivityResult uses these codes to tell which picker returned. Both photo pickers open the
     * same ShopPhotoAty, so only these two codes keep the storefront photo and the licence apart.
     */
    private final int REQUEST_SHOP_PAPERS = 2;
    private final int REQUEST_SHOP_PHOTO = 1;
    private final int REQUESTCODE_ADDRESS = 10;//地址页面requestcode
    private final int REQUESTCODE_SHOP = 12; //机构类型选择的requestcode
    private final int REQUESTCODE_AGE = 11; //年龄段requestcode


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("机构入驻");

        // Only afterTextChanged does anything. tvBusinessNumberFlag is shown while the number
        // field is empty and hidden once it has any text.
        etxtBusinessNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                tvBusinessNumberFlag.setVisibility(StringUtils.isEmpty(str) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing, so any earlier choice stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SHOP_PHOTO://门店照片
                    // The picker returns a path in the "uri" extra. On submit that path is wrapped
                    // in a File and uploaded.
                    shop_photo = data.getStringExtra("uri");
                    Log.e("aaa", "shop_photo = " + shop_photo);
                    break;
                case REQUEST_SHOP_PAPERS://营业执照图
                    shop_papers = data.getStringExtra("uri");
                    Log.e("aaa", "shop_papers = " + shop_papers);
                    break;
                case REQUESTCODE_ADDRESS:
                    address = data.getStringExtra("address");
                    place = data.getStringExtra("place");
                    area = data.getStringExtra("area");
                    city = data.getStringExtra("city");
                    province = data.getStringExtra("province");
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    // When province and city hold the same text, the city is left out so it isn't
                    // shown twice. For example, province "P", city "P", area "A" shows "PA", while
                    // city "C" would show "PCA".
                    if (province.equals(city)) {
                        tvPlace.setText(province + area);
                    } else {
                        tvPlace.setText(province + city + area);
                    }
                    // The address box is prefilled with address + place and stays editable.
                    // Confirm reads it back into address, so the user's edited text is what gets
                    // sent.
                    etxtAddress.setText(address + place);
                    Log.e("aaa", "address = " + address);
                    Log.e("aaa", "place = " + place);
                    Log.e("aaa", "area = " + area);
                    Log.e("aaa", "city = " + city);
                    Log.e("aaa", "province = " + province);
                    Log.e("aaa", "longitude = " + longitude);
                    Log.e("aaa", "latitude = " + latitude);
                    break;
                case REQUESTCODE_AGE:
                    // fit_age keeps the value that is sent to the server. The "names" extra is
                    // only shown on screen.
                    fit_age = data.getStringExtra("fit_age");//机构适合的年龄段type
                    tvAge.setText(data.getStringExtra("names"));
                    Log.e("aaa", "fit_age = " + fit_age);
                    break;
                case REQUESTCODE_SHOP:
                    org_type = data.getStringExtra("org_type");
                    tvBusinessType.setText(data.getStringExtra("name"));
                    Log.e("aaa", "org_type = " + org_type);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_mine_business;
    }

    @Override
    protected void initialized() {
        // Both helpers are created here and used later by the click handler for the code and
        // submit requests.
        verify = new Verify();
        portal = new Portal();
    }

    /**
     * The form needs no first load, so nothing is requested when the screen opens.
     */
    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);

        // Replies are told apart by a substring of the request URL. Any other URL is left to the
        // base class.
        if (params.getUri().contains("Verify/sendVerify")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));

            // The code button stops taking clicks and turns grey. A TimeCount over 60 000 ms with
            // 1 000 ms steps is then given tvCode to drive.
            tvCode.setClickable(false);
            tvCode.setTextColor(getResources().getColor(R.color.clr_main_gray_text));
            TimeCount timeCount = new TimeCount(60 * 1000, 1000, tvCode);
            timeCount.start();

        } else if (params.getUri().contains("Portal/organizationPortal")) {//商家入驻
            Log.e("aaa", "Portal/organizationPortal = " + result);
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            // Any reply to the sign-up request shows its message and closes the form, whatever the
            // message says.
            finish();
        }
    }

    @Event({R.id.linlayPlace, R.id.fbtnConfirm, R.id.tvCode, R.id.linlayAge, R.id.linlayBusinessType, R.id.tvBusinessPhoto, R.id.tvBusinessPapers})
    private void onclick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.linlayPlace://选择地址
                startActivityForResult(MapAty.class, null, REQUESTCODE_ADDRESS);
                break;
            case R.id.fbtnConfirm://确定
                // The text fields are read fresh on every press, so edits made after a failed
                // check are picked up.
                org_name = etxtBusinessName.getText().toString().trim();
                org_code = etxtBusinessNumber.getText().toString().trim();
                consignee = etxtLinkman.getText().toString().trim();
                mobile = etxtAccount.getText().toString().trim();
                verifyStr = etxtCode.getText().toString().trim();
                address = etxtAddress.getText().toString().trim();
                // The checks run in order, and only the first failing one shows a message. The
                // code needs at least 15 characters after trimming, so a 14-character entry stops
                // here even when later fields are filled.
                if (StringUtils.isEmpty(org_code) || org_code.length() < 15) {
                    showToast("请输入正确的组织机构代码");
                } else if (StringUtils.isEmpty(org_type)) {
                    showToast("请选择机构类型");
                } else if (StringUtils.isEmpty(org_name)) {
                    showToast("请输入机构名称");
                } else if (StringUtils.isEmpty(fit_age)) {
                    showToast("请选择年龄段");
                } else if (StringUtils.isEmpty(consignee)) {
                    showToast("请输入联系人姓名");
                } else if (StringUtils.isEmpty(mobile)) {
                    showToast("请输入联系人手机号");
                } else if (StringUtils.isEmpty(verifyStr)) {
                    showToast("请输入验证码");
                } else if (StringUtils.isEmpty(address)) {
                    showToast("请输入详细地址");
                } else if (StringUtils.isEmpty(longitude) && StringUtils.isEmpty(latitude)) {
                    showToast("请选择地理位置");
                } else if (StringUtils.isEmpty(shop_photo)) {
                    showToast("请选择门店展示图");
                } else if (StringUtils.isEmpty(shop_papers)) {
                    showToast("请选择营业执照");
                } else {
                    // area and the typed address are sent, but province, city and place are not.
                    showProgressDialog();
                    portal.organizationPortal(org_code, org_type, org_name, fit_age, consignee, mobile, verifyStr,
                            area, address, latitude, longitude, new File(shop_photo), new File(shop_papers), this);
                }
                break;
            // The code button reads the phone field on its own, separately from Confirm.
            case R.id.tvCode:
                mobile = etxtAccount.getText().toString().trim();
                // A number shorter than 11 characters returns before any request or progress
                // dialog.
                if (mobile.length() < 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                showProgressDialog();
                verify.sendVerify(mobile, "5", this);
                break;
            case R.id.linlayAge:
                bundle = new Bundle();
                // The bundle carries the current org_type and fit_age, which are null if nothing
                // has been picked yet.
                bundle.putString("org_type", org_type);
                bundle.putString("fit_age", fit_age);
                startActivityForResult(AgeAty.class, bundle, REQUESTCODE_AGE);
                break;
            case R.id.linlayBusinessType:
                bundle = new Bundle();
                // AppConfig.BUSINESSTYPE is sent as "type" together with the current org_type.
                bundle.putInt("type", AppConfig.BUSINESSTYPE);
                bundle.putString("org_type", org_type);
                startActivityForResult(BusinessTypeAty.class, bundle, REQUESTCODE_SHOP);
                break;
            case R.id.tvBusinessPhoto:
                bundle = new Bundle();
                // The "type" extra (SHOP_PHOTO here, SHOP_PAPERS for the licence) tells
                // ShopPhotoAty which image is being picked.
                bundle.putInt("type", AppConfig.SHOP_PHOTO);
                startActivityForResult(ShopPhotoAty.class, bundle, REQUEST_SHOP_PHOTO);
                break;
            case R.id.tvBusinessPapers: //营业执照
                bundle = new Bundle();
                bundle.putInt("type", AppConfig.SHOP_PAPERS);
                startActivityForResult(ShopPhotoAty.class, bundle, REQUEST_SHOP_PAPERS);
                break;
        }
    }
}
