package com.dalmelin.manager.services;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAcKnowleg;

/**
 * Deletes the acknowledged row, then continues sending acknowledgements.
 */
final class AcknowledgeRemovalResponse
  implements RequestResponse
{
  final VirtualServer server;
  final JAcKnowleg acknowledge;
  final int attempt;

  AcknowledgeRemovalResponse(VirtualServer server, JAcKnowleg acknowledge, int attempt) {
    this.server = server;
    this.acknowledge = acknowledge;
    this.attempt = attempt;
  }

  @Override
  public final void onSuccess(Object volleyResult) {
    try {
      DbManager.delete(JAcKnowleg.class, " id=? ", new String[] { this.acknowledge.id + "" }, this.server.context);
      // If the delete throws, no further acknowledgement is sent from here.
      VirtualServer.sendAcknowledge(this.server, this.attempt);
    } catch (Throwable throwable) {}
  }

  @Override
  public final void onFailure(Object error) {
    // On failure the acknowledgement is resent with the attempt raised by one.
    VirtualServer.sendAcknowledge(this.server, 1 + this.attempt);
  }
}
