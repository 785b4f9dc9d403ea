/*
 * Checks speech recognition from a file and from bytes, each reporting to the Lua function named
 * in the call, and the failure answers for a missing file and for empty audio.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.LuaSide;
import org.cocos2dx.lua.LuaStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        game = LuaStart.start();
        // speechInit runs before every test, so each recognize call finds a recognizer.
        GameHelper.sdkCallFunc("speechInit", "", 0, 0, "");
    }

    @Test
    public void recognizesAFileAndBytesForTheGivenLuaFunction() throws Exception {
        File pcm = new File(game.getFilesDir(), "voice.pcm");
        // 16000 samples per second at two bytes each, for 1.5 seconds, makes 48000 bytes, which
        // should come back as 1.50 s.
        Files.write(pcm.toPath(), new byte[16000 * 2 * 3 / 2]);
        GameHelper.sdkCallFunc("speechRecognize", pcm.getPath(), 0, 0, "onText");
        assertEquals("onText(0, 1.50 s)", LuaSide.last());

        GameHelper.speechRecognize("onVoice", new byte[8000], 8000);
        // 8000 bytes are 4000 samples, which is 0.25 s at SAMPLE_RATE.
        assertEquals("onVoice(0, 0.25 s)", LuaSide.last());
    }

    @Test
    public void missingFileOrEmptyAudioFails() {
        GameHelper.sdkCallFunc("speechRecognize", "/no/such/voice.pcm", 0, 0, "onText");
        // Only the first 11 characters are compared, which covers the function name and the
        // failure status but not the message.
        assertEquals("onText(-1, ", LuaSide.last().substring(0, 11));
        GameHelper.speechRecognize("onVoice", new byte[0], 0);
        assertEquals("onVoice(-1, no audio)", LuaSide.last());
    }
}
