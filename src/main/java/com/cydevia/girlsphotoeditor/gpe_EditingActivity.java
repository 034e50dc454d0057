/*
 * Loads the picked photo, turns it upright from its EXIF orientation and shows it. The user can
 * then layer image clip arts, text stickers and one see-through effect overlay on it, and save the
 * composed frame. onCreate decodes the bitmap, builds six lists of drawable ids and puts a tap
 * listener on each of six RecyclerViews. onClick opens one category row at a time; tapped items
 * become gpe_ClipArts children of sticker_framelayout, returned text becomes a gpe_AStickerView,
 * and effects go into effectImage's background. One SeekBar is shared, and the static IsEffect
 * flag decides whether its progress sets the overlay alpha or goes to the clip arts.
 */
package com.cydevia.girlsphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.girlsphotoeditor.adapter.gpe_ARecyclerViewAdp;
import com.cydevia.girlsphotoeditor.extra.gpe_ClipArts;
import com.cydevia.girlsphotoeditor.stickerView.gpe_AStickerView;
import com.cydevia.girlsphotoeditor.utils.gpe_Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;

public class gpe_EditingActivity extends AppCompatActivity implements
        View.OnClickListener {

    RelativeLayout layoutBack, mainFrame, sticker_framelayout;
    ImageView picEditImageView, imgSave;
    /**
     * Category bars; each click is handled in onClick, which shows that category's RecyclerView
     * and hides the others.
     */
    LinearLayout tattoo_layout, text_layout, hand_layout, head_layout, vampire_layout, zombie_layout, effect_layout;
    /**
     * Overlay view: the chosen effect is set as its background and the SeekBar sets its alpha, so
     * a null background means no effect is on.
     */
    ImageView effectImage;

    /**
     * Static, so it outlives this activity. It is only created when the device is online in
     * onCreate and can stay null, which the save branch checks before showing it.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * One bar serves two targets. onProgressChanged sends its value to effectImage when IsEffect
     * is true and to the clip arts otherwise.
     */
    public SeekBar seekBarOp;
    /**
     * Grows by one before each clip art is made and becomes that view's id, so the first clip art
     * gets id 1. DisableAll and ChangeOp find the children again through these ids.
     */
    private int scounter;
    RecyclerView sticker_recycler_view, hand_recycler_view, head_recycler_view, vampire_recycler_view, zombie_recycler_view, effect_recycler_view;
    /**
     * Drawable resource ids in display order. A RecyclerView position is used directly as an index
     * into the matching list.
     */
    ArrayList<Integer> stickerImageList, headImageList, handImageList, vampireImageList, zombieImageList, effectImageList;
    /**
     * Replaced by a new adapter on every category click. The old one is dropped with the row's
     * previous content.
     */
    gpe_ARecyclerViewAdp listAdapter;
    /**
     * Shared by every gpe_ClipArts made here: it caches in memory and on disk, honours EXIF
     * orientation, decodes as ARGB_8888 and shows the launcher icon while loading.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).showImageOnLoading(R.mipmap.ic_launcher)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    /**
     * Static, so the mode carries over between instances. The back button and most category clicks
     * reset it to false.
     */
    public static boolean IsEffect = false;
    /**
     * Last progress per target, starting at 255. In the effect branch a value is divided by 255f,
     * so 255 gives alpha 1.0 and 128 gives about 0.50.
     */
    public static int EffectProgress = 255, SeekProgress = 255;

    /**
     * Text stickers only, in stacking order with the topmost last. onTop moves a sticker to the
     * end, and clip arts are never added here.
     */
    private ArrayList<View> mViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gpe_Util.activityFullScreen(this);
        setContentView(R.layout.activity_editing);

        // Must exist before any text sticker is added, since addTextSticker and its callbacks
        // change this list.
        mViews = new ArrayList<View>();


        // The init callback is empty and loading does not wait for it; the ad request below is
        // sent right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Network state is checked once, at creation. Offline, no ad is requested and
        // mInterstitialAd keeps whatever the static field held before.
        if (isOnline()) {
            loadInterstitialAd();
        }


        // Binds every view and listener; picEditImageView and the RecyclerViews used below are
        // null until this runs.
        initialize();
        // The URI path is read as a plain file path, so the picked image must be a local file. The
        // URI is null when the app was restarted on this screen.
        String path = gpe_MainActivity.imageUri != null ? gpe_MainActivity.imageUri.getPath() : "";
        // First pass with inJustDecodeBounds: only outWidth and outHeight are filled and no pixels
        // are allocated. Those sizes later set the size of the rotated copy.
        BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
        bfoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bfoOptions);
        // Full decode with default options, so its size matches the bounds pass. It returns null
        // when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path,
                new BitmapFactory.Options());
        ExifInterface exif = null;

        // ExifInterface throws IOException for a path it cannot open, leaving exif null for the
        // check below.
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A path that cannot be opened or decoded leaves nothing to edit.
        if (exif == null || bitmap == null) {
            Toast.makeText(this, R.string.photo_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Files without the orientation tag fall back to ORIENTATION_NORMAL, which gives no
        // rotation.
        String orientString = exif
                .getAttribute(ExifInterface.TAG_ORIENTATION);
        int orientation = orientString != null ? Integer
                .parseInt(orientString)
                : ExifInterface.ORIENTATION_NORMAL;

        // Only the three plain rotation tags are mapped. Mirrored or transposed orientations leave
        // the angle at 0.
        int rotationAngle = 0;

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotationAngle = 270;

        Matrix matrix = new Matrix();
        // Rotate around the image center
        matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);

        // Copies the whole decoded image through the rotation matrix; with filter true the result
        // is smoothed. For example, a 4000x3000 photo tagged ROTATE_90 comes out 3000x4000.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bfoOptions.outWidth,
                bfoOptions.outHeight, matrix, true);

        // The item lists are filled before the listeners are attached, because each listener
        // indexes its list by the tapped position.
        picEditImageView.setImageBitmap(bitmap);
        createStickerList();
        createVampireList();
        createHandList();
        createHeadList();
        createZombieList();
        createEffect();
        // Registered once per RecyclerView. Adapters and layout managers are only set later, when
        // a category bar is clicked.
        sticker_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new stickerListener()));
        hand_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new handListener()));
        head_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new headListener()));
        vampire_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new vampireListener()));
        zombie_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new zombieListener()));
        effect_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new effectListener()));
    }

    /**
     * Requests one interstitial on the application context, and asks for a fresh one every time a
     * shown ad is closed.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        // The listener is set after loadAd is called. Load success and the failure error code are
        // only logged.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.e("MyLog", "getload ");
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("MyLog", "gerror " + errorCode);
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            // Loads the next ad as soon as this one closes, so a later save can show an ad again.
            public void onAdClosed() {
                AdRequest adRequest2 = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest2);
            }
        });

    }

    public void initialize() {
        layoutBack = findViewById(R.id.layoutBack);
        mainFrame = findViewById(R.id.mainFrame);
        sticker_framelayout = findViewById(R.id.sticker_framelayout);
        sticker_recycler_view = findViewById(R.id.sticker_recycler_view);
        hand_recycler_view = findViewById(R.id.hand_recycler_view);
        head_recycler_view = findViewById(R.id.head_recycler_view);
        vampire_recycler_view = findViewById(R.id.vampire_recycler_view);
        zombie_recycler_view = findViewById(R.id.zombie_recycler_view);
        effect_recycler_view = findViewById(R.id.effect_recycler_view);
        tattoo_layout = findViewById(R.id.tattoo_layout);
        hand_layout = findViewById(R.id.hand_layout);
        head_layout = findViewById(R.id.head_layout);
        vampire_layout = findViewById(R.id.vampire_layout);
        zombie_layout = findViewById(R.id.zombie_layout);
        effect_layout = findViewById(R.id.effect_layout);
        text_layout = findViewById(R.id.text_layout);
        picEditImageView = findViewById(R.id.pic_edit_image_view);
        effectImage = findViewById(R.id.img_effect);
        imgSave = findViewById(R.id.imgSave);


        // All clicks go to the onClick switch by view id. mainFrame has no case there, so its
        // clicks reach default and do nothing.
        layoutBack.setOnClickListener(this);
        mainFrame.setOnClickListener(this);
        imgSave.setOnClickListener(this);
        sticker_framelayout.setOnClickListener(this);
        tattoo_layout.setOnClickListener(this);
        hand_layout.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        vampire_layout.setOnClickListener(this);
        zombie_layout.setOnClickListener(this);
        effect_layout.setOnClickListener(this);
        text_layout.setOnClickListener(this);

        seekBarOp = findViewById(R.id.seekop);
        // onProgressChanged also fires on setProgress calls made in code, because fromUser is not
        // checked. Restoring a stored value therefore applies it again.
        seekBarOp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("MyLog", "Vlaue " + progress);
                // Effect mode: alpha = progress / 255f, so progress 64 gives about 0.25.
                if (IsEffect) {
                    EffectProgress = progress;
                    effectImage.setAlpha(EffectProgress / 255.0f);
                } else {
                    // Clip-art mode: the value is stored in SeekProgress before ChangeOp runs.
                    // ChangeOp passes no value to the clip arts.
                    SeekProgress = progress;
                    ChangeOp();
                }
            }

        });
    }

    /**
     * 20 entries; list order is the row order and the index used by stickerListener.
     */
    private void createStickerList() {
        stickerImageList = new ArrayList<>();
        stickerImageList.add(R.drawable.ctf1);
        stickerImageList.add(R.drawable.ctf2);
        stickerImageList.add(R.drawable.ctf3);
        stickerImageList.add(R.drawable.ctf4);
        stickerImageList.add(R.drawable.ctf5);
        stickerImageList.add(R.drawable.ctf6);
        stickerImageList.add(R.drawable.ctf7);
        stickerImageList.add(R.drawable.ctf8);
        stickerImageList.add(R.drawable.ctf9);
        stickerImageList.add(R.drawable.ctf10);
        stickerImageList.add(R.drawable.ctf11);
        stickerImageList.add(R.drawable.ctf12);
        stickerImageList.add(R.drawable.ctf13);
        stickerImageList.add(R.drawable.ctf14);
        stickerImageList.add(R.drawable.ctf15);
        stickerImageList.add(R.drawable.ctf16);
        stickerImageList.add(R.drawable.ctf17);
        stickerImageList.add(R.drawable.ctf18);
        stickerImageList.add(R.drawable.ctf19);
        stickerImageList.add(R.drawable.ctf20);
    }

    /**
     * 30 entries, read by handListener through the tapped position.
     */
    private void createHandList() {
        handImageList = new ArrayList<>();
        handImageList.add(R.drawable.ctha1);
        handImageList.add(R.drawable.ctha2);
        handImageList.add(R.drawable.ha3ct);
        handImageList.add(R.drawable.ha4ct);
        handImageList.add(R.drawable.ha5ct);
        handImageList.add(R.drawable.ha6ct);
        handImageList.add(R.drawable.ha7ct);
        handImageList.add(R.drawable.ha8ct);
        handImageList.add(R.drawable.ha9ct);
        handImageList.add(R.drawable.ctha10);
        handImageList.add(R.drawable.ctha11);
        handImageList.add(R.drawable.ctha12);
        handImageList.add(R.drawable.ctha13);
        handImageList.add(R.drawable.ctha14);
        handImageList.add(R.drawable.ctha15);
        handImageList.add(R.drawable.ctha16);
        handImageList.add(R.drawable.ctha17);
        handImageList.add(R.drawable.ctha18);
        handImageList.add(R.drawable.ctha19);
        handImageList.add(R.drawable.ctha20);
        handImageList.add(R.drawable.ctha21);
        handImageList.add(R.drawable.ha22ct);
        handImageList.add(R.drawable.ha23ct);
        handImageList.add(R.drawable.ha24ct);
        handImageList.add(R.drawable.ha25ct);
        handImageList.add(R.drawable.ha26ct);
        handImageList.add(R.drawable.ha27ct);
        handImageList.add(R.drawable.ha28ct);
        handImageList.add(R.drawable.ha29ct);
        handImageList.add(R.drawable.ha30);
    }

    /**
     * 30 entries, read by headListener through the tapped position.
     */
    private void createHeadList() {
        headImageList = new ArrayList<>();
        headImageList.add(R.drawable.cth1);
        headImageList.add(R.drawable.cth2);
        headImageList.add(R.drawable.cth3);
        headImageList.add(R.drawable.cth4);
        headImageList.add(R.drawable.cth5);
        headImageList.add(R.drawable.cth6);
        headImageList.add(R.drawable.cth7);
        headImageList.add(R.drawable.cth8);
        headImageList.add(R.drawable.cth9);
        headImageList.add(R.drawable.cth10);
        headImageList.add(R.drawable.cth11);
        headImageList.add(R.drawable.cth12);
        headImageList.add(R.drawable.cth13);
        headImageList.add(R.drawable.cth14);
        headImageList.add(R.drawable.cth15);
        headImageList.add(R.drawable.cth16);
        headImageList.add(R.drawable.cth17);
        headImageList.add(R.drawable.cth18);
        headImageList.add(R.drawable.cth19);
        headImageList.add(R.drawable.cth20);
        headImageList.add(R.drawable.cth21);
        headImageList.add(R.drawable.cth22);
        headImageList.add(R.drawable.cth23);
        headImageList.add(R.drawable.cth24);
        headImageList.add(R.drawable.cth25);
        headImageList.add(R.drawable.cth26);
        headImageList.add(R.drawable.cth27);
        headImageList.add(R.drawable.cth28);
        headImageList.add(R.drawable.cth29);
        headImageList.add(R.drawable.cth30);
    }

    /**
     * 44 entries, read by vampireListener through the tapped position.
     */
    private void createVampireList() {
        vampireImageList = new ArrayList<>();
        vampireImageList.add(R.drawable.v1ct);
        vampireImageList.add(R.drawable.v2ct);
        vampireImageList.add(R.drawable.v3ct);
        vampireImageList.add(R.drawable.v4ct);
        vampireImageList.add(R.drawable.v5ct);
        vampireImageList.add(R.drawable.v6ct);
        vampireImageList.add(R.drawable.v7ct);
        vampireImageList.add(R.drawable.v8ct);
        vampireImageList.add(R.drawable.v9ct);
        vampireImageList.add(R.drawable.v10ct);
        vampireImageList.add(R.drawable.v11ct);
        vampireImageList.add(R.drawable.v12ct);
        vampireImageList.add(R.drawable.v13ct);
        vampireImageList.add(R.drawable.v14ct);
        vampireImageList.add(R.drawable.v15ct);
        vampireImageList.add(R.drawable.v16ct);
        vampireImageList.add(R.drawable.v17ct);
        vampireImageList.add(R.drawable.v18ct);
        vampireImageList.add(R.drawable.v19ct);
        vampireImageList.add(R.drawable.v20ct);
        vampireImageList.add(R.drawable.v21ct);
        vampireImageList.add(R.drawable.v22ct);
        vampireImageList.add(R.drawable.v23ct);
        vampireImageList.add(R.drawable.v24ct);
        vampireImageList.add(R.drawable.v25ct);
        vampireImageList.add(R.drawable.v26ct);
        vampireImageList.add(R.drawable.v27ct);
        vampireImageList.add(R.drawable.v28ct);
        vampireImageList.add(R.drawable.v29ct);
        vampireImageList.add(R.drawable.v30ct);
        vampireImageList.add(R.drawable.v31ct);
        vampireImageList.add(R.drawable.v32ct);
        vampireImageList.add(R.drawable.v33ct);
        vampireImageList.add(R.drawable.v34ct);
        vampireImageList.add(R.drawable.v35ct);
        vampireImageList.add(R.drawable.v36ct);
        vampireImageList.add(R.drawable.v37ct);
        vampireImageList.add(R.drawable.v38ct);
        vampireImageList.add(R.drawable.v39ct);
        vampireImageList.add(R.drawable.v40);
        vampireImageList.add(R.drawable.v41);
        vampireImageList.add(R.drawable.v42);
        vampireImageList.add(R.drawable.v43);
        vampireImageList.add(R.drawable.v44);
    }

    /**
     * 45 entries, read by zombieListener through the tapped position.
     */
    private void createZombieList() {
        zombieImageList = new ArrayList<>();
        zombieImageList.add(R.drawable.m1);
        zombieImageList.add(R.drawable.m2);
        zombieImageList.add(R.drawable.m3);
        zombieImageList.add(R.drawable.m4);
        zombieImageList.add(R.drawable.m5);
        zombieImageList.add(R.drawable.m6);
        zombieImageList.add(R.drawable.m7);
        zombieImageList.add(R.drawable.m8);
        zombieImageList.add(R.drawable.m9);
        zombieImageList.add(R.drawable.m10);
        zombieImageList.add(R.drawable.m11);
        zombieImageList.add(R.drawable.m12);
        zombieImageList.add(R.drawable.m13);
        zombieImageList.add(R.drawable.m14);
        zombieImageList.add(R.drawable.m15);
        zombieImageList.add(R.drawable.m16);
        zombieImageList.add(R.drawable.m17);
        zombieImageList.add(R.drawable.m18);
        zombieImageList.add(R.drawable.m19);
        zombieImageList.add(R.drawable.m20);
        zombieImageList.add(R.drawable.m21);
        zombieImageList.add(R.drawable.m22);
        zombieImageList.add(R.drawable.m23);
        zombieImageList.add(R.drawable.m24);
        zombieImageList.add(R.drawable.m25);
        zombieImageList.add(R.drawable.m26);
        zombieImageList.add(R.drawable.m27);
        zombieImageList.add(R.drawable.m28);
        zombieImageList.add(R.drawable.m29);
        zombieImageList.add(R.drawable.m30);
        zombieImageList.add(R.drawable.m31);
        zombieImageList.add(R.drawable.m32);
        zombieImageList.add(R.drawable.m33);
        zombieImageList.add(R.drawable.m34);
        zombieImageList.add(R.drawable.m35);
        zombieImageList.add(R.drawable.m36);
        zombieImageList.add(R.drawable.m37);
        zombieImageList.add(R.drawable.m38);
        zombieImageList.add(R.drawable.m39);
        zombieImageList.add(R.drawable.m40);
        zombieImageList.add(R.drawable.m41);
        zombieImageList.add(R.drawable.m42);
        zombieImageList.add(R.drawable.m43);
        zombieImageList.add(R.drawable.m44);
        zombieImageList.add(R.drawable.m45);
    }

    /**
     * 17 entries. Position 0 is _none, which effectListener handles by clearing the overlay
     * instead of drawing that drawable.
     */
    private void createEffect() {
        effectImageList = new ArrayList<>();
        effectImageList.add(R.drawable._none);
        effectImageList.add(R.drawable.efct1);
        effectImageList.add(R.drawable.efct2);
        effectImageList.add(R.drawable.efct3);
        effectImageList.add(R.drawable.efct4);
        effectImageList.add(R.drawable.efct5);
        effectImageList.add(R.drawable.efct6);
        effectImageList.add(R.drawable.efct7);
        effectImageList.add(R.drawable.efct8);
        effectImageList.add(R.drawable.efct9);
        effectImageList.add(R.drawable.efct10);
        effectImageList.add(R.drawable.efct11);
        effectImageList.add(R.drawable.efct12);
        effectImageList.add(R.drawable.efct13);
        effectImageList.add(R.drawable.efct14);
        effectImageList.add(R.drawable.efct15);
        effectImageList.add(R.drawable.efct16);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Clears the static IsEffect before finishing, so the next editing screen starts in
            // clip-art mode.
            case R.id.layoutBack:
                IsEffect = false;
                seekBarOp.setVisibility(View.GONE);
                finish();
                break;
            // Each category case works the same way. It deselects clip arts, hides the SeekBar
            // only if it was serving the effect, builds a fresh adapter, and toggles its own row
            // so a second tap closes it. Every other row is hidden, so at most one is open.
            case R.id.tattoo_layout:
                DisableAll();
                if (IsEffect) {
                    seekBarOp.setVisibility(View.GONE);
                }
                IsEffect = false;
                listAdapter = new gpe_ARecyclerViewAdp(gpe_EditingActivity.this, stickerImageList);
                sticker_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                sticker_recycler_view.setAdapter(listAdapter);
                if (sticker_recycler_view.getVisibility() == View.VISIBLE)
                    sticker_recycler_view.setVisibility(View.GONE);
                else
                    sticker_recycler_view.setVisibility(View.VISIBLE);

                hand_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);
                break;
            case R.id.hand_layout:
                DisableAll();
                if (IsEffect) {
                    seekBarOp.setVisibility(View.GONE);
                }
                IsEffect = false;
                listAdapter = new gpe_ARecyclerViewAdp(gpe_EditingActivity.this, handImageList);
                hand_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                hand_recycler_view.setAdapter(listAdapter);
                if (hand_recycler_view.getVisibility() == View.VISIBLE)
                    hand_recycler_view.setVisibility(View.GONE);
                else
                    hand_recycler_view.setVisibility(View.VISIBLE);

                sticker_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);
                break;
            case R.id.head_layout:
                DisableAll();
                if (IsEffect) {
                    seekBarOp.setVisibility(View.GONE);
                }
                IsEffect = false;
                listAdapter = new gpe_ARecyclerViewAdp(gpe_EditingActivity.this, headImageList);
                head_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                head_recycler_view.setAdapter(listAdapter);
                if (head_recycler_view.getVisibility() == View.VISIBLE)
                    head_recycler_view.setVisibility(View.GONE);
                else
                    head_recycler_view.setVisibility(View.VISIBLE);

                sticker_recycler_view.setVisibility(View.GONE);
                hand_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);
                break;
            case R.id.vampire_layout:
                DisableAll();
                if (IsEffect) {
                    seekBarOp.setVisibility(View.GONE);
                }
                IsEffect = false;
                listAdapter = new gpe_ARecyclerViewAdp(gpe_EditingActivity.this, vampireImageList);
                vampire_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                vampire_recycler_view.setAdapter(listAdapter);
                if (vampire_recycler_view.getVisibility() == View.VISIBLE)
                    vampire_recycler_view.setVisibility(View.GONE);
                else
                    vampire_recycler_view.setVisibility(View.VISIBLE);
                sticker_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                hand_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);
                break;
            case R.id.zombie_layout:
                DisableAll();
                if (IsEffect) {
                    seekBarOp.setVisibility(View.GONE);
                }
                IsEffect = false;
                listAdapter = new gpe_ARecyclerViewAdp(gpe_EditingActivity.this, zombieImageList);
                zombie_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                zombie_recycler_view.setAdapter(listAdapter);
                if (zombie_recycler_view.getVisibility() == View.VISIBLE)
                    zombie_recycler_view.setVisibility(View.GONE);
                else
                    zombie_recycler_view.setVisibility(View.VISIBLE);


                sticker_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                hand_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);
                break;
            // IsEffect is set before the SeekBar is shown, so the setProgress below applies
            // EffectProgress to the overlay alpha.
            case R.id.effect_layout:
                DisableAll();
                IsEffect = true;

                // Unlike the other cases, the adapter is attached here before the layout manager.
                listAdapter = new gpe_ARecyclerViewAdp(gpe_EditingActivity.this, effectImageList);
                effect_recycler_view.setAdapter(listAdapter);
                effect_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // Closing the row also hides the SeekBar. Opening it shows the SeekBar only when
                // an effect background is already set, since with no overlay there is nothing to
                // fade.
                if (effect_recycler_view.getVisibility() == View.VISIBLE) {
                    effect_recycler_view.setVisibility(View.GONE);
                    seekBarOp.setVisibility(View.GONE);
                } else {
                    effect_recycler_view.setVisibility(View.VISIBLE);
                    Log.d("MyLog", "Drw " + effectImage.getBackground());
                    if (effectImage.getBackground() != null) {
                        seekBarOp.setVisibility(View.VISIBLE);
                        seekBarOp.setProgress(EffectProgress);
                    }
                }
                sticker_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                hand_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);

                break;
            // Closes every row and the SeekBar, then starts the text screen. Its result comes back
            // through onActivityResult with REQ_TEXT.
            case R.id.text_layout:
                DisableAll();
                IsEffect = false;
                seekBarOp.setVisibility(View.GONE);
                sticker_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                hand_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);

                Intent text = new Intent(getApplicationContext(), gpe_TextDemosActivity.class);
                startActivityForResult(text, REQ_TEXT);
                break;
            // DisableAll and removeStickerBorder run first, so the clip arts and the current text
            // sticker are captured out of their selected or edit state.
            case R.id.imgSave:
                DisableAll();
                IsEffect = false;
                seekBarOp.setVisibility(View.GONE);
                removeStickerBorder();
                mainFrame.setDrawingCacheEnabled(true);
                // createBitmap makes a copy because turning the drawing cache off right after
                // releases the cached bitmap.
                Bitmap bitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
                mainFrame.setDrawingCacheEnabled(false);
                gpe_Util.saveImage(this, bitmap, "InjuryPhoto");
                // The share screen starts before the ad is shown, and any exception from show() is
                // caught and printed so the save still completes.
                startActivity(new Intent(getApplicationContext(), gpe_ShareAct.class));
                try {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A tap on the empty sticker area deselects everything. When an overlay exists the
            // SeekBar switches back to effect mode at the stored EffectProgress; otherwise the
            // mode becomes clip-art and the SeekBar is left as it was.
            case R.id.sticker_framelayout:
                DisableAll();
                removeStickerBorder();
                IsEffect = false;
                if (effectImage.getBackground() != null) {
                    IsEffect = true;
                    seekBarOp.setVisibility(View.VISIBLE);
                    seekBarOp.setProgress(EffectProgress);
                }

                sticker_recycler_view.setVisibility(View.GONE);
                hand_recycler_view.setVisibility(View.GONE);
                head_recycler_view.setVisibility(View.GONE);
                vampire_recycler_view.setVisibility(View.GONE);
                zombie_recycler_view.setVisibility(View.GONE);
                effect_recycler_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Counts connecting as online; getActiveNetworkInfo returns null with no active network, which
     * gives false.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        return nInfo != null && nInfo.isConnectedOrConnecting();
    }

    /**
     * Calls disableAll on every gpe_ClipArts child of sticker_framelayout. Other children, such as
     * text stickers, are skipped by the instanceof check.
     */
    private void DisableAll() {
        for (int i = 0; i < sticker_framelayout.getChildCount(); i++) {
            if (sticker_framelayout.getChildAt(i) instanceof gpe_ClipArts) {
                // Looks the child up again through the activity by the id assigned from scounter,
                // rather than casting the child it already has.
                gpe_ClipArts clipArt = findViewById(sticker_framelayout.getChildAt(i).getId());
                clipArt.disableAll();
            }
        }
    }

    /**
     * Same walk as DisableAll, calling setop on each gpe_ClipArts child; it runs whenever the
     * SeekBar changes in clip-art mode.
     */
    public void ChangeOp() {
        for (int i = 0; i < sticker_framelayout.getChildCount(); i++) {
            if (sticker_framelayout.getChildAt(i) instanceof gpe_ClipArts) {
                gpe_ClipArts clipArt = findViewById(sticker_framelayout.getChildAt(i).getId());
                clipArt.setop();
            }
        }
    }

    /**
     * Request code that ties the text screen's result to addTextSticker in onActivityResult.
     */
    private static final int REQ_TEXT = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQ_TEXT adds a sticker; a cancelled text screen leaves the
        // frame unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_TEXT) {
                addTextSticker();
            }
        }
    }

    /**
     * Wraps the static gpe_TextDemosActivity.finalBitmapText in a new gpe_AStickerView, so the
     * text screen must set that field before it returns RESULT_OK.
     */
    private void addTextSticker() {
        final gpe_AStickerView ASV = new gpe_AStickerView(this);
        ASV.setBitmap(gpe_TextDemosActivity.finalBitmapText);
        ASV.setOperationListener(new gpe_AStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the order list and the frame, so mViews and the
                // layout stay in step.
                mViews.remove(ASV);
                sticker_framelayout.removeView(ASV);
            }

            @Override
            public void onEdit(gpe_AStickerView stickerView) {
                // mCurrentView is already set here, because setCurrentEdit ran for the first
                // sticker that was added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(gpe_AStickerView stickerView) {
                // A sticker that is already last returns early.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // For example, with mViews [A, B, C], onTop(A) gives position 0, and after
                // removing and appending the list is [B, C, A]. Adding at index size() is the same
                // as appending.
                View nextChild = mViews.remove(position);
                mViews.add(mViews.size(), nextChild);
                // Moves the sticker above every other child of sticker_framelayout, clip arts
                // included, since they share this parent.
                sticker_framelayout.bringChildToFront(stickerView);
            }
        });

        // MATCH_PARENT in both directions makes the text sticker view cover the whole frame.
        sticker_framelayout.addView(ASV, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViews.add(ASV);

        // The new sticker becomes the one in edit state, and the previous one is taken out of it.
        setCurrentEdit(ASV);

    }

    /**
     * Keeps at most one text sticker in edit state: the old one is cleared before the new one is
     * set.
     */
    private void setCurrentEdit(gpe_AStickerView ASV) {
        if (null != mCurrentView) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = ASV;
        mCurrentView.setInEdit(true);
    }

    /**
     * Null until the first text sticker is added. removeStickerBorder and setCurrentEdit check for
     * that.
     */
    private gpe_AStickerView mCurrentView;

    /**
     * Clears edit state only on the current text sticker; no other sticker is left in edit state,
     * because setCurrentEdit and onEdit clear the previous one first.
     */
    protected void removeStickerBorder() {
        if (null != mCurrentView) {
            mCurrentView.setInEdit(false);
        }
    }


    /**
     * Turns single taps on RecyclerView rows into item clicks carrying the adapter position. It is
     * a static nested class, so it reaches the activity only through the listener it is given.
     */
    private static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        GestureDetector mGestureDetector;
        private final OnItemClickListener mListener;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // The detector's GestureListener returns true only from onSingleTapUp, so scrolls and
            // long presses are not reported as clicks.
            mGestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // The detector only sees events over a child view, because the && chain checks
            // childView and mListener before it calls onTouchEvent.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false never captures the gesture, so the RecyclerView keeps scrolling
            // normally.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
        }

        class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        }

    }


    /**
     * Adds the tapped item as a new gpe_ClipArts on sticker_framelayout. The hand, head, vampire
     * and zombie listeners below do the same with their own lists.
     */
    private class stickerListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            seekBarOp.setVisibility(View.VISIBLE);
            // setProgress fires onProgressChanged; with IsEffect false this runs ChangeOp over the
            // clip arts already on the frame, before the new one is added.
            seekBarOp.setProgress(SeekProgress);
            scounter = scounter + 1;
            final gpe_ClipArts ca = new gpe_ClipArts(gpe_EditingActivity.this, options, "drawable://" + String.valueOf(stickerImageList.get(position)));
            // The id comes from scounter, so each clip art made in this activity gets its own id
            // for DisableAll and ChangeOp to find.
            ca.setId(scounter);

            sticker_framelayout.addView(ca);

            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a clip art raises it above its siblings in sticker_framelayout.
                    ca.bringToFront();
                }
            });
        }
    }

    private class handListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            seekBarOp.setVisibility(View.VISIBLE);
            seekBarOp.setProgress(SeekProgress);
            scounter = scounter + 1;
            // Same steps as stickerListener, with the id taken from handImageList at the tapped
            // position.
            final gpe_ClipArts ca = new gpe_ClipArts(gpe_EditingActivity.this, options, "drawable://" + String.valueOf(handImageList.get(position)));
            ca.setId(scounter);

            sticker_framelayout.addView(ca);
            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ca.bringToFront();
                }
            });
        }
    }

    private class headListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            seekBarOp.setVisibility(View.VISIBLE);
            seekBarOp.setProgress(SeekProgress);
            scounter = scounter + 1;
            // Same steps as stickerListener, with the id taken from headImageList at the tapped
            // position.
            final gpe_ClipArts ca = new gpe_ClipArts(gpe_EditingActivity.this, options, "drawable://" + String.valueOf(headImageList.get(position)));
            ca.setId(scounter);
            sticker_framelayout.addView(ca);

            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ca.bringToFront();
                }
            });
        }
    }

    private class vampireListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            seekBarOp.setVisibility(View.VISIBLE);
            seekBarOp.setProgress(SeekProgress);
            scounter = scounter + 1;
            // Same steps as stickerListener, with the id taken from vampireImageList at the tapped
            // position.
            final gpe_ClipArts ca = new gpe_ClipArts(gpe_EditingActivity.this, options,    "drawable://" + String.valueOf(vampireImageList.get(position)));
            ca.setId(scounter);
            sticker_framelayout.addView(ca);

            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ca.bringToFront();
                }
            });
        }
    }

    private class zombieListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            seekBarOp.setVisibility(View.VISIBLE);
            seekBarOp.setProgress(SeekProgress);
            scounter = scounter + 1;
            // Same steps as stickerListener, with the id taken from zombieImageList at the tapped
            // position.
            final gpe_ClipArts ca = new gpe_ClipArts(gpe_EditingActivity.this, options, "drawable://" + String.valueOf(zombieImageList.get(position)));
            ca.setId(scounter);

            sticker_framelayout.addView(ca);

            ca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ca.bringToFront();
                }
            });
        }
    }

    /**
     * Sets or clears the overlay from the effect row. IsEffect was set to true when the row was
     * opened, so SeekBar changes here go to the overlay alpha.
     */
    private class effectListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {

            seekBarOp.setVisibility(View.GONE);
            // Reapplies the stored EffectProgress through onProgressChanged. Because alpha is on
            // the view, not the drawable, it stays the same when a different effect is picked.
            seekBarOp.setProgress(EffectProgress);

            // Position 0 is the _none entry: it removes the background and leaves the SeekBar
            // hidden. Any other position sets that drawable and shows the SeekBar.
            if (position == 0) {
                effectImage.setBackgroundDrawable(null);
            } else {
                seekBarOp.setVisibility(View.VISIBLE);
                effectImage.setBackgroundResource(effectImageList.get(position));
            }
        }
    }
}
