/*
 * Holds one log entry, renders it as a single line of timestamp and tag plus the method and
 * message when present, and orders entries newest first.
 */
package com.evtaria.api.debug;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLog implements Comparable<MyLog>
{
	int level;
	String tag;
	String method;
	String message;
	long time;
	public MyLog(int level, String tag, String method, String message, long time) {
		this.level = level;
		this.tag = tag;
		this.message = message;
		this.method = method;
		this.time = time;
	}

	@Override
	public String toString() {
		// A four-digit year and the 24-hour clock.
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String log =  dateFormat.format(date) +" : "+ tag;
		// Null parts are left out, so an entry with tag "T", no method and message "msg" reads
		// "<timestamp> : T : msg".
		if(method != null)
		{
			log += " : " + method;
		}
		if(message != null)
		{
			log += " : " + message;
		}
		return log;
	}
	@Override
	public int compareTo(MyLog another) {
		// Descending by time: an entry at 2000 compared with one at 1000 returns -1 and sorts
		// before it.
		if(time > another.time) //newer first
		{
			return -1;
		}	 else if(time < another.time)
		{
			return 1;
		}
		return 0;
	}
}
