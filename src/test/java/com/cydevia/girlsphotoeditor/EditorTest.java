/*
 * Drives the app end to end under Robolectric with native graphics. A grey JPEG is returned as the
 * picker's result, and the intent the launcher starts opens the editor. Each test then clicks
 * tabs, taps thumbnails, sends raw touch events and checks views, toasts, files and started
 * intents. Helpers idle the main looper after every event so that posted work runs. assertShows
 * polls because Universal Image Loader decodes on background threads. tearDown destroys the loader
 * so that the next launcher initialises it again.
 */
package com.cydevia.girlsphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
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
 * Each feature through the app as it joins itself: the launcher picks the photo and opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The photo's colour, 0x80 in each channel; the save checks compare against this value.
     */
    static final int GREY = 0xFF808080;

    @After
    public void tearDown() {
        // Leaves the loader uninitialised, so gpe_MainActivity's isInited check passes and it
        // initialises again.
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
        // The tag is written into the file after compress has closed it. The editor is then
        // expected to show the photo 20 wide and 40 high.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /**
     * Clicks pick, checks the picker intent, then feeds back a result whose data is a file: Uri of
     * a new photo. With RESULT_CANCELED the launcher returns before reading that Uri.
     */
    static gpe_MainActivity launcherAfterPick(int resultCode) throws Exception {
        gpe_MainActivity main = Robolectric.buildActivity(gpe_MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // ContentResolver.openInputStream also opens file: Uris, so the launcher's copy works
        // without a real picker.
        shadowOf(main).receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(photo())));
        return main;
    }

    static gpe_EditingActivity openEditor() throws Exception {
        Intent next = shadowOf(launcherAfterPick(Activity.RESULT_OK)).getNextStartedActivity();
        assertEquals(gpe_EditingActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the launcher started, with imageUri already set by the copy.
        return Robolectric.buildActivity(gpe_EditingActivity.class, next).setup().get();
    }

    static void idle() {
        // Runs the work posted to the main looper, such as a list's layout or a loaded image being
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain applies no offset, so getRawX equals x. Listeners that read raw
        // coordinates therefore see exactly these numbers.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A single MOVE jumps straight to the end, so a clip art drag has to pass the touch slop
        // in one step.
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Opens a tab's list, taps its thumbnail at that position and returns the top sticker. */
    static <T extends View> T pick(gpe_EditingActivity editor, int tab, RecyclerView list, int position) {
        editor.findViewById(tab).performClick();
        idle();
        // The tab's click shows the list; the idle lets it lay out before findViewByPosition looks
        // up the row.
        View item = list.getLayoutManager().findViewByPosition(position);
        // Taps 5 px inside the row's top-left corner, in the list's own coordinates.
        tap(list, item.getLeft() + 5, item.getTop() + 5);
        return last(editor);
    }

    /** The top child of the sticker frame: the clip art or text sticker added last. */
    @SuppressWarnings("unchecked")
    static <T extends View> T last(gpe_EditingActivity editor) {
        return (T) editor.sticker_framelayout.getChildAt(editor.sticker_framelayout.getChildCount() - 1);
    }

    static ImageView image(gpe_ClipArts clipArt) {
        return clipArt.findViewById(R.id.clipart_image);
    }

    /** Waits for Universal Image Loader to show the drawable's centre colour in the clip art. */
    static void assertShows(gpe_ClipArts clipArt, int drawable) throws Exception {
        Bitmap expected = BitmapFactory.decodeResource(clipArt.getResources(), drawable);
        // Only the centre pixel is compared, because the loader may scale the bitmap. 250 tries of
        // 20 ms allow up to 5 seconds.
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
        // A refused text leaves the screen open and delivers nothing. Otherwise its result code
        // goes back with no data, since the bitmap travels through finalBitmapText.
        if (screen.isFinishing()) {
            shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), null);
            idle();
        }
        return screen;
    }

    /** The centred text bitmap's top left corner, where the delete control sits. */
    static float[] stickerCorner(gpe_EditingActivity editor) {
        // Mirrors the centring in gpe_AStickerView.onSizeChanged, so it holds only for a sticker
        // that hasn't been moved. Example: a 1080-wide frame and a 100-wide bitmap give x = 490.
        Bitmap text = gpe_TextDemosActivity.finalBitmapText;
        return new float[]{(editor.sticker_framelayout.getWidth() - text.getWidth()) / 2f,
                (editor.sticker_framelayout.getHeight() - text.getHeight()) / 2f};
    }

    @Test
    public void pickedPhotoIsShownUprightAndBackClosesTheEditor() throws Exception {
        gpe_EditingActivity editor = openEditor();
        Bitmap shown = ((BitmapDrawable) editor.picEditImageView.getDrawable()).getBitmap();
        // The 40x20 photo carries a 90 degree orientation tag, so it is expected upright at 20
        // wide and 40 high.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        editor.findViewById(R.id.layoutBack).performClick();
        assertTrue(editor.isFinishing());

        // A photo that is gone, or was lost with a restart, closes the editor with a word.
        for (Uri uri : new Uri[]{Uri.fromFile(new File(photo().getPath() + ".gone")), null}) {
            // Set directly, so the editor starts with no launcher intent and either a missing file
            // or no Uri at all.
            gpe_MainActivity.imageUri = uri;
            // The reset makes sure a toast from the previous case can't satisfy this check.
            ShadowToast.reset();
            assertTrue(Robolectric.buildActivity(gpe_EditingActivity.class).setup().get().isFinishing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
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
        // The expected item count of each list, in the same order as tabs.
        int[] sizes = {20, 30, 30, 44, 45, 17};
        for (int t = 0; t < tabs.length; t++) {
            editor.findViewById(tabs[t]).performClick();
            for (int l = 0; l < lists.length; l++) {
                // Only the clicked tab's list is visible; every other list is GONE.
                assertEquals(l == t ? View.VISIBLE : View.GONE, lists[l].getVisibility());
            }
            assertEquals(sizes[t], lists[t].getAdapter().getItemCount());
            idle();
            // After a layout pass, the first row must already hold a drawable.
            assertNotNull(((ImageView) lists[t].getChildAt(0)).getDrawable());
        }
        // effect_layout was the last tab clicked, so this second click closes its list.
        editor.findViewById(R.id.effect_layout).performClick();
        assertEquals(View.GONE, editor.effect_recycler_view.getVisibility());
    }

    @Test
    public void clipArtsAreAddedMovedScaledTurnedAndDeleted() throws Exception {
        gpe_EditingActivity editor = openEditor();
        gpe_ClipArts tattoo = pick(editor, R.id.tattoo_layout, editor.sticker_recycler_view, 0);
        assertShows(tattoo, R.drawable.ctf1);
        gpe_ClipArts hand = pick(editor, R.id.hand_layout, editor.hand_recycler_view, 2);
        assertShows(hand, R.drawable.ha3ct);
        // Each pick adds exactly one child to the frame.
        assertEquals(2, editor.sticker_framelayout.getChildCount());

        float x = tattoo.getX();
        // dx 30 and dy 40 give a distance of 50, which is past the touch slop, so X moves by 30.
        drag(image(tattoo), 50, 50, 80, 90);
        assertEquals(x + 30, tattoo.getX(), 0.5f);

        // A tap brings it to the front and shows its controls again.
        editor.findViewById(R.id.sticker_framelayout).performClick();
        View delete = tattoo.findViewById(R.id.clipart_delete);
        // The frame's click is expected to hide every clip art's controls.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        tap(image(tattoo), 50, 50);
        // With two children, index 1 is drawn on top, so the tapped tattoo is now in front of
        // hand.
        assertSame(tattoo, editor.sticker_framelayout.getChildAt(1));
        assertEquals(View.VISIBLE, delete.getVisibility());

        // The handle, dragged from the corner to twice the distance at a right angle: twice the size, turned 90 degrees.
        View resize = tattoo.findViewById(R.id.clipart_resize);
        int[] at = new int[2];
        tattoo.getLocationOnScreen(at);
        // The clip art's screen centre, computed the same way the handle's listener does.
        float cx = at[0] + tattoo.getWidth() / 2f, cy = at[1] + tattoo.getHeight() / 2f;
        int size = image(tattoo).getWidth();
        touch(resize, MotionEvent.ACTION_DOWN, cx + 60, cy + 60);
        // Down at (+60, +60) has distance 84.9 and angle 45. The move to (-120, +120) has distance
        // 169.7 and angle 135, which gives a ratio of 2 and a turn of +90.
        touch(resize, MotionEvent.ACTION_MOVE, cx - 120, cy + 120);
        // Measuring with 0, 0 (UNSPECIFIED) picks up the new layout params without a full layout
        // pass.
        tattoo.measure(0, 0);
        // A tolerance of 2 allows for the int cast in the size calculation.
        assertEquals(2 * size, image(tattoo).getMeasuredWidth(), 2);
        assertEquals(90, tattoo.getRotation(), 0.5f);

        delete.performClick();
        assertEquals(1, editor.sticker_framelayout.getChildCount());
        // Deleting the tattoo leaves only hand, now at index 0.
        assertSame(hand, editor.sticker_framelayout.getChildAt(0));
    }

    @Test
    public void theBarFadesEveryClipArtButNoTextSticker() throws Exception {
        gpe_EditingActivity editor = openEditor();
        typeText(editor, "Hi");
        View sticker = last(editor);
        gpe_ClipArts first = pick(editor, R.id.head_layout, editor.head_recycler_view, 0);
        gpe_ClipArts second = pick(editor, R.id.zombie_layout, editor.zombie_recycler_view, 1);
        // 51 / 255 = 0.2 is expected on both clip arts' images, while the text sticker keeps an
        // alpha of 1.
        editor.seekBarOp.setProgress(51);
        assertEquals(0.2f, image(first).getAlpha(), 0.001f);
        assertEquals(0.2f, image(second).getAlpha(), 0.001f);
        assertEquals(1f, sticker.getAlpha(), 0.001f);
    }

    @Test
    public void effectIsSetFadedAndClearedAndTheEmptyAreaDeselects() throws Exception {
        gpe_EditingActivity editor = openEditor();
        gpe_ClipArts clipArt = pick(editor, R.id.vampire_layout, editor.vampire_recycler_view, 0);
        // Effect position 3 is expected to set a background on effectImage and show the bar.
        pick(editor, R.id.effect_layout, editor.effect_recycler_view, 3);
        assertNotNull(editor.effectImage.getBackground());
        assertEquals(View.VISIBLE, editor.seekBarOp.getVisibility());
        // With an effect set, the bar fades the effect (128 / 255 is about 0.502), not the clip
        // art.
        editor.seekBarOp.setProgress(128);
        assertEquals(128 / 255f, editor.effectImage.getAlpha(), 0.001f);
        assertEquals(1f, image(clipArt).getAlpha(), 0.001f);

        // The empty area hides every clip art's controls; with an effect set, the bar goes to it.
        editor.findViewById(R.id.vampire_layout).performClick();
        tap(image(clipArt), 50, 50);
        assertFalse(gpe_EditingActivity.IsEffect);
        editor.findViewById(R.id.sticker_framelayout).performClick();
        assertEquals(View.INVISIBLE, clipArt.findViewById(R.id.clipart_delete).getVisibility());
        assertTrue(gpe_EditingActivity.IsEffect);
        assertEquals(View.VISIBLE, editor.seekBarOp.getVisibility());

        // Effect position 0 is expected to clear the effect and hide the bar.
        pick(editor, R.id.effect_layout, editor.effect_recycler_view, 0);
        assertNull(editor.effectImage.getBackground());
        assertEquals(View.GONE, editor.seekBarOp.getVisibility());
    }

    @Test
    public void textStickersAreAddedEditedMovedAndDeleted() throws Exception {
        gpe_EditingActivity editor = openEditor();
        // An empty text is refused and the screen stays.
        gpe_TextDemosActivity empty = typeText(editor, " ");
        assertFalse(empty.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Going back leaves RESULT_CANCELED and adds no sticker.
        empty.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertEquals(0, editor.sticker_framelayout.getChildCount());

        typeText(editor, "Hi");
        gpe_AStickerView first = last(editor);
        // Both stickers are centred, so their corners fall on the same point.
        typeText(editor, "Hi");
        gpe_AStickerView second = last(editor);
        assertEquals(2, editor.sticker_framelayout.getChildCount());
        float[] corner = stickerCorner(editor);

        // The first lost edit to the second: its corner is no delete control, a touch there gives it edit.
        touch(first, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        assertEquals(2, editor.sticker_framelayout.getChildCount());
        // A touch outside the bitmap is left to the views beneath.
        assertFalse(second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));

        // Dragged by 40, then its handle pulled to twice the distance at a right angle: the delete control follows.
        drag(first, corner[0] + 20, corner[1] + 20, corner[0] + 60, corner[1] + 60);
        Bitmap text = gpe_TextDemosActivity.finalBitmapText;
        // The moved centre: the corner plus 40, plus half the bitmap's size.
        float w = text.getWidth(), h = text.getHeight(), cx = corner[0] + 40 + w / 2, cy = corner[1] + 40 + h / 2;
        // The handle sits on the bottom-right corner, at (w/2, h/2) from the centre.
        touch(first, MotionEvent.ACTION_DOWN, cx + w / 2, cy + h / 2);
        // (-h, w) is (w/2, h/2) turned 90 degrees clockwise and doubled, so the sticker scales by
        // 2 and turns by 90.
        touch(first, MotionEvent.ACTION_MOVE, cx - h, cy + w);
        // The top-left offset (-w/2, -h/2), turned and doubled, becomes (h, -w). A touch there
        // hits the moved delete control and removes first.
        touch(first, MotionEvent.ACTION_DOWN, cx + h, cy - w);
        assertEquals(1, editor.sticker_framelayout.getChildCount());
        assertSame(second, editor.sticker_framelayout.getChildAt(0));
    }

    @Test
    public void saveWritesTheFrameWithoutControlsAndShareSendsIt() throws Exception {
        gpe_EditingActivity editor = openEditor();
        gpe_ClipArts clipArt = pick(editor, R.id.tattoo_layout, editor.sticker_recycler_view, 4);
        assertShows(clipArt, R.drawable.ctf5);
        typeText(editor, "Hi");
        // The folder name the editor is expected to pass to gpe_Util.saveImage.
        File dir = new File(editor.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "InjuryPhoto");

        editor.findViewById(R.id.imgSave).performClick();
        assertEquals(1, dir.list().length);
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, dir.list()[0]).getPath());
        // The saved image is expected to be exactly the size of mainFrame.
        assertEquals(editor.mainFrame.getWidth(), saved.getWidth());
        assertEquals(editor.mainFrame.getHeight(), saved.getHeight());
        // The photo shows at the top; the clip art's and the text's delete controls don't.
        View delete = clipArt.findViewById(R.id.clipart_delete);
        float[] corner = stickerCorner(editor);
        // Three points: 5 px below the top centre, 16 px into the clip art's delete control, and
        // the text sticker's top-left corner. Each must read grey within 8 per channel, to allow
        // for JPEG loss.
        for (int[] at : new int[][]{{saved.getWidth() / 2, 5}, {(int) (clipArt.getX() + delete.getX() + 16), (int) (clipArt.getY() + delete.getY() + 16)}, {(int) corner[0], (int) corner[1]}}) {
            int pixel = saved.getPixel(at[0], at[1]);
            assertEquals(0x80, Color.red(pixel), 8);
            assertEquals(0x80, Color.green(pixel), 8);
            assertEquals(0x80, Color.blue(pixel), 8);
        }
        Intent share = shadowOf(editor).getNextStartedActivity();
        // Saving is expected to open the share screen.
        assertEquals(gpe_ShareAct.class.getName(), share.getComponent().getClassName());
        editor.findViewById(R.id.imgSave).performClick();
        // createTempFile picks a new name each time, so a second save adds a file instead of
        // replacing the first.
        assertEquals(2, dir.list().length);

        gpe_ShareAct shareAct = Robolectric.buildActivity(gpe_ShareAct.class, share).setup().get();
        shareAct.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(shareAct).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream must be a content Uri that decodes through the app's own resolver.
        assertNotNull(BitmapFactory.decodeStream(shareAct.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void anInterstitialIsLoadedAtStartAndAgainAfterItCloses() throws Exception {
        openEditor();
        idle();
        // The editor's static interstitial must be loaded after startup, and loaded again once it
        // has been shown.
        assertTrue(gpe_EditingActivity.mInterstitialAd.isLoaded());
        gpe_EditingActivity.mInterstitialAd.show();
        assertTrue(gpe_EditingActivity.mInterstitialAd.isLoaded());
    }
}
