/*
 * Plays one audio file at a time. playUrl releases any previous MediaPlayer, creates a new one,
 * attaches prepared and completion callbacks that forward to the OnPlayStateListener, and starts
 * asynchronous preparation. Playback starts inside onPrepared, so the listener hears onPrepared
 * only after sound has started.
 */
package com.lanbetia.naner.base.music;

import android.media.MediaPlayer;

import com.lanbetia.naner.utils.LogUtils;

/**
 * Plays a local audio file with MediaPlayer. Preparation is asynchronous, so a listener set right
 * after playUrl still gets onPrepared; the callbacks arrive on the thread that called playUrl.
 */
public class Player {
    private MediaPlayer mediaPlayer;
    private OnPlayStateListener listener;

    public Player(OnPlayStateListener listener) {
        this.listener = listener;
    }

    public void setIOnPlayStateListener(OnPlayStateListener listener) {
        this.listener = listener;
    }

    public void playUrl(String localPath) {
        // Releasing first means a new call cuts off the current sound instead of running two
        // players at once.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("Player", "无法播放 " + localPath + ": " + e);
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface OnPlayStateListener {
        void onPrepared();

        void onCompletion();
    }
}
