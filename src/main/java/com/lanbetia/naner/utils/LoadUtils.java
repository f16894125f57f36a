/*
 * Plays a frame animation on an ImageView by cycling drawable resource ids through a Handler bound
 * to the thread that created the shared instance. getIntances returns one process-wide instance
 * and rebinds the static image view and the frame array on every call, so the last caller wins.
 * startLoad resets the counter and starts the loop. stopLoad halts the loop and passes a type code
 * to ILoadUtils.
 */
package com.lanbetia.naner.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 类描述：控制loading状态
 */

public class LoadUtils {
    private int count = 0 ;
    private static ImageView image_load ;
    private int load_time = 3000;
    private int load_image_time = 100;
    private boolean isRunning =false;
    private int[] imgs;
    private LoadUtils(ImageView imageView, int[] imgs){
        image_load = imageView;
        this.imgs =imgs;
    }

    static LoadUtils loadUtils;
    public static LoadUtils getIntances(ImageView imageView, int[] imgs){
        image_load = imageView;
        if(loadUtils==null){
            loadUtils =new LoadUtils (imageView,imgs);
        }
        loadUtils.imgs = imgs;
        return loadUtils;
    }

    public void setLoad_time(int load_time){
        this.load_time = load_time;
    }
    public void setLoad_image_time(int load_image_time){
        this.load_image_time = load_image_time;
    }
    public boolean getRunning(){
        return this.isRunning;
    }
    public void startLoad(){
        isRunning = true;
        count = 0;
        // Removing any pending message first keeps a second startLoad from running two loops at
        // once.
        handler.removeMessages (0);
        handler.sendEmptyMessage (0);
    }
    public void stopLoad(int type){
        isRunning = false;
        handler.removeMessages (0);
        if(iLoadUtils !=null){
            iLoadUtils.stop (type);
        }
    }
    ILoadUtils iLoadUtils;
    public void setILoadUtils(ILoadUtils iLoadUtils){
        this.iLoadUtils = iLoadUtils;
    }
    Handler handler =new Handler(){
        @Override
        public void handleMessage (Message msg) {
            // The first frame shown is imgs[1 % length]. With 4 frames, indexes go 1, 2, 3, 0 and
            // so on, one every load_image_time ms (100 by default). An empty array makes the
            // modulo throw ArithmeticException.
            count ++;
            // 循环切换loading帧
            image_load.setImageResource (0);
            image_load.setImageResource (imgs[count %imgs.length]);
            // Reposts itself, so the loop ends only when stopLoad removes the pending message.
            handler.sendEmptyMessageDelayed (0,load_image_time);
        }
    };
    public interface  ILoadUtils{
        void stop(int operationCode);
    }
}
