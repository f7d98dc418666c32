/*
 * Checks the alarms LocalPush sets, through Robolectric's AlarmManager shadow: the daily push
 * repeating at noon, one-time pushes keyed by their delay, and how pushEnabled and setPushFlag
 * stop them. LocalPush must be initialised with the application first, so setUp does that before
 * each test.
 */
package com.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	private Application app;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		LocalPush.Init(app);
	}

	@After
	public void tearDown() {
		// pushEnabled is static and one test turns it off, so it is restored here.
		LocalPush.pushEnabled = true;
	}

	/**
	 * Gives the actions of the pending intents of all alarms now set; the action tells the daily
	 * push apart from each one-time push.
	 */
	private List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		return actions;
	}

	@Test
	public void schedulesTheDailyPushAtNoonAndOneTimePushes() {
		long before = System.currentTimeMillis();
		LocalPush.addOnePush();
		// Only the daily alarm is set at this point, so the next alarm is that one.
		ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, daily.getType());
		// It repeats every 24 hours, that is 86,400,000 ms.
		assertEquals(24 * 3600 * 1000L, daily.getIntervalMs());
		assertEquals("dailyPush", shadowOf(daily.operation).getSavedIntent().getAction());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(daily.getTriggerAtMs());
		assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// The trigger is the next noon: a call at 13:00 fires at tomorrow's 12:00 and a call at
		// 11:00 at today's, so it falls within 24 hours after the call.
		assertTrue(daily.getTriggerAtMs() > before && daily.getTriggerAtMs() <= before + 24 * 3600 * 1000L);

		LocalPush.addOneTimePush(5000);
		// Setting the same delay twice replaces the first alarm, since their pending intents
		// match; with the daily push that makes three alarms, not four.
		LocalPush.addOneTimePush(5000);
		LocalPush.addOneTimePush(9000);
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(actions().contains(LocalPush.ACTION_TAG + 5000));
		assertTrue(actions().contains(LocalPush.ACTION_TAG + 9000));
	}

	@Test
	public void pushOffCancelsTheDailyPushOnly() {
		LocalPush.addOnePush();
		LocalPush.addOneTimePush(5000);
		// Turning pushes off cancels the daily alarm and leaves the one-time push in place.
		LocalPush.setPushFlag(false);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(LocalPush.ACTION_TAG + 5000, actions().get(0));
	}

	@Test
	public void schedulesNothingWhenPushIsOff() {
		// With pushEnabled false, both kinds of push are skipped.
		LocalPush.pushEnabled = false;
		LocalPush.addOnePush();
		LocalPush.addOneTimePush(5000);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}
}
