/*
 * Retry for a server request that resends to the stored url with the same type, callback, model,
 * context and cacheable flag. It passes attempt plus one and the unchanged maximum.
 */
package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

final class RetryWithCounterTask
  extends BaseTask
{
  final RetryingResponse retryState;

  RetryWithCounterTask(RetryingResponse retryState) {
    this.retryState = retryState;
  }

  @Override
  public final void execute() {
    DownloadMannager.sendRequest(this.retryState.url, this.retryState.requestType, this.retryState.callback, this.retryState.model, this.retryState.context, this.retryState.cacheable, new int[] { 1 + this.retryState.attempt, this.retryState.maxRetries });
  }
}
