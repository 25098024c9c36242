package com.ci123.babycoming.api;

import com.ci123.babycoming.ui.adapter.UploadAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;

/**
 * Fixed ids and the state that screens hand to each other.
 */
public class MConstant {
    /** Request head: {"token":DEFAULT_TOKEN,"debug":M_DEBUG}. */
    public static final String DEFAULT_TOKEN = "default-token";
    public static final String M_DEBUG = "0";

    public static final String QQ_APP_ID = "qq-app-id";
    public static final String QQ_APP_KEY = "qq-app-key";
    public static final String WX_APP_ID = "wx-app-id";
    public static final String WX_APP_SECRET = "wx-app-secret";

    /** WeChat API, registered by LogAndRegAty, and the sign-in code handed back to it. */
    public static IWXAPI mWeChat;
    public static String mWechatCode = "";

    /** The user, as INDEX_USER gave it to RootAty. */
    public static String M_USERID;
    public static String M_AVATAR;
    public static String M_NICKNAME;
    public static String M_LEVEL;
    public static String M_BABYAGE;

    /** Tab RootAty switches to on its next result (1, 2, 4, 5); -1 for none. */
    public static int TAB_INDEX = -1;
    public static boolean inApp = false;
    public static boolean BABY_HOME_REFRESH = false;

    /** Photo ids picked in RecordAlbumAty. */
    public static ArrayList<Integer> M_PHOTOS = new ArrayList<Integer>();
    public static int M_RECORD_SELECT_COUNT = 0;

    /** Album import: selection, the upload list and its progress. */
    public static int M_SELECT_COUNT = 0;
    public static int M_ALL_COUNT = 0;
    public static UploadAdapter M_UPLOAD_ADAPTER;
    public static String M_UPLOAD_BABY_ID;
    public static int M_UPLOAD_COUNT = 0;
    public static boolean M_UPLOAD_STATE = false;
    public static boolean M_PAUSE = false;
    public static boolean isImporting = false;
    public static String importFeedId;

    /** The record just posted, and the show a post reply recommends. */
    public static String postFeedId;
    public static int M_SHOW_ID = 0;
    public static String M_SHOW_TITLE;
}
