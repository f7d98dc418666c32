/*
 * Stand-in for the analytics server (the real one cannot be had): listens on 127.0.0.1 only,
 * decodes each upload with Codec, appends one JSON line per event it holds to an output file
 * ({"event":…,"device":…,"app":…,"time":…}) and answers 200; a body it cannot read gets 400.
 * Start: java -cp <classes and android-all> com.valnetec.analyse.AnalyseServer <port> <file>
 */
package com.valnetec.analyse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyseServer {

	private final HttpServer server;
	private final File out;

	/** Binds 127.0.0.1:port and starts serving. */
	public AnalyseServer(int port, File out) throws IOException {
		this.out = out;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int code = 200;
				try {
					record(Codec.decode(read(exchange.getRequestBody())));
				} catch (JSONException e) {
					code = 400;
				}
				byte[] answer = Codec.encode(code == 200 ? "ok" : "bad request");
				exchange.sendResponseHeaders(code, answer.length);
				OutputStream os = exchange.getResponseBody();
				os.write(answer);
				os.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void record(String body) throws JSONException, IOException {
		JSONObject payload = new JSONObject(body);
		JSONArray events = payload.getJSONArray("events");
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < events.length(); i++) {
			JSONObject line = new JSONObject();
			line.put("event", events.getJSONObject(i));
			line.put("device", payload.get("device"));
			line.put("app", payload.get("app"));
			line.put("time", payload.get("time"));
			lines.append(line).append('\n');
		}
		FileOutputStream fos = new FileOutputStream(out, true);
		try {
			fos.write(Codec.encode(lines.toString()));
		} finally {
			fos.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;)
			bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		new AnalyseServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("analytics server on http://127.0.0.1:" + args[0] + "/, events to " + args[1]);
	}
}
