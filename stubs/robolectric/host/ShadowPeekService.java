/*
 * Host part that Robolectric lacks, compiled with the tests; see README.md. On a device,
 * BroadcastReceiver.peekService hands back the binder of a service that is bound already;
 * Robolectric answers null. This shadow answers with the binder that bindService would hand over
 * for the intent's component, or null where there is none. Tests use it through
 * @Config(shadows = ShadowPeekService.class).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(BroadcastReceiver.class)
public class ShadowPeekService extends ShadowBroadcastReceiver {

	@Implementation
	protected IBinder peekService(Context myContext, Intent service) {
		final IBinder[] binder = new IBinder[1];
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder bound) {
				binder[0] = bound;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Context context = myContext.getApplicationContext();
		ShadowApplication host = shadowOf((Application) context);
		host.setBindServiceCallsOnServiceConnectedDirectly(true);
		try {
			// Binds even where nothing holds a binding, unlike a device, whose peekService then
			// returns null.
			context.bindService(service, connection, 0);
			context.unbindService(connection);
		} finally {
			host.setBindServiceCallsOnServiceConnectedDirectly(false);
		}
		return binder[0];
	}
}
