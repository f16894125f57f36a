/*
 * Static helpers for a request signature and for turning response bytes into text. encryption
 * joins the params, then did, then the current Unix time in seconds, and hashes the result with
 * Md5Util. It keeps five characters of the digest and returns them as time_chars. The two
 * getCodeString methods decode bytes as GBK text or as lowercase hex.
 */
package com.lanbetia.naner.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class IRRequest {

    private static final String TAG = "ESmart_IRRquest";
    public static String encryption(String did,String... params){
        String time =(System.currentTimeMillis ()/1000)+"";
        Log.e (TAG,"encryption time:"+time);
        String before_md5 ="";
        for (int i= 0 ;i<params.length;i++){
            before_md5 = before_md5+params[i];
        }
        before_md5 = before_md5+did+time;
        Log.e (TAG,"encryption before_md5:"+before_md5);
        String after_md5 = Md5Util.stringToMD5 (before_md5);
        String encryption_result="";
        if(after_md5!=null){
            char[] chars =after_md5.toCharArray ();
            // Picks the characters at indexes (2<<i)-1, which are 1, 3, 7, 15 and 31, so the
            // digest must be at least 32 characters long; a null digest yields an empty suffix.
            for (int i=0;i<5;i++){
               encryption_result = encryption_result+chars[(2<<i)-1];
            }
        }
        Log.e (TAG,"encryption_result:"+encryption_result);
        return time+"_"+encryption_result;
    }

    public static String getCodeString1(byte[] result){
        String result_st ="";
        try{
            // If GBK is unsupported, the exception is only printed and an empty string is
            // returned.
            result_st = new String(result,"gbk");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace ();
        }
        return result_st;
    }

    public static String getCodeString(byte[] result){
        String result_string ="";
        for (int i =0;i<result.length;i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255, giving ff, and
            // one-digit values are padded so that 10 becomes 0a.
            String code = Integer.toHexString(result[i] & 0xff);
            if(code.length ()==1){
                code ="0"+code;
            }
            result_string = result_string + code;
        }
        return result_string ;
    }
}
