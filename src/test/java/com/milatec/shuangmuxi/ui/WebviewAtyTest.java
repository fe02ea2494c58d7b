/*
 * Checks that WebviewAty picks its title and page from the "type" extra: 18 shows the rules, 24
 * shows the registration agreement, and 5 loads nothing.
 */
package com.milatec.shuangmuxi.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebviewAtyTest extends AppTestCase {

    private static WebviewAty open(int type) {
        return Robolectric.buildActivity(WebviewAty.class, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * Returns null until the activity has called loadDataWithBaseURL on its WebView.
     */
    private static ShadowWebView.LoadDataWithBaseURL page(WebviewAty aty) {
        return shadowOf((WebView) aty.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void showsTheRulesForType18AndTheAgreementForType24() {
        WebviewAty rules = open(18);
        waitUntil(() -> page(rules) != null);
        assertEquals("规则", rules.getSupportActionBar().getTitle());
        assertTrue(page(rules).data.contains("推广规则"));

        WebviewAty agreement = open(24);
        waitUntil(() -> page(agreement) != null);
        assertEquals("网络协议", agreement.getSupportActionBar().getTitle());
        assertTrue(page(agreement).data.contains("用户注册协议"));
    }

    @Test
    public void anyOtherTypeLoadsNothing() throws Exception {
        WebviewAty other = open(5);
        // The sleep gives a reply time to arrive, and waitUntil(() -> true) idles the main looper
        // exactly once, so any load it triggers would be recorded before the null check.
        Thread.sleep(200);
        waitUntil(() -> true);
        assertNull(page(other));
    }
}
