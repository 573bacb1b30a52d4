/*
 * Builds, posts, re-posts and cancels status-bar notifications through the platform
 * NotificationManager, and each of these calls also broadcasts an app-widget update. A lazily
 * created single instance is reached through get(). die() drops that instance and resets the id
 * counter, so ids start again at 0 afterwards. createNotification returns a NotificationEx that
 * carries its own id and manager, and that same object must be passed back to updateNotification
 * or removeNotification.
 */
package com.priritor.notificationmanagerLite.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.priritor.notificationmanagerLite.NotificationManagerWidget;
import com.priritor.notificationmanagerLite.R;
import com.priritor.notificationmanagerLite.activities.DismissActivity;

public class SystemTrayManager
{
    private static SystemTrayManager instance = null;

    //Manage unique IDs for each notification
    private static int next_unique_id = 0;

    private SystemTrayManager()
    {

    }

    /**
     * If any step throws, the message is logged and null is returned instead of a notification, so
     * callers can receive null.
     */
    public NotificationEx createNotification(CharSequence tickerText, CharSequence title, CharSequence contentText, int icon)
    {
        NotificationEx N;

        try
        {
            Context C = ContextManager.get().getApplicationContext();

            N = new NotificationEx();

            N.icon = icon;
            N.tickerText = tickerText;
            N.mNotificationManager = (NotificationManager) C.getSystemService(Context.NOTIFICATION_SERVICE);
            N.when = System.currentTimeMillis();
            // Post-increment: the notification takes the current counter value and the counter
            // moves on, so ids stay distinct until die() resets it.
            N.id = next_unique_id++;

            Intent notificationIntent = new Intent(C, DismissActivity.class);
            // Tapping the notification starts DismissActivity from the application context.
            PendingIntent contentIntent = PendingIntent.getActivity(C, 0, notificationIntent, 0);

            N.setLatestEventInfo(C, title, contentText, contentIntent);

            // The id is the key the platform keeps for this notification: notify with the same id
            // replaces it, and cancel with it removes it.
            N.mNotificationManager.notify(N.id, N);

            updateWidget();
        }
        catch(Exception e)
        {
            LM.get().log("createNotification", e.getMessage());
            N = null;
        }
        return N;
    }

    public void updateWidget()
    {
        try
        {
            Context C = ContextManager.get().getApplicationContext();

            //Update the widget
            Intent i = new Intent(C, NotificationManagerWidget.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{R.id.widgetActiveProfileTextView});
            // An explicit APPWIDGET_UPDATE broadcast to NotificationManagerWidget; any exception
            // is logged and swallowed so callers carry on.
            C.sendBroadcast(i);
        }
        catch(Exception e)
        {
            LM.get().log("updateWidget", e.getMessage());
        }
    }

    public void updateNotification(NotificationEx N)
    {
        updateWidget();
        // Re-posting under the stored id replaces the shown notification in place rather than
        // adding a second one.
        N.mNotificationManager.notify(N.id, N);
    }

    public void removeNotification(NotificationEx N)
    {
        updateWidget();
        N.mNotificationManager.cancel(N.id);
    }

    public void die()
    {
        instance = null;
        next_unique_id = 0;
    }

    /**
     * Not synchronized; creates an instance on the first call and again on the first call after
     * die().
     */
    public static SystemTrayManager get()
    {
        if(instance == null)
        {
            instance = new SystemTrayManager();
        }

        return instance;
    }

    /**
     * A non-static inner class, so each instance is created through a SystemTrayManager instance.
     * Its private id and manager are set and read by the outer class.
     */
    public class NotificationEx extends Notification
    {
        private int id;
        private NotificationManager mNotificationManager = null;

        /**
         * Notification.setLatestEventInfo is gone from the platform since API 23: sets the same
         * title, text and intent that it set.
         */
        public void setLatestEventInfo(Context context, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent)
        {
            extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
            extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
            this.contentIntent = contentIntent;
        }
    }
}
