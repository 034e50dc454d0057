/*
 * Initialises Universal Image Loader once, then opens the system content picker for any image
 * type. On a successful result it copies the chosen content into photo.jpg in the app's files
 * folder. It stores that file's Uri in the static imageUri before starting the editor, so the
 * editor finds the photo without an intent extra. A cancelled pick or another request code returns
 * without starting anything, and a read failure shows a toast instead.
 */
package com.cydevia.girlsphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydevia.girlsphotoeditor.utils.gpe_Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen: the user picks a photo, which is copied into a file of the app's own, since
 * the editor reads imageUri's path as a file path.
 */
public class gpe_MainActivity extends AppCompatActivity {

    /**
     * Set only after a successful copy. Because it is static, it is lost when the process
     * restarts.
     */
    public static Uri imageUri;
    private static final int REQ_PICK = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpe_Util.activityFullScreen(this);
        setContentView(R.layout.activity_main);
        // The editor's clip arts load through Universal Image Loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        findViewById(R.id.btnPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK || resultCode != RESULT_OK) {
            return;
        }
        // The name is fixed, so each pick overwrites the previous photo.
        File file = new File(getFilesDir(), "photo.jpg");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            // Copies every byte from the picked content to the file; null means no progress
            // listener.
            IoUtils.copyStream(in, out, null);
            in.close();
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, R.string.photo_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        // A file: Uri whose path is the copy's absolute path.
        imageUri = Uri.fromFile(file);
        startActivity(new Intent(this, gpe_EditingActivity.class));
    }
}
