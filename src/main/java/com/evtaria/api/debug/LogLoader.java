/*
 * Reads stored entries off the main thread, from either the level log or the HTTP log depending on
 * the flag, and hands them to the LogActivity that started it. The activity is held weakly, so
 * onPostExecute skips a screen that has been collected. Otherwise it fills the activity's list and
 * adapter and then registers the activity's live listener.
 */
package com.evtaria.api.debug;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.evtaria.pgfoundation.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public  class LogLoader extends AsyncTask<Void, Void, ArrayList<MyLog>> {

	WeakReference<LogActivity> mRef;
	boolean mOnlyHttp = false;

	public LogLoader(LogActivity activity, boolean onlyHttp) {
		mRef = new WeakReference<LogActivity>(activity);
		mOnlyHttp = onlyHttp;
	}

	@Override
	protected ArrayList<MyLog> doInBackground(Void... params) {
		// If the cursor is absent this stays empty, and the screen starts with no stored entries.
		ArrayList<MyLog> list = new ArrayList<MyLog>();
		if(!mOnlyHttp)
		{
			Cursor cursor = Logger.INSTANCE.getLogCursor();

			if(cursor != null)
			{
				try
				{

					// Column positions are looked up by name once, before the row loop.
					int levelIndex = cursor.getColumnIndex("level");
					int tagIndex = cursor.getColumnIndex("tag");
					int messageIndex = cursor.getColumnIndex("message");
					int methodIndex = cursor.getColumnIndex("method");
					int timeIndex = cursor.getColumnIndex("time");
					if(cursor.moveToFirst())
					{
						do
						{
							int level = cursor.getInt(levelIndex);
							String tag = cursor.getString(tagIndex);
							String message = cursor.getString(messageIndex);
							String method = cursor.getString(methodIndex);
							long time = cursor.getLong(timeIndex);
							// The stored time is multiplied by 1000 here, while the HTTP branch
							// passes its time unchanged; MyLog formats time as milliseconds
							// through Date.
							list.add(new MyLog(level, tag, method, message, time * 1000L));
						} while(cursor.moveToNext());
					}
					Log.d("LOGGER", "cursor count: " + cursor.getCount());
				}
				finally
				{
					// Closed in finally so that a failing read still releases the cursor.
					cursor.close();
				}
			} else
			{
				Log.d("LOGGER", "cursor is null");
			}
		} else
		{
			Cursor cursor = Logger.INSTANCE.getHttpLogCursor();

			if(cursor != null)
			{
				try
				{

					int logIndex = cursor.getColumnIndex("log");
					int timeIndex = cursor.getColumnIndex("time");
					if(cursor.moveToFirst())
					{
						do
						{
							String log = cursor.getString(logIndex);
							long time = cursor.getLong(timeIndex);
							// The whole HTTP record goes in the tag slot with no method or
							// message, so toString shows it right after the timestamp.
							list.add(new MyLog(2, log, null, null, time));
						} while(cursor.moveToNext());
					}
					Logger.INSTANCE.log("LOGGER", "Http cursor count: " + cursor.getCount());
				}	
				finally
				{
					cursor.close();
				}
			} else
			{
				Logger.INSTANCE.log("LOGGER", "Http cursor is null");
			}

		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<MyLog> result) {
		LogActivity logActivity = mRef.get();
		if(logActivity != null)
		{
			// onPostExecute runs on the main thread, so the list and adapter are filled directly;
			// the listener is registered only afterwards, so no live entry is added before the
			// stored ones.
			logActivity.mLogs.addAll(result);
			logActivity.mLogAdapter.setLogs(result);
			logActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogActivity activity = mRef.get();
					if(activity != null)
					{
						activity.mLogAdapter.notifyDataSetChanged();
					}
				}
			});
			Logger.INSTANCE.addLogListener(logActivity.mLogListener);
		}
	}

}
