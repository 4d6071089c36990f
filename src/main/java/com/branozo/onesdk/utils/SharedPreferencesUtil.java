/*
 * Stores two values in a private preferences file: a first-permission-request flag that defaults
 * to true, and a persistent id that defaults to empty. getInstance creates the singleton on the
 * first call using that call's Context, and later calls ignore their Context. Writes use apply, so
 * they are saved asynchronously.
 */
package com.branozo.onesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String SpName = "CoconutSP";
    private final String FirstRequestPermission = "FirstRequestPermission";
    private final String JavaCreateUuid = "JavaCreateUuid";
    private static SharedPreferencesUtil INSTANCE;
    private static SharedPreferences sp;

    /**
     * Function:初始化sp
     **/
    private SharedPreferencesUtil(Context context, String name) {
        // Sets the static sp; the only caller passes SpName, so every value goes to one file.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Function:获取单例  //如果需要初始化 直接调用这个单例进行初始化
     **/
    public static SharedPreferencesUtil getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SharedPreferencesUtil(context, SpName);
        }
        return INSTANCE;
    }

    /**
     * Function:get获取是否首次请求权限，默认true
     **/
    public boolean getFirstRequestPermissionFlag(){
        return sp.getBoolean(FirstRequestPermission,true);
    }

    /**
     * Function:put保存是否首次请求权限
     **/
    public void putFirstRequestPermissionFlag(boolean firstRequestPermission){
        sp.edit().putBoolean(FirstRequestPermission,firstRequestPermission).apply();
    }

    /**
     * Function:put保存java层uuid
     **/
    public void putJavaCreateUuid(String javaCreateUuid){
        sp.edit().putString(JavaCreateUuid,javaCreateUuid).apply();
    }

    /**
     * Function:get获取java层uuid
     **/
    public String getJavaCreateUuid(){
        // An empty string means no id has been saved yet; BIManager then creates one and stores
        // it.
        return sp.getString(JavaCreateUuid,"");
    }

}
