/*
 * Plays a looping alarm from a raw resource, and one-off recordings from a file path, through one
 * shared MediaPlayer reached from the process-wide instance returned by getInstance. Alarm
 * requests register a string key in values. close removes that key and stops the player when no
 * keys remain or the emergency call screen is not on top. A non-empty alarmPath marks a recording
 * started by playAlarm, and the alarm methods stop such a recording before loading the sound. stop
 * and onCompletion both clear alarmPath and notify callBack.
 */
package com.belvelio.control.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

//播放url音频
public class MusicPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Reused through reset() for every sound; release() nulls it and nothing here recreates it.
     */
    public MediaPlayer mediaPlayer; // 媒体播放器
    public String alarmPath;

    private final Context mContext;
    private static final String TAG = MusicPlayer.class.getSimpleName();
    /**
     * Keeps the context of the first getInstance call; later contexts are ignored.
     */
    private static MusicPlayer mMusicPlay;
    /**
     * Holder keys from playUrl(String, int); the same key may be stored more than once.
     */
    ArrayList<String> values = new ArrayList<>();

    public MusicPlayer(Context mContext) {
        this.mContext = mContext;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    public static MusicPlayer getInstance(Context context) {
        if (mMusicPlay == null) {
            synchronized (MusicPlayer.class) {
                if (mMusicPlay == null) {
                    mMusicPlay = new MusicPlayer(context);
                }
            }

        }
        return mMusicPlay;
    }

    private void initMediaplayer() {
        try {
            if (null != mediaPlayer) {
                // stop() here also clears alarmPath and fires callBack.onCompletion. reset() then
                // returns the player to idle so a new data source can be set, and both listeners
                // are registered again.
                if (mediaPlayer.isPlaying()) {
                    stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setRelyOn(String relyOn) {
        if (!TextUtils.isEmpty(relyOn)) {
            values.add(relyOn);
        }
    }

    private void removeRelyOn(String relyOn) {
        // Removes every copy: after a removal, i and size step back so the element shifted into
        // slot i is also checked. Example: [a, b, a] minus a gives [b].
        if (!TextUtils.isEmpty(relyOn) && values.indexOf(relyOn) >= 0) {
            int size = values.size();
            for (int i = 0; i < size; i++) {
                if (relyOn.equals(values.get(i))) {
                    values.remove(i);
                    --i;
                    --size;
                }
            }
        }
    }

    /**
     * The sound is prepared when nothing is playing and either no holder is registered or a
     * recording was just stopped. Later
     * callers just add themselves as holders.
     */
    public void playUrl(String relyOn, int res) {
        try {
            if (!TextUtils.isEmpty(relyOn)) {
                // Computed before stop(), because stop() clears alarmPath and would hide that a
                // recording had been playing.
                boolean recordingStopped = isPlayIng() && !TextUtils.isEmpty(alarmPath);
                if (recordingStopped) {
                    stop();
                }
                // isPlayIng() is read after the possible stop(), so a stopped recording no longer
                // counts as playing.
                if ((values.isEmpty() || recordingStopped) && !isPlayIng()) {
                    initMediaplayer();
                    // The resource is addressed by offset and length within its descriptor, which
                    // is closed in finally once setDataSource has it.
                    AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(res);
                    if (afd != null) {
                        try {
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } finally {
                            afd.close();
                        }
                    }
                    // No start() follows the blocking prepare(). Playback relies on onPrepared,
                    // the listener set in initMediaplayer, which calls start().
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(true);
                }
                // The key is stored even when the alarm was already playing; close removes all
                // copies of a key at once.
                setRelyOn(relyOn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrl(int res) {
        try {

            // Same setup without holder keys: it loads the sound whenever nothing plays and leaves
            // values untouched.
            if (isPlayIng() && !TextUtils.isEmpty(alarmPath)) {
                stop();
            }
            if (!isPlayIng()) {
                initMediaplayer();
                AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(res);
                if (afd != null) {
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        afd.close();
                    }
                }
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程中停止当前播放并播放指定路径的录音
     */

    public void playAlarm(final String path, OnPlayCallBack playCallBack) {
        // alarmPath and callBack are set on the caller's thread before the worker starts, and
        // every call starts a new thread.
        this.alarmPath = path;
        this.callBack = playCallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        L.e("====>>", "播放定时找你录音" + path);
                        // reset() returns the player to idle so setDataSource accepts the new
                        // path; this path starts playback itself after prepare().
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 是否正在播音乐
     *
     * @return *
     */
    private boolean isPlayIng() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            // The callback fires on every stop() with a non-null player, even if nothing was
            // playing.
            if (callBack != null) {
                callBack.onCompletion();
            }

            this.alarmPath = "";
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        L.e(TAG, "onPrepared");
    }

    public OnPlayCallBack callBack;

    @Override
    public void onCompletion(MediaPlayer mp) {
        L.e(TAG, "onCompletion");
        this.alarmPath = "";
        if (callBack != null) {
            callBack.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        int currentProgress = mediaPlayer.getDuration();
        L.e(TAG, currentProgress + "% play" + percent + " buffer");
    }

    public interface OnPlayCallBack {
        public void onCompletion();
    }

    public void close(String relyOn) {
        removeRelyOn(relyOn);
        // Playback stops and all keys are dropped when none remain or the emergency call activity
        // is not on top of a recent task. Otherwise the sound continues for the remaining holders.
        if (values.isEmpty() || !RunningUtils.activityIsRunning(mContext, "com.ren001.control", "com.belvelio.control.jpush.emergency.EmergencyCallView")) {
            values.clear();
            stop();
        } else {
            Log.d(TAG, "close: 关闭报警音乐失败");
        }
        Log.d(TAG, "close: values" + values + "    mContext:" + mContext);
    }
}
