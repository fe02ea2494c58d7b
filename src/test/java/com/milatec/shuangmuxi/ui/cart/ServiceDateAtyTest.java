/*
 * Checks that ServiceDateAty refuses to confirm until both a date and a time are picked and that
 * the time can't be picked before the date. After both pickers are confirmed it saves the start
 * time to the order on the server, sets it as the activity result and finishes.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Time;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServiceDateAtyTest extends AppTestCase {

    private ServiceDateAty aty;

    /** Turns the wheels of the picker dialog now shown to the values and confirms. */
    private static void pick(int... values) {
        // The path through the dialog's views assumes a fixed layout. The content's first child is
        // the root. The root's last child holds the NumberPicker wheels, in the order the values
        // come. The third child of the root's first child is the confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    private void click(int id) throws InterruptedException {
        Thread.sleep(300);
        aty.findViewById(id).performClick();
    }

    @Test
    public void setsTheServiceTimeOfAnOrder() throws Exception {
        signIn("13800000001");
        long order = server.db.update("INSERT INTO order_info (order_sn, m_id, bis_id, order_type, o_status, pay_fee) VALUES ('SN5', 1, 2, 2, 2, 99)");
        aty = Robolectric.buildActivity(ServiceDateAty.class, new Intent().putExtra("order_id", String.valueOf(order))).setup().get();
        // Confirming before any date is picked is refused with this toast, and so is opening the
        // time picker.
        shadowOf(aty).clickMenuItem(R.id.menu_sure);
        assertEquals("请选择开始服务日期", lastToast());
        click(R.id.linlayHM);
        assertEquals("请先选择开始日期", lastToast());

        Time now = new Time(); // the device's clock, which the pickers read
        now.setToNow();
        // Using next year keeps the picked day after today, whenever the test runs.
        int year = now.year + 1;
        click(R.id.linlayYMD);
        pick(year, 3, 15);
        assertEquals(year + "-03-15", ((TextView) aty.findViewById(R.id.tvDateYMD)).getText().toString());
        shadowOf(aty).clickMenuItem(R.id.menu_sure);
        assertEquals("请选择开始服务时间", lastToast());
        click(R.id.linlayHM);
        // Hour 9 and minute 30 are shown zero-padded as "09:30" and are joined to the date with a
        // space.
        pick(9, 30);

        shadowOf(aty).clickMenuItem(R.id.menu_sure);
        waitUntil(aty::isFinishing);
        assertEquals("服务时间已设置", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        assertEquals(year + "-03-15 09:30", shadowOf(aty).getResultIntent().getStringExtra("service_time"));
        // The server's order row holds the same string as the result intent.
        assertEquals(year + "-03-15 09:30", server.db.value("SELECT service_start_time FROM order_info WHERE order_id = ?", order));
    }
}
