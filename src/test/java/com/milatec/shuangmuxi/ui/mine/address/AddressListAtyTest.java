/*
 * Tests the address list of member 2, who starts with no addresses. open signs in, starts the list
 * with the flag extra and waits for the empty view. add fills in the form and taps the add button
 * after a 300 ms pause. With flag "order", tapping a row hands the address back to the caller as
 * the activity result. With no flag, tapping a row does not finish the screen, and setting another
 * address as default moves that address to the top.
 */
package com.milatec.shuangmuxi.ui.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressListAtyTest extends AppTestCase {

    private AddressListAty open(String flag) {
        signIn("13800000002");
        Intent intent = new Intent().putExtra("flag", flag);
        AddressListAty aty = Robolectric.buildActivity(AddressListAty.class, intent).setup().get();
        // Waits for the first load to show the empty view, so later row counts start from none.
        waitUntil(() -> aty.findViewById(R.id.empty).isShown());
        return aty;
    }

    private static void add(AddressListAty aty, String name, String mobile, String address) throws Exception {
        ((EditText) aty.findViewById(R.id.etxtName)).setText(name);
        ((EditText) aty.findViewById(R.id.etxtMobile)).setText(mobile);
        ((EditText) aty.findViewById(R.id.etxtAddress)).setText(address);
        Thread.sleep(300);
        aty.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void addsAnAddressAndHandsItToTheOrder() throws Exception {
        AddressListAty aty = open("order");
        // An empty name is refused with a toast.
        add(aty, "", "13900000000", "中山路1号");
        waitUntil(() -> "请输入收货人姓名".equals(lastToast()));

        add(aty, "张三", "13900000000", "中山路1号");
        ListView list = aty.findViewById(R.id.lvAddress);
        waitUntil(() -> list.getChildCount() == 1);
        // The first address added becomes the default.
        assertEquals("默认地址", ((TextView) list.getChildAt(0).findViewById(R.id.tvDefault)).getText().toString());

        Thread.sleep(300);
        // With flag "order", tapping the row sets RESULT_OK with the address fields as string
        // extras.
        shadowOf(list).performItemClick(0);
        ShadowActivity shadow = shadowOf(aty);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("张三", shadow.getResultIntent().getStringExtra("real_name"));
        assertEquals("中山路1号", shadow.getResultIntent().getStringExtra("address"));
        // The id is compared as a string with that of the only address member 2 now has.
        assertEquals(server.db.value("SELECT address_id FROM address WHERE m_id = 2").toString(),
                shadow.getResultIntent().getStringExtra("address_id"));
    }

    @Test
    public void setsAnotherAddressAsTheDefault() throws Exception {
        AddressListAty aty = open(null);
        add(aty, "张三", "13900000000", "中山路1号");
        ListView list = aty.findViewById(R.id.lvAddress);
        waitUntil(() -> list.getChildCount() == 1);
        // Spaces the two add taps apart.
        Thread.sleep(300);
        add(aty, "李四", "13900000001", "淮海路2号");
        waitUntil(() -> list.getChildCount() == 2);

        // The newer, not yet default address is listed second; a tap on it only manages.
        list.getChildAt(1).findViewById(R.id.tvDefault).performClick();
        waitUntil(() -> "设置成功".equals(lastToast()));
        // The row text is the name and the phone joined by two tabs; once set, the new default is
        // listed first.
        waitUntil(() -> "李四\t\t13900000001".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvNameAndPhone)).getText().toString()));
        assertEquals("李四", server.db.value("SELECT real_name FROM address WHERE is_default = 1"));
        Thread.sleep(300);
        shadowOf(list).performItemClick(0);
        // Opened without a flag, a row tap does not finish the screen.
        assertEquals(false, aty.isFinishing());
    }
}
