/*
 * Stand-in for the billing server's profile picture handler, which this project does not have: a
 * small HTTP server on this machine that stores each picture it receives under the username given
 * with it and answers 200, or 403 when no username comes. A run points StatusFragment.uploadUrl at
 * url().
 */
package com.elvalio.itelmobiledialer.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadServer implements HttpHandler {
	public final ConcurrentHashMap<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	/** Listens on the loopback address; port 0 takes a free one. */
	public UploadServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/billing/profilePictureHandler.do";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String username = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("username=")) {
				username = URLDecoder.decode(pair.substring(9), "UTF-8");
			}
		}
		byte[] picture = exchange.getRequestBody().readAllBytes();
		int status = username.length() == 0 ? 403 : 200;
		if (status == 200) {
			pictures.put(username, picture);
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
