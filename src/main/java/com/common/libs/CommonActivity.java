/*
 * Serves as the base Unity activity. onCreate stores the running activity in static fields, loads
 * Config, starts the BI and device wrappers, and copies files on a background thread so startup is
 * not blocked. Lifecycle hooks pass pause and resume to Coco and add one local push on each start.
 * Quitting ends in quitApplication, reached either from the exit dialog or from the static
 * quitGame.
 */
package com.common.libs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bi.libs.BIWrapper;
import com.bi.libs.Coco;
import com.common.push.LocalPush;
import com.common.tool.FileCopy;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CommonActivity extends UnityPlayerNativeActivity {

	protected static Context game = null;
	private Handler handler;
	public static CommonActivity instance;

	/**
	 * Logs the exit event, then posts the quit to the main looper; calling this before onCreate
	 * has set instance and handler throws NullPointerException.
	 */
	static public void quitGame(final String event) {
		Coco.onEvent("exit", event);
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				instance.quitApplication();
			}
		});
	}

	public void exitGame(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.exitmsg);
		builder.setPositiveButton(R.string.game_ok,  new  DialogInterface.OnClickListener() {
			@Override
			public void  onClick (DialogInterface dialog, int which){
				CommonActivity.this.quitApplication();
			}
		});
		builder.setNegativeButton(R.string.game_cancel,  new  DialogInterface.OnClickListener() {
			@Override
			public void  onClick (DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		game = this;
		// A config parse failure only prints its stack trace, and startup goes on.
		try {
			Config.loadConfig(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		BIWrapper.Init(this);
		// Bound to the main looper, so quitGame can be called from any thread and the quit still
		// runs on the UI thread.
		handler = new Handler(getMainLooper());
		Log.d("wwww", "init in activity");
		// init device wrapper
		DeviceWrapper.initialized(this);
		// copy files in the background
		final CommonActivity thisContext = this;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileCopy.GetInstance(thisContext).copy();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d("wwww", "copy exception");
				}
			}
		});
		thread.start();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		Coco.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();	
		Coco.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so a push is added each time, not only
		// once.
		LocalPush.Init(this);
		LocalPush.addOnePush();
		Log.d("wwww", "add one push");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void quitApplication(){
		this.finish();
		// Kills the process right after finish, so nothing after this call should be relied on.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
