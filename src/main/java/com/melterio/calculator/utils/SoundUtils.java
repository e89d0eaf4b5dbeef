/*
 * Plays short UI sounds from one shared SoundPool that the static initializer builds when the
 * class loads. Three raw resources are loaded under the keys 0, 1 and 2, and play() sounds only
 * key 1. The pool and the map are static, so they exist before getInstance() runs, and the
 * instance adds nothing but a context reference.
 */
package com.melterio.calculator.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.melterio.calculator.MyApplication;
import com.melterio.calculator.R;

import java.util.HashMap;

/**
 * 声音工具类
 */
public class SoundUtils {
    private static SoundUtils instance;
    public static SoundPool soundpool;
    private static AudioAttributes attr;
    public static HashMap<Integer, Integer> soundmap;
    private Context mContext = MyApplication.getApplication();

    static {
        // AudioAttributes and SoundPool.Builder exist only from API 21, so older devices fall back
        // to the constructor tied to the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundpool = new SoundPool.Builder()
                    .setAudioAttributes(attr)
                    .setMaxStreams(10)
                    .build();
        } else {
            soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 8);
        }

        soundmap = new HashMap<>();
        // load() is asynchronous and returns a sample id at once, and a play() before decoding
        // finishes gives no sound.
        soundmap.put(0, soundpool.load(MyApplication.getApplication(), R.raw.sound_click, 1));
        soundmap.put(1, soundpool.load(MyApplication.getApplication(), R.raw.sound_back, 1));
        soundmap.put(2, soundpool.load(MyApplication.getApplication(), R.raw.botton_click, 1));
    }

    /**
     * Created lazily on the first call, with no locking around the null check.
     */
    public static SoundUtils getInstance() {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }

    private SoundUtils() {
    }


    /**
     * 播放返回按钮点击音效
     */
    public void play() {
        // Plays at full left and right volume with priority 0, no loop (0 repeats) and normal rate
        // 1.
        soundpool.play(soundmap.get(1), 1, 1, 0, 0, 1);
    }
}
