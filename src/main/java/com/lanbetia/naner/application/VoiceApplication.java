/*
 * Process-wide application object that starts the xUtils library and crash reporting, then exposes
 * itself through a static field so other code can reach shared state. That state includes an
 * in-memory key-value map and an offline banner whose visibility tracks an online flag. It also
 * holds a device database helper built lazily, plus device and account identifiers cached in
 * fields and persisted through SharedUtils. A lifecycle callback counts started activities to tell
 * when none is visible.
 */
package com.lanbetia.naner.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.db.BrandDb;
import com.lanbetia.naner.db.DeviceHelper;
import com.lanbetia.naner.utils.SharedUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class VoiceApplication extends Application {
    /**
     * Set from the release constant when the class loads; because it is public and static, any
     * code can reassign it.
     */
    public static String Reuest_ip = ContantData.release_ip;
    /**
     * Assigned in onCreate. The UUID getters and setters go through it, so they only work after
     * onCreate has run.
     */
    public static VoiceApplication voiceApplication = null;
    private DeviceHelper dbHelper;
    private View lineView;
    public Map<String, Object> mapList = new HashMap<>();
    private int appCount = 0;
    private boolean isRunInBackgorund = false;
    private boolean isOnLine = true;

    public String deviceUuid = "";

    public String accountUuid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Done before the rest of startup so that later code in this method and elsewhere can use
        // xUtils.
        org.xutils.x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志
        voiceApplication = this;
        initBackgroundCallBack();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // The brand database manager is set up only when the native brand library flag is on.
        if(ContantData.isNativeBrandLib){
            BrandDb.initManager(this);
        }
    }

    /**
     * Replaces any existing entry for the key; removing it before the put has the same result as
     * the put alone.
     */
    public void addValue(String key, Object value) {
        if (mapList.containsKey(key)) {
            mapList.remove(key);
        }
        mapList.put(key, value);
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object getValue(String key) {

        if (mapList.containsKey(key)) {
            return mapList.get(key);
        }
        return null;
    }

    public void removeValue(String key) {
        if (mapList.containsKey(key)) {
            mapList.remove(key);
        }
    }


    // 离线提示条:离线时显示,点击进入SmartConfigActivity
    public void setLineView(View lineView, final Context mActivity) {
        // The banner is kept so setOnLine can update it later. Its first visibility follows the
        // current flag, which starts as online, so the banner starts hidden.
        this.lineView = lineView;
        if (lineView != null) {
            lineView.setVisibility(isOnLine ? View.GONE : View.VISIBLE);

            lineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(new Intent(mActivity, SmartConfigActivity.class));

                }
            });
        }

    }

    /**
     * Only the banner most recently passed to setLineView is updated; if that was null, only the
     * flag changes.
     */
    public void setOnLine(boolean b) {
        isOnLine = b;
        if (lineView != null) {
            lineView.setVisibility(isOnLine ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Built on first request and reused after that.
     */
    public DeviceHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DeviceHelper(this);
        }
        return dbHelper;
    }


    public String getDeviceUuid() {
        // An empty field means the value is not loaded yet, so it is read from storage under
        // BindDeviceUuid. If nothing is saved, it stays empty and storage is read again on every
        // call.
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = (String) new SharedUtils(voiceApplication).getData("BindDeviceUuid", "");
        }
        return deviceUuid;
    }

    /**
     * Writes to the field and to storage, committing at once so that reads after a restart see the
     * new value.
     */
    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        SharedUtils sharedUtils = new SharedUtils(voiceApplication);
        sharedUtils.saveData("BindDeviceUuid", deviceUuid);
        sharedUtils.commitData();
    }

    public String getAccountUuid() {

        if (TextUtils.isEmpty(accountUuid)) {
            accountUuid = (String) new SharedUtils(voiceApplication).getData("Uuid", "");
        }
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
        SharedUtils sharedUtils = new SharedUtils(voiceApplication);
        sharedUtils.saveData("Uuid", accountUuid);
        sharedUtils.commitData();
    }

    /**
     * Registered during onCreate, so counting begins before the first activity starts.
     */
    private void initBackgroundCallBack() {

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting starts rather than resumes keeps the count above zero while moving
                // between activities. For example, B starts (count 2) before A stops (back to 1).
                ++appCount;
                if (isRunInBackgorund) {
                    isRunInBackgorund = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: with one visible activity the count is 1; stopping it gives 0, which
                // marks the app as backgrounded until the next start.
                --appCount;
                // 没有可见的Activity,应用进入后台
                if (appCount == 0) {
                    isRunInBackgorund = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
