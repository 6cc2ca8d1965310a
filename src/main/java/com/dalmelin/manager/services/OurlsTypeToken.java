/*
 * Captures ArrayList<JOurls> for Gson. ServerResponseHandler uses it with default naming to parse
 * the "oruls" value.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JOurls;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class OurlsTypeToken extends TypeToken<ArrayList<JOurls>> {
    final ServerResponseHandler handler;

    OurlsTypeToken(ServerResponseHandler handler) {
        this.handler = handler;
    }
}
