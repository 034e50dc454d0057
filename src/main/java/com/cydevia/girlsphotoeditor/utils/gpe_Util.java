package com.cydevia.girlsphotoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class gpe_Util {

    /**
     * The last image that saveImage wrote; gpe_ShareAct shows and shares it.
     */
    public static File savedFile;

    /**
     * Must run before setContentView, since a window feature can't be requested after it.
     */
    public static void activityFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Writes the bitmap as a JPEG with a new name into the folder of that name under the app's
     * external pictures folder.
     */
    public static void saveImage(Context context, Bitmap bitmap, String folder) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        try {
            File file = File.createTempFile("IMG_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            savedFile = file;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
