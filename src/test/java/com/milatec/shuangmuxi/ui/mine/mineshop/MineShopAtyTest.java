/*
 * Walks a shop registration from an empty form to the stored row. The first confirm must ask for
 * the invite code. The fields are then typed, the scope, place and two photos are picked through
 * the Forms helpers, and the sms code is read back from Sms. After the final confirm the form
 * closes, and the shop_portal row must hold the name, both scope category ids, the area, the
 * latitude and an uploaded door image path.
 */
package com.milatec.shuangmuxi.ui.mine.mineshop;

import android.widget.ListView;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.Sms;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineShopAtyTest extends Forms {

    @Test
    public void registersAShopWithItsScopePlacePhotosAndCode() throws Exception {
        MineShopAty shop = Robolectric.buildActivity(MineShopAty.class).setup().get();
        tap(shop, R.id.fbtnConfirm);
        assertEquals("请输入入驻邀请码", lastToast());

        type(shop, R.id.etxtJoinCode, "100003");
        type(shop, R.id.etxtShopNumber, "91310101MA1FL00");
        pick(shop, R.id.linlayShopScope, ShopScopeAty.class, scope -> {
            ListView parents = scope.findViewById(R.id.lvParent);
            ListView children = scope.findViewById(R.id.lvChild);
            // The child list starts with four entries. Clicking the second parent replaces them,
            // and the first two children of that parent are then selected.
            waitUntil(() -> children.getCount() == 4);
            shadowOf(parents).performItemClick(1);
            waitUntil(() -> "绘本".equals(children.getItemAtPosition(0)));
            shadowOf(children).performItemClick(0);
            shadowOf(children).performItemClick(1);
            shadowOf(scope).clickMenuItem(R.id.menu_sure);
        });
        // The two chosen children are shown joined by a comma and are later stored by their ids,
        // 21 and 22, in cate_id.
        assertEquals("绘本,科普", text(shop, R.id.tvShopScope));
        type(shop, R.id.etxtShopName, "小书虫绘本馆");
        type(shop, R.id.etxtLinkman, "李店长");
        type(shop, R.id.etxtAccount, "13900000009");
        // Tapping the code button sends an sms code to the typed account number, and Sms.lastTo
        // returns the last code sent there.
        tap(shop, R.id.tvCode);
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        type(shop, R.id.etxtCode, Sms.lastTo("13900000009"));
        // place fills both the place text and the street address from the chosen map row.
        place(shop);
        assertEquals("上海黄浦区", text(shop, R.id.tvPlace));
        assertEquals("黄浦区西藏中路20号人民广场中心大楼", text(shop, R.id.etxtAddress));
        // The shop photo and the papers are picked separately, and each gets its own URI because
        // photo builds it from the view id.
        photo(shop, R.id.tvShopPhoto);
        photo(shop, R.id.tvShopPapers);
        tap(shop, R.id.fbtnConfirm);
        waitUntil(shop::isFinishing);

        assertEquals("提交成功，请等待审核", lastToast());
        Map<String, Object> row = server.db.row("SELECT * FROM shop_portal");
        assertEquals("小书虫绘本馆", row.get("shop_name"));
        assertEquals("21,22", row.get("cate_id"));
        assertEquals("黄浦区", row.get("area"));
        assertEquals("31.231", row.get("lat"));
        assertTrue(row.get("door_image").toString().contains("/uploads/"));
    }
}
