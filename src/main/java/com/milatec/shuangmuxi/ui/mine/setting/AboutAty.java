package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.frame.image.ImageLoader;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Article;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

public class AboutAty extends BaseAty {

    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.ivLogo)
    private ImageView ivLogo;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    private Article article;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("关于我们");
        imageLoader = new ImageLoader();
        // The logo is sized at 190 units scaled to the screen's width and height, stretched with
        // FIT_XY, faded in and kept in the memory cache; the same placeholder shows while loading
        // and on failure.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(190), AutoUtils.getPercentHeightSize(190)).setLoadingDrawableId(R.drawable.ic_128_128).setFailureDrawableId(R.drawable.ic_128_128).setFadeIn(true).setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_about;
    }

    @Override
    protected void initialized() {
        article = new Article();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        article.about(this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        Map<String, String> data = JSONUtils.parseDataToMap(result);
        imageLoader.disPlay(ivLogo,data.get("logo"));
        // The article value is itself a JSON string, so it is parsed a second time to reach
        // content. An empty base URL and a null history URL load it as standalone HTML.
        webView.loadDataWithBaseURL("",JSONUtils.parseKeyAndValueToMap(data.get("article")).get("content"), "text/html", "UTF-8", null);
        tvInfo.setText(data.get("copyright"));
    }
}
