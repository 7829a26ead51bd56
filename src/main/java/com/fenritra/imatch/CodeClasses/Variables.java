package com.fenritra.imatch.CodeClasses;

/**
 * Constants and the API's URLs. The base URL is a setting: the system property "imatch.api",
 * by default the API stand-in on this machine.
 */
public class Variables {

    public static final String pref_name = "pref_name";
    public static final String user_like_limit = "user_like_limit";

    public static int screen_width;

    public static final String base_url = System.getProperty("imatch.api", "http://127.0.0.1:8080/");
    public static final String image_base_url = base_url;

    public static final String getGifts = base_url + "getGifts";
    public static final String updateGifts = base_url + "updateGifts";
    public static final String editPoints = base_url + "editPoints";
    public static final String getUserInfo = base_url + "getUserInfo";
    public static final String getUserSearch = base_url + "getUserSearch";
    public static final String getUserLikes = base_url + "getUserLikes";
    public static final String matchNow = base_url + "matchNow";
    public static final String unMatch = base_url + "unMatch";
    public static final String flat_user = base_url + "flat_user";
    public static final String sendPushNotification = base_url + "sendPushNotification";
}
