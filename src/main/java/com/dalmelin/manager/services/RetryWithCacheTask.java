/*
 * Last-round retry for a server request. It resends to the url that DownloadMannager.getServerUrl
 * gives for the request type rather than the stored url, with attempt plus one and the same
 * maximum.
 */
package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

final class RetryWithCacheTask
  extends BaseTask
{
  final RetryingResponse retryState;

  RetryWithCacheTask(RetryingResponse retryState) {
    this.retryState = retryState;
  }

  @Override
  public final void execute() {
    DownloadMannager.sendRequest(DownloadMannager.getServerUrl(this.retryState.requestType, this.retryState.context), this.retryState.requestType, this.retryState.callback, this.retryState.model, this.retryState.context, this.retryState.cacheable, new int[] { 1 + this.retryState.attempt, this.retryState.maxRetries });
  }
}
