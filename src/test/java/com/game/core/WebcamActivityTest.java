/*
 * Runs a picture request end to end. sdkCallFunc "webcam" starts the picture activity, LuaStart
 * answers its pending request with a result code, and the tests check the saved file's format and
 * size and what reached Lua.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.LuaSide;
import org.cocos2dx.lua.LuaStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebcamActivityTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        game = LuaStart.start();
    }

    private File photo(int mode, int resultCode, String name) {
        File file = new File(game.getFilesDir(), name);
        GameHelper.sdkCallFunc("webcam", file.getPath(), mode, 0, "onPhoto");
        // The activity must be finishing whether the request succeeded or not.
        assertTrue(LuaStart.answerPictureRequest(game, resultCode).isFinishing());
        return file;
    }

    @Test
    public void cameraPhotoIsSavedAsPng() throws Exception {
        File file = photo(1, Activity.RESULT_OK, "photo.png");
        // Bytes 1 to 3 of a PNG signature spell PNG.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved file keeps the width and height of the bitmap the camera answer carried.
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        assertEquals("onPhoto(0, " + file.getPath() + ")", LuaSide.last());
    }

    @Test
    public void galleryImageIsSavedAsJpeg() throws Exception {
        byte[] saved = Files.readAllBytes(photo(4, Activity.RESULT_OK, "photo.jpg").toPath());
        // Every JPEG file starts with the bytes FF D8.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
    }

    @Test
    public void cancelledRequestSavesNothingAndTellsLua() {
        // A cancelled request must not create the file, and Lua gets the failure status with an
        // empty path.
        assertFalse(photo(3, Activity.RESULT_CANCELED, "photo.jpg").exists());
        assertEquals("onPhoto(-1, )", LuaSide.last());
    }
}
