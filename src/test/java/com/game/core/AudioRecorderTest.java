/*
 * Drives the recorder through GameHelper.sdkCallFunc as the Lua side would, with Robolectric's
 * ShadowAudioRecord supplying the microphone samples. It checks the level reported while recording
 * and the bytes left in the file. It also checks that init refuses a bad rate or a denied
 * permission, and that start then has nothing to start.
 */
package com.game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.LuaStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private Activity game;
    private String path;

    @Before
    public void start() throws Exception {
        game = LuaStart.start();
        // Every call passes this file in the app's files directory as its path argument.
        path = new File(game.getFilesDir(), "voice.pcm").getPath();
    }

    private int sdkCallFunc(String name, int arg2) {
        return GameHelper.sdkCallFunc(name, path, arg2, 0, "");
    }

    @Test
    public void recordsTheMicrophoneScaledByTheVolume() throws Exception {
        short[] captured = {1000, -2000, 30000};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private boolean given = false;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // The source returns its three samples once and zero after that, so the file holds
                // exactly one block.
                if (given) {
                    return 0;
                }
                given = true;
                System.arraycopy(captured, 0, buffer, offset, captured.length);
                return captured.length;
            }
        });
        assertEquals(1, sdkCallFunc("audioInit", 16000));
        // A gain of 50 halves each sample, so 30000 is written as 15000.
        sdkCallFunc("audioSetVolume", 50);
        assertEquals(1, sdkCallFunc("audioStart", 0));
        assertEquals(1, sdkCallFunc("audioIsRecording", 0));
        // The capture thread writes the level, so the test polls for up to about two seconds until
        // it becomes non-zero.
        for (int i = 0; i < 200 && sdkCallFunc("audioGetVolume", 0) == 0; i++) {
            Thread.sleep(10);
        }
        // The peak is 15000, so the expected level is 15000 * 100 / 32767 = 45.
        assertEquals(15000 * 100 / 32767, sdkCallFunc("audioGetVolume", 0));
        // stop joins the capture thread, so the file is complete and closed before it is read
        // below.
        sdkCallFunc("audioStop", 0);
        assertEquals(0, sdkCallFunc("audioIsRecording", 0));
        // 500, -1000, 15000 as little-endian 16-bit samples
        assertArrayEquals(new byte[] {(byte) 0xf4, 0x01, 0x18, (byte) 0xfc, (byte) 0x98, 0x3a},
                Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void badRateOrNoPermissionLeavesNothingToStart() {
        // A rate of 0 makes getMinBufferSize fail, so no AudioRecord is built and start answers 0.
        assertEquals(0, sdkCallFunc("audioInit", 0));
        assertEquals(0, sdkCallFunc("audioStart", 0));
        // Once the permission is denied, even a valid rate is refused.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, sdkCallFunc("audioInit", 16000));
    }
}
