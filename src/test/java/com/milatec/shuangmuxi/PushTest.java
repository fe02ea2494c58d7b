package com.milatec.shuangmuxi;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    @Before
    public void forgetPushState() {
        JPushInterface.inited = false;
        JPushInterface.resumed = false;
        JPushInterface.alias = null;
    }

    @Test
    public void theAppStartsService1WhichBindsTheMembersAlias() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Service1.class.getName(), started.getComponent().getClassName());

        signIn("13800000002");
        Robolectric.buildService(Service1.class).create();
        assertTrue(JPushInterface.inited);
        assertEquals("2", JPushInterface.alias);
        assertTrue(JPushInterface.resumed);
    }

    @Test
    public void aGuestGetsPushWithoutAnAlias() {
        Robolectric.buildService(Service1.class).create();
        assertTrue(JPushInterface.inited);
        assertNull(JPushInterface.alias);
        assertFalse(JPushInterface.resumed);
    }
}
