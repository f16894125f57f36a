package com.lanbetia.naner.constant;

/**
 * SharedPreferences key names.
 */
public class Finals {
    // same literal as UserLoginActivity uses
    public static final String AutoLogin = "AutoLogin";
    public static final String current_user_name = "current_user_name";
    // earlier login names, joined by "@"
    public static final String register_name = "register_name";
    public static final String isChangeCollect = "isChangeCollect";
    public static final String isChangePattern = "isChangePattern";
    public static final String isDataChange = "isDataChange";
}
