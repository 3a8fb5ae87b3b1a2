/*
 * Supplies one TextView row per MyLog to a ListView and colours each row by the entry's level; it
 * keeps its own list, which addLog prepends to and setLogs replaces.
 */
package com.evtaria.api.debug;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LogAdapter extends BaseAdapter {

	ArrayList<MyLog> mLogs = new ArrayList<MyLog>();
	boolean mOnlyHttp;
	Context mContext;
	int height;
	int padding;

	public LogAdapter(Context context, boolean onlyHttp) {
		mOnlyHttp = onlyHttp;
		mContext = context;
		// 45 and 5 density-independent pixels are converted to pixels once; at density 2.0 that
		// gives a 90 px minimum row height and 10 px side padding.
		height = (int) (45 * mContext.getResources().getDisplayMetrics().density);
		padding = (int) (5 * mContext.getResources().getDisplayMetrics().density);
	}
	
	public void addLog(MyLog log)
	{
		// Index 0 puts each new live entry at the top of the list.
		mLogs.add(0, log);
	}

	public void setLogs(ArrayList<MyLog> list)
	{
		// Copies the given entries instead of keeping the caller's list, so the caller's later
		// changes to that list do not appear here.
		mLogs.clear();
		mLogs.addAll(list);

	}
	@Override
	public int getCount() {
		return mLogs == null ? 0 : mLogs.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView currentItem;
		// A recycled row is reused, so every property is set again below rather than only when the
		// view is created.
		if(convertView == null)
		{
			currentItem = new TextView(mContext);
		} else
		{
			currentItem = (TextView) convertView;
		}
		currentItem.setMinHeight(height);
		currentItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		currentItem.setPadding(padding, 0, padding, 0);
		if(!mOnlyHttp)
		{
			currentItem.setMaxLines(4);
		}
		currentItem.setEllipsize(TextUtils.TruncateAt.END);
		MyLog myLog = mLogs.get(position);
		// android.util.Log.INFO is 4; levels 1, 3 and 2 get yellow, red and white, and HTTP
		// entries are always created with level 2.
		if(myLog.level == android.util.Log.INFO)
		{
			currentItem.setTextColor(Color.GREEN);
		}	else if(myLog.level == 1)
		{
			currentItem.setTextColor(Color.YELLOW);
		} else if(myLog.level == 3)
		{
			currentItem.setTextColor(Color.RED);
		}	else if(myLog.level == 2)
		{
			currentItem.setTextColor(Color.WHITE);
		}	
		currentItem.setText(myLog.toString());
		return currentItem;
	}


}
