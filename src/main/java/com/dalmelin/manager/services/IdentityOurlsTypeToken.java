/*
 * Captures ArrayList<JOurls> for Gson. ServerResponseHandler uses it with IDENTITY naming to parse
 * the "OU" value.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JOurls;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class IdentityOurlsTypeToken extends TypeToken<ArrayList<JOurls>> {
    final ServerResponseHandler handler;

    IdentityOurlsTypeToken(ServerResponseHandler handler) {
        this.handler = handler;
    }
}
