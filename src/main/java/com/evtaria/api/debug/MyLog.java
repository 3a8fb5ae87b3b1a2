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
		// The pattern uses hh, a 12-hour clock with no AM/PM marker, so morning and evening times
		// look the same.
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyy-MM-dd hh:mm:ss");
		String log =  dateFormat.format(date) +" : "+ tag;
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
