/*
 * Callback that passes a successful reply to the server's handleResponse with a null second
 * argument and ignores failures.
 */
package com.dalmelin.manager.services;

final class ServerResponseForwarder implements RequestResponse {
  final VirtualServer server;

  ServerResponseForwarder(VirtualServer server) {
    this.server = server;
  }

  @Override
  public final void onSuccess(Object result) {
    this.server.handleResponse(result, null);
  }

  @Override
  public final void onFailure(Object error) {}
}
