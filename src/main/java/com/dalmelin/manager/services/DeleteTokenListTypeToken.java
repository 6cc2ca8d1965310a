/*
 * Captures ArrayList<String> for Gson, so the deltokens JSON array parses into the strings given
 * to unsubscribeTopics.
 */
package com.dalmelin.manager.services;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class DeleteTokenListTypeToken extends TypeToken<ArrayList<String>> {
    final ServerResponseHandler handler;

    DeleteTokenListTypeToken(ServerResponseHandler handler) {
        this.handler = handler;
    }
}
