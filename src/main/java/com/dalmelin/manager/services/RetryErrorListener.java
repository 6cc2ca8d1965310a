package com.dalmelin.manager.services;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error handler for advertise downloads. While retryCount is below maxRetries, it queues a
 * DownloadRetryTask through runWithBackoff with factor retryCount plus one. Otherwise it reports
 * failure to the callback.
 */
final class RetryErrorListener implements Response.ErrorListener {
  final AdvertiseDownloadListener request;

  RetryErrorListener(AdvertiseDownloadListener request) {
    this.request = request;
  }

  public final void onErrorResponse(VolleyError error) {
    if (this.request.maxRetries - this.request.retryCount > 0) {
      DownloadMannager.runWithBackoff(new DownloadRetryTask(this), 1 + this.request.retryCount);
    } else {
      DownloadMannager.deliverResult(this.request.response, this.request.advertise, false);
    }
  }
}
