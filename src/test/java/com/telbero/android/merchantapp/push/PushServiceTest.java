/*
 * Hands payloads to PushService.onReceiveMessageData as GTTransmitMessage objects and checks the
 * results. A JSON link message with a title and body posts a notification whose PendingIntent
 * opens SchemaActivity with the link as its data. Two equal pushes give two notifications that
 * each open the link, and a bare URL payload starts SchemaActivity at once. Command payloads
 * switch the "use.route.mapping" setting and the route mapping table.
 */
package com.telbero.android.merchantapp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.telbero.android.merchantapp.SchemaActivity;
import com.telbero.android.merchantapp.SplashActivity;
import com.telbero.android.merchantapp.main.MainActivity;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push payloads as Getui hands them to the app's service, and the link entry they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Wraps the payload bytes, in the platform default charset, with fixed task and message ids,
     * and passes them to a new service instance using the application as context.
     */
    private static void receive(String payload) {
        new PushService().onReceiveMessageData(RuntimeEnvironment.getApplication(), new GTTransmitMessage("t1", "m1", payload.getBytes()));
    }

    /**
     * Pops the oldest unread activity start recorded on the application. Each call consumes one,
     * so repeated calls walk the starts in order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linkMessageWithTitleShowsANotificationThatOpensTheLink() {
        receive("{\"type\":\"url\",\"url\":\"https://m.shop.example/item-list\",\"title\":\"新订单\",\"body\":\"您有一笔新订单\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新订单", shadowOf(notification).getContentTitle().toString());
        assertEquals("您有一笔新订单", shadowOf(notification).getContentText().toString());
        // The saved intent is the one the notification's PendingIntent wraps, so it can be
        // inspected without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SchemaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://m.shop.example/item-list", open.getDataString());
    }

    @Test
    public void twoEqualLinkNotificationsEachOpenTheLinkWhenTapped() throws Exception {
        String push = "{\"type\":\"url\",\"url\":\"https://m.shop.example/item-list\",\"title\":\"新订单\",\"body\":\"您有一笔新订单\"}";
        receive(push);
        receive(push);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two entries show that the second notification did not replace the first, even though
        // both payloads are identical.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Each send records one start, and reading it right away pairs every notification with
            // its own intent.
            notification.contentIntent.send();
            assertEquals("https://m.shop.example/item-list", nextStarted().getDataString());
        }
    }

    @Test
    public void bareLinkOpensTheEntryWhichWaitsForTheMainScreen() {
        receive("https://other.example/page");
        Intent entry = nextStarted();
        assertEquals(SchemaActivity.class.getName(), entry.getComponent().getClassName());

        // With the main screen marked inactive, SchemaActivity stores the URL in
        // JumpService.pendingUrl and starts SplashActivity instead of opening the link.
        MainActivity.isActive = false;
        Robolectric.buildActivity(SchemaActivity.class, entry).setup();
        assertEquals("https://other.example/page", JumpService.pendingUrl);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The static field is cleared so later tests do not see a pending URL left over from this
        // one.
        JumpService.pendingUrl = null;
    }

    @Test
    public void commandsSwitchRouteMappingOffAndOn() throws Exception {
        // The static mappings map is reached by reflection so its entries can be saved and put
        // back. The commands change shared static state that other tests depend on.
        Field field = RouteMapped.RouteMapping.class.getDeclaredField("mappings");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> mappings = (Map<String, String>) field.get(null);
        HashMap<String, String> saved = new HashMap<>(mappings);
        try {
            // After the first command the setting reads "false" and the "bank-card" mapping is
            // gone. The second command sets the setting back to "true".
            receive("{\"type\":\"command\",\"command\":\"YOUR_GETUI_APP_ID000000\"}");
            assertEquals("false", Settings.getString("use.route.mapping"));
            assertFalse(RouteMapped.RouteMapping.containsMapping("bank-card"));
            receive("{\"type\":\"command\",\"command\":\"YOUR_GETUI_APP_ID000001\"}");
            assertEquals("true", Settings.getString("use.route.mapping"));
        } finally {
            // putAll restores the saved entries even when an assertion above fails, but it does
            // not remove entries the commands may have added.
            mappings.putAll(saved);
        }
        // Checked after the finally block, so it proves the restore brought "bank-card" back.
        assertTrue(RouteMapped.RouteMapping.containsMapping("bank-card"));
    }
}
