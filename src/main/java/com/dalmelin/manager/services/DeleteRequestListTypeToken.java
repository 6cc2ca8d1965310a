/*
 * Captures ArrayList<JDeleteRequests> as a Gson TypeToken, so getType() returns the full list type
 * used to parse deleteRequest values.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JDeleteRequests;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class DeleteRequestListTypeToken extends TypeToken<ArrayList<JDeleteRequests>> {
    final ServerResponseHandler handler;

    DeleteRequestListTypeToken(ServerResponseHandler handler) {
        this.handler = handler;
    }
}
