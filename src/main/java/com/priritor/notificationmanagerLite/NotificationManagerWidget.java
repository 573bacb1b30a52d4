/*
 * Refreshes the home-screen widget: the icon opens NotificationManagerActivity, and a text view
 * shows the active profile name read from ProfileService through its binder. Every widget instance
 * of this provider receives the same RemoteViews. Any failure is only logged, and in that case the
 * widget is not updated.
 */
package com.priritor.notificationmanagerLite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.priritor.notificationmanagerLite.activities.NotificationManagerActivity;
import com.priritor.notificationmanagerLite.managers.LM;

public class NotificationManagerWidget extends AppWidgetProvider {
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		try
		{
			//Get the widget into a variable
			ComponentName name = new ComponentName(context, NotificationManagerWidget.class);
			// The ids passed in are not used; all instances registered for this provider are
			// looked up and updated together.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(name);
			
			//Intent to start the activity
			Intent startIntent = new Intent(context, NotificationManagerActivity.class);
			PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
							
			
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.notificationmanagerwidgetlayout);
			
			//When the icon button is clicked, forward to the main activity
			updateViews.setOnClickPendingIntent(R.id.widgetIconButton, startPendingIntent);
			
			
			String activeProfileString;
			
			try
			{
				//Get the active profile
				Intent serviceIntent = new Intent(context, ProfileService.class);
				// peekService gives a binder only if the service is already bound, otherwise null;
				// the cast or the call then throws, and the exception message becomes the widget
				// text.
				IBinder binder = peekService(context, serviceIntent);
				IServiceController service = (IServiceController)binder;
			
				activeProfileString = service.getActiveProfileName();
			}
			catch (Exception e)
			{
				activeProfileString = e.getMessage();
				LM.get().log("NotificationManager.onUpdate", e.getMessage());
			}
			
			//Write the active profile
			updateViews.setTextViewText(R.id.widgetActiveProfileTextView, activeProfileString);
			
			appWidgetManager.updateAppWidget(allWidgetIds, updateViews);
		}
		catch (Exception e)
		{
			LM.get().log("Widget.onUpdate", e.getMessage());
		}
	}
}
