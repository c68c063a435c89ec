/*
 * Robolectric tests of push messages arriving by two paths. A broadcast to the GCM receiver is
 * expected to hand off to GcmIntentService, which the test then runs itself. A message given to
 * MyGcmListenerService goes through the stubbed onStartCommand to onMessageReceived. Either path
 * posts a notification under GcmIntentService.NOTIFICATION_ID and keeps the message's news ids in
 * the push_news_identification preferences, which the next start reads to open that news.
 */
package com.velrorel.komuna.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.velrorel.komuna.AppDriver;
import com.velrorel.komuna.activities.FragmentPanel;

import de.komuna.aichach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.FeedServer;

/** Push messages through the GCM receiver and the listener service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * headline becomes the notification title and info its text, while parentId and childId are
     * stored as strings.
     */
    private static final String NEWS = "{\"headline\":\"Stadtrat beschließt Haushalt\",\"info\":\"Alle Beschlüsse im Überblick\",\"parentId\":\"7\",\"childId\":\"702\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The notification under that id as recorded by Robolectric's notification manager, or null
     * when none was posted.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private SharedPreferences ids() {
        return app.getSharedPreferences("push_news_identification", Context.MODE_PRIVATE);
    }

    /**
     * The from and message extras reach onMessageReceived as its data bundle, because the listener
     * stub passes the intent's extras. create() runs before startCommand, as on a device.
     */
    private void listen(String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "4711").putExtra("message", message);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void messageThroughTheReceiverNotifiesAndTheNextStartOpensTheNews() throws Exception {
        // The category must be the app's package for the receiver to match, and idling the looper
        // delivers the broadcast.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("de.komuna.aichach").putExtra("message", NEWS));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started service without running it, so the test builds the
        // service and calls onHandleIntent directly.
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);

        Notification notification = notification();
        assertEquals("Stadtrat beschließt Haushalt", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alle Beschlüsse im Überblick", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The start needs the feeds, and the finally block stops the server even when the
        // assertion fails.
        FeedServer server = AppDriver.serve(AppDriver.FEEDS);
        try {
            // With ids stored, the start leads straight to a panel showing that news.
            FragmentPanel panel = AppDriver.panel(AppDriver.start());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Stadtrat beschließt Haushalt", ((TextView) panel.findViewById(R.id.news_detail_title)).getText().toString());
        } finally {
            server.stop();
        }
        // the ids are read once
        assertEquals("-1", ids().getString("news_parent_id", null));
    }

    @Test
    public void messageThroughTheListenerServiceNotifiesAndStoresTheIds() {
        listen(NEWS);
        assertEquals("Stadtrat beschließt Haushalt", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Besides the notification, the parent and child ids are stored.
        assertEquals("7", ids().getString("news_parent_id", null));
        assertEquals("702", ids().getString("news_child_id", null));
    }

    @Test
    public void messageWithoutIdsClearsStoredIds() {
        // Ids left from an earlier message.
        ids().edit().putString("news_parent_id", "7").putString("news_child_id", "702").commit();
        // A message without ids removes both keys rather than keeping the old ones.
        listen("{\"headline\":\"Stadtfest\",\"info\":\"Am Samstag auf dem Stadtplatz\"}");
        assertEquals("Stadtfest", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(ids().contains("news_parent_id"));
        assertFalse(ids().contains("news_child_id"));

        // so does a message with empty ids
        ids().edit().putString("news_parent_id", "7").putString("news_child_id", "702").commit();
        listen("{\"headline\":\"Stadtfest\",\"info\":\"Am Samstag\",\"parentId\":\"\",\"childId\":\"\"}");
        assertFalse(ids().contains("news_parent_id"));
        assertFalse(ids().contains("news_child_id"));
    }

    @Test
    public void messageThatIsNotTheJsonShowsNothing() {
        // Text that is not JSON posts no notification at all.
        listen("Stadtfest am Samstag");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
