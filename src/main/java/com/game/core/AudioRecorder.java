/*
 * Captures microphone audio on a background thread and streams it to a file. init builds the
 * AudioRecord and remembers the path, start opens the file and launches the capture thread, and
 * stop ends the loop, waits for the file to close and stops the AudioRecord. The caller's thread
 * and the capture thread share the volatile recording, volumePercent and level fields.
 * setCurrentActivity must come before init, and init before start.
 */
package com.game.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as 16-bit mono PCM (little-endian, no header) into the file given to
 * init, with a gain in percent applied to every sample.
 */
public class AudioRecorder {
    private static String TAG = "AudioRecorder";
    private static AudioRecorder instance = null;

    private Activity activity;
    private AudioRecord audioRecord;
    private String path;
    private int bufferSize;
    private Thread thread;
    /**
     * stop writes this flag and the capture loop reads it on its own thread, hence volatile.
     */
    private volatile boolean recording = false;
    private volatile int volumePercent = 100;
    /**
     * Written by the capture thread after each block and read by getVolume on the caller's thread.
     */
    private volatile int level = 0;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean init(int sampleRate, String path) {
        // Reinitialising during capture would release the AudioRecord the loop is still reading,
        // so it is refused.
        if (recording) {
            return false;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize gives a negative error code for a rate the device cannot record, such
        // as 0. The permission check needs the activity from setCurrentActivity.
        if (bufferSize <= 0 || activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.path = path;
        // A constructed AudioRecord can still be uninitialised; start checks the same state before
        // using it.
        return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public boolean start() {
        if (recording || audioRecord == null
                || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return false;
        }
        final OutputStream out;
        try {
            // Opening the file before recording starts means a bad path leaves the recorder idle.
            // An existing file is truncated.
            out = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
            return false;
        }
        audioRecord.startRecording();
        // Set before the thread starts, so the loop's first check already sees true.
        recording = true;
        thread = new Thread(() -> capture(out), TAG);
        thread.start();
        return true;
    }

    private void capture(OutputStream out) {
        // bufferSize counts bytes and each 16-bit sample takes two, so the block holds bufferSize
        // / 2 samples.
        short[] samples = new short[bufferSize / 2];
        byte[] bytes = new byte[samples.length * 2];
        try {
            while (recording) {
                int n = audioRecord.read(samples, 0, samples.length);
                // A zero or negative count from read writes nothing, and the loop tries again
                // while recording lasts.
                if (n <= 0) {
                    continue;
                }
                int peak = 0;
                for (int i = 0; i < n; i++) {
                    // The gain is applied in int arithmetic and then clamped to the short range.
                    // At 300 percent, a sample of 20000 becomes 60000 and is written as 32767.
                    int s = Math.max(Short.MIN_VALUE,
                            Math.min(Short.MAX_VALUE, samples[i] * volumePercent / 100));
                    peak = Math.max(peak, Math.abs(s));
                    // Low byte first, then high byte, which makes the PCM little-endian. Each cast
                    // keeps only the low 8 bits.
                    bytes[2 * i] = (byte) s;
                    bytes[2 * i + 1] = (byte) (s >> 8);
                }
                // Peak as a percent of full scale: a peak of 15000 gives 15000 * 100 / 32767 = 45.
                level = Math.min(100, peak * 100 / Short.MAX_VALUE);
                out.write(bytes, 0, 2 * n);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
        } finally {
            try {
                // Closing flushes the buffered stream. It runs even after a write error, so the
                // file is not left open.
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close " + path, e);
            }
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        // Clearing the flag ends the loop after its current read. join then waits until the last
        // block is written and the file closed, and only after that is the AudioRecord stopped.
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that join cleared when it threw.
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
    }

    public void setVolume(int percent) {
        volumePercent = percent;
    }

    /**
     * Returns the last block's peak level, from 0 to 100, not the gain given to setVolume.
     */
    public int getVolume() {
        return level;
    }

    public boolean isRecording() {
        return recording;
    }
}
