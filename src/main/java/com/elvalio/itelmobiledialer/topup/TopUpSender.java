package com.elvalio.itelmobiledialer.topup;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Writes the five requests to the top-up server, one JSON object a line. A write that fails is
 * dropped: the connection's monitor finds the closed connection.
 */
final class TopUpSender {

    // The request from its names and values, in turn
    private static void send(SocketChannel channel, String... pairs) {
        try {
            JSONObject request = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                request.put(pairs[i], pairs[i + 1]);
            }
            ByteBuffer line = ByteBuffer.wrap((request + "\n").getBytes("UTF-8"));
            while (line.hasRemaining()) {
                channel.write(line);
            }
        } catch (IOException | JSONException e) {
        }
    }

    static void sendInfoRequest(SocketChannel channel, String account) {
        send(channel, "request", "info", "account", account);
    }

    /** The key is the service prefix, the account and the PIN joined. */
    static void sendAmountQuery(SocketChannel channel, String key, String serviceCode) {
        send(channel, "request", "amounts", "key", key, "service", serviceCode);
    }

    static void sendQuery(SocketChannel channel, String operatorCode, String recipient, String sessionId) {
        send(channel, "request", "query", "operator", operatorCode, "recipient", recipient, "session", sessionId);
    }

    static void sendTopUp(SocketChannel channel, String number, String operatorCode, String amountCode) {
        send(channel, "request", "topup", "number", number, "operator", operatorCode, "amount", amountCode);
    }

    /** The ids go comma-joined. */
    static void sendStatusQuery(SocketChannel channel, String[] ids, String account) {
        send(channel, "request", "status", "ids", TextUtils.join(",", ids), "account", account);
    }
}
