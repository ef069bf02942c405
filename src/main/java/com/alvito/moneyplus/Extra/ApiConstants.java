/*
 * Holds the app's backend address, endpoint URLs and paths, request and response parameter names,
 * and status codes as string constants. Every field is public and static, so any class reads them
 * directly without creating an instance. Full URLs are built by joining the host with pappuPath
 * and an endpoint segment. The bare "/..." paths are meant to be appended to a base URL. The
 * parameter keys are the JSON or form field names that requests and responses share.
 */
package com.alvito.moneyplus.Extra;

public class ApiConstants {
    public static String pappuPath = "/pappu";
    /**
     * pappuUrl and pappuBaseUrl produce the same string, so each pair such as fekku26Url and
     * fekku26PappuUrl ends up identical.
     */
    public static String pappuUrl = "http://backend.example" + pappuPath;
    /**
     * Static fields initialize in textual order, so this must stay above every field that
     * concatenates it. If it were moved below them, those fields would be built from null, for
     * example "null/fekku15".
     */
    public static String pappuBaseUrl = "http://backend.example" + pappuPath;
    public static  String fekku36Url = "http://backend.example/pappu/fekku36";
    public static  String fekku38Url = "http://backend.example/pappu/fekku38";
    public static  String fekku39Url = "http://backend.example/pappu/fekku39";
    public static  String fekku40Url = "http://backend.example/pappu/fekku40";
    public static  String fekku41Url = "http://backend.example/pappu/fekku41";
    public static  String fekku42Url = "http://backend.example/pappu/fekku42";

    //Paths of APIs
    public static String fekku37Path = "/fekku37";
    /**
     * Each path starts with a slash so it can be appended straight to a base URL with no
     * separator.
     */
    public static String fekku5Path = "/fekku5";
    public static String fekku4Path = "/fekku4";
    //Param Keys
    public static String mobileKey = "mobile";
    public static String passwordKey = "password";
    public static String usernameKey = "username";
    public static String referralKey = "referral";
    public static String imeiKey = "imei";
    public static String tokenKey = "token";
    public static String iduuKey = "iduu";
    public static String deviceIdKey = "device_id";
    public static String emailKey = "email";
    public static String uidKey = "uid";


    //Paths
    public static String fekku12Path = "/fekku12";

    //Param Keys
    public static String userIdKey = "user_id";
    public static String uniqueIdKey = "unique_id";
    public static String advertiseIdKey = "advertise_id";

    //Paths
    public static String fekku10Path = "/fekku10";
    /**
     * The value is fixed once, when the class initializes. The fields are not final, so
     * reassigning pappuBaseUrl later leaves this URL unchanged.
     */
    public static String fekku15Url = pappuBaseUrl + "/fekku15";
    public static String fekku17Path = "/fekku17";
    public static String fekku25Path = "/fekku25";
    public static String fullAdPath = "/fekku24";
    public static String appListPath = "/fekku23";
    public static String fekku21Path = "/fekku21";
    public static String fekku7Url = pappuBaseUrl + "/fekku7";
    public static String fekku18Path = "/fekku18";

    public static String fekku6Url = pappuBaseUrl + "/fekku6";
    public static String fekkuUrl = pappuBaseUrl + "/fekku";
    public static String fekku2Url = pappuBaseUrl + "/fekku2";

    public static String fekku26Url = pappuBaseUrl + "/fekku26";
    public static String fekku26PappuUrl = pappuUrl + "/fekku26";

    public static  String fekku27Url= pappuBaseUrl + "/fekku27";
    public static  String webTaskUrl= pappuBaseUrl + "/fekku28";

    //Paths
    public static String withdrawHistoryPath = "/fekku29";
    public static String fekku15Path = "/fekku15";

    public static String fekku30Url = pappuBaseUrl + "/fekku30";
    public static String fekku31Url = pappuBaseUrl + "/fekku31";
    public static String fekku30PappuUrl = pappuUrl + "/fekku30";
    public static String fekku31PappuUrl = pappuUrl + "/fekku31";
    public static  String fullScreenAdUrl = pappuBaseUrl + "/fekku32";
    public static  String webAdUrl = pappuBaseUrl + "/fekku33";

    //Response Codes
    public static String statusOkCode = "200";
    public static String statusUnauthorizedCode = "401";
    public static String statusMethodNotAllowedCode = "405";
    public static String statusUnprocessableCode="422";

    //Param Keys
    public static String dateKey = "date";
    public static String msgKey = "msg";
    public static String linkKey = "link";
    public static String mobileFormKey = "mobile";
    public static String profileKey = "profile";

    public static String usernameFormKey = "username";
    public static String amountKey = "amount";
    public static String payDatetimeKey = "pay_datetime";
    public static String referralCountKey = "referral_count";

    public static String applicationIdKey = "application_id";
    public static String statusKey = "status";
    /**
     * Several keys below share the same text: "id", "status", "time" and "mobile" each appear
     * under more than one name. Changing one of these constants does not change the others.
     */
    public static String idKey = "id";

    public static String statusResponseKey = "status";
    public static String idResponseKey = "id";
    public static String idFieldKey = "id";

    public static String urlKey = "url";
    public static String timeKey = "time";

    /**
     * The capital "I" matters, because JSON keys are case-sensitive.
     */
    public static String  idCapKey = "Id";
    public static String addressKey = "address";
    public static String mobileNumberKey = "mobile";
    public static String phoneNoKey = "phone_no";
    public static String iconKey = "icon";
    public static String timeStampKey = "time";
    public static String insertDateKey = "insertdate";
    public static String updateDateKey = "updatedate";

    public static String idRowKey = "id";
    public static String statusRowKey = "status";
    public static String urlRowKey = "url";
    public static String timeRowKey = "time";

    public static String subAppNameKey = "sub_app_name";
    public static String applicationUrlKey = "application_url";
    public static String applicationPkgKey = "application_pkg";
    public static String timeEventKey = "time";

    public static String bannerKey = "banner";
    public static String interstrialKey = "interstrial";
    public static String fbBanner1Key = "fb_banner1";
    /**
     * Each key must match the server's field name exactly as written.
     */
    public static String fbInterstrialKey = "fb_intrestial";
    public static String fbNativeKey = "fb_native";

    public static String priceKey = "price";
    public static String actionKey = "action";

    public static String iconFieldKey = "icon";
    public static String statusFieldKey = "status";

    public static String comImpressionKey = "com_impression";
    public static String comClickKey = "com_click";
    public static String comInstalledKey = "com_installed";
    public static String impressionKey = "impression";
    public static String clickKey = "click";
    public static String installedKey = "installed";

}
