/*
 * Wraps a request callback and retries only timeout, no-connection, network and parse errors. It
 * keeps everything needed to resend the request and hands itself to a retry task run through
 * runWithBackoff. Success, and any other failure, go straight to the wrapped callback via
 * deliverResult.
 */
package com.dalmelin.manager.services;

import android.content.Context;

import com.dalmelin.manager.connect.HttpRequestModel;

final class RetryingResponse implements RequestResponse {

  final RequestResponse callback;
  final int maxRetries;
  final int attempt;

  RetryingResponse(RequestResponse callback, int maxRetries, int attempt, String url, DownloadMannager.RequesType requestType, HttpRequestModel model, Context context, boolean cacheable) {
    this.callback = callback;
    this.maxRetries = maxRetries;
    this.attempt = attempt;
    this.url = url;
    this.requestType = requestType;
    this.model = model;
    this.context = context;
    this.cacheable = cacheable;
  }
  final String url; final DownloadMannager.RequesType requestType; final HttpRequestModel model; final Context context; final boolean cacheable;
  @Override
  public final void onFailure(Object error) {
    // With two or more attempts left, the stored url is retried. With exactly one left, the server
    // url is looked up again. For maxRetries 3: attempts 0 and 1 reuse the url, attempt 2 uses
    // getServerUrl, and attempt 3 gives up.
    if (this.maxRetries - this.attempt > 1 && (error instanceof com.android.volley.TimeoutError || error instanceof com.android.volley.NoConnectionError || error instanceof com.android.volley.NetworkError || error instanceof com.android.volley.ParseError)) {
      DownloadMannager.runWithBackoff(new RetryWithCounterTask(this), 1 + this.attempt);
    } else if (this.maxRetries - this.attempt > 0 && (error instanceof com.android.volley.TimeoutError || error instanceof com.android.volley.NoConnectionError || error instanceof com.android.volley.NetworkError || error instanceof com.android.volley.ParseError)) {
      DownloadMannager.runWithBackoff(new RetryWithCacheTask(this), 1 + this.attempt);
    } else {
      // Reached for non-network errors at any attempt, and for network errors once attempt reaches
      // maxRetries.
      DownloadMannager.deliverResult(this.callback, error, false);
    }
  }

  @Override
  public final void onSuccess(Object volleyResult) {
    DownloadMannager.deliverResult(this.callback, volleyResult, true);
  }
}
