/*
 * Decodes gpe_Util.savedFile into the preview. On the share button, it wraps the same file in a
 * content Uri from the app's FileProvider and offers it through a chooser as an image/jpeg
 * ACTION_SEND.
 */
package com.cydevia.girlsphotoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cydevia.girlsphotoeditor.utils.gpe_Util;

/**
 * Shows the image that the editor saved last and shares it with other apps.
 */
public class gpe_ShareAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpe_Util.activityFullScreen(this);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.img_share)).setImageBitmap(BitmapFactory.decodeFile(gpe_Util.savedFile.getPath()));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FileProvider.getUriForFile throws unless this authority is a declared provider
                // and the file lies in one of its configured paths. Other apps can't open a plain
                // file path in app storage, which is why a content Uri is used.
                Uri uri = FileProvider.getUriForFile(gpe_ShareAct.this, getPackageName() + ".fileprovider", gpe_Util.savedFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read just this Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
