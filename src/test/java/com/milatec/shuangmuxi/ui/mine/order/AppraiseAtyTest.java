/*
 * Comments on an order through the appraise screen. The test signs in, inserts an order with
 * status 1 for shop 3 and one goods line, and opens the screen with the order id as a String
 * extra. A submit with no content must be refused first. A picture is then returned from the
 * picker, a rating and text are set, and the second submit closes the screen. Finally the comment
 * row and the order's is_comment flag are checked in the database.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppraiseAtyTest extends AppTestCase {

    @Test
    public void commentsOnAFinishedOrderWithAPicture() throws Exception {
        signIn("13800000001");
        // update returns the new order's id, which both the goods line and the intent use.
        long order = server.db.update("INSERT INTO order_info (order_sn, m_id, bis_id, order_type, o_status, pay_fee) VALUES ('SN1', 1, 3, 1, 1, 30)");
        server.db.update("INSERT INTO order_goods (order_id, goods_id, goods_name, price, buy_num) VALUES (?, 7, '绘本', 30, 1)", order);
        AppraiseAty aty = Robolectric.buildActivity(AppraiseAty.class,
                new Intent().putExtra("order_id", String.valueOf(order))).setup().get();
        // Waiting for the goods name shows the order has loaded before any button is pressed.
        waitUntil(() -> "绘本".equals(((TextView) aty.findViewById(R.id.tvGoodsName)).getText().toString()));

        aty.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "请输入评价内容".equals(lastToast()));

        // A 300 ms pause comes before each of the later clicks.
        Thread.sleep(300);
        aty.findViewById(R.id.tvPictures).performClick();
        // The picture link starts an activity for a result, and its intent is handed back with the
        // result so the screen can match it.
        Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/picture/1");
        // Three bytes are registered behind the URI so the screen can read the picture's content.
        shadowOf(aty.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ((RatingBar) aty.findViewById(R.id.ratingBar2)).setRating(3);
        ((EditText) aty.findViewById(R.id.etxtContent)).setText("很好");
        Thread.sleep(300);
        aty.findViewById(R.id.btnSubmit).performClick();
        waitUntil(aty::isFinishing);

        assertEquals("评价成功", lastToast());
        Map<String, Object> comment = server.db.row("SELECT * FROM comment WHERE order_id = ?", order);
        assertEquals("很好", comment.get("content"));
        assertEquals(3, comment.get("bis_id")); // among the shop's comments
        // level_2 holds the rating set on ratingBar2, which is 3 in this test.
        assertEquals(3, comment.get("level_2"));
        assertTrue(comment.get("images").toString().contains("/uploads/"));
        // Once the order has a comment, is_comment on the order must be 1.
        assertEquals(1, server.db.value("SELECT is_comment FROM order_info WHERE order_id = ?", order));
    }
}
