/*
 * Runs the analytics client against AnalyseServer on a free loopback port, and reads what the
 * server received as lines of a temporary file. Before and after each test, restartClient
 * simulates a new process by replacing the worker executor and emptying the upload queues and the
 * cacheQueued flag. UploadConfig.uploadUrl points at that port. The tests cover a plain event, an
 * event saved while no server listens and sent on the next run, a charge amount in cents, and a
 * malformed JSON parameter.
 */
package com.valnetec.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bi.libs.BIWrapper;
import com.bi.libs.Coco;
import com.common.libs.Config;
import com.valnetec.CCAnalyse;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CocoUploadTest {

	private Activity activity;
	private AnalyseServer server;
	private File out;
	private int port;

	@Before
	public void setUp() throws Exception {
		restartClient();
		// The socket only finds a free port and is closed at once. A test that builds no
		// AnalyseServer leaves the port unbound, so uploads fail.
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		UploadConfig.uploadUrl = "http://127.0.0.1:" + port + "/";
		out = File.createTempFile("events", ".jsonl");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Config.loadConfig(activity);
	}

	@After
	public void tearDown() throws Exception {
		if (server != null)
			server.stop();
		restartClient();
		UploadConfig.uploadUrl = null;
	}

	/** A new process: no worker tasks, empty queues, saved files not yet queued. */
	private static void restartClient() throws Exception {
		Field queued = CCAnalyse.class.getDeclaredField("cacheQueued");
		queued.setAccessible(true);
		queued.set(null, false);
		// shutdownNow and awaitTermination end any running upload before the new executor replaces
		// it, so tasks of one test cannot write into the next.
		TaskExecutor.worker.shutdownNow();
		TaskExecutor.worker.awaitTermination(10, TimeUnit.SECONDS);
		TaskExecutor.worker = Executors.newSingleThreadScheduledExecutor();
		UploadManager.highPriorityFiles.clear();
		UploadManager.lowPriorityFiles.clear();
	}

	/**
	 * Polls up to 100 times, 100 ms apart, about 10 seconds in all. It then returns the lines as
	 * they are, so the caller's assertion reports any shortfall.
	 */
	private List<String> awaitLines(int n) throws Exception {
		for (int i = 0; i < 100 && Files.readAllLines(out.toPath()).size() < n; i++)
			Thread.sleep(100);
		return Files.readAllLines(out.toPath());
	}

	private static JSONObject event(String line) throws Exception {
		return new JSONObject(line).getJSONObject("event");
	}

	@Test
	public void eventReachesServerWithDeviceAndApp() throws Exception {
		server = new AnalyseServer(port, out);
		BIWrapper.Init(activity);
		Coco.onEvent("level", "{\"k\":5}");
		List<String> lines = awaitLines(1);
		assertEquals(1, lines.size());
		JSONObject line = new JSONObject(lines.get(0));
		assertEquals("level", line.getJSONObject("event").getString("id"));
		assertEquals("5", line.getJSONObject("event").getJSONObject("params").get("k"));
		assertFalse(line.getJSONObject("device").getString("model").isEmpty());
		assertEquals("wlsswz", line.getJSONObject("app").getString("appId"));
		assertEquals("hwgame", line.getJSONObject("app").getString("channel"));
	}

	@Test
	public void serverDownSavesEventAndNextRunUploadsIt() throws Exception {
		BIWrapper.Init(activity);
		Coco.onEvent("offline", "{\"k\":1}");
		File dir = new File(UploadTask.dir(true));
		File[] saved = null;
		// Waits until the first saved file also has content, not merely until it exists.
		for (int i = 0; i < 100 && (saved == null || saved.length == 0 || saved[0].length() == 0); i++) {
			Thread.sleep(100);
			saved = dir.listFiles();
		}
		assertEquals(1, saved.length);
		restartClient();
		server = new AnalyseServer(port, out);
		BIWrapper.Init(activity);
		// Init runs twice; the single line checked below shows the saved event is still uploaded
		// only once.
		BIWrapper.Init(activity);
		assertEquals("offline", event(awaitLines(1).get(0)).getString("id"));
		for (int i = 0; i < 100 && saved[0].exists(); i++)
			Thread.sleep(100);
		assertFalse(saved[0].exists());
		// An empty task submitted to the single worker and awaited runs after every task queued
		// before it, so a second upload would already be in the file.
		TaskExecutor.worker.submit(() -> { }).get();
		assertEquals(1, Files.readAllLines(out.toPath()).size());
	}

	@Test
	public void chargeRequestArrivesInCents() throws Exception {
		server = new AnalyseServer(port, out);
		BIWrapper.Init(activity);
		Coco.onChargeRequest("order1", "gold", 6.0, 60, "sms");
		JSONObject params = event(awaitLines(1).get(0)).getJSONObject("params");
		assertEquals("order1", params.getString("orderId"));
		// An amount of 6.0 must arrive as 600.0, the amount times 100.
		assertEquals(600.0, params.getDouble("currencyAmount"), 0);
		assertEquals("CNY", params.getString("currencyType"));
	}

	@Test
	public void malformedJsonSendsNothing() throws Exception {
		server = new AnalyseServer(port, out);
		BIWrapper.Init(activity);
		Coco.onEvent("bad", "{k:");
		Coco.onEvent("good", "{}");
		List<String> lines = awaitLines(1);
		assertEquals(1, lines.size());
		assertEquals("good", event(lines.get(0)).getString("id"));
		assertFalse(new File(UploadTask.dir(true)).exists());
	}
}
