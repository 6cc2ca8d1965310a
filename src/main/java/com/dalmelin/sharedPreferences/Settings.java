/*
 * Static helpers that send reads and writes through the shared OurSharedPreferences instance,
 * keyed either by a raw string or by a Setting constant. Constant-keyed calls store under the
 * 32-character MD5 hex of the constant's name rather than the name itself. As a result, the string
 * and constant forms of one setting address different entries. The class also caches the typeface
 * named by the font setting and provides the MD5 helper used for key hashing.
 */
package com.dalmelin.sharedPreferences;

import android.content.Context;
import android.graphics.Typeface;

import com.dalmelin.manager.services.annotation.KeepMe;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @see KeepMe
 */
public class Settings implements KeepMe {
    /**
     * Stays cached until set back to null, after which getSelectedFont loads it again.
     */
    public static Typeface selctedfont;

    public static void deleteKey(Setting key, Context context) {
        // Removes the hashed-name entry, the same key that the Setting overloads of setSetting
        // write.
        deleteKey(key.hashedName(), context);
    }

    public static void deleteKey(String key, Context context) {
        OurSharedPreferences.getInstance(context).deletekey(key);
    }

    public static String getMd5Hash(final String password) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(password.getBytes());

            // Signum 1 treats the 16 digest bytes as non-negative, so toString(16) gives plain hex
            // with no minus sign.
            final BigInteger hash = new BigInteger(1, digest.digest());
            String md5 = hash.toString(16);
            // toString drops leading zeros. A digest whose first byte is 0x0a gives 31 digits and
            // gets one "0" prepended to reach 32.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;

        } catch (final NoSuchAlgorithmException e) {
            // Without MD5 the input comes back unchanged, so hashed keys become the raw constant
            // names.
            return password;
        }
    }

    public static Typeface getSelectedFont(Context context) {
        if (selctedfont == null) {
            // The stored value is an asset file name. The default is used when nothing is stored
            // under the hashed font key.
            String selectedfontN = getSetting(Setting.font, "DroidNaskh-Regular.ttf", context);
            selctedfont = Typeface.createFromAsset(context.getAssets(), selectedfontN);
        }
        return selctedfont;
    }

    public static int getSetting(Setting key, int defaultValue, Context context) {
        return OurSharedPreferences.getInstance(context).getIntValue(key.hashedName(), defaultValue);
    }

    public static int getSetting(Setting key, Context context) {
        // Int reads default to 1 when no default is given.
        return getSetting(key, 1, context);
    }

    public static int getSetting(String key, int defaultValue, Context context) {
        return OurSharedPreferences.getInstance(context).getIntValue(key, defaultValue);
    }

    public static int getSetting(String key, Context context) {
        return getSetting(key, 1, context);
    }

    /**
     * Reads a long value, falling back to an int value stored under the same key.
     */
    public static long getSetting(String key, long defaultValue, Context context) {
        long res = defaultValue;
        OurSharedPreferences preferences = OurSharedPreferences.getInstance(context);
        // SharedPreferences throws ClassCastException when the key holds an int, which moves
        // control to the int read below. The (int) cast keeps only the low 32 bits of a large
        // default. If that read also fails, the result is 1.
        try {
            res = preferences.getLongValue(key, defaultValue);
        } catch (Exception e) {
            try {
                res = preferences.getIntValue(key, (int) defaultValue);
            } catch (Exception ee) {
                res = 1;
            }
        }
        return res;
    }

    public static String getSetting(Setting key, String defaultValue, Context context) {
        return OurSharedPreferences.getInstance(context).getStringValue(key.hashedName(), defaultValue);
    }

    public static String getSetting(String key, String defaultValue, Context context) {
        return OurSharedPreferences.getInstance(context).getStringValue(key, defaultValue);
    }

    public static void setSetting(Setting key, int value, Context context) {
        OurSharedPreferences.getInstance(context).setInt(key.hashedName(), value);
    }

    public static void setSetting(Setting key, String value, Context context) {
        OurSharedPreferences.getInstance(context).setString(key.hashedName(), value);
    }

    public static void setSetting(String key, int value, Context context) {
        OurSharedPreferences.getInstance(context).setInt(key, value);
    }

    public static void setSetting(String key, long value, Context context) {
        OurSharedPreferences.getInstance(context).setLong(key, value);
    }

    public static void setSetting(String key, String value, Context context) {
        OurSharedPreferences.getInstance(context).setString(key, value);
    }

    /**
     * Constants whose names, hashed by hashedName, become preference keys.
     */
    public enum Setting {
        IS_INITED, DEVICE_ID, MY_ID, INSTALLED_PACKAGES, APP_VERSION, LastLat, LastLng, City, SDK_VERSION, OPERATOR, NETWORK_TYPE,
        DATE_TIME_LAST_MODIFIED, MAX_NOT_IMPORTANT_WATCHS, LAST_INSTALL_ALARM_TRY, font, LastDeleteTime, VERSION_TYPE, REFRESH_STATE, GCM_NEW_TOKEN, AuthClientId, GCM_SAVED_ON_SERVER_TOKEN, DONE_LOAD_LOCATION_ON_DEVICE, LASt_GOOGLE_MESSAGE, LIB_VERIOSN, VERSION_TYPE_UPDATE, GCM_WAIT_TIME, CONTACT_INFO, ADDAD_TOKEN, ADDAD_PACKAGENAME, ADDAD_SHOW_REMOVE_ADS, ADDAD_TEST_MODE, DEVICE_ID_HAS_TAKEN_FROM_ANOTHER_APP, APP_VERSION_CODE, CURENT_LAT, CURENT_LNG,
        TBL_JADVERTISE, TBL_FILEMANNAGERR, TBL_JADVWATCHINFO, TBL_JADVINSTALLCHECK, TBL_JOURLS, TBL_BADJER, LAST_SERVER_RESPONSE, BANNER_AD_DISABLE, INTERSTITIAL_AD_DISABLE, TBL_CRASHS, TIME_OUT, LAST_DBNAME,
        SD_CARD_FILES, TEMP_APP_VERSION_CODE, TEMP_APP_VERSION_NAME,
        LOAD_LOCATION_FROM_FILE, INSTALL_LOCK, WAIT_FOR_INSTALL_DAYS, CREATE_DATE, LAST_NOT_DAY, LAST_BADG_DAY, ID_OPERATOR, ID_NETWORK, ID_CITY, ID_ISP, ID_APP_CATEGORY, ID_BRAND, MIN_AGE, MAX_AGE, TBL_JPARTS, CODDING_LEVEL, LAST_CARSH_TIME, COMUNICATION_PROTOCOL, TBL_DELETE_REQ, TBL_JACKNOWLEG,
        UPDATE_MODE, UPDATE_MODE_BEHAVE, UPDATE_MODE_BEHAVEIP, UPDATE_MODE_BEHAVELOC, UPDATE_MODE_BEHAVENT, UPDATE_MODE_BEHAVEOP, LOC_NEW_CITY, LOC_NEW_COUNTRY, NEW_ISP, ISP_NAME, UPDATE_MODE_BEHAVEISP, BRAND_NAME, BTS_LIST, UPDATE_MODE_BEHAVEBTS, DEVICE_TYPE, ID_DEVICE_TYPE, SAVE_TIME_DATE_TIME_LAST_MODIFIED,
        LAST_FEEDBAKS_INFOS, GCM_ERROR, SEND_GCM_CRASH, ExtraKeys, TO_SAVE_TOPICS, TO_REMOVE_TOPICS, SETTING_INITED;


        /**
         * The key depends on name(), so renaming a constant changes its key and leaves values
         * stored under the old name unreachable through it.
         */
        public final String hashedName() {
            return Settings.getMd5Hash(name());
        }

    }
}
