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
 * system property obd.update.version (default 1.1); the hardware-info path keeps what it
 * receives (uploads).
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
			body = System.getProperty("obd.update.version", "1.1");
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
