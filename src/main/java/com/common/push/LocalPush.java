/*
 * Schedules local reminder alarms through AlarmManager that deliver to AlarmReceiver. Init must
 * store a Context before any other call, because every scheduling method uses the static context.
 * pushEnabled gates all scheduling and cancelling, while pushFlag is only a stored preference
 * whose false value also cancels the daily alarm. The daily alarm always uses action "dailyPush",
 * and each one-time alarm uses ACTION_TAG followed by its delay.
 */
package com.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class LocalPush {
	public static final String PUSH = "PUSH";
	private static Context context;
	public static boolean pushFlag = false;
	public static final String ACTION_TAG = "com.common.push.AlarmReceiver.action";
	public static boolean pushEnabled = true;
	
	public static void Init(Context instance)
	{
		context = instance;
	}
	
	public static void setPushFlag(boolean push) {
		pushFlag = push;
		if(push == false)
		{
			cancelPush();
		}
	}

	public static boolean isPush() {
		return pushFlag;
	}

	/**
	 * Alarms match by Intent action, so this cancels the daily push ("dailyPush"). One-time
	 * pushes (ACTION_TAG+delay) fire once and are not affected.
	 */
	public static void cancelPush() {
		if(pushEnabled == false)
		{
			Log.d("wwww", "no push");
			return;
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("dailyPush");

		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

		alarm.cancel(sender);
	}

	public static void addOnePush() {
		
		if(pushEnabled == false)
		{
			Log.d("wwww", "no push");
			return;
		}
		Log.d("wwww", "addOnePush");
		Date date = new Date();
		int hour = date.getHours();
		// 1s = 1000ms
		// 1h = 3600s
		long seconds = 1000;
		long minutes = 1;
		long delayToNoon = 1 * 3600 * seconds * minutes;
		// delay until the next 12:00 (noon)
		if (hour >= 12) {
			delayToNoon = (24 - (hour - 12)) * 3600 * seconds * minutes;
		} else {
			// Example at 09:10:00: (12-9)*3600*1000 = 10,800,000 minus 600,000 gives 10,200,000
			// ms, which lands at noon the same day.
			delayToNoon = (12 - hour) * 3600 * seconds * minutes;
		}
		delayToNoon -= (date.getMinutes() * 60 + date.getSeconds()) * seconds;
		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("dailyPush");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The first trigger uses wall-clock RTC_WAKEUP time, and the alarm then repeats every
		// INTERVAL_DAY.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayToNoon, AlarmManager.INTERVAL_DAY,
				sender);
	}

	public static void addOneTimePush(int delaymillis) {
		
		if(pushEnabled == false)
		{
			Log.d("wwww", "no push");
			return;
		}
		Log.d("wwww", "add one time push " + delaymillis);
		AlarmManager am;
		am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		Log.d("wwww", "add one time push 1");
		Intent intent = new Intent(context, AlarmReceiver.class);
		Log.d("wwww", "add one time push 2");
		// The delay is part of the action, so different delays give separate alarms. A second call
		// with the same delay replaces the earlier one through FLAG_CANCEL_CURRENT.
		intent.setAction(ACTION_TAG + delaymillis);
		Log.d("wwww", "add one time push 3");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Log.d("wwww", "add one time push 4");
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaymillis, sender);
		Log.d("wwww", "add one time push 5");
	}

}
