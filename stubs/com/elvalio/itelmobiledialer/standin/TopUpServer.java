/*
 * Stand-in for the mobile top-up server, which this project does not have: a small TCP server on
 * this machine that speaks the app's protocol (one JSON object a line each way) and does the work
 * on the accounts, operators, amounts and services of a data file (stubs/topup-data.json). A top-up
 * takes its amount from the account's balance when the balance allows it; it is pending until a
 * status query reports it as done (1) or failed (0).
 */
package com.elvalio.itelmobiledialer.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

public final class TopUpServer extends Thread {
	private final JSONObject data;
	private final HashMap<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** Each top-up's account and final status, by its id. */
	private final HashMap<String, String[]> topUps = new HashMap<String, String[]>();
	private final ServerSocket server;
	private final Vector<Socket> clients = new Vector<Socket>();
	private int nextId = 1;

	/** Listens on the loopback address; port 0 takes a free one. */
	public TopUpServer(File dataFile, int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		JSONArray list = data.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			accounts.put(list.getJSONObject(i).getString("account"), list.getJSONObject(i));
		}
		server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
		start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized double balance(String account) throws JSONException {
		return accounts.get(account).getDouble("balance");
	}

	/** Closes the server and every connection to it. */
	public void close() throws IOException {
		server.close();
		for (Socket client : clients) {
			client.close();
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				final Socket client = server.accept();
				clients.add(client);
				new Thread() {
					@Override
					public void run() {
						serve(client);
					}
				}.start();
			}
		} catch (IOException e) {
		}
	}

	private void serve(Socket client) {
		// What the connection's info request established
		String[] session = { null, null };
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			for (String line; (line = in.readLine()) != null;) {
				JSONObject request = new JSONObject(line);
				JSONObject reply = new JSONObject().put("reply", request.getString("request")).put("ok", true);
				synchronized (this) {
					answer(request, reply, session);
				}
				out.println(reply);
			}
			client.close();
		} catch (IOException | JSONException e) {
		}
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	private static JSONObject find(JSONArray list, String code) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("code").equals(code)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static void fail(JSONObject reply, String message) throws JSONException {
		reply.put("ok", false).put("message", message);
	}

	private void answer(JSONObject request, JSONObject reply, String[] session) throws JSONException {
		String type = request.getString("request");
		JSONArray operators = data.getJSONArray("operators");
		if (type.equals("info")) {
			JSONObject account = accounts.get(request.getString("account"));
			if (account == null) {
				fail(reply, "Unknown account " + request.getString("account"));
				return;
			}
			session[0] = account.getString("account");
			session[1] = "S" + nextId++;
			JSONArray offered = new JSONArray();
			for (int i = 0; i < operators.length(); i++) {
				JSONObject operator = operators.getJSONObject(i);
				JSONArray amounts = new JSONArray();
				for (int j = 0; j < operator.getJSONArray("amounts").length(); j++) {
					JSONObject amount = operator.getJSONArray("amounts").getJSONObject(j);
					amounts.put(new JSONObject().put("code", amount.getString("code")).put("name", money(amount.getDouble("value"))));
				}
				offered.put(new JSONObject().put("code", operator.getString("code")).put("name", operator.getString("name")).put("amounts", amounts));
			}
			reply.put("message", "Account " + session[0] + ": balance " + money(account.getDouble("balance")) + " "
					+ account.getString("currency")).put("session", session[1]).put("prefix", data.getString("prefix"))
					.put("operators", offered).put("services", data.getJSONArray("services"));
		} else if (type.equals("amounts")) {
			JSONObject account = session[0] == null ? null : accounts.get(session[0]);
			JSONObject service = find(data.getJSONArray("services"), request.getString("service"));
			if (account == null || !request.getString("key").equals(data.getString("prefix") + session[0] + account.getString("pin"))) {
				fail(reply, "Wrong account or PIN");
			} else if (service == null) {
				fail(reply, "Unknown service");
			} else {
				StringBuilder message = new StringBuilder(service.getString("name") + ":");
				for (int i = 0; i < service.getJSONArray("amounts").length(); i++) {
					message.append(i == 0 ? " " : ", ").append(money(service.getJSONArray("amounts").getDouble(i)));
				}
				reply.put("message", message);
			}
		} else if (type.equals("query")) {
			JSONObject operator = find(operators, request.getString("operator"));
			String recipient = request.getString("recipient");
			if (session[1] == null || !session[1].equals(request.optString("session"))) {
				fail(reply, "Session expired");
			} else if (operator == null) {
				fail(reply, "Unknown operator");
			} else {
				boolean matches = false;
				for (int i = 0; i < operator.getJSONArray("prefixes").length(); i++) {
					matches |= recipient.startsWith(operator.getJSONArray("prefixes").getString(i));
				}
				reply.put("ok", matches).put("message", recipient + (matches ? " is " : " is not ") + "a " + operator.getString("name") + " number");
			}
		} else if (type.equals("topup")) {
			JSONObject operator = find(operators, request.getString("operator"));
			JSONObject amount = operator == null ? null : find(operator.getJSONArray("amounts"), request.getString("amount"));
			if (session[0] == null || amount == null) {
				fail(reply, session[0] == null ? "No account" : "Unknown operator or amount");
				return;
			}
			JSONObject account = accounts.get(session[0]);
			double value = amount.getDouble("value");
			boolean covered = account.getDouble("balance") >= value;
			if (covered) {
				account.put("balance", account.getDouble("balance") - value);
			}
			String id = "T" + nextId++;
			topUps.put(id, new String[] { session[0], covered ? "1" : "0" });
			reply.put("id", id).put("number", request.getString("number")).put("amount", money(value))
					.put("message", "Top-up of " + money(value) + " to " + request.getString("number") + " is pending");
		} else if (type.equals("status")) {
			JSONObject statuses = new JSONObject();
			for (String id : request.getString("ids").split(",")) {
				String[] topUp = topUps.get(id);
				if (topUp != null && topUp[0].equals(request.getString("account"))) {
					statuses.put(id, Integer.parseInt(topUp[1]));
				}
			}
			reply.put("statuses", statuses).put("message", statuses.length() + " top-ups updated");
		}
	}
}
