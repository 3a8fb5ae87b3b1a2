/*
 * Shows a scrollable, searchable list of log entries on a black screen whose views are all built
 * in code. init lays out the views and starts a LogLoader, which reads stored entries off the main
 * thread. When it returns, the loader fills mLogs and the adapter, and only then registers
 * mLogListener, so live entries arrive after the stored ones. The listener adds each live entry to
 * mLogs, and also to the top of the adapter when it matches the current search term; search and
 * clearSearch rebuild the adapter from mLogs. With the "http" extra set, no search bar is built
 * and live entries are ignored, so only the loaded HTTP entries are shown.
 */
package com.evtaria.api.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtaria.api.PGAgent;
import com.evtaria.pgfoundation.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class LogActivity extends Activity {

	ListView mLogsListView;
	public LogAdapter mLogAdapter;
	/**
	 * Every entry this screen has seen, stored and live, unfiltered; the adapter holds its own
	 * copy of whichever subset is shown.
	 */
	public ArrayList<MyLog> mLogs = new ArrayList<MyLog>();
	public Logger.LogListener mLogListener;
	EditText mSearchText;
	/**
	 * Lowercased term last applied by search; empty means no filter, which the live listener
	 * checks to decide whether a new entry must be matched first.
	 */
	String mSearchterm = "";
	boolean mOnlyHttp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PGAgent.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PGAgent.endSession(this);
	}



	private void init() {

		// Read before any view is built, because it decides whether the search bar exists and
		// which store LogLoader reads.
		mOnlyHttp = getIntent().getBooleanExtra("http", false);

		LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);

		// mSearchText is only created here, so search and clearSearch can only be reached through
		// these buttons and never run in HTTP mode.
		if(!mOnlyHttp)
		{
			LinearLayout.LayoutParams searchBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the text field take the width left over after the two buttons.
			searchBarParams.weight = 1;
			mSearchText = new EditText(this);
			mSearchText.setLayoutParams(searchBarParams);

			Button search = new Button(this);
			search.setText("Search");
			Button clear = new Button(this);
			clear.setText("X");
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearSearch();
				}
			});

			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search();
				}
			});

			searchLayout.addView(mSearchText);
			searchLayout.addView(clear);
			searchLayout.addView(search);
		}


		mLogsListView = new ListView(this);
		mLogsListView.setCacheColorHint(0);
		mLogAdapter = new LogAdapter(this, mOnlyHttp);
		mLogsListView.setAdapter(mLogAdapter);

		mLogListener = new Logger.LogListener()
		{
			@Override
			public void onLog(final int level, final String tag, final String message) {
				// Posted to the UI thread so mLogs and the adapter change on the same thread that
				// draws the list and runs search.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!mOnlyHttp)
						{
							MyLog info = new MyLog(level, tag, null , message, System.currentTimeMillis());
							mLogs.add(info);
							// With no term the entry goes straight to the top of the adapter; with
							// a term it is shown only if matchesLog accepts it, but it joins mLogs
							// either way, so clearing the search brings it back.
							if(TextUtils.isEmpty(mSearchterm))
							{
								mLogAdapter.addLog(info);
								mLogAdapter.notifyDataSetChanged();
							}	else
							{	
								if(matchesLog(info, mSearchterm))
								{
									mLogAdapter.addLog(info);
									mLogAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				});
			}
		};

		mLogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AlertDialog alertDialog = new AlertDialog.Builder(LogActivity.this).create();
				// Rows are cut to four lines, so the dialog shows the entry's full text; the OK
				// button only dismisses it.
				alertDialog.setMessage(mLogAdapter.getItem(position).toString());
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}
		});

		if(!mOnlyHttp)
		{
			mainLayout.addView(searchLayout);
		}
		mainLayout.addView(mLogsListView);
		mainLayout.setBackgroundColor(Color.BLACK);
		mainLayout.setLayoutParams(layoutParams);
		setContentView(mainLayout);

		// Started last, after mLogAdapter and mLogListener exist, because LogLoader's
		// onPostExecute uses both.
		new LogLoader(this, mOnlyHttp).execute();

	}

	/**
	 * Filters the whole of mLogs afresh on each press rather than narrowing the visible list, then
	 * sorts the matches newest first by MyLog.compareTo. An empty field sets an empty term, and
	 * since every string contains "", all entries come back.
	 */
	private void search()
	{
		mSearchterm = mSearchText.getText().toString().toLowerCase();
		int size = mLogs.size();
		ArrayList<MyLog> results = new ArrayList<MyLog>();
		for (int i = 0; i < size; i++) {
			MyLog log = mLogs.get(i);
			if(matchesLog(log, mSearchterm))
			{
				results.add(log);
			}	
		}

		Collections.sort(results);
		mLogAdapter.setLogs(results);
		mLogAdapter.notifyDataSetChanged();
	}

	private boolean matchesLog(MyLog log, String search)
	{
		String logString = log.toString().toLowerCase();
		// Both texts are lowercased, so the term "net" matches an entry reading "… : Net :
		// connected"; the reverse test also accepts a term that contains the entry's entire text.
		return (logString.contains(search) || search.contains(logString) || search.equalsIgnoreCase(logString));
	}

	private void clearSearch()
	{
		mSearchterm = "";
		mSearchText.setText("");
		// Sorts mLogs itself newest first; setLogs copies it, so the adapter's list stays separate
		// from mLogs and the listener's two adds go to different lists.
		Collections.sort(mLogs);
		mLogAdapter.setLogs(mLogs);
		mLogAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Removed before the activity goes away so the listener, an inner object holding this
		// activity, receives no further entries.
		Logger.INSTANCE.removeLogListener(mLogListener);
		super.onDestroy();
	}
}
