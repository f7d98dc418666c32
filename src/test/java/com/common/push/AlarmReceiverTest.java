/*
 * Drives AlarmReceiver with alarm intents and inspects the notification it posts. The text depends
 * on the intent's action, the title is the app name, and the activity the notification opens
 * depends on Config.operator.
 */
package com.common.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.common.libs.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// operator is static and some tests set it, so it is reset after each test.
		Config.operator = "";
	}

	/**
	 * Delivers an intent with the given action and returns the notification posted under id
	 * 19232323; each later delivery replaces the one before under that id.
	 */
	private Notification receive(String action) {
		new AlarmReceiver().onReceive(app, new Intent(action));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(19232323);
	}

	/**
	 * Gives the class name of the activity that the notification's content intent starts.
	 */
	private String target(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void postsTheDailyOrTheExpeditionText() {
		// The dailyPush action gets the daily sign-in text.
		Notification daily = receive("dailyPush");
		assertEquals("将军，热腾腾的午餐送来！请快来签到领取今天的奖励吧。", daily.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(com.common.libs.R.string.app_name), daily.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// With no operator set, a tap opens the package's Game activity.
		assertEquals(app.getPackageName() + ".Game", target(daily));

		// Any other action, here a one-time push tag, gets the expedition text, checked through
		// the ticker.
		Notification other = receive(LocalPush.ACTION_TAG + 5000);
		assertEquals("将军！您派出去远征的副将已经凯旋，速速去查看结果吧。", other.tickerText.toString());
	}

	@Test
	public void opensTheOperatorsActivity() {
		// CM sends the tap to the billing library's GameOpenActivity, and CT sends it to the
		// package's SplashActivity.
		Config.operator = "CM";
		assertEquals("cn.cmgame.billing.ui.GameOpenActivity", target(receive("dailyPush")));
		Config.operator = "CT";
		assertEquals(app.getPackageName() + ".SplashActivity", target(receive("dailyPush")));
	}
}
