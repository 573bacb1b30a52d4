/*
 * Binds each TimeProfile in a list to a profilerow view showing the name, the time range, a volume
 * summary and a background that marks whether the profile is enabled. The list passed in is both
 * the adapter's backing list and the lock each row is built under.
 */
package com.priritor.notificationmanagerLite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritor.notificationmanagerLite.managers.LM;

import java.util.List;

public class ProfileAdapter extends ArrayAdapter<TimeProfile> {
	List<TimeProfile> profiles;
	
	public ProfileAdapter(Context context, int textViewResourceId, List<TimeProfile> profiles) {
		super(context, textViewResourceId, profiles);
		
		this.profiles = profiles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// Locking the backing list means code that changes the list under the same lock cannot do
		// so while a row is being built.
		synchronized (this.profiles)
		{
			try
			{
				// A recycled convertView is reused; only a fresh row is inflated, with no parent
				// attached.
				if (view == null)
				{
					LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.profilerow, null);
				}
				
				TimeProfile profile = getItem(position);
				
				// For a null item the view is returned without being filled, so a recycled row
				// keeps its earlier text.
				if (profile != null)
				{
					TextView name = view.findViewById(R.id.name);  
					TextView hours = view.findViewById(R.id.hours);
					TextView description = view.findViewById(R.id.description);
					
					LinearLayout enabledDisabledLayout = view.findViewById(R.id.enabledDisabledLayout);
					
					if (profile.getEnabled() == true) {
						enabledDisabledLayout.setBackgroundResource(R.drawable.profile_enabled);
					}
					else {
						enabledDisabledLayout.setBackgroundResource(R.drawable.profile_disabled);
					}
					

					name.setText(profile.getName());
					
					// Calendar profiles leave the hours field blank; others show a start-end range
					// such as 07:00 - 09:30.
					if (profile.getProfileType() == TimeProfile.ProfileType.CALENDAR_PROFILE)
					{
						hours.setText("");
					}
					else
					{
						hours.setText(profile.getTimeDuration());
					}
					
					description.setText(profile.getVolumeSettingsString());
				}
			}
			
			catch (Exception e)
			{
				LM.get().log("getView", e.getMessage());
			}
			
			return view;
		}
	}
}
