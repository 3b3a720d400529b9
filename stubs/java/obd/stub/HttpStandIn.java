// Stand-in for the licence, update and hardware-info servers (HTTP on 127.0.0.1).
package obd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the app calls (licence registration, app update, hardware-info
 * upload). One HTTP server on 127.0.0.1, made the JVM's HTTP proxy, so the app's URLs stay as
 * written. The licence path always refuses; the update path answers with the version in the
 * system property obd.update.version (default 1.1) and the address of its package, which it
 * serves (a stand-in file of that version, range requests honoured); the hardware-info path
 * keeps what it receives (uploads).
 */
public class HttpStandIn {
	private static HttpServer server;
	public static final List<String> uploads = new CopyOnWriteArrayList<>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", HttpStandIn::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The stand-in update package of a version: 4 KiB naming that version. */
	public static byte[] updatePackage(String version) {
		StringBuilder text = new StringBuilder();
		while (text.length() < 4096) {
			text.append("OBD update package ").append(version).append('\n');
		}
		return text.substring(0, 4096).getBytes(StandardCharsets.US_ASCII);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		int status = 200;
		if (path.equals("/License/LicenseSv")) {
			body = "$ERR 1"; // the licence server refuses every serial
		} else if (path.equals("/obd/hardware")) {
			uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = "OK";
		} else if (path.equals("/obd/version.txt")) {
			String version = System.getProperty("obd.update.version", "1.1");
			body = version + "\nhttp://update.example/obd/obd_" + version + ".apk";
		} else if (path.startsWith("/obd/obd_") && path.endsWith(".apk")) {
			byte[] file = updatePackage(path.substring(9, path.length() - 4));
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Only a start offset is read, with all digits of the header joined, so bytes=1024-
			// gives 1024; an HTTP server also honours a range end such as bytes=0-99 and sends
			// Content-Range with a 206 reply.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(file, from, file.length - from);
			}
			return;
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
