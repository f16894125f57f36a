/*
 * Handles exceptions that reach the top of a thread uncaught. The constructor saves the default
 * handler that exists at that moment, so crashes can still be passed on to it. In the main
 * process, whose name equals the package name, it forwards to that saved handler while showLog is
 * true. Otherwise it shows a toast, schedules HomeActivity to start through AlarmManager and kills
 * the process. Crashes in any other process always go to the saved handler.
 */
package com.lanbetia.naner.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.application.VoiceApplication;

/**
 * 类描述：全局异常捕获类
 */

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;//系统默认异常处理
    private VoiceApplication myApplication;
    private static final String TAG = "Tianlai_Exception";
    // 为true时交给系统默认处理，否则提示并重启应用
    private boolean showLog =true;
    public MyUncaughtExceptionHandler(VoiceApplication myApplication){
        this.myApplication =myApplication;
        mUncaughtExceptionHandler=Thread.getDefaultUncaughtExceptionHandler ();
    }
    @Override
    public void uncaughtException (Thread thread, Throwable ex) {
        //获取应用程序的包名；
        String packageName =myApplication.getPackageName();
        String name = getProcessName (myApplication);
        // An empty name, which getProcessName returns when no process matches, also takes the
        // forwarding path.
        if (packageName.equals(name)){
            if(showLog){
                mUncaughtExceptionHandler.uncaughtException(thread,ex);
            }else {
                // A Toast needs a thread with a Looper, so a new thread prepares one before
                // showing it.
                toastStorry();
                restart ();
                android.os.Process.killProcess (android.os.Process.myPid ());
            }
        } else {
            mUncaughtExceptionHandler.uncaughtException(thread,ex);
        }
    }

    private void toastStorry(){
        new Thread(){
            @Override
            public void run () {
                super.run ();
                Looper.prepare();
                Toast.makeText(myApplication.getApplicationContext(),
                        "program is abnormal,is about to restart application",Toast.LENGTH_LONG).show ();
            }
        }.start ();
    }

    private void restart () {
        try{
            // Blocks the crashing thread for 4 s so the toast can appear before the process is
            // killed.
            Thread.sleep(4000);
        }catch (InterruptedException e){
            Log.e (TAG,"error :"+e);
        }

        // AlarmManager holds the alarm outside this process, so it still fires after killProcess.
        // The alarm uses wall-clock RTC time 1000 ms after this point and launches HomeActivity in
        // a fresh process.
        Intent intent =new Intent(myApplication.getApplicationContext(),HomeActivity.class);
        //获取启动PendingIntent实例
        PendingIntent restartIntent =PendingIntent.getActivity (myApplication.getApplicationContext (),
                0,intent,Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //获取AlarmManager实例
        AlarmManager mgr = (AlarmManager)myApplication.getSystemService(Context.ALARM_SERVICE);
        //设置闹钟，1秒之后启动应用程序
        mgr.set (AlarmManager.RTC,System.currentTimeMillis ()+1000,restartIntent);
    }

    /**
     * Finds the running process whose pid equals this one; returns an empty string when none
     * matches.
     */
    public static String getProcessName(Context appContext) {
        String currentProcessName = "";
        // 获取当前应用程序的进程的pid
        int pid = android.os.Process.myPid();
        // 获取系统的进程管理的类
        ActivityManager manager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取所有的正在进程中的应用程序的信息
        for (ActivityManager.RunningAppProcessInfo processInfo : manager
                .getRunningAppProcesses()) {
            // 如果运行的应用程序的pid等于你的应用程序的pid
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName;
                break;
            }
        }
        return currentProcessName;
    }
}
