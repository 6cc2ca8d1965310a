/*
 * Handles the server reply for a batch of JAdvWatchInfo records. On success with "ok" equal to
 * "1", the row of each record is deleted by exact match. On failure, rows with the same adv_id and
 * event_type that are older than a cutoff are pruned.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAdvWatchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class WatchInfoResponse implements RequestResponse {
    ArrayList<JAdvWatchInfo> watchInfos;
    final VirtualServer server;

    WatchInfoResponse(VirtualServer owner, ArrayList<JAdvWatchInfo> watchInfos) {
        server = owner;
        this.watchInfos = watchInfos;
    }

    @Override
    public final void onFailure(Object result) {
        try {
            Iterator<JAdvWatchInfo> iterator = watchInfos.iterator();

            while(iterator.hasNext()) {
                JAdvWatchInfo info = iterator.next();

                try {
                    String[] args = new String[3];
                    args[0]=info.adv_id+"";
                    args[1]=info.event_type+"";
                    // The cutoff is whatever getDatePlus(-7) returns. The database compares it
                    // with the stored event_time values.
                    args[2]=info.getDatePlus(-7);
                    DbManager.delete(JAdvWatchInfo.class, "adv_id=? and event_type=? and event_time<?", args,server.context);
                } catch (Throwable ignored) {
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public final void onSuccess(Object result) {
        // The response first goes to the server's general handler. It is then decoded a second
        // time here to read the "ok" flag.
        server.handleResponse(result, null);

        try {
            HashMap map = VirtualServer.decodeResponse(server, result, null);
            // equals is called on the stored value, so only a value equal to the String "1"
            // deletes rows. A present key with a null value throws into the catch below.
            if (map != null && map.containsKey("ok") && map.get("ok").equals("1")) {
                Iterator<JAdvWatchInfo> iterator = watchInfos.iterator();

                while(iterator.hasNext()) {
                    JAdvWatchInfo info = iterator.next();

                    try {
                        String[] args = new String[3];
                        args[0]=info.adv_id+"";
                        args[1]=info.event_type+"";
                        args[2]=info.event_time;
                        DbManager.delete(JAdvWatchInfo.class,"adv_id=? and event_type=? and event_time=?",args,server.context);
                    } catch (Throwable ignored) {
                    }
                }

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }
}
