/*
 * Reports a batch of received advertises to every registered AdReciveListener. Each listener is
 * called once per advertise with its id, whether it will be shown, and a reason message. An
 * advertise counts as shown only when it came from an intent and canSave accepts it for the
 * server's context. A throw for one listener and advertise pair is printed, and the loop goes on
 * to the next pair.
 */
package com.dalmelin.manager.services;

import com.dalmelin.advertiseInterfaces.AdReciveListener;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.util.BaseTask;

import java.util.ArrayList;

final class AdReceivedNotifier
  extends BaseTask
{
  final VirtualServer server;
  final ArrayList<JAdvertise> advertises;
  final boolean fromIntent;

  AdReceivedNotifier(VirtualServer server, ArrayList<JAdvertise> advertises, boolean fromIntent) {
    this.server = server;
    this.advertises = advertises;
    this.fromIntent = fromIntent;
  }

  @Override
  public final void execute() {
    // Listeners are fetched by index inside the inner loop. With 2 listeners and 3 advertises,
    // adRecived is called 6 times.
    for (int i = 0; i < this.server.adReciveListeners.size(); i++) {
      for (JAdvertise advertise : this.advertises) {
        try {
          AdReciveListener listener = this.server.adReciveListeners.get(i);
          long id = advertise.getId();
          boolean isShow = this.fromIntent && advertise.canSave(this.server.context);
          // The shown text is chosen when isShow holds. The intent text is chosen when fromIntent
          // is true but canSave refuses. The filter text is chosen when fromIntent is false.
          String message = (this.fromIntent && advertise.canSave(this.server.context)) ? "advertise is received,it will be shown" : ("because of " + (this.fromIntent ? "intent that you defined couldn't be run on this device " : "filters that you defined ") + "or because of adevetise expiration date has been elapsed, advertise couldn't be shown");

          listener.adRecived(id, isShow, message);
        } catch (Throwable th) {
          th.printStackTrace();
        }
      }
    }
  }
}
