/*
 * Turns PCM audio, from a file or from memory, into text with a Recognizer that init creates, and
 * reports every outcome to a named Lua function instead of returning it. speechRecognizeFile reads
 * the whole file into memory and hands it to speechRecognize. A read failure is reported without
 * ever reaching the recognizer. Until init has run, every request fails at once.
 */
package com.game.core;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.speech.cloud.Recognizer;

/**
 * Speech to text for the Lua side. Audio is 16-bit mono PCM at SAMPLE_RATE, as AudioRecorder
 * writes it. Each answer goes to the given Lua function with GameHelper.STATUS_OK and the
 * text, or GameHelper.STATUS_FAILED and the reason.
 */
public class Speech {
    private static String TAG = "Speech";
    public static final int SAMPLE_RATE = 16000;

    private static Speech instance = null;
    private Recognizer recognizer;

    public static Speech getInstance() {
        if (instance == null) {
            instance = new Speech();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Each call builds a new recognizer and replaces any earlier one.
        recognizer = new Recognizer(SAMPLE_RATE);
    }

    public void speechRecognizeFile(final String luaFunc, String path) {
        byte[] pcm;
        try {
            // The whole file is loaded into memory at once, so its size is bounded by the heap.
            pcm = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path, e);
            GameHelper.callLuaFunction(luaFunc, GameHelper.STATUS_FAILED,
                    "cannot read " + path);
            return;
        }
        speechRecognize(luaFunc, pcm);
    }

    public void speechRecognize(final String luaFunc, byte[] pcm) {
        if (recognizer == null) {
            GameHelper.callLuaFunction(luaFunc, GameHelper.STATUS_FAILED, "speechInit first");
            return;
        }
        // The result arrives through the listener, not as a return value. Because the listener
        // captures luaFunc, each request answers its own function.
        recognizer.recognize(pcm, new Recognizer.Listener() {
            @Override
            public void onResult(String text) {
                GameHelper.callLuaFunction(luaFunc, GameHelper.STATUS_OK, text);
            }

            @Override
            public void onError(String message) {
                GameHelper.callLuaFunction(luaFunc, GameHelper.STATUS_FAILED, message);
            }
        });
    }
}
