/*
 * A short-lived activity that runs one picture request and reports the outcome. startService packs
 * the action, path, Lua function and format into the intent, onCreate launches the camera or the
 * gallery picker, and onActivityResult decodes the image, writes it, calls Lua and finishes. All
 * request data travels in the intent extras, so runs share no state. Any action other than
 * "TakePhoto" opens the gallery.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the camera ("TakePhoto") or the gallery ("OpenPhotoGallery") for a picture, saves it to
 * the given path as "png" or "jpg", and answers the given Lua function with
 * GameHelper.STATUS_OK and the path, or GameHelper.STATUS_FAILED when nothing was saved.
 */
public class WebcamActivity extends Activity {
    private static String TAG = "WebcamActivity";

    public static void startService(Activity activity, String action, String path, String luaFunc,
            String format) {
        Intent intent = new Intent(activity, WebcamActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("path", path);
        intent.putExtra("luaFunc", luaFunc);
        intent.putExtra("format", format);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated with its request already
        // launched. Launching again would ask the user twice.
        if (savedInstanceState != null) {
            return;
        }
        if ("TakePhoto".equals(getIntent().getStringExtra("action"))) {
            // Request code 1 marks the camera. onActivityResult tests only for 1, so every other
            // code is handled as a gallery answer.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = getIntent().getStringExtra("path");
        String luaFunc = getIntent().getStringExtra("luaFunc");
        boolean saved = false;
        // A cancelled request or one with no data skips straight to the failure callback.
        if (resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap;
                if (requestCode == 1) {
                    // Without an output URI, the camera answers with a small bitmap in the "data"
                    // extra.
                    bitmap = (Bitmap) data.getExtras().get("data");
                } else {
                    // The gallery answers with a content URI, and try-with-resources closes its
                    // stream after decoding. If decodeStream returns null, the compress call below
                    // throws, and the catch turns that into a failure.
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                // Any format other than "png", including none, is saved as JPEG at quality 90. PNG
                // is lossless, so the quality value has no effect there.
                boolean png = "png".equals(getIntent().getStringExtra("format"));
                try (OutputStream out = new FileOutputStream(path)) {
                    saved = bitmap.compress(png ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot save " + path, e);
            }
        }
        // On failure Lua gets an empty string instead of the path. The activity finishes either
        // way.
        GameHelper.callLuaFunction(luaFunc,
                saved ? GameHelper.STATUS_OK : GameHelper.STATUS_FAILED, saved ? path : "");
        finish();
    }
}
