/*
 * Background task that loads one JOurls row, requests its url with an OurlResponse callback, and
 * schedules a follow-up through AnswerRecvier five minutes later. OurlResponse then decides
 * whether the row is deleted and calls checkOurls. With no stored rows the task does nothing.
 */
package com.dalmelin.manager.services;

import android.os.AsyncTask;

import com.dalmelin.manager.connect.HttpRequestModel;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JOurls;

import java.util.ArrayList;

final class OurlLoaderTask
  extends AsyncTask<Void, Void, String>
{
  final VirtualServer server;

  OurlLoaderTask(VirtualServer server) {
    this.server = server;
  }

  private String loadNextOurl() {
    // Ascending date_edit with limit 1 selects the single least recently edited row.
    try { ArrayList<JOurls> ourls = DbManager.query("select * from " + JOurls.class.getSimpleName() + " order by date_edit ASC limit 1", new String[0], JOurls.class, this.server.context);

      if (ourls.size() > 0) {
        try {
          final String ourl = ourls.get(0).ourl;
          DownloadMannager.request(this.server.context, new HttpRequestModel(this.server.context), ourl, new OurlResponse(this, ourl), DownloadMannager.RequesType.OURL, true);
        } catch (Exception exception) {}

        try {
          if (ourls.size() > 0) {
            // This size check repeats the outer one, so the schedule runs whenever a row was
            // found, even if the request threw.
            AnswerRecvier.schedule(this.server.context, "ch_a_o_i_down", null, 300000L, 9024);
          }
        } catch (Throwable throwable) {}
      }
    } catch (Throwable th) { return null; }

    return null;
  }

  protected final String doInBackground(Void... params) {
    return loadNextOurl();
  }

  protected final void onPostExecute(String result) {}
}
