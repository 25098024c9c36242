/*
 * Builds, once when the class loads, a table from API key to endpoint address on the app's server.
 * Screens look up an address with MAPI.APIS.get(key) and pass it to their requests.
 */
package com.ci123.babycoming.api;

import java.util.HashMap;

/**
 * URLs of the app's server by key: key K is http://m.appmaker.example/api/k.php (K in lower case).
 */
public class MAPI {
    private static final String HOST = "http://m.appmaker.example/api/";

    /**
     * Adding a key here is all it takes to get its endpoint; a key not in this array makes
     * APIS.get return null.
     */
    private static final String[] KEYS = {
            "NORMALLOGIN", "OPENLOGIN", "VALIDATE", "REGISTER", "VCODE", "MOD_PASSWORD",
            "INDEX_USER", "USER_DATA", "USER_DATA_SAVE", "START", "UPDATE", "INVITE",
            "BABY_LIST", "BABY_RECORD", "BABY_RECORD_MORE", "ADD_BABY", "BABY_MSG_NUM",
            "BABY_RELATIVES", "BABY_INVITATION", "BABY_VERIFY_INVITATION", "BABY_MSG",
            "BABY_MSG_DELETE_ALL", "BABY_NAME_GET", "BABY_NAME_TEST", "BABY_NAME_ALTERNATIVE_ADD",
            "BABY_NAME_ALTERNATIVE_LIST", "BABY_NAME_ALTERNATIVE_DELETE",
            "BABY_NAME_ALTERNATIVE_DELETE_ALL", "BIG_BELLY", "RECORD_ADD", "RECORD_ACT",
            "RECORD_FIRST_SHOW", "RECORD_DETAIL", "RECORD_DETAIL_NEW", "RECORD_DETAIL_APPLAUD",
            "RECORD_DETAIL_COMMENT", "RECORD_DETAIL_COMMENT_MORE", "RECORD_DETAIL_DELETE",
            "RECORD_DETAIL_IMPORT_PHOTO_DEL", "SHOW_LIST", "SHOW_MY", "SHOW_SINGLE", "SHOW_ZAN",
            "UPLOAD_IMG", "UPLOAD_MULTI_IMG"
    };

    /**
     * Filled only by the static block below, with one entry per key in KEYS.
     */
    public static final HashMap<String, String> APIS = new HashMap<String, String>();

    static {
        for (String key : KEYS) {
            APIS.put(key, HOST + key.toLowerCase(java.util.Locale.US) + ".php");
        }
    }
}
