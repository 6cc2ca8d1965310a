package com.dalmelin.manager.services;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Same captured type as LongMapToken: HashMap<String, Long> for Gson.
 */
final class LongMapTypeToken2 extends TypeToken<HashMap<String, Long>> {
}
