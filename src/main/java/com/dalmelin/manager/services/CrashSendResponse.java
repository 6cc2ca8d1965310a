/*
 * Callback for sending stored crash records. On success the server handles the reply first, with
 * any error swallowed. Then every crash is marked was_send = 1 and saved. On failure nothing is
 * written, so the records keep their unsent state.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JCrashs;

import java.util.ArrayList;

final class CrashSendResponse implements RequestResponse {
  final ArrayList<JCrashs> crashes;

  CrashSendResponse(VirtualServer server, ArrayList<JCrashs> crashes) {
    this.server = server;
    this.crashes = crashes;
  }
  final VirtualServer server;
  @Override
  public final void onSuccess(Object result) {
    try {
      this.server.handleResponse(result, null);
    } catch (Throwable th) {}

    for (JCrashs crash : this.crashes) {
      crash.was_send = 1;
      DbManager.saveOrUpdate(this.server.context, crash, true);
    }
  }

  @Override
  public final void onFailure(Object error) {}
}
