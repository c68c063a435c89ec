/*
 * Receives Google Cloud Messaging downstream messages through GcmListenerService and shows each as
 * a notification. onMessageReceived passes the message string to sendNotification, which decodes
 * it with decodeJson. sendNotification then records or clears the pushed news ids in the
 * push_news_identification preferences and posts a notification that opens MainActivity with the
 * raw text as the Message extra.
 */
package com.velrorel.komuna.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.velrorel.komuna.MainActivity;

import de.komuna.aichach.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final int NOTIFICATION_ID = 1;
    private final Boolean onlyOnce = true;
    JSONObject json;

    /**
     * Called for each received message. The sender and the whole bundle are only logged, and the
     * payload is read from the message key alone.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
      
        Log.i(TAG, "onMessageReceived: " + from + " " + data);

        String message = data.getString("message");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        
        sendNotification(message);   
    } 
    
    /**
     * One pending intent (request code 0, FLAG_UPDATE_CURRENT) and one notification id are shared
     * across posts. A new message therefore replaces both the earlier notification and its Message
     * extra.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.putExtra("Message", msg);
        
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Nothing is posted when decoding gives null. The second decodeJson call reparses the same
        // text to build the copy.
        if (decodeJson(msg) != null) {

            ArrayList<String> messageArray = new ArrayList<String>(decodeJson(msg));
            String headline = messageArray.get(0);
            String info = messageArray.get(1);
            
            // store identification ids if news is pushed, else delete old sharedPr ids

            if (messageArray.size() == 4 && messageArray.get(2).length() > 0 && messageArray.get(3).length() > 0) {
                // Ids are kept only when all four entries are present and both ids are non-empty.
                // Otherwise the old ids are removed, so a push with only a headline and info
                // doesn't leave the previous news target in place.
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

            // onlyOnce being true makes the notification dismissable and removed on tap, and an
            // update under the same id stays silent.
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
     * The first parse requires all four keys; the fallback accepts headline and info alone but
     * returns null if either is empty. For example,
     * {"headline":"A","info":"B","parentId":"3","childId":"9"} gives [A, B, 3, 9], dropping
     * childId gives [A, B], and malformed text gives null.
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
