package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

/**
 * The link to the top-up server at the host and port of the app's settings ("topup_host",
 * "topup_port"), and the operators, amounts, services and session that its replies bring.
 */
final class TopUpConnection {

    /** An operator, amount or service: the code the server knows it by, and its name. */
    static final class Item {
        private final String code;
        private final String name;

        Item(String code, String name) {
            this.code = code;
            this.name = name;
        }

        String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final class OperatorData {
        final ArrayList<Item> operators = new ArrayList<Item>();
        /** The amounts of each operator, in the operators' order. */
        final ArrayList<ArrayList<Item>> amounts = new ArrayList<ArrayList<Item>>();
    }

    static final class ServiceData {
        String prefix = "";
        final ArrayList<Item> services = new ArrayList<Item>();
    }

    static final class SessionData {
        String sessionId;
    }

    final OperatorData operatorData = new OperatorData();
    final ServiceData serviceData = new ServiceData();
    final SessionData sessionData = new SessionData();
    private final Context context;
    private final Handler handler;
    private volatile SocketChannel channel;
    volatile boolean closing;

    TopUpConnection(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    void connect() {
        if (isConnected()) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        try {
            SocketChannel opened = SocketChannel.open();
            opened.socket().connect(new InetSocketAddress(settings.getString("topup_host", "127.0.0.1"),
                    settings.getInt("topup_port", 7000)), 5000);
            channel = opened;
            new ConnectionMonitor(context, this, handler).start();
        } catch (IOException e) {
            channel = null;
        }
    }

    /** Clears what the account information reply fills in again. */
    void prepare() {
        operatorData.operators.clear();
        operatorData.amounts.clear();
        serviceData.services.clear();
    }

    boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    SocketChannel getChannel() {
        return channel;
    }

    /** Marks the connection as lost, after the server closed it. */
    void lost() {
        channel = null;
    }

    void close() {
        closing = true;
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
        }
    }
}
