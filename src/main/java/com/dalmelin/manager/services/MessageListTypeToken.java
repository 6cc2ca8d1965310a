/*
 * Captures ArrayList<JMessage> as a Gson TypeToken, so getType() gives the list type. It also
 * keeps the VirtualServer passed in.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class MessageListTypeToken extends TypeToken<ArrayList<JMessage>> {
    final VirtualServer server;

    MessageListTypeToken(VirtualServer server) {
        this.server = server;
    }
}
