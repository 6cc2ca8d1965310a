/*
 * Gathers client status into an object whose fields carry Gson names. load reads whether a GCM
 * token is stored, an encoded installation id from VirtualServer, and the last server response
 * recorded in Settings.
 */
package com.dalmelin.manager.services;

import android.content.Context;
import android.util.Base64;

import com.dalmelin.manager.views.Encryptor;
import com.dalmelin.sharedPreferences.Settings;
import com.dalmelin.sharedPreferences.Settings.Setting;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

final class ClientInfo {
   @SerializedName("gcm_code_recived")
   boolean gcmCodeReceived = false;
   @SerializedName("installation_id")
   String installationId = null;
   @SerializedName("last_server_response")
   String lastServerResponse = "";

   public static ClientInfo load(Context context){
       ClientInfo info=new ClientInfo();
       // True whenever the stored token differs from the "UNALLOCATED" default passed here, an
       // empty token included.
       info.gcmCodeReceived=!Settings.getSetting(Setting.GCM_NEW_TOKEN, "UNALLOCATED",context)
               .equals("UNALLOCATED");

       long ins_id=VirtualServer.getInstance(context).getInstallationId();
       // A negative id becomes the four-letter string "null", not a JSON null. Zero and positive
       // ids go through encodeId, e.g. 0 is encoded from the text "0".
       info.installationId=(ins_id<0? "null":""+encodeId(ins_id));
       info.lastServerResponse= Settings.getSetting(Setting.LAST_SERVER_RESPONSE,
               "device not connected to the server yet!!",context);
       return info;
   }

   /**
    * If encryption fails, this falls back to plain Base64 of the decimal id, with no trailing
    * newline.
    */
   private static String encodeId(long id) {
          try {
             return Encryptor.encode(new Encryptor().encrypt(String.valueOf(id)));
          } catch (Exception e) {
             try {
                return new String(Base64.encode(String.valueOf(id).getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
             } catch (UnsupportedEncodingException e1) {
                return "internal problem,please contact support to resolve problem";
             }
          }
       }
   @Override
   public final String toString() {
      // Each field is followed by a newline, so the result always ends with one.
      return "gcmCodeRecived:" + gcmCodeReceived + "\n" +
              "installationId:" + installationId+ "\n" +
              "lastServerResponse:" + lastServerResponse+"\n";
   }
}
