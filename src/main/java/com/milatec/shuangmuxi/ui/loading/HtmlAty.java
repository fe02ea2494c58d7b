package com.milatec.shuangmuxi.ui.loading;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.view.annotation.ViewInject;

/**
 * Shows the web page at the url extra (a banner or footer link of link_type 1).
 */
public class HtmlAty extends BaseAty {

	@ViewInject(R.id.webView)
	private WebView webView;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_html;
	}

	@Override
	protected void initialized() {
		mActionBar.setTitle("详情");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void requestData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
