/*
 * Gson type token for deserializing a map from String keys to Long values.
 */
package com.dalmelin.manager.services;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class LongMapToken extends TypeToken<HashMap<String, Long>> {
}
