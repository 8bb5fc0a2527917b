/*
 * The machine's stand-in web services: one HTTP server on the loopback address. Every https
 * request of the host JVM is routed to it, so the clients' real requests (Facebook's Graph,
 * Twitter's API) reach the stand-in registered for their host name.
 */
package com.dalbelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LocalServices {
	private static final Map<String, HttpHandler> sHosts = new ConcurrentHashMap<String, HttpHandler>();
	private static HttpServer sServer;

	private LocalServices() {
	}

	public static synchronized void serve(String host, HttpHandler handler) throws IOException {
		sHosts.put(host, handler);
		if (sServer != null) {
			return;
		}
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		sServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestURI().getPath().split("/")[1];
				HttpHandler handler = sHosts.get(host);
				if (handler == null) {
					respond(exchange, 404, "text/plain", "no stand-in for " + host);
				} else {
					handler.handle(exchange);
				}
			}
		});
		sServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "local-services");
			thread.setDaemon(true);
			return thread;
		}));
		sServer.start();
		final int port = sServer.getAddress().getPort();
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				return new URL(null, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/" + url.getHost() + url.getFile(),
						new com.android.okhttp.HttpHandler()).openConnection();
			}

			@Override
			protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
				// The proxy is ignored: every https request goes to the loopback server, whatever
				// proxy the caller names.
				return openConnection(url);
			}
		});
	}

	/**
	 * The request's path below its host name.
	 */
	static String path(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		return path.substring(path.indexOf('/', 1) + 1);
	}

	static String body(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		if (body.length > 0 && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
				body = in.readAllBytes();
			}
		}
		return new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * Parameters of a query string or a form body.
	 */
	static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
