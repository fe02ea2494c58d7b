/*
 * Shows one help article. initialized reads art_id from the launching intent, requestData asks
 * Article.helpDocDetail for it, and onComplete puts the title above a WebView holding the HTML
 * content. HelpListAty starts this screen with the art_id of the row that was tapped.
 */
package com.milatec.shuangmuxi.ui.mine.setting;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Article;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class HelpDetailsAty extends BaseAty {

    @ViewInject(R.id.tvQuestion)
    private TextView tvQuestion;
    @ViewInject(R.id.webView)
    private WebView webView;

    private Article article;
    private String art_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("问题详情");

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_help_details;
    }

    @Override
    protected void initialized() {
        article = new Article();

        art_id = getIntent().getStringExtra("art_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        article.helpDocDetail(art_id,this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        Log.e("aaa",result);
        Map<String, String> data = JSONUtils.parseDataToMap(result);
        tvQuestion.setText(data.get("title"));
        // Colour 0 is fully transparent, so the layout behind the WebView shows through the page.
        webView.setBackgroundColor(0);
        webView.loadDataWithBaseURL("",data.get("content"), "text/html", "UTF-8", null);
    }
}
