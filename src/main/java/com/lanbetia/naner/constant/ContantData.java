package com.lanbetia.naner.constant;

import okhttp3.MediaType;

/**
 * App-wide constants. Every service address is a setting (a Java system property) that defaults
 * to this machine; keys and secrets are placeholders.
 */
public class ContantData {

    // 后台服务器地址 (no trailing "/": callers append "/zhongkong/...")
    public static String release_ip = System.getProperty("naner.backend", "http://127.0.0.1:" + Integer.getInteger("naner.port", 8808));

    // OSS endpoint, SMS endpoint (host:port) and IR code cloud URL, by default on the backend's host and port
    public static String OSS_ENDPOINT = System.getProperty("naner.oss", release_ip);
    public static String SMS_ENDPOINT = System.getProperty("naner.sms", release_ip.replaceFirst("^https?://", ""));
    public static String IR_CLOUD_URL = System.getProperty("naner.ircloud", release_ip + "/chip/m.php");

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // true: the IR transponder (0022) uses the local brand library IRLibaray.db
    public static boolean isNativeBrandLib = false;

    public static boolean isNeedUpdate = true;

    public static boolean isRelease = true;

    // 短信
    public static String sms_accessKeyId = "YOUR_SMS_ACCESS_KEY_ID";
    public static String sms_accessKeySecret = "YOUR_SMS_ACCESS_KEY_SECRET";
    // 注册模板
    public static String sms_code1 = "YOUR_SMS_REGISTER_TEMPLATE";
    // 找回密码模板
    public static String sms_code2 = "YOUR_SMS_RESET_TEMPLATE";
    // 短信签名, also the speaker's name in the app's texts
    public static String sms_company_name = "小南";

    public static String Avatar_voice_setting = "音箱设置";

    // OSS buckets
    public static String BUCKET_MESSAGE = "naner-message";
    public static String BUCKET_INFRARED_CODE = "naner-infrared";
}
