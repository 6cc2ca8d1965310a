package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.FallbackNamingPolicy;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.services.annotation.JDeleteRequests;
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

/**
 * Applies one server response to the owner. Each recognised key in the decoded map is handled on
 * its own, and a failure inside one key's block is swallowed so that later keys still run.
 */
final class ServerResponseHandler extends BaseTask {
   final String requestTag;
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
         // When access$900 returns true, no keys are applied, but "connection ok" is still
         // recorded below.
         if (!VirtualServer.access$900(this.owner, this.handleResponse)) {
            HashMap map = VirtualServer.access$100(this.owner, this.handleResponse, requestTag);

            // An "hf" key gates everything else. If access$1000 rejects the map, execution returns
            // before any key is applied and before LAST_SERVER_RESPONSE is written.
            if (map.containsKey("hf")) {
               boolean accepted = VirtualServer.access$1000(this.owner, map);
               if (!accepted) {
                  return;
               }
            }

            // "oruls" is read with default Gson naming, while "OU" reads the same list type with
            // NamingPolicy.IDENTITY. Both feed access$700, so a response carrying both keys calls
            // it twice.
            if (map.containsKey("oruls")) {
               try {
                  // The "" prefix turns any value into text, and a null value becomes the string
                  // "null".
                  String json = "" + map.get("oruls");
                  ArrayList emptyList = new ArrayList();
                  Gson gson = new Gson();
                  Type type = new OurlsTypeToken(this).getType();
                  ArrayList ourls = (ArrayList)gson.fromJson(json, type);
                  VirtualServer.access$700(this.owner, ourls);
               } catch (Exception ignored) {
               }
            }

            if (map.containsKey("OU")) {
               try {
                  String json = "" + map.get("OU");
                  ArrayList emptyList = new ArrayList();

                  try {
                     ArrayList ourls = (ArrayList)(new GsonBuilder()).setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, new IdentityOurlsTypeToken(this).getType());
                     VirtualServer.access$700(this.owner, ourls);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "id")) {
               try {
                  VirtualServer.access$1900(this.owner, "" + VirtualServer.getValue(map, "id"));
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "GCMLastDay")) {
               try {
                  VirtualServer.access$2200(this.owner, "" + VirtualServer.getValue(map, "GCMLastDay"));
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "Pendings")) {
               try {
                  this.owner.handlePendings();
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "city")) {
               try {
                  String city = "" + VirtualServer.getValue(map, "city");
                  VirtualServer.access$2500(this.owner, city);
               } catch (Exception ignored) {
               }
            }

            // This is the only key without its own try. An exception here reaches the outer catch,
            // skips every later key, leaves LAST_SERVER_RESPONSE unwritten and calls access$1300.
            if (VirtualServer.hasValue(map, "instaledPackages")) {
               this.owner.handleInstalledPackages();
            }

            if (VirtualServer.hasValue(map, "dateTimeLastModified")) {
               try {
                  String dateTime = "" + VirtualServer.getValue(map, "dateTimeLastModified");
                  VirtualServer.access$2700(this.owner, dateTime);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "dateTimeLastModifiedforce")) {
               try {
                  String dateTime = "" + VirtualServer.getValue(map, "dateTimeLastModifiedforce");
                  VirtualServer.access$3000(this.owner, dateTime);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "advlist")) {
               try {
                  boolean useFallbackNaming = false;
                  String json = "" + VirtualServer.getValue(map, "advlist");
                  Type type = new AdvertiseListTypeToken(this).getType();
                  ArrayList advertises = new ArrayList();
                  // parse again with the fallback naming when the first item lacks both id and expire date
                  while (true) {
                     if (useFallbackNaming) {
                        advertises = (ArrayList)(new GsonBuilder()).setFieldNamingStrategy(FallbackNamingPolicy.IDENTITY).create().fromJson(json, type);
                     } else {
                        advertises = (ArrayList)(new GsonBuilder()).setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, type);
                     }

                     boolean retry = false;
                     try {
                        Iterator iterator = advertises.iterator();
                        if (iterator.hasNext()) {
                           JAdvertise first = (JAdvertise)iterator.next();
                           // The retry is only possible while useFallbackNaming is false, so the
                           // loop parses at most twice. An empty list is accepted on the first
                           // pass.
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

                     VirtualServer.access$1500(this.owner, advertises);
                     break;
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "deleteKeys")) {
               try {
                  String keys = "" + VirtualServer.getValue(map, "deleteKeys");
                  this.owner.deleteKeys(keys);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "deleteRequest")) {
               try {
                  String json = "" + VirtualServer.getValue(map, "deleteRequest");
                  Type type = new DeleteRequestListTypeToken(this).getType();
                  ArrayList requests = null;

                  try {
                     requests = (ArrayList)(new Gson()).fromJson(json, type);
                  } catch (Throwable ignored) {
                  }

                  // fall back to the identity naming when the default parse gives no usable expire date
                  if (!map.containsKey("deleteRequest") || requests == null || requests.size() == 0 || ((JDeleteRequests)requests.get(0)).expire_date == null || ((JDeleteRequests)requests.get(0)).expire_date.equals("")) {
                     // An empty list also triggers this re-parse. If it throws, the catch below is
                     // reached and access$2000 is not called.
                     requests = (ArrayList)(new GsonBuilder()).setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, type);
                  }

                  VirtualServer.access$2000(this.owner, requests);
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "gcm")) {
               try {
                  // The inner catch of Throwable also absorbs Errors; the outer catch only sees
                  // what escapes it.
                  try {
                     String gcm = "" + VirtualServer.getValue(map, "gcm");
                     this.owner.handleGcm(gcm);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "deltokens")) {
               try {
                  try {
                     String json = "" + VirtualServer.getValue(map, "deltokens");
                     ArrayList emptyList = new ArrayList();
                     Gson gson = new Gson();
                     Type type = new DeleteTokenListTypeToken(this).getType();
                     ArrayList tokens;
                     tokens = (ArrayList)gson.fromJson(json, type);
                     VirtualServer.access$2300(this.owner, tokens);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "reqtokens")) {
               try {
                  try {
                     String json = "" + VirtualServer.getValue(map, "reqtokens");
                     ArrayList emptyList = new ArrayList();
                     Gson gson = new Gson();
                     Type type = new RequestTokenListTypeToken(this).getType();
                     ArrayList tokens = (ArrayList)gson.fromJson(json, type);
                     VirtualServer.access$2600(this.owner, tokens);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "yourIdIsDeleted")) {
               try {
                  try {
                     String value = "" + VirtualServer.getValue(map, "yourIdIsDeleted");
                     this.owner.handleIdDeleted(value);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "gcmWaitTime")) {
               try {
                  try {
                     String waitTime = "" + VirtualServer.getValue(map, "gcmWaitTime");
                     this.owner.setGcmWaitTime(waitTime);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }

            if (VirtualServer.hasValue(map, "settings")) {
               try {
                  try {
                     String json = "" + VirtualServer.getValue(map, "settings");
                     NgSetting setting = null;

                     try {
                        setting = (NgSetting)(new Gson()).fromJson(json, NgSetting.class);
                     } catch (Throwable ignored) {
                     }

                     // The IDENTITY parse runs only when the default parse throws or yields null,
                     // as it does for "null" text.
                     if (!map.containsKey("settings") || setting == null) {
                        setting = (NgSetting)(new GsonBuilder()).setFieldNamingStrategy(NamingPolicy.IDENTITY).create().fromJson(json, NgSetting.class);
                     }

                     VirtualServer.access$500(this.owner, setting);
                  } catch (Throwable ignored) {
                  }
               } catch (Exception ignored) {
               }
            }
         }

         // This is reached for every response that did not return early or throw, including those
         // skipped by access$900.
         Settings.setSetting(Settings.Setting.LAST_SERVER_RESPONSE, "connection ok".toString(), this.owner.context);
      } catch (Exception e) {
         try {
            // Only failures whose message contains "decrypt" store the raw response as the last
            // status. Every other caught failure still goes to access$1300.
            if (e.getMessage() != null && e.getMessage().contains("decrypt")) {
               Settings.setSetting(Settings.Setting.LAST_SERVER_RESPONSE, this.handleResponse.toString(), this.owner.context);
            }

            VirtualServer.access$1300(this.owner, this.handleResponse, requestTag);
         } catch (Throwable ignored) {
         }
      }
   }
}
