/*
 * Logs every column of the cursor's current row through LM, as name = value.
 */
package com.priritor.notificationmanagerLite.managers;

import android.database.Cursor;

public class CursorDump
{
	public static void dump(Cursor cur)
	{
		LM.get().log("", "\n=========================" );
		String[] columns  =  cur.getColumnNames();
		for (String C: columns) {
			// A column whose getString throws is skipped, so the remaining columns still print.
			try {
				String value  =  cur.getString(cur.getColumnIndex(C));
				LM.get().log("Column dump", C + " = " + value );
			} catch (Exception e) { }
		}
	}
}
