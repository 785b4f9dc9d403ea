/*
 * Stand-in for the engine's start and its Lua scripts: run by Robolectric (see README), it starts
 * the launcher activity as Android does, then makes the calls in the file named by -Dcalls, one a
 * line, fields separated by tabs:
 *   sdkCallFunc|callFunc  name  [arg1  [arg2  [arg3  [arg4]]]]
 *   h365  msgID  json
 * After each call it runs the main looper, answers a camera or gallery request with a picture as
 * those apps would, and prints the return value and each call that reached Lua.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.game.core.GameHelper;
import com.game.core.WebcamActivity;
import com.game.sdk.MessageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuaStart {
    /** Starts the app's launcher activity, with the permissions that the user granted. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before launch; on a device the user is asked at run time
        // and may refuse.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, launch).setup().get();
    }

    /**
     * Opens the WebcamActivity that the game started, if any, and answers its request as the
     * camera or gallery app would: with a 64x48 picture, or cancelled when resultCode says so.
     */
    public static WebcamActivity answerPictureRequest(Activity game, int resultCode) {
        Intent started = shadowOf(game).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        WebcamActivity webcam =
                Robolectric.buildActivity(WebcamActivity.class, started).setup().get();
        Intent request = shadowOf(webcam).getNextStartedActivity();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The picture is always a plain blue 64x48 bitmap, where a camera or gallery app gives
        // what the user took or chose.
        picture.eraseColor(Color.BLUE);
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            answer.putExtra("data", picture);
        } else {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            // A fixed content URI serving the PNG bytes above, where a gallery app returns the URI
            // of the picked image.
            Uri uri = Uri.parse("content://media/external/images/media/1");
            shadowOf(webcam.getContentResolver())
                    .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            answer.setData(uri);
        }
        shadowOf(webcam).receiveResult(request, resultCode, answer);
        return webcam;
    }

    @Test
    public void run() throws Exception {
        Activity game = start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] f = line.split("\t");
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            int seen = LuaSide.CALLS.size();
            Object result = "";
            if (f[0].equals("h365")) {
                MessageHandler.callJavaExt(Integer.parseInt(f[1]), f[2]);
            } else if (f[0].equals("sdkCallFunc")) {
                result = GameHelper.sdkCallFunc(f[1], arg(f, 2), (int) number(f, 3),
                        number(f, 4), arg(f, 5));
            } else {
                result = GameHelper.callFunc(f[1], arg(f, 2), (int) number(f, 3),
                        number(f, 4), arg(f, 5));
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Always answers with RESULT_OK, so the game here never sees the user cancel.
            answerPictureRequest(game, Activity.RESULT_OK);
            System.out.println(line.replace('\t', ' ') + " -> " + result);
            for (String call : LuaSide.CALLS.subList(seen, LuaSide.CALLS.size())) {
                System.out.println("    Lua got " + call);
            }
        }
    }

    private static String arg(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static float number(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? Float.parseFloat(f[i]) : 0;
    }
}
