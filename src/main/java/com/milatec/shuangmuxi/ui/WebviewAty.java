/*
 * Shows server-provided HTML in a WebView, chosen by the "type" extra: AppConfig.CODE_RULE loads
 * Article/spreadRule and AppConfig.CODE_WEBINFO loads Article/netAgreement, each under its own
 * title. initialized() reads type, requestData() sends the matching request, and onComplete()
 * renders the content field of the reply.
 */
package com.milatec.shuangmuxi.ui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.AppConfig;
import com.milatec.shuangmuxi.interfaces.Article;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class WebviewAty extends BaseAty {
    private Article article;
    private int type;//用来判断是加载规则 还是网络协议
    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is compared after super.onCreate, so the title depends on initialized() having run
        // by then; any other type leaves the title unset.
        if (type == AppConfig.CODE_RULE) {
            mActionBar.setTitle("规则");
        } else if (type == AppConfig.CODE_WEBINFO) {
            mActionBar.setTitle("网络协议");
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_webview;
    }

    @Override
    protected void initialized() {
        type = getIntent().getIntExtra("type", -1);
        article = new Article();
    }

    @Override
    protected void requestData() {
        // Any other type sends no request and leaves the page empty.
        if (type == AppConfig.CODE_RULE) {
            showProgressContent();
            article.spreadRule(this);
        } else if (type == AppConfig.CODE_WEBINFO) {
            showProgressContent();
            article.netAgreement(this);
        }

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        if (params.getUri().contains("Article/spreadRule")) {
            Log.e("aaa", "Article/spreadRule = " + result);
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // The content field is loaded as an HTML string, not as a URL, with an empty base URL
            // and UTF-8 encoding.
            webView.loadDataWithBaseURL("", map.get("content"), "text/html", "UTF-8", null);
        } else if (params.getUri().contains("Article/netAgreement")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            webView.loadDataWithBaseURL("", map.get("content"), "text/html", "UTF-8", null);
        }
    }
}
