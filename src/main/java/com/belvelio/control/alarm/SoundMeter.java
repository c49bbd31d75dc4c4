/*
 * Drives one MediaRecorder that writes AMR narrow-band audio from the microphone into a folder on
 * external storage, and turns its peak readings into a smoothed loudness value. start first
 * releases any earlier recorder, so only one recording runs at a time, and getAmplitude returns 0
 * while no recorder is active.
 */
package com.belvelio.control.alarm;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

/**
 * Records the microphone into an .amr file under {@link #getFilePath()} and reports the loudness.
 */
public class SoundMeter {
    private static final double EMA_FILTER = 0.6;
    private MediaRecorder mRecorder;
    private double mEMA;

    public boolean start(String name) {
        stop();
        File dir = new File(getFilePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(getFilePath() + "/" + name);
            mRecorder.prepare();
            mRecorder.start();
            mEMA = 0;
            return true;
        } catch (Exception e) {
            // Releases a half-built recorder, so a failed start leaves the meter idle and
            // getAmplitude back at 0.
            stop();
            return false;
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws when nothing was recorded; the error is swallowed so
                // release still runs.
                mRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Smoothed loudness, about 0 (silence) to 12 (loudest). */
    public double getAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        // Moving average weighting the new peak (highest since the previous call) by 0.6: from 0,
        // a peak of 5400 gives 0.6 x 2 = 1.2.
        mEMA = EMA_FILTER * (mRecorder.getMaxAmplitude() / 2700.0) + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    public String getFilePath() {
        return Environment.getExternalStorageDirectory() + "/ren001/voice";
    }
}
