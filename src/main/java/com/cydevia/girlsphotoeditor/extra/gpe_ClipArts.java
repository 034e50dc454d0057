/*
 * Builds a clip art view that inflates its own layout, loads its image through Universal Image
 * Loader and wires three touch paths. The image's listener handles dragging and tapping. The
 * handle's listener scales and turns the view around a centre that it captures on ACTION_DOWN. The
 * delete control removes the view from its parent. enableAll runs only on a tap. disableAll and
 * setop are public and take effect only when outside code calls them; setop reads the editor's
 * static SeekProgress.
 */
package com.cydevia.girlsphotoeditor.extra;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydevia.girlsphotoeditor.R;
import com.cydevia.girlsphotoeditor.gpe_EditingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A clip art over the photo: dragged to move, scaled and turned by its corner handle, removed by
 * its delete control. A tap calls performClick, so the editor's click listener runs.
 */
public class gpe_ClipArts extends RelativeLayout {

    ImageView image, delete, resize;
    /**
     * Drag state holds raw screen coordinates and the view's start position. Resize state holds
     * the clip art's screen centre and the distance, angle, rotation and image width at the
     * handle's ACTION_DOWN. Both gestures measure from their own start point, not from the
     * previous event.
     */
    private float downX, downY, startX, startY, centerX, centerY, startDist, startAngle, startRotation;
    private int startSize;
    /**
     * Latches true once a drag passes the touch slop. Small jitter during a tap therefore neither
     * moves the view nor stops the tap from counting.
     */
    private boolean moved;

    public gpe_ClipArts(Context context, DisplayImageOptions options, String uri) {
        super(context);
        inflate(context, R.layout.gpe_clipart, this);
        image = findViewById(R.id.clipart_image);
        delete = findViewById(R.id.clipart_delete);
        resize = findViewById(R.id.clipart_resize);
        // addView keeps these params, so a new clip art starts in the middle of the frame.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);
        // The load is asynchronous, so the image can appear after the constructor returns.
        // Universal Image Loader must already be initialised.
        ImageLoader.getInstance().displayImage(uri, image, options);

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(gpe_ClipArts.this);
            }
        });

        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = getX();
                        startY = getY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down at raw (50, 50), then a move to (80, 90) gives dx 30, dy
                        // 40 and a distance of 50. That is past the slop, so X becomes startX + 30
                        // and Y becomes startY + 40.
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            moved = true;
                        }
                        if (moved) {
                            setX(startX + dx);
                            setY(startY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            enableAll();
                            performClick();
                        }
                        break;
                }
                // Returning true for every action keeps the following MOVE and UP events coming to
                // this listener.
                return true;
            }
        });

        // The handle scales the image by the finger's distance from the centre and turns the
        // whole clip art by the change of its angle.
        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    ((View) getParent()).getLocationOnScreen(location);
                    // getX and getY ignore rotation, and a view turns about its centre by default.
                    // This point therefore stays the on-screen centre however far the view has
                    // turned.
                    centerX = location[0] + getX() + getWidth() / 2f;
                    centerY = location[1] + getY() + getHeight() / 2f;
                    startDist = distance(event);
                    startAngle = angle(event);
                    startRotation = getRotation();
                    startSize = image.getLayoutParams().width;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDist > 0) {
                    // The size is startSize times the current distance over the start distance,
                    // floored at the delete control's width. Example: a start distance of 85 px
                    // and a current one of 170 px give twice startSize.
                    int size = Math.max(delete.getWidth(), (int) (startSize * distance(event) / startDist));
                    image.getLayoutParams().width = size;
                    image.getLayoutParams().height = size;
                    image.requestLayout();
                    // atan2 with y pointing down grows clockwise, which matches setRotation. A
                    // finger swept from 45 to 135 degrees adds 90 to the rotation held at
                    // ACTION_DOWN.
                    setRotation(startRotation + angle(event) - startAngle);
                }
                return true;
            }
        });
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    private void enableAll() {
        image.setBackgroundResource(R.drawable.clipart_border);
        // Runs only for a tap that didn't move, before performClick.
        delete.setVisibility(VISIBLE);
        resize.setVisibility(VISIBLE);
    }

    /**
     * Hides the border and the controls.
     */
    public void disableAll() {
        image.setBackground(null);
        // INVISIBLE keeps the controls' space in the layout, so the clip art's size doesn't change
        // when they hide.
        delete.setVisibility(INVISIBLE);
        resize.setVisibility(INVISIBLE);
    }

    public void setop() {
        // Example: a progress of 51 gives an alpha of 0.2, and 255 gives fully opaque. Only the
        // image fades; the controls keep their alpha.
        image.setAlpha(gpe_EditingActivity.SeekProgress / 255f);
    }
}
