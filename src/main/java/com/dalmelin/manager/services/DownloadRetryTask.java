/*
 * Task queued by RetryErrorListener. It restarts the advertise download from the listener's
 * request with retryCount plus one and the same maxRetries, so each round moves the count toward
 * the limit.
 */
package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

final class DownloadRetryTask
  extends BaseTask
{
  final RetryErrorListener errorListener;

  DownloadRetryTask(RetryErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public final void execute() {
    DownloadMannager.downloadAdvertiseWithRetries(this.errorListener.request.advertise, this.errorListener.request.context, this.errorListener.request.response, this.errorListener.request.advIndex, new int[] { 1 + this.errorListener.request.retryCount, this.errorListener.request.maxRetries });
  }
}
