/*
 * A thread that reads the top-up connection's channel as UTF-8 lines, parses each line as a JSON
 * object and dispatches it on its "reply" field, then dismisses the shared progress dialog. A
 * "status" reply updates the stored top-up statuses for a TopUpLogReportActivity. Other replies go
 * to a MobileTopUpActivity: "info" fills the connection's session, service and operator data, and
 * "topup" stores a successful top-up and opens the confirmation screen. Screen updates are posted
 * through the handler. When reading ends, the connection is marked lost and, unless it was
 * closing, the user is told.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the top-up server's replies, one JSON object a line, fills the connection's data and
 * shows each answer on the screen that owns the connection; it tells the user when the server
 * closes the connection.
 */
final class ConnectionMonitor extends Thread {
    final Context context;
    private final TopUpConnection connection;
    private final Handler handler;
    /** The account's information, which stays on the info line above a service's amounts. */
    private String account = "";

    ConnectionMonitor(Context context, TopUpConnection connection, Handler handler) {
        this.context = context;
        this.connection = connection;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Channels.newInputStream(connection.getChannel()), "UTF-8"));
            for (String line; (line = reader.readLine()) != null;) {
                handle(new JSONObject(line));
                // AppState.load must have run first, or progressDialog is null here.
                AppState.progressDialog.dismiss();
            }
        } catch (IOException | JSONException e) {
        }
        // Reached at the end of the stream and on any read or parse error alike, since the catch
        // is empty.
        connection.lost();
        if (!connection.closing) {
            handler.post(new ShowConnectionClosedRunnable(this));
        }
    }

    /**
     * Each element must have "code" and "name", or the JSONException ends the monitor.
     */
    private static ArrayList<TopUpConnection.Item> items(JSONArray array) throws JSONException {
        ArrayList<TopUpConnection.Item> items = new ArrayList<TopUpConnection.Item>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new TopUpConnection.Item(array.getJSONObject(i).getString("code"), array.getJSONObject(i).getString("name")));
        }
        return items;
    }

    private void handle(JSONObject reply) throws JSONException {
        String type = reply.getString("reply");
        // A reply without "ok" counts as a success.
        boolean ok = reply.optBoolean("ok", true);
        int image = ok ? R.drawable.ic_mtu_success : R.drawable.ic_mtu_failure;
        if (type.equals("status")) {
            // The context must be the log screen for status replies and the top-up screen for all
            // others, or the casts fail.
            TopUpLogReportActivity log = (TopUpLogReportActivity) context;
            JSONObject statuses = reply.getJSONObject("statuses");
            for (Iterator<String> ids = statuses.keys(); ids.hasNext();) {
                String id = ids.next();
                CallLogHelper.getInstance(context).setTopUpStatus(id, statuses.getInt(id));
            }
            log.refreshLog();
            handler.post(new SetLogInfoTextRunnable(log, reply.getString("message")));
            handler.post(new SetLogStatusImageRunnable(log, image));
            return;
        }
        final MobileTopUpActivity screen = (MobileTopUpActivity) context;
        String message = reply.getString("message");
        if (type.equals("info")) {
            // The account text is kept even when the info reply is not ok.
            account = message;
        } else if (type.equals("amounts")) {
            // Example: after an info reply with message "Balance 5", an amounts reply "10, 20"
            // shows as "Balance 5", with "10, 20" on the next line.
            message = account + "\n" + message;
        }
        if (type.equals("topup")) {
            if (ok) {
                CallLogHelper.getInstance(context).addTopUp(reply.getString("id"), reply.getString("number"), reply.getString("amount"));
            }
            // A successful top-up shows the pending image, not the success one, and a failed one
            // shows the failure image.
            context.startActivity(new Intent(context, ConfirmTopUpActivity.class).putExtra("message", message)
                    .putExtra("image", ok ? R.drawable.ic_mtu_pending : R.drawable.ic_mtu_failure));
            return;
        }
        // Data is appended, so a second ok info reply adds to the lists that are already filled.
        if (type.equals("info") && ok) {
            connection.sessionData.sessionId = reply.getString("session");
            connection.serviceData.prefix = reply.getString("prefix");
            connection.serviceData.services.addAll(items(reply.getJSONArray("services")));
            JSONArray operators = reply.getJSONArray("operators");
            connection.operatorData.operators.addAll(items(operators));
            for (int i = 0; i < operators.length(); i++) {
                // Each operator's amounts list goes at the same index as its operator, so
                // amounts.get(i) belongs to operators.get(i).
                connection.operatorData.amounts.add(items(operators.getJSONObject(i).getJSONArray("amounts")));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    screen.showAccount();
                }
            });
        }
        // Info and amounts replies, and any other type, end with their message and the success or
        // failure image on the top-up screen.
        handler.post(new MobileSetInfoTextRunnable(screen, message));
        handler.post(new MobileSetStatusImageRunnable(screen, image));
    }
}
