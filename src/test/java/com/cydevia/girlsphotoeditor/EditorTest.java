package com.cydevia.girlsphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.girlsphotoeditor.extra.gpe_ClipArts;
import com.cydevia.girlsphotoeditor.stickerView.gpe_AStickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Every job through the app as it joins itself: the launcher picks the photo and opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    static final int GREY = 0xFF808080;

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /** A 40x20 grey JPEG whose EXIF says: turn it 90 degrees. */
    static File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        return file;
    }

    static gpe_MainActivity launcherAfterPick(int resultCode) throws Exception {
        gpe_MainActivity main = Robolectric.buildActivity(gpe_MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(main).receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(photo())));
        return main;
    }

    static gpe_EditingActivity openEditor() throws Exception {
        Intent next = shadowOf(launcherAfterPick(Activity.RESULT_OK)).getNextStartedActivity();
        assertEquals(gpe_EditingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(gpe_EditingActivity.class, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Opens a tab's list and taps its thumbnail at that position. */
    static gpe_ClipArts addClipArt(gpe_EditingActivity editor, int tab, RecyclerView list, int position) {
        editor.findViewById(tab).performClick();
        idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        tap(list, item.getLeft() + 5, item.getTop() + 5);
        return (gpe_ClipArts) editor.sticker_framelayout.getChildAt(editor.sticker_framelayout.getChildCount() - 1);
    }

    static ImageView image(gpe_ClipArts clipArt) {
        return (ImageView) clipArt.findViewById(R.id.clipart_image);
    }

    /** Waits for Universal Image Loader to show the drawable's centre colour in the clip art. */
    static void assertShows(gpe_ClipArts clipArt, int drawable) throws Exception {
        Bitmap expected = BitmapFactory.decodeResource(clipArt.getResources(), drawable);
        int want = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), got = 0;
        for (int i = 0; i < 250 && got != want; i++) {
            Thread.sleep(20);
            idle();
            if (image(clipArt).getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) image(clipArt).getDrawable()).getBitmap();
                got = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            }
        }
        assertEquals(want, got);
    }

    /** Types a text on the text screen, confirms it and hands the result to the editor. */
    static gpe_TextDemosActivity typeText(gpe_EditingActivity editor, String text) {
        editor.findViewById(R.id.text_layout).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        gpe_TextDemosActivity screen = Robolectric.buildActivity(gpe_TextDemosActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.edt_text)).setText(text);
        screen.findViewById(R.id.btnDone).performClick();
        if (screen.isFinishing()) {
            shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), null);
            idle();
        }
        return screen;
    }

    static gpe_AStickerView lastSticker(gpe_EditingActivity editor) {
        return (gpe_AStickerView) editor.sticker_framelayout.getChildAt(editor.sticker_framelayout.getChildCount() - 1);
    }

    /** The centred text bitmap's top left corner, where the delete control sits. */
    static float[] stickerCorner(gpe_EditingActivity editor) {
        Bitmap text = gpe_TextDemosActivity.finalBitmapText;
        return new float[]{(editor.sticker_framelayout.getWidth() - text.getWidth()) / 2f,
                (editor.sticker_framelayout.getHeight() - text.getHeight()) / 2f};
    }

    @Test
    public void pickedPhotoIsShownUprightAndBackClosesTheEditor() throws Exception {
        gpe_EditingActivity editor = openEditor();
        Bitmap shown = ((BitmapDrawable) editor.picEditImageView.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        editor.findViewById(R.id.layoutBack).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelledPickOpensNothing() throws Exception {
        assertNull(shadowOf(launcherAfterPick(Activity.RESULT_CANCELED)).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsOwnListAndASecondTapClosesIt() throws Exception {
        gpe_EditingActivity editor = openEditor();
        int[] tabs = {R.id.tattoo_layout, R.id.hand_layout, R.id.head_layout, R.id.vampire_layout, R.id.zombie_layout, R.id.effect_layout};
        RecyclerView[] lists = {editor.sticker_recycler_view, editor.hand_recycler_view, editor.head_recycler_view,
                editor.vampire_recycler_view, editor.zombie_recycler_view, editor.effect_recycler_view};
        int[] sizes = {20, 30, 30, 44, 45, 17};
        for (int t = 0; t < tabs.length; t++) {
            editor.findViewById(tabs[t]).performClick();
            for (int l = 0; l < lists.length; l++) {
                assertEquals(l == t ? View.VISIBLE : View.GONE, lists[l].getVisibility());
            }
            assertEquals(sizes[t], lists[t].getAdapter().getItemCount());
        }
        editor.findViewById(R.id.effect_layout).performClick();
        assertEquals(View.GONE, editor.effect_recycler_view.getVisibility());
    }

    @Test
    public void clipArtsAreAddedMovedScaledTurnedAndDeleted() throws Exception {
        gpe_EditingActivity editor = openEditor();
        gpe_ClipArts tattoo = addClipArt(editor, R.id.tattoo_layout, editor.sticker_recycler_view, 0);
        assertShows(tattoo, R.drawable.ctf1);
        gpe_ClipArts hand = addClipArt(editor, R.id.hand_layout, editor.hand_recycler_view, 2);
        assertShows(hand, R.drawable.ha3ct);
        assertEquals(2, editor.sticker_framelayout.getChildCount());

        float x = tattoo.getX();
        drag(image(tattoo), 50, 50, 80, 90);
        assertEquals(x + 30, tattoo.getX(), 0.5f);

        // A tap brings it to the front and shows its controls again.
        editor.findViewById(R.id.sticker_framelayout).performClick();
        View delete = tattoo.findViewById(R.id.clipart_delete);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        tap(image(tattoo), 50, 50);
        assertSame(tattoo, editor.sticker_framelayout.getChildAt(1));
        assertEquals(View.VISIBLE, delete.getVisibility());

        // The handle, dragged from the corner to twice the distance at a right angle: twice the size, turned 90 degrees.
        View resize = tattoo.findViewById(R.id.clipart_resize);
        int[] at = new int[2];
        tattoo.getLocationOnScreen(at);
        float cx = at[0] + tattoo.getWidth() / 2f, cy = at[1] + tattoo.getHeight() / 2f;
        int size = image(tattoo).getWidth();
        touch(resize, MotionEvent.ACTION_DOWN, cx + 60, cy + 60);
        touch(resize, MotionEvent.ACTION_MOVE, cx - 120, cy + 120);
        tattoo.measure(0, 0);
        assertEquals(2 * size, image(tattoo).getMeasuredWidth(), 2);
        assertEquals(90, tattoo.getRotation(), 0.5f);

        delete.performClick();
        assertEquals(1, editor.sticker_framelayout.getChildCount());
        assertSame(hand, editor.sticker_framelayout.getChildAt(0));
    }
}
