package com.milatec.shuangmuxi.ui.mine.user;

import android.widget.EditText;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoAtyTest extends AppTestCase {

    /** Types a nickname and taps 完成. */
    static SetNickNameAty setNickname(String nickname) {
        SetNickNameAty screen = Robolectric.buildActivity(SetNickNameAty.class).setup().get();
        ((EditText) screen.findViewById(R.id.etxtNickname)).setText(nickname);
        shadowOf(screen).clickMenuItem(R.id.menu_finish);
        return screen;
    }

    @Test
    public void theFirstNicknameChangeIsFreeAndTheNextAsksForTheFee() {
        signIn("13800000001");
        SetNickNameAty screen = setNickname(" ");
        assertEquals("请输入昵称", lastToast());
        screen = setNickname("明明");
        waitUntil(screen::isFinishing);
        assertEquals("昵称已修改", lastToast());
        assertEquals("明明", server.db.value("SELECT nickname FROM member WHERE m_id = 1"));
        assertEquals("1", ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo().get("is_nick"));

        setNickname("小明明");
        waitUntil(() -> "请先支付修改昵称的费用".equals(lastToast()));
        assertEquals("明明", server.db.value("SELECT nickname FROM member WHERE m_id = 1"));
    }
}
