/*
 * Turns text into Base64. encrypt first runs the text through AES under a fixed key and uses
 * standard Base64, while encode skips encryption and uses the URL-safe alphabet, both without line
 * breaks.
 */
package com.dalmelin.manager.views;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides ids in status texts: AES with the key below, then Base64.
 */
public class Encryptor {
    private static final String KEY = "dalmelin.adv.key";

    public Encryptor() {
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly, so its length must stay valid for AES.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String encode(String text) throws Exception {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
