/*
 * Callback for an advertise download. Success hands the advertise to
 * VirtualServer.onAdvertiseDownloaded. Failure raises the advertise's DownloadRetray counter and
 * restarts the download in mode 1, with this object as the callback again.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JAdvertise;

final class AdDownloadRetryResponse implements RequestResponse {
  final JAdvertise advertise;

  AdDownloadRetryResponse(VirtualServer server, JAdvertise advertise) {
    this.server = server;
    this.advertise = advertise;
  }
  final VirtualServer server;
  @Override
  public final void onSuccess(Object volleyResult) {
    VirtualServer.onAdvertiseDownloaded(this.server, this.advertise);
  }

  @Override
  public final void onFailure(Object error) {
    this.advertise.DownloadRetray = 1 + this.advertise.DownloadRetray;
    // The counter is stored on the advertise, so any callback retrying the same object shares it.
    // If it starts at 0, failures one to nine retry and the tenth stops.
    if (this.advertise.DownloadRetray < 10)
      DownloadMannager.downloadAdvertise(this.advertise, this.server.context, this, 1);
  }
}
