/*
 * Tells every registered receive listener that a multi-part message is still incomplete, using id
 * -1 and shown false. A listener that throws is printed and skipped, and an error reading the list
 * ends the loop.
 */
package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

final class MultiPartNotifier
  extends BaseTask
{
  final VirtualServer server;

  MultiPartNotifier(VirtualServer server) {
    this.server = server;
  }

  @Override
  public final void execute() {
    try { for (int i = 0; i < this.server.adReciveListeners.size(); i++) {
        try {
          this.server.adReciveListeners.get(i).adRecived(-1L, false, "this message is multi part,we have to wait until another parts will recive");
        } catch (Throwable th) {
          th.printStackTrace();
        }
      }  }
    catch (Throwable th) { return; }

  }
}
