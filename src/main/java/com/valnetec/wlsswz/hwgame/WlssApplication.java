/*
 * Application class with only the default startup.
 */
package com.valnetec.wlsswz.hwgame;

import android.app.Application;

public class WlssApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
