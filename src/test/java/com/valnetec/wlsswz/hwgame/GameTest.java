/*
 * Starts the Game activity through Robolectric with a local AnalyseServer receiving its analytics.
 * It checks the start sequence, both exit paths and the daily push alarm. setUp clears the SDK
 * shell and the FileCopy singleton and forgets earlier killed processes. It also writes a zip with
 * one classes.dex entry as the app's sourceDir, so the classes.dex the game copies into its
 * external files folder can be checked byte for byte.
 */
package com.valnetec.wlsswz.hwgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.common.libs.CommonActivity;
import com.common.libs.DeviceWrapper;
import com.common.push.LocalPush;
import com.common.tool.FileCopy;
import com.sdk.commplatform.ShellReset;
import com.valnetec.analyse.AnalyseServer;
import com.valnetec.analyse.UploadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The game as Android starts it, with the stand-ins and the analytics server stand-in. The start
 * test prints what Unity was sent and what the server received: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private AnalyseServer server;
	private File events;
	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void setUp() throws Exception {
		ShellReset.reset();
		// The static FileCopy instance is cleared by reflection so each test starts without one.
		Field copier = FileCopy.class.getDeclaredField("instance");
		copier.setAccessible(true);
		copier.set(null, null);
		// Robolectric remembers killed processes across tests; clearing them makes wasKilled in
		// exitsByDialog reflect only this test.
		ShadowProcess.clearKilledProcesses();
		int port;
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		events = File.createTempFile("events", ".jsonl");
		server = new AnalyseServer(port, events);
		UploadConfig.uploadUrl = "http://127.0.0.1:" + port + "/";

		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "base.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write("dex\n035".getBytes("UTF-8"));
		zip.close();
		// Points the app's sourceDir at the zip, so the classes.dex later found in external files
		// must come from it.
		app.getApplicationInfo().sourceDir = apk.getPath();

		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
		UploadConfig.uploadUrl = null;
		// pushEnabled is static, so it is set back to true for the next test.
		LocalPush.pushEnabled = true;
	}

	/** The first event of that id that the analytics server has received. */
	private JSONObject awaitEvent(String id) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (String line : Files.readAllLines(events.toPath())) {
				JSONObject received = new JSONObject(line);
				if (received.getJSONObject("event").getString("id").equals(id))
					return received;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + id + " event");
	}

	@Test
	public void starts() throws Exception {
		controller.pause();
		JSONObject session = awaitEvent("session");
		File dex = new File(game.getExternalFilesDir(null), "classes.dex");
		for (int i = 0; i < 100 && !dex.exists(); i++)
			Thread.sleep(100);

		System.out.println("Unity was sent:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			System.out.println("  " + item.msg);
		System.out.println("The analytics server received:");
		for (String line : Files.readAllLines(events.toPath()))
			System.out.println("  " + line);

		// The first message to Unity must end in the SDK init result 0, the code the SDK class's
		// Init passes to its listener.
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").get(0).msg.endsWith("AndroidScript.SdkInitResult 0"));
		assertEquals("wlsswz", session.getJSONObject("app").getString("appId"));
		assertEquals("hwgame", session.getJSONObject("app").getString("channel"));
		assertSame(game, DeviceWrapper.getActivity());
		assertEquals("dex\n035", new String(Files.readAllBytes(dex.toPath()), "UTF-8"));
		controller.stop().destroy();
	}

	@Test
	public void exitsByDialog() {
		// The exit dialog must not be cancelable. Its negative button keeps the game running,
		// while its positive button finishes the activity and kills the process.
		game.exitGame("");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(game.getString(R.string.exitmsg), shadowOf(dialog).getMessage().toString());
		assertEquals(game.getString(R.string.game_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work queued on the main thread before the dialog and activity state are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		game.exitGame("");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void exitsFromUnity() throws Exception {
		// quitMyGame takes JSON; its level 3 must reach the server as the string "3" in the params
		// of an exit event.
		game.quitMyGame("{\"level\":3}");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());

		game.quitMyGame("{\"level\":3}");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertEquals("3", awaitEvent("exit").getJSONObject("event").getJSONObject("params").getString("level"));
		assertSame(game, CommonActivity.instance);
	}

	@Test
	public void schedulesTheDailyPushOnStartWhenPushIsOn() {
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// No alarm exists right after start. Pause, stop and restart must then schedule one whose
		// intent action is dailyPush.
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		LocalPush.pushEnabled = true;
		controller.pause().stop().restart();
		assertEquals("dailyPush", shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());
	}
}
