package com.dalmelin.manager.services;

import com.dalmelin.util.BaseTask;

/**
 * Waits a random time, then runs the wrapped task on the same thread.
 */
final class BackoffTask
  extends BaseTask
{
  final int delayFactor;
  final BaseTask next;

  BackoffTask(int factor, BaseTask next) {
    this.delayFactor = factor;
    this.next = next;
  }

  @Override
  public final void execute() {
    // random wait of up to 60 seconds times the factor before running the next task
    long delay = (long)(1000.0F * (30.0F * (2.0F * DownloadMannager.getRandom().nextFloat() * this.delayFactor)));
    if (delay > 0L)
      try {
        Thread.sleep(delay);
      } catch (InterruptedException e) {
        // An interrupt only cuts the wait short, and the next task still runs.
        e.printStackTrace();
      }
    this.next.execute();
  }
}
