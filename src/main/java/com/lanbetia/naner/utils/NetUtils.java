/*
 * Sorts the active network into one of three codes read from ConnectivityManager's active
 * NetworkInfo: -1 for none or not connected, 0 for mobile and 1 for Wi-Fi.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils{
    private final static  int NETWORK_NONE=-1;//网络错误
    private final static  int NETWORK_MOBILE=0;//移动网络
    private final static  int NETWORK_WIFI=1;//wifi网络

    public static int getNetworkState(Context context){
        int netWorkState = NETWORK_NONE;
        ConnectivityManager conn =(ConnectivityManager)context.getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo =conn.getActiveNetworkInfo ();
        // A connected network of any other type, such as Ethernet, keeps the starting value -1, so
        // callers cannot tell it apart from having no connection.
        if(networkInfo!=null&&networkInfo.isConnected ()){
            if(networkInfo.getType ()==ConnectivityManager.TYPE_MOBILE){
               netWorkState =NETWORK_MOBILE;
            }else if(networkInfo.getType ()==ConnectivityManager.TYPE_WIFI){
                netWorkState=NETWORK_WIFI;
            }
        }else{
            netWorkState =NETWORK_NONE;
        }
        return netWorkState;
    }
}
