/*
 * Stores the stream volumes and vibration flags kept in each TimeProfile's volumeSnapshot. The
 * fields are all primitives, so the shallow copy from Object.clone yields an independent copy;
 * dumpValues logs only the three volumes.
 */
package com.priritor.notificationmanagerLite;

import com.priritor.notificationmanagerLite.managers.LM;

public class SoundProfile implements Cloneable {
	public int streamNotificationVolume = 0;
	public int streamRingVolume = 0;
	public int streamSystemVolume = 0;
	
	public boolean ringerVibration = false;
	public boolean notificationVibration = false;
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void dumpValues()
	{
		LM.get().log("streamNotificationVolume", Integer.toString(this.streamNotificationVolume));
		LM.get().log("streamRingVolume", Integer.toString(this.streamRingVolume));
		LM.get().log("streamSystemVolume", Integer.toString(this.streamSystemVolume));
	}
}
