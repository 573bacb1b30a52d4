/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * does not have; see README.md. It holds the instance rows inserted into it (an event's columns
 * plus the instance's "begin" and "end") and answers the instances/when/<begin>/<end> query with
 * the rows that overlap that window, in the projection asked for, ordered by begin. Tests and runs
 * register it with Robolectric.setupContentProvider(CalendarProvider.class, AUTHORITY).
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CalendarProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";

	private final List<ContentValues> instances = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		instances.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, instances.size());
	}

	/**
	 * Selection, its arguments and sortOrder are ignored, unlike the device provider, which
	 * applies them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// getPathSegments skips empty segments, as a UriMatcher does, so "//instances" matches too.
		List<String> path = uri.getPathSegments();
		if (path.size() != 4 || !path.get(0).equals("instances") || !path.get(1).equals("when")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long begin = Long.parseLong(path.get(2));
		long end = Long.parseLong(path.get(3));

		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (ContentValues row : instances) {
			if (row.getAsLong("begin") <= end && row.getAsLong("end") >= begin) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingLong(row -> row.getAsLong("begin")));

		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Removes nothing, unlike the device provider, which deletes the matching rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
