/*
 * Checks how the app uses the push SDK. Service1 is started at launch; it binds the signed-in
 * member's id as the alias and resumes push, or only initialises push for a guest. Tapping a
 * notification opens a deal only when its extras name an act_id.
 */
package com.milatec.shuangmuxi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milatec.shuangmuxi.ui.favorable.FavorableDetailsAty;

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

    /**
     * These JPushInterface flags are static, so they would carry over between tests in the same
     * JVM unless they are cleared before each one.
     */
    @Before
    public void forgetPushState() {
        JPushInterface.inited = false;
        JPushInterface.resumed = false;
        JPushInterface.alias = null;
    }

    @Test
    public void theAppStartsService1WhichBindsTheMembersAlias() {
        // Robolectric creates the application before each test, so the first service in the
        // started queue is the one the application started itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Service1.class.getName(), started.getComponent().getClassName());

        // The member must be stored before the service is created, since the service reads the
        // signed-in user at creation; for this account the alias it sets is "2".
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
        // With nobody signed in, push is initialised but never resumed.
        assertFalse(JPushInterface.resumed);
    }

    /** The broadcast the push service sends when the member taps its notification. */
    private static void tapNotification(Application app, String extras) {
        // The intent carries the app's package as its category and the extras as a JSON string,
        // the same shape the push SDK uses.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.milatec.shuangmuxi")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Idling the main looper delivers the broadcast, so the receiver has run by the time the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedDealNotificationOpensTheDeal() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the queue first means that activities started during the app's own startup are
        // not mistaken for ones opened by the tap.
        shadowOf(app).clearNextStartedActivities();
        tapNotification(app, "{\"msg_id\":\"2\"}");
        assertNull("no act_id, nothing opens", shadowOf(app).getNextStartedActivity());

        tapNotification(app, "{\"act_id\":\"3\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FavorableDetailsAty.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("act_id"));
        // The activity is started from a receiver rather than an activity, so the intent has to
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
