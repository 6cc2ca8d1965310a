/*
 * Captures ArrayList<JAdvertise> as a Gson TypeToken, so getType() yields the parameterised list
 * type used to parse the advlist value.
 */
package com.dalmelin.manager.services;

import com.dalmelin.manager.services.annotation.JAdvertise;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class AdvertiseListTypeToken extends TypeToken<ArrayList<JAdvertise>> {
    final ServerResponseHandler handler;

    AdvertiseListTypeToken(ServerResponseHandler handler) {
        this.handler = handler;
    }
}
