/*
 * Broadcast receiver that turns a fired alarm into a status-bar notification. The intent action
 * picks the text: "dailyPush" gets the daily check-in reward message, and any other action, such
 * as the one-time actions LocalPush builds, gets the expedition-returned message. Tapping the
 * notification launches an activity chosen by the distribution checks in Config, and it also plays
 * the default sound and vibration.
 */
package com.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.common.libs.Config;
import com.common.libs.R;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String TAG = "wwww";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Log.d(TAG, "AlarmReceiver onReceive action : " + action);
		
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		CharSequence contentText = "将军，热腾腾的午餐送来！请快来签到领取今天的奖励吧。";
		CharSequence dailyText = "将军，热腾腾的午餐送来！请快来签到领取今天的奖励吧。";
		CharSequence otherText = "将军！您派出去远征的副将已经凯旋，速速去查看结果吧。";
		// Only the exact action "dailyPush" selects the daily text. One-time pushes carry
		// ACTION_TAG plus a delay, so they always fall into the else branch.
		if(action.equals("dailyPush"))
		{
			contentText = dailyText;
		}else{
			contentText = otherText;
		}
		Log.d(TAG, "push content : " + contentText);
		
		Intent notificationIntent = new Intent();
		
		
		// The default target is the package's Game activity. A Config.isCM build opens a fixed
		// billing entry activity instead, and only when that is false does Config.isCT switch to
		// SplashActivity.
		String activityString = context.getPackageName() + ".Game";

		if (Config.isCM()==true) {
			activityString = "cn.cmgame.billing.ui.GameOpenActivity";
		}
		else if (Config.isCT()==true){
			activityString = context.getPackageName() + ".SplashActivity";
		}

		notificationIntent.setClassName(context, activityString);

		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
		// and updates its extras in place.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(icon, contentText, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// The ID is fixed, so a new alarm replaces any notification from this receiver still on
		// screen instead of stacking a second one.
		int NOTI_ID = 19232323;
		mNotificationManager.notify(NOTI_ID, notification);
	}

}
