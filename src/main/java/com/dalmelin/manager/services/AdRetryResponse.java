/*
 * Retries showing an advertise. Success shows the advertise through the server. Each failure
 * increments DownloadRetray and, while the count stays below 10, requests the download again in
 * mode 2 with this object as the callback.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JAdvertise;

final class AdRetryResponse implements RequestResponse {
  final JAdvertise advertise;

  AdRetryResponse(VirtualServer server, JAdvertise advertise) {
    this.server = server;
    this.advertise = advertise;
  }
  final VirtualServer server;
  @Override
  public final void onSuccess(Object volleyResult) {
    this.server.showAdvertise(this.advertise);
  }

  @Override
  public final void onFailure(Object error) {
    this.advertise.DownloadRetray = 1 + this.advertise.DownloadRetray;
    if (this.advertise.DownloadRetray < 10)
      DownloadMannager.downloadAdvertise(this.advertise, this.server.context, this, 2);
  }
}
