/*
 * Shows one entry in detail. initialized reads act_id from the launching Intent, and requestData
 * sends the detail request through the Activity interface with this screen as the callback.
 * onComplete parses the reply into a map, fills the banner, shop icon, title, HTML content and
 * shop name, sets the two badge states and stores bis_id. A later tap on the shop name opens
 * ShopDetailsAty with that stored bis_id.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FrameImageView;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Activity;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * Activity详情
 */
public class FavorableDetailsAty extends BaseAty {

    @ViewInject(R.id.ivFavorableIcon)
    private ImageView ivFavorableIcon;
    @ViewInject(R.id.tvFavorableTitle)
    private TextView tvFavorableTitle;
    @ViewInject(R.id.webFavorableContent)
    private WebView webFavorableContent;
    @ViewInject(R.id.tvShopName)
    private TextView tvShopName;
    @ViewInject(R.id.tvFlag1)
    private TextView tvFlag1;
    @ViewInject(R.id.tvFlag2)
    private TextView tvFlag2;
    @ViewInject(R.id.fivShopIcon)
    private FrameImageView fivShopIcon;

    private Activity activity;
    private ImageLoader imageLoader;
    private ImageLoader imageLoader2;
    /**
     * Comes from the "act_id" extra, which FavorableFgt puts on the Intent, and is the only key
     * sent with the detail request.
     */
    private String act_id;
    /**
     * Stays null until the detail reply arrives, so a tap on the shop name before then passes a
     * null bis_id.
     */
    private String bis_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("详情");
        imageLoader = new ImageLoader();
        imageLoader2 = new ImageLoader();
        // Same banner and icon settings as FavorableAdapter, so the list and the detail show
        // images at matching sizes with matching placeholders.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(690), AutoUtils.getPercentHeightSize(220))
                .setLoadingDrawableId(R.drawable.ic_750_348).setFailureDrawableId(R.drawable.ic_750_348).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
        ImageOptions options2 = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(85), AutoUtils.getPercentHeightSize(85))
                .setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
        imageLoader2.setImageOptions(options2);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_favorable_details;
    }

    @Override
    protected void initialized() {
        activity = new Activity();
        // requestData depends on this running first, since it uses both activity and act_id.
        act_id = getIntent().getStringExtra("act_id");
    }

    @Override
    protected void requestData() {
        // The progress view is shown before the request goes out.
        showProgressContent();
        activity.detail(act_id, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The reply's data part is read as a flat string map.
        Map<String, String> data = JSONUtils.parseDataToMap(result);
        bis_id = data.get("bis_id");
        imageLoader.disPlay(ivFavorableIcon, data.get("image"));
        imageLoader2.disPlay(fivShopIcon, data.get("door_image"));
        tvFavorableTitle.setText("【" + data.get("title") + "】");
        // The content is HTML. It is loaded as text/html in UTF-8 with an empty base URL, so
        // relative links in it have no base to resolve against.
        webFavorableContent.loadDataWithBaseURL("", data.get("content"), "text/html", "UTF-8", null);
        tvShopName.setText(data.get("shop_name"));
        // Only "1" shows the certified style, and each branch sets text, color and icon together.
        if (data.get("platform_identity").equals("1")) {
            tvFlag1.setText("平台认证");
            tvFlag1.setTextColor(Color.parseColor("#686868"));
            tvFlag1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication, 0, 0, 0);
        } else {
            tvFlag1.setText("平台未认证");
            tvFlag1.setTextColor(Color.parseColor("#989898"));
            tvFlag1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication_gray, 0, 0, 0);
        }
        if (data.get("natural_identity").equals("1")) {
            tvFlag2.setText("资质认证");
            tvFlag2.setTextColor(Color.parseColor("#686868"));
            tvFlag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication01, 0, 0, 0);
        } else {
            tvFlag2.setText("资质未认证");
            tvFlag2.setTextColor(Color.parseColor("#989898"));
            tvFlag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_details_authentication01_gray, 0, 0, 0);
        }
        // Base handling runs only after every view has been filled.
        super.onComplete(params, result);
    }

    /**
     * xUtils binds this method to clicks on the shop name view.
     */
    @Event(R.id.tvShopName)
    private void onclick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("bis_id", bis_id);
        startActivity(ShopDetailsAty.class, bundle);
    }
}
