/*
 * Reruns an advertise download with the same advertise, context, callback and index. It passes
 * retryCount plus one and the unchanged maxRetries as the retry state.
 */
package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

final class DownloadResumeTask
  extends BaseTask
{
  final AdvertiseDownloadListener request;

  DownloadResumeTask(AdvertiseDownloadListener request) {
    this.request = request;
  }

  @Override
  public final void execute() {
    DownloadMannager.downloadAdvertiseWithRetries(this.request.advertise, this.request.context, this.request.response, this.request.advIndex, new int[] { 1 + this.request.retryCount, this.request.maxRetries });
  }
}
