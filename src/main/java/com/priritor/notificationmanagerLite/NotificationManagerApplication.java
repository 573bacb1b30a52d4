/*
 * Sets up process-wide state when the application starts and tears it down when it terminates.
 * onCreate first installs a crash handler that writes each uncaught exception to a file and then
 * passes it to the handler that was set before. It then gives ContextManager the application
 * context and calls get on each manager singleton so it exists, with ProfileManager also loading
 * the profiles. onTerminate calls die on LM and on each of those managers.
 */
package com.priritor.notificationmanagerLite;

import android.app.Application;

import com.priritor.notificationmanagerLite.managers.CalendarManager;
import com.priritor.notificationmanagerLite.managers.ContextManager;
import com.priritor.notificationmanagerLite.managers.LM;
import com.priritor.notificationmanagerLite.managers.ProfileManager;
import com.priritor.notificationmanagerLite.managers.SoundManager;
import com.priritor.notificationmanagerLite.managers.SystemTrayManager;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.util.Arrays;

public class NotificationManagerApplication extends Application {
    Thread.UncaughtExceptionHandler handler;

    /**
     * Android calls onTerminate only in emulated process environments, so on a device these die
     * calls are not reached.
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();

        LM.get().log("onTerminate", "Killing singletons");
        LM.get().die();

        CalendarManager.get().die();
        ProfileManager.get().die();
        SoundManager.get().die();
        SystemTrayManager.get().die();
        ContextManager.get().die();
    }

    @Override
    public void onCreate()
    {
        try {
            super.onCreate();

            //Write uncaught exceptions to a crash file, then hand them on so the process still ends
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            handler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    try
                    {
                        // The file holds the GMT time, the message and the stack trace as one
                        // bracketed list; failures while writing are swallowed so the previous
                        // handler below still runs.
                        String timeStamp = new Timestamp(System.currentTimeMillis()).toGMTString();
                        String output = timeStamp + "\n\n";
                        output += ex.getMessage() + "\n\n";
                        output += Arrays.toString(ex.getStackTrace());

                        FileWriter fw = new FileWriter("/sdcard/crash_" + String.valueOf(System.currentTimeMillis()));
                        BufferedWriter out = new BufferedWriter(fw);

                        out.write(output);
                        out.close();
                        fw.close();
                    }
                    catch (Exception e) { }
                    if (previous != null)
                        previous.uncaughtException(thread, ex);
                }
            };

            Thread.setDefaultUncaughtExceptionHandler(handler);

            // Set before any manager is touched, because ProfileService's and TimeProfile's field
            // initializers read this context.
            ContextManager.get().setApplicationContext(this);
            LM.get().log("\n\nNew session", "==================================================\n\n");
            CalendarManager.get();
            ProfileManager.get().loadProfiles();
            SoundManager.get();
            SystemTrayManager.get();
        }
        catch (Exception e)
        {
            LM.get().logE(e);
        }
    }
}
