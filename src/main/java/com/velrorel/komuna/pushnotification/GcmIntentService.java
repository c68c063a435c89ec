/*
 * Handles a Google Cloud Messaging intent on the IntentService worker thread and turns its payload
 * into at most one status-bar notification. onHandleIntent picks a text by message type and passes
 * it to sendNotification. decodeJson reads that text as JSON with a headline, an info text and,
 * optionally, parent and child news ids. The ids are stored in or cleared from the
 * push_news_identification preferences before the notification is posted.
 */
package com.velrorel.komuna.pushnotification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velrorel.komuna.MainActivity;

import de.komuna.aichach.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private final Boolean onlyOnce = true;
    public static final String TAG = "GcmIntentService";
    Context context;
    private NotificationManager mNotificationManager;
    JSONObject json;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Only intents with extras are processed. The send-error and deleted texts are not JSON, so
     * decodeJson returns null for them and nothing is posted.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String msg = intent.getStringExtra("message");

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted message on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Holds the worker for five 500 ms sleeps, about 2.5 seconds, before notifying. An
                // interrupt only cuts the current sleep short.
                for (int i = 0; i < 5; i++) {
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed Work @ " + SystemClock.elapsedRealtime());
               sendNotification(msg);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Runs after the branches whatever the message type, so GcmBroadcastReceiver can finish
        // the wakeful handling of this intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and swaps in the newest
     * Message extra. The fixed NOTIFICATION_ID makes each post replace the previous one.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.putExtra("Message", msg);
        
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // decodeJson runs twice, once as this test and once for the copy below. Each run reparses
        // msg and overwrites the json field.
        if (decodeJson(msg) != null) {

            ArrayList<String> messageArray = new ArrayList<String>(decodeJson(msg));
            String headline = messageArray.get(0);
            String info = messageArray.get(1);
            
            // store identification ids if news is pushed, else delete old sharedPr ids

            if (messageArray.size() == 4 && messageArray.get(2).length() > 0 && messageArray.get(3).length() > 0) {
                // This branch is reached only for a four-entry result with both ids non-empty. A
                // two-entry result, or {"headline":"A","info":"B","parentId":"","childId":"7"},
                // takes the else branch and clears both keys. commit writes synchronously before
                // the notification is posted.
                SharedPreferences settings = getSharedPreferences("push_news_identification", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("news_parent_id", messageArray.get(2));
                editor.putString("news_child_id", messageArray.get(3));
                editor.commit();
            } else {
                SharedPreferences settings = getSharedPreferences("push_news_identification", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                if(settings.contains("news_parent_id")) {
                    editor.remove("news_parent_id");
                }
                if(settings.contains("news_child_id")) {
                    editor.remove("news_child_id");
                }
                editor.commit();
            }

            // With onlyOnce true, the notification is not ongoing, is removed when tapped, and
            // does not alert again when it replaces one under the same id.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this)
                    .setOngoing(!onlyOnce)
                    .setAutoCancel(onlyOnce)
                    .setOnlyAlertOnce(onlyOnce)
                    .setSmallIcon(R.drawable.ic_pushnotification_icon)
                    .setTicker(
                            (" " + getApplicationInfo()
                                    .loadLabel(getPackageManager()).toString()))
                    .setContentTitle(headline)
                    .setContentText(info)
                    .setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(info));

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * getString throws JSONException for a missing key, so a payload without parentId or childId
     * falls to the second parse. That parse keeps headline and info and returns null if either is
     * empty. For example, {"headline":"A","info":"B"} gives [A, B], {"headline":"","info":"B"}
     * gives null, and text that is not a JSON object gives null from both attempts. The four-key
     * path checks no emptiness.
     */
    private ArrayList<String> decodeJson(String message) {
        ArrayList<String> list = null;
        try {
            list = new ArrayList<String>();
            json = new JSONObject(message);
            String headline = json.getString("headline");
            String info = json.getString("info");
            String parent_id = json.getString("parentId");
            String child_id = json.getString("childId");
            list.add(0, headline);
            list.add(1, info);
            list.add(2, parent_id);
            list.add(3, child_id);
        } catch (JSONException e) {
            try {
                list = new ArrayList<String>();
                json = new JSONObject(message);
                if (json.getString("headline").length() > 0
                        && json.getString("headline") != null
                        && json.getString("info").length() > 0
                        && json.getString("info") != null) {
                    String headline = json.getString("headline");
                    String info = json.getString("info");
                    list.add(0, headline);
                    list.add(1, info);
                } else {
                    // nothing to show without headline and info
                    list = null;
                }
            } catch (JSONException el) {
                el.printStackTrace();
                list = null;
            }
        }
        return list;
    }
}
