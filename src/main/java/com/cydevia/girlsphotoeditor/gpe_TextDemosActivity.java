/*
 * On Done, trims the typed text and refuses an empty result with a toast. Otherwise it draws the
 * text in red at size 96 into a new ARGB bitmap, stores that bitmap in the static finalBitmapText,
 * sets RESULT_OK and finishes. The result carries no intent, so the caller has to read the bitmap
 * from the static field.
 */
package com.cydevia.girlsphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydevia.girlsphotoeditor.utils.gpe_Util;

/**
 * Renders the typed text into finalBitmapText, which the editor wraps in a text sticker.
 */
public class gpe_TextDemosActivity extends AppCompatActivity {

    /**
     * Replaced on each accepted Done; the caller reads it after RESULT_OK.
     */
    public static Bitmap finalBitmapText;
    EditText edtText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpe_Util.activityFullScreen(this);
        setContentView(R.layout.activity_text);
        edtText = findViewById(R.id.edt_text);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edtText.getText().toString().trim();
                // Text made only of spaces also counts as empty after the trim. The screen then
                // stays open and no result is set.
                if (text.isEmpty()) {
                    Toast.makeText(gpe_TextDemosActivity.this, "Type a text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.RED);
                // The size is in pixels and is not scaled by screen density.
                paint.setTextSize(96);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Just big enough for the text: its advance wide, ascent to descent high.
                finalBitmapText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                        (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
                // drawText takes the baseline y. Ascent is negative, so -ascent puts the top of
                // the font's ascent at row 0, and the descent ends at the bitmap's bottom edge.
                new Canvas(finalBitmapText).drawText(text, 0, -metrics.ascent, paint);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
