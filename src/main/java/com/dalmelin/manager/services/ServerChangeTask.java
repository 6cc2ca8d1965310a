/*
 * Background task that runs BadgerManager.check for the server's context, then calls serverChanged
 * on each registered ServerChangeListener. A listener that throws is skipped without stopping the
 * others. Any other error ends the task quietly. The null and size checks let it run when no
 * listeners are registered.
 */
package com.dalmelin.manager.services;

import android.os.AsyncTask;

import com.dalmelin.manager.views.badger.BadgerManager;

import java.util.Iterator;

final class ServerChangeTask
  extends AsyncTask<Void, Void, String>
{
  final VirtualServer server;

  ServerChangeTask(VirtualServer server) {
    this.server = server;
  }

  private String notifyServerChanged() {
    try { BadgerManager.check(this.server.context);
      if (this.server.serverChangeListeners != null && this.server.serverChangeListeners.size() > 0) {
        Iterator<VirtualServer.ServerChangeListener> it = this.server.serverChangeListeners.iterator();
        while (it.hasNext()) {
          VirtualServer.ServerChangeListener listener = it.next();
          try {
            listener.serverChanged();
          } catch (Throwable th) {}
        }
      }
    } catch (Throwable th) { return null; }

    return null;
  }

  protected final String doInBackground(Void... params) {
    return notifyServerChanged();
  }

  protected final void onPostExecute(String result) {}
}
