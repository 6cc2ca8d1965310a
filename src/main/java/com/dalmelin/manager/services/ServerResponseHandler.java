/*
 * Applies one server response to the VirtualServer owner when execute runs. The response is
 * checked for emptiness, decoded into a map and optionally screened by the installation check.
 * Each known key is then parsed, often with Gson and one of the type tokens, and handed to a
 * VirtualServer method. Keys are applied in the fixed order written in execute, not in map order.
 * Each key but instaledPackages has its own try, so a bad value drops only that key. The outcome
 * ends up in Settings as LAST_SERVER_RESPONSE, or in saveBadResponse when the outer catch is
 * reached.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.FallbackNamingPolicy;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.services.annotation.JDeleteRequests;
import com.dalmelin.manager.services.annotation.JOurls;
import com.dalmelin.manager.services.annotation.NamingPolicy;
import com.dalmelin.sharedPreferences.NgSetting;
import com.dalmelin.sharedPreferences.Settings;
import com.dalmelin.util.BaseTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class ServerResponseHandler extends BaseTask {
   /**
    * Passed unchanged to decodeResponse and saveBadResponse along with the raw response.
    */
   final String requestTag;
   /**
    * The raw response. It is decoded here and, on a decrypt failure, stored through its
    * toString().
    */
   final Object handleResponse;

   final VirtualServer owner;

   ServerResponseHandler(VirtualServer owner, Object handleResponse, String requestTag) {
      this.owner = owner;
      this.handleResponse = handleResponse;
      this.requestTag = requestTag;
   }

   @Override
   public final void execute() {
      try {
         // When isEmptyResponse returns true, no keys are applied, but "connection ok" is still
         // recorded below.
         if (!VirtualServer.isEmptyResponse(this.owner, this.handleResponse)) {
            // A null map from decodeResponse makes the next containsKey throw. That lands in the
            // outer catch, which calls saveBadResponse.
            HashMap map = VirtualServer.decodeResponse(this.owner, this.handleResponse, requestTag);

            // An "hf" key gates everything else. If isForThisInstallation rejects the map, execution
            // returns before any key is applied and before LAST_SERVER_RESPONSE is written.
            if (map.containsKey("hf")) {
               boolean accepted = VirtualServer.isForThisInstallation(this.owner, map);
               if (!accepted) {
                  return;
               }
            }

            // "oruls" is read with default Gson naming, while "OU" reads the same list type with
            // NamingPolicy.IDENTITY. Both feed addOurls, so a response carrying both keys calls
            // it twice.
            if (map.containsKey("oruls")) {
               try {
                  // Concatenating with "" turns any value into its string form, and a null value
                  // into the text "null", which Gson parses to null.
                  String json = "" + map.get("oruls");
                  Gson gson = new Gson();
                  Type type = new OurlsTypeToken(this).getType();
                  ArrayList<JOurls> ourls = gson.fromJson(json, type);
                  VirtualServer.addOurls(this.owner, ourls);
               } catch (Exception ignored) {
               }
            }

            if (map.containsKey("OU")) {
               try {
                  String json = "" + map.get("OU");
                  // Throwable is caught here, unlike the Exception caught for "oruls", so an Error
                  // raised while parsing is also swallowed.
                  ArrayList<JOurls> ourls = new GsonBuilder().setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, new IdentityOurlsTypeToken(this).getType());
                  VirtualServer.addOurls(this.owner, ourls);
               } catch (Throwable ignored) {
               }
            }

            // From here on, keys are tested with hasValue rather than containsKey.
            if (VirtualServer.hasValue(map, "id")) {
               try {
                  VirtualServer.saveInstallationId(this.owner, "" + VirtualServer.getValue(map, "id"));
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "GCMLastDay")) {
               try {
                  VirtualServer.checkGcmLastDay(this.owner, "" + VirtualServer.getValue(map, "GCMLastDay"));
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "Pendings")) {
               try {
                  // Only the presence of Pendings matters here; its value is not read.
                  this.owner.handlePendings();
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "city")) {
               try {
                  String city = "" + VirtualServer.getValue(map, "city");
                  VirtualServer.saveCity(this.owner, city);
               } catch (Exception ignored) {
               }
            }

            // This is the only key without its own try. An exception here reaches the outer catch,
            // skips every later key, leaves LAST_SERVER_RESPONSE unwritten and calls saveBadResponse.
            if (VirtualServer.hasValue(map, "instaledPackages")) {
               this.owner.handleInstalledPackages();
            }

            // When both keys are present, updateDateTimeLastModified runs first and the force
            // variant's saveDateTimeLastModified runs after it.
            if (VirtualServer.hasValue(map, "dateTimeLastModified")) {
               try {
                  String dateTime = "" + VirtualServer.getValue(map, "dateTimeLastModified");
                  VirtualServer.updateDateTimeLastModified(this.owner, dateTime);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "dateTimeLastModifiedforce")) {
               try {
                  String dateTime = "" + VirtualServer.getValue(map, "dateTimeLastModifiedforce");
                  VirtualServer.saveDateTimeLastModified(this.owner, dateTime);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "advlist")) {
               try {
                  // The loop body runs at most twice. retry is set only while useFallbackNaming is
                  // still false, so the second parse is always accepted.
                  boolean useFallbackNaming = false;
                  String json = "" + VirtualServer.getValue(map, "advlist");
                  Type type = new AdvertiseListTypeToken(this).getType();
                  ArrayList<JAdvertise> advertises;
                  // parse again with the fallback naming when the first item lacks both id and expire date
                  while (true) {
                     if (useFallbackNaming) {
                        advertises = new GsonBuilder().setFieldNamingStrategy(FallbackNamingPolicy.IDENTITY).create().fromJson(json, type);
                     } else {
                        advertises = new GsonBuilder().setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, type);
                     }

                     boolean retry = false;
                     try {
                        // A null result from Gson makes iterator() throw. The catch leaves retry
                        // false, so addAdvertises receives null.
                        Iterator<JAdvertise> iterator = advertises.iterator();
                        if (iterator.hasNext()) {
                           JAdvertise first = iterator.next();
                           // Example: a first item with id 0 and no expire_date under IDENTITY
                           // naming triggers one re-parse with FallbackNamingPolicy. An empty list
                           // is accepted as is.
                           if (first.getId() <= 0L && first.expire_date == null && !useFallbackNaming) {
                              retry = true;
                           }
                        }
                     } catch (Throwable ignored) {
                     }

                     if (retry) {
                        useFallbackNaming = true;
                        continue;
                     }

                     VirtualServer.addAdvertises(this.owner, advertises);
                     break;
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "deleteKeys")) {
               try {
                  String keys = "" + VirtualServer.getValue(map, "deleteKeys");
                  // The value is handed over as a string with no parsing here.
                  this.owner.deleteKeys(keys);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "deleteRequest")) {
               try {
                  String json = "" + VirtualServer.getValue(map, "deleteRequest");
                  Type type = new DeleteRequestListTypeToken(this).getType();
                  // Starting at null means a thrown default parse still reaches the fallback test
                  // below.
                  ArrayList<JDeleteRequests> requests = null;

                  try {
                     requests = new Gson().fromJson(json, type);
                  } catch (Throwable ignored) {
                  }

                  // fall back to the identity naming when the default parse gives no usable expire date
                  if (!map.containsKey("deleteRequest") || requests == null || requests.size() == 0 || requests.get(0).expire_date == null || requests.get(0).expire_date.equals("")) {
                     // An empty list also triggers this re-parse. If it throws, the catch below is
                     // reached and applyDeleteRequests is not called.
                     requests = new GsonBuilder().setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, type);
                  }

                  // Receives whichever list the last parse that did not throw produced.
                  VirtualServer.applyDeleteRequests(this.owner, requests);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "gcm")) {
               try {
                  // As with yourIdIsDeleted and gcmWaitTime further down, the value reaches the
                  // owner as an unparsed string.
                  String gcm = "" + VirtualServer.getValue(map, "gcm");
                  this.owner.handleGcm(gcm);
               } catch (Throwable ignored) {
               }
            }

            // For the same response, unsubscribeTopics runs before subscribeTopics.
            if (VirtualServer.hasValue(map, "deltokens")) {
               try {
                  String json = "" + VirtualServer.getValue(map, "deltokens");
                  Gson gson = new Gson();
                  Type type = new DeleteTokenListTypeToken(this).getType();
                  ArrayList<String> tokens = gson.fromJson(json, type);
                  VirtualServer.unsubscribeTopics(this.owner, tokens);
               } catch (Throwable ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "reqtokens")) {
               try {
                  String json = "" + VirtualServer.getValue(map, "reqtokens");
                  Gson gson = new Gson();
                  Type type = new RequestTokenListTypeToken(this).getType();
                  ArrayList<String> tokens = gson.fromJson(json, type);
                  VirtualServer.subscribeTopics(this.owner, tokens);
               } catch (Throwable ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "yourIdIsDeleted")) {
               try {
                  String value = "" + VirtualServer.getValue(map, "yourIdIsDeleted");
                  this.owner.handleIdDeleted(value);
               } catch (Throwable ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "gcmWaitTime")) {
               try {
                  String waitTime = "" + VirtualServer.getValue(map, "gcmWaitTime");
                  this.owner.setGcmWaitTime(waitTime);
               } catch (Throwable ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "settings")) {
               try {
                  String json = "" + VirtualServer.getValue(map, "settings");
                  NgSetting setting = null;

                  try {
                     setting = new Gson().fromJson(json, NgSetting.class);
                  } catch (Throwable ignored) {
                  }

                  // If the default parse throws or returns null, the same JSON is read again with
                  // IDENTITY naming. Unlike deleteRequest, a non-null result is kept even when its
                  // fields are empty.
                  if (!map.containsKey("settings") || setting == null) {
                     setting = new GsonBuilder().setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, NgSetting.class);
                  }

                  // A failure in the second parse skips applySettings and leaves the outer flow
                  // untouched.
                  VirtualServer.applySettings(this.owner, setting);
               } catch (Throwable ignored) {
               }
            }
         }

         // This is reached for every response that did not return early or throw, including those
         // skipped by isEmptyResponse.
         Settings.setSetting(Settings.Setting.LAST_SERVER_RESPONSE, "connection ok", this.owner.context);
      } catch (Exception e) {
         // The outer catch takes Exception only, so an Error thrown by decodeResponse, the hf
         // check or handleInstalledPackages leaves execute uncaught.
         try {
            // Only failures whose message contains "decrypt" store the raw response as the last
            // status. Every other caught failure still goes to saveBadResponse.
            if (e.getMessage() != null && e.getMessage().contains("decrypt")) {
               Settings.setSetting(Settings.Setting.LAST_SERVER_RESPONSE, this.handleResponse.toString(), this.owner.context);
            }

            // Wrapped in its own catch of Throwable, so a failure while recording the bad response
            // does not escape execute.
            VirtualServer.saveBadResponse(this.owner, this.handleResponse, requestTag);
         } catch (Throwable ignored) {
         }
      }
   }
}
