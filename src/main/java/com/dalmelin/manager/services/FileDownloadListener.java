/*
 * Receives the bytes of a downloaded advertise file, picks a file name, saves the bytes through
 * FileManager, and reports the outcome to the request's callback. The name comes from the first
 * response's Content-Disposition header. Failing that, it is built from the advertise url with the
 * Content-Type subtype as extension. The name is cut to its last path segment before saving. Null
 * bytes, an exception, or a null saved path each report failure.
 */
package com.dalmelin.manager.services;

import com.android.volley.Response;
import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.connect.annotation.HttpResponse;
import com.dalmelin.manager.connect.util.StringSplitter;

import java.util.ArrayList;
import java.util.HashMap;

final class FileDownloadListener implements Response.Listener<byte[]> {
  final AdvertiseDownloadListener request;

  final ArrayList<HttpResponse> responses;

  FileDownloadListener(AdvertiseDownloadListener request, ArrayList<HttpResponse> responses) {
    this.request = request;
    this.responses = responses;
  }

  @Override
  public final void onResponse(byte[] response) {
    if (response != null) {
      try {
        String fileName;
        try {
          // Takes the second piece StringSplitter returns for the '=' separator and turns ':' into
          // '.'. For example, a header splitting into "attachment; filename" and "ad:png" gives
          // "ad.png".
          fileName = baseName((new StringSplitter(this.responses.get(0).headers.get("Content-Disposition").toString(), "=", '\0')).split()[1].replace(":", "."));
          // Empty, "." and ".." names throw into the fallback below. A missing header or missing
          // second piece also lands there through its own exception.
          if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
            throw new IllegalArgumentException(fileName);
          }
        } catch (Exception exception) {
          // no usable Content-Disposition header: build the name from the advertise url and the Content-Type
          HashMap<Enum, String> info = DownloadMannager.getFileInfo(this.request.advertise.getUrlByType(this.request.advIndex));
          try {
            String[] type = this.responses.get(0).headers.get("Content-Type").toString().split("/");
            // The last segment of Content-Type replaces any extension from getFileInfo;
            // "image/jpeg" gives "jpeg".
            info.put(DownloadFileKey.extention, type[type.length - 1]);
          } catch (Exception exception2) {}

          if (info.containsKey(DownloadFileKey.filename)) {
            fileName = info.get(DownloadFileKey.filename) + (info.containsKey(DownloadFileKey.extention) ? "." + info.get(DownloadFileKey.extention) : "");
          } else {
            // Without a filename key this yields null, and baseName passes null on to
            // saveBytesToFile.
            fileName = info.get(DownloadFileKey.filename);
          }
          fileName = baseName(fileName);
        }
        String savedPath = FileManager.saveBytesToFile(this.request.advertise, fileName, this.request.context, response, this.request.advIndex);

        if (savedPath != null) {
          DownloadMannager.deliverResult(this.request.response, this.request.advertise, true);
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    DownloadMannager.deliverResult(this.request.response, this.request.advertise, false);
  }

  private static String baseName(String name) {
    if (name == null) {
      return null;
    }
    // lastIndexOf returns -1 when neither separator occurs, so the whole name is kept. "a/b\c.png"
    // gives "c.png".
    return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
  }
}
