/*
 * Game activity built on CommonActivity. It clears the local push flag before base setup runs, and
 * starts the pay interface after it. onDestroy tears down Commplatform before the base teardown.
 * quitMyGame lets the platform decide: only its exit callback calls quitGame with the given event.
 */
package com.valnetec.wlsswz.hwgame;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyledor.pay.outinterface.PayOutInterface;
import com.common.libs.CommonActivity;
import com.common.push.LocalPush;
import com.sdk.commplatform.CallbackListener;
import com.sdk.commplatform.Commplatform;

public class Game extends CommonActivity {

	public static final String TAG = "wlss_en";
	/**
	 * Hides CommonActivity.game; both fields end up holding this activity after onCreate.
	 */
	protected static Context game = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocalPush.pushEnabled=false;
		super.onCreate(savedInstanceState);
		game = this;
		PayOutInterface.Init(this);
	}

	@Override
	protected void onDestroy() {
		Commplatform.getInstance().destroy();
		super.onDestroy();
	}

	public void quitMyGame(final String ret){
		Commplatform.getInstance().gameResumeOrExit(this, new CallbackListener<Integer>(){

			@Override
			public void callback(int resumeCode, Integer result) {
				Log.i(TAG, "resumeListener result = " +resumeCode);
			}
			
		}, new CallbackListener<Integer>(){

			@Override
			public void callback(int exitCode, Integer result) {
				Log.i(TAG, "resumeListener result = " +exitCode);
				quitGame(ret);

			}
			
		});
	}
}
