/*
 * Callback for one stored url request. On success the server handles the reply, the row for that
 * url is deleted, and checkOurls runs. On failure the row is kept for timeout, no-connection,
 * network and parse errors so the url can be tried later, and deleted otherwise. checkOurls runs
 * in both cases.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JOurls;

final class OurlResponse implements RequestResponse {
  final OurlLoaderTask parent;
  final String url;

  OurlResponse(OurlLoaderTask parent, String url) {
    this.parent = parent;
    this.url = url;
  }

  @Override
  public final void onSuccess(Object result) {
    try {
      this.parent.server.handleResponse(result, null);
    } catch (Exception exception) {}

    // Deletion happens even if handleResponse threw, because that exception is swallowed above.
    DbManager.delete(JOurls.class, "ourl=?", new String[] { this.url }, this.parent.server.context);
    this.parent.server.checkOurls();
  }

  @Override
  public final void onFailure(Object error) {
    // only drop the url when the failure is not a network problem
    if (!(error instanceof com.android.volley.TimeoutError) && !(error instanceof com.android.volley.NoConnectionError) && !(error instanceof com.android.volley.NetworkError) && !(error instanceof com.android.volley.ParseError)) {
      DbManager.delete(JOurls.class, "ourl=?", new String[] { this.url }, this.parent.server.context);
      this.parent.server.checkOurls();
    } else {
      this.parent.server.checkOurls();
    }
  }
}
