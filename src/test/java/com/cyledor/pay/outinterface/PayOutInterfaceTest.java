/*
 * Tests PayOutInterface by reading three things: the messages it sends to Unity, taken from the
 * UnityPlayer log, the orders it stores through PaymentTableAdapter, and the analytics events it
 * causes. The payment test runs a local AnalyseServer and points UploadConfig.uploadUrl at it. The
 * charge_request event can then be read from the file that server writes.
 */
package com.cyledor.pay.outinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bi.libs.BIWrapper;
import com.common.libs.Config;
import com.hw.complatform.database.PaymentTableAdapter;
import com.sdk.commplatform.ShellReset;
import com.sdk.commplatform.entry.Payment;
import com.valnetec.analyse.AnalyseServer;
import com.valnetec.analyse.UploadConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayOutInterfaceTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The SDK shell is reset before Init, so each test starts it anew.
		ShellReset.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayOutInterface.Init(activity);
	}

	/** What Unity's AndroidScript was sent through the named method, in order. */
	private static List<String> unity(String method) {
		List<String> sent = new ArrayList<String>();
		// A log line such as "UnitySendMessage AndroidScript.PayCallBackFail {...}" gives "{...}"
		// when method is PayCallBackFail; lines for other methods are skipped.
		String head = "UnitySendMessage AndroidScript." + method + " ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			if (item.msg.startsWith(head))
				sent.add(item.msg.substring(head.length()));
		}
		return sent;
	}

	/**
	 * The note carries the bill's payid, which CheckPay reports back to Unity as payid.
	 */
	private static Payment order(String tradeNo, String note) {
		Payment p = new Payment();
		p.setTradeNo(tradeNo);
		p.setNote(note);
		return p;
	}

	@Test
	public void initStartsTheSdkFromItsPackage() {
		// Init answers Unity once with 0 and unpacks gamesdk.apk into the app's plugin directory.
		assertEquals("[0]", unity("SdkInitResult").toString());
		assertTrue(new File(activity.getDir("plugin", 0), "sdk/gamesdk.apk").length() > 0);
	}

	@Test
	public void productsReachUnity() throws Exception {
		PayOutInterface.RequestProductInfo();
		List<String> products = unity("ResponseProductInfo");
		// Each product reaches Unity as a separate JSON message.
		assertEquals(2, products.size());
		JSONObject first = new JSONObject(products.get(0));
		assertEquals("coin60", first.getString("productId"));
		assertEquals(6.0, first.getDouble("price_amount"), 0);
	}

	/** The first event of that id that the analytics server stand-in has recorded in out. */
	private static JSONObject awaitEvent(File out, String id) throws Exception {
		// Polls up to 100 times, 100 ms apart, so about ten seconds, because events reach the
		// server from a worker thread. Each line of out is one JSON object with the event under
		// the key event.
		for (int i = 0; i < 100; i++) {
			for (String line : Files.readAllLines(out.toPath())) {
				JSONObject event = new JSONObject(line).getJSONObject("event");
				if (event.getString("id").equals(id))
					return event;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + id + " event");
	}

	@Test
	public void payStoresOrderReportsItAndAnswersUnpaid() throws Exception {
		int port;
		// Binding port 0 gets a free loopback port, which is released at once so AnalyseServer can
		// take it.
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		File out = File.createTempFile("events", ".jsonl");
		AnalyseServer server = new AnalyseServer(port, out);
		// uploadUrl is static; the finally block stops the server and sets the URL back to null
		// even if the flow fails.
		UploadConfig.uploadUrl = "http://127.0.0.1:" + port + "/";
		try {
			Config.loadConfig(activity);
			BIWrapper.Init(activity);
			payFlow(out);
		} finally {
			server.stop();
			UploadConfig.uploadUrl = null;
		}
	}

	private void payFlow(File out) throws Exception {
		PayOutInterface.RequestProductInfo();
		// Neither the unknown product gem nor the malformed JSON stores an order or sends Unity a
		// reply.
		for (String bill : new String[] {"{\"payId\":\"p7\",\"count\":6,\"num\":60,\"payType\":\"alipay\",\"middleIap\":\"gem\"}", "{payId:"}) {
			PayOutInterface.Pay(bill);
			// Pay's work runs on the main thread, so the looper is run until idle before anything
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(PaymentTableAdapter.query(activity).isEmpty());
			assertTrue(unity("PayCallBackFail").isEmpty());
		}

		PayOutInterface.Pay("{\"payId\":\"p7\",\"count\":6,\"num\":60,\"payType\":\"alipay\",\"middleIap\":\"coin60\"}");
		shadowOf(Looper.getMainLooper()).idle();
		List<Payment> rows = PaymentTableAdapter.query(activity);
		// A known product stores one row. The row's trade number is the orderId that Unity gets in
		// PayCallBackFail, and it is also the orderId the charge_request event reports.
		assertEquals(1, rows.size());
		assertEquals("coin60", rows.get(0).getProductId());
		JSONObject fail = new JSONObject(unity("PayCallBackFail").get(0));
		assertEquals("p7", fail.getString("payid"));
		assertEquals(rows.get(0).getTradeNo(), fail.getString("orderId"));
		JSONObject params = awaitEvent(out, "charge_request").getJSONObject("params");
		assertEquals(rows.get(0).getTradeNo(), params.getString("orderId"));
		// The bill's payType alipay is reported as paymentType taobao.
		assertEquals("taobao", params.getString("paymentType"));

		// Two bills paid before the main thread runs either: each is bought once.
		PayOutInterface.Pay("{\"payId\":\"p8\",\"count\":30,\"num\":300,\"payType\":\"alipay\",\"middleIap\":\"coin300\"}");
		PayOutInterface.Pay("{\"payId\":\"p7\",\"count\":6,\"num\":60,\"payType\":\"alipay\",\"middleIap\":\"coin60\"}");
		shadowOf(Looper.getMainLooper()).idle();
		rows = PaymentTableAdapter.query(activity);
		// Each queued bill is bought once, in call order: after the first row come coin300 and
		// then coin60.
		assertEquals(3, rows.size());
		assertEquals("coin300", rows.get(1).getProductId());
		assertEquals("coin60", rows.get(2).getProductId());
	}

	@Test
	public void checkPayDropsUnpaidOrdersAndDeleteRemovesOne() throws Exception {
		PaymentTableAdapter.insert(activity, order("o1", "p1"));
		PaymentTableAdapter.insert(activity, order("o2", "p2"));
		// DeletePayment removes only the order with that trade number.
		PayOutInterface.DeletePayment("o2");
		assertEquals(1, PaymentTableAdapter.query(activity).size());

		// CheckPay reports each stored order to Unity as unpaid, with the order's note as payid,
		// and then empties the table.
		PayOutInterface.CheckPay();
		JSONObject fail = new JSONObject(unity("PayCallBackFail").get(0));
		assertEquals("p1", fail.getString("payid"));
		assertEquals("o1", fail.getString("orderId"));
		assertTrue(PaymentTableAdapter.query(activity).isEmpty());
	}
}
