package com.dalmelin.manager.services;

import android.os.AsyncTask;

import com.dalmelin.manager.connect.HttpRequestModel;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.services.annotation.JAcKnowleg;

final class ExpiredAcknowledgeCleaner extends AsyncTask<Void, Void, String> {
   final String expireDate;
   final VirtualServer server;

   ExpiredAcknowledgeCleaner(VirtualServer owner, String expireDate) {
      this.server = owner;
      this.expireDate = expireDate;
   }

   /**
    * Deletes acknowledgements older than either bound, so the later of the two values sets the
    * cutoff. Any failure skips sendAcknowledge and is swallowed.
    */
   private String deleteExpired() {
      try {
         String[] args = new String[2];
         args[0]=expireDate;
         args[1]= HttpRequestModel.getdatetimeLastMLocal(server.context);
         DbManager.delete(JAcKnowleg.class, " expireDate<? or  expireDate<? ", args,server.context);
         VirtualServer.sendAcknowledge(server, 0);
      } catch (Throwable ignored) {
      }

      return null;
   }

   protected final String doInBackground(Void... params) {
      return deleteExpired();
   }

   protected final void onPostExecute(String result) {
   }
}
