/*
 * Calls VirtualServer.notifyListeners with the same data and tag once for each entry in
 * adReciveListeners, printing any error. With three listeners it runs three times; with none,
 * never.
 */
package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

final class ServerNotifyTask
  extends BaseTask
{
  final VirtualServer server;
  final Object data;
  final String tag;

  ServerNotifyTask(VirtualServer server, Object data, String tag) {
    this.server = server;
    this.data = data;
    this.tag = tag;
  }

  @Override
  public final void execute() {
    for (int i = 0; i < this.server.adReciveListeners.size(); i++) {
      try {
        VirtualServer.notifyListeners(this.server, this.data, this.tag);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
  }
}
