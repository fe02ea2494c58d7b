package com.milatec.shuangmuxi;

import android.os.Looper;

import com.milatec.frame.config.WeApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;
import stub.server.Members;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs in this JVM with its seed data, the app's
 * http:// requests go to it, and xUtils starts each test without the state of the one before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;

    @Before
    public void startApiServer() throws Exception {
        server = ApiServer.get();
        server.reset();
        server.useAsProxy();
        resetXUtils();
    }

    /** xUtils keeps its first Application, its databases and its caches in static fields. */
    private static void resetXUtils() throws Exception {
        staticField(x.Ext.class, "app").set(null, RuntimeEnvironment.getApplication());
        ((Map<?, ?>) staticField(Class.forName("org.xutils.db.DbManagerImpl"), "DAO_MAP").get(null)).clear();
        ((Map<?, ?>) staticField(Class.forName("org.xutils.cache.LruDiskCache"), "DISK_CACHE_MAP").get(null)).clear();
        Method clearMemCache = Class.forName("org.xutils.image.ImageLoader").getDeclaredMethod("clearMemCache");
        clearMemCache.setAccessible(true);
        clearMemCache.invoke(null);
        // @Event drops a click within 300 ms (real clock) of the last one: tests click faster than that.
        ((java.util.Set<?>) staticField(Class.forName("org.xutils.view.EventListenerManager"), "AVOID_QUICK_EVENT_SET").get(null)).clear();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds, as replies arrive from xUtils' threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * Signs the member in as the login screen does: the user info that the back end hands out
     * for this account is stored, with the city of Shanghai chosen.
     */
    protected static void signIn(String account) {
        ApiServer server;
        try {
            server = ApiServer.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Object m_id = server.db.value("SELECT m_id FROM member WHERE account = ?", account);
        Map<String, String> info = new HashMap<>();
        Members.info(server.db, m_id).forEach((key, value) -> info.put(key, value == null ? "" : value.toString()));
        info.put("region_id", "310100");
        info.put("region_name", "上海");
        ((WeApplication) RuntimeEnvironment.getApplication()).setUserInfo(info);
    }

    /** The text of the latest toast, or null. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
