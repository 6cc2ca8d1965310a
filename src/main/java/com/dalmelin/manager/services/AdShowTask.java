/*
 * Background task that prepares the server's advertises, then walks every advertise not yet shown.
 * Ones with a positive delay are scheduled and the rest are shown at once. If any is marked most
 * important, a follow-up is scheduled through AnswerRecvier. Watch reports are then sent for
 * click, install and show responses, each in an important and a not-important form. Each stage
 * swallows its own errors, so one failing stage does not stop the next.
 */
package com.dalmelin.manager.services;

import android.os.AsyncTask;

import com.dalmelin.manager.services.annotation.JAdvertise;

import java.util.Iterator;

final class AdShowTask
  extends AsyncTask<Void, Void, String>
{
  final VirtualServer server;

  AdShowTask(VirtualServer server) {
    this.server = server;
  }

  private String showAdvertises() {
    boolean isAnyAdShowed = false;
    try {
      VirtualServer.prepareAdvertises(this.server);
      Iterator<JAdvertise> it = JAdvertise.selectAllNotShowed(this.server.context).iterator();
      while (it.hasNext()) {
        JAdvertise advertise = it.next();
        // isAnyAdShowed depends only on isMostImportant and is set before the delay check, so a
        // scheduled important advertise also triggers the follow-up.
        if (advertise.isMostImportant())
          isAnyAdShowed = true;
        if (advertise.delay > 0) {
          VirtualServer.scheduleAdvertise(this.server, advertise);
        } else {
          this.server.showAdvertise(advertise);
        }
      }
    } catch (Throwable th) {}

    if (isAnyAdShowed)
      try {
        // The delay of 300000 ms is five minutes after the advertises are handled.
        AnswerRecvier.schedule(this.server.context, "ch_a_a_i_shown", null, 300000L, 9025);
      } catch (Throwable th) {}
    try {
      VirtualServer.sendWatch(this.server, JAdvertise.RESPONSE_TYPE_CLICK, DownloadMannager.RequesType.watch_click, true);
      VirtualServer.sendWatch(this.server, JAdvertise.RESPONSE_TYPE_CLICK, DownloadMannager.RequesType.watch_click_notimportant, false);
      VirtualServer.sendWatch(this.server, JAdvertise.RESPONSE_TYPE_INSTALL, DownloadMannager.RequesType.watch_install, true);
      VirtualServer.sendWatch(this.server, JAdvertise.RESPONSE_TYPE_INSTALL, DownloadMannager.RequesType.watch_install_notimportant, false);

      VirtualServer.sendWatch(this.server, JAdvertise.RESPONSE_TYPE_SHOW, DownloadMannager.RequesType.watch_show, true);
      VirtualServer.sendWatch(this.server, JAdvertise.RESPONSE_TYPE_SHOW, DownloadMannager.RequesType.watch_show_notimportant, false);

    }
    catch (Throwable throwable) {}

    // The result is always null and onPostExecute does nothing, so the task runs only for its side
    // effects.
    return null;
  }

  protected final String doInBackground(Void... params) {
    return showAdvertises();
  }

  protected final void onPostExecute(String result) {}
}
