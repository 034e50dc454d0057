/*
 * Holds the sticker's placement in one Matrix that maps bitmap coordinates to view coordinates.
 * onSizeChanged centres it on the first layout, a drag post-translates it, and the handle
 * post-scales and post-rotates it about the bitmap's mapped centre. corners() maps the bitmap's
 * corners through that matrix, and both drawing and hit tests use them, so the border and controls
 * follow every change. Touches are reported to an OperationListener, which must be set before the
 * first touch, because onTouchEvent calls it without a check.
 */
package com.cydevia.girlsphotoeditor.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.cydevia.girlsphotoeditor.R;

/**
 * A text sticker: its bitmap is drawn by a matrix over the whole frame. In edit mode a border,
 * a delete control (top left) and a scale and turn handle (bottom right) are drawn.
 */
public class gpe_AStickerView extends View {

    /**
     * The view never removes or reorders itself; each of these calls leaves that to the listener.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(gpe_AStickerView stickerView);

        void onTop(gpe_AStickerView stickerView);
    }

    /**
     * The current gesture. It is chosen on ACTION_DOWN and reset by any action other than DOWN or
     * MOVE.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private Bitmap mBitmap;
    private final Bitmap deleteBitmap, resizeBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isInEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * The last touch point for a drag, and the last distance and angle from the centre for the
     * handle. Each move applies only the change since the previous event.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public gpe_AStickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_resize);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        // mBitmap must be set before the first layout and draw, because both use it. Resetting the
        // matrix drops any earlier move, scale or turn.
        mBitmap = bitmap;
        matrix.reset();
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centred once, on the first layout.
        if (oldw == 0 && oldh == 0) {
            // Example: a 1000x800 view and a 200x100 bitmap give a shift of (400, 350).
            matrix.postTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    /**
     * The bitmap's corners on the view, clockwise from the top left: x0, y0, ... x3, y3.
     */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        // The mapping includes scale and rotation, so after a turn the corners no longer form an
        // axis-aligned box.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < c.length; i += 2) {
                // The modulo wraps the last edge back to the first corner: i = 6 draws from (x3,
                // y3) to (x0, y0).
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % c.length], c[(i + 3) % c.length], borderPaint);
            }
            // Centred on the top-left corner, which is where the touch test looks for it.
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() / 2f, c[1] - deleteBitmap.getHeight() / 2f, null);
            // Centred on corner 2, the bottom right, which is where the handle's touch test looks.
            canvas.drawBitmap(resizeBitmap, c[4] - resizeBitmap.getWidth() / 2f, c[5] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    private boolean near(float x, float y, float cx, float cy, Bitmap control) {
        // A hit is any point within a circle whose radius is half the control bitmap's width,
        // centred on the corner.
        return Math.hypot(x - cx, y - cy) <= control.getWidth() / 2f;
    }

    private boolean inBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap coordinates lets one rectangle test work for any
        // move, scale or turn.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The lower bounds are inclusive and the upper bounds exclusive, so the bitmap's own
        // top-left corner counts as inside.
        return point[0] >= 0 && point[1] >= 0 && point[0] < mBitmap.getWidth() && point[1] < mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        // The bitmap's centre, and the touch's distance and angle from it, for the handle.
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        // The midpoint of the diagonal from corner 0 to corner 2 is the centre under any
        // transform. atan2 with y pointing down grows clockwise, the same direction as postRotate.
        float dist = (float) Math.hypot(x - cx, y - cy), angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The controls react only in edit mode, because they are drawn only then. Delete
                // is checked before the handle and before the bitmap.
                if (isInEdit && near(x, y, c[0], c[1], deleteBitmap)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (isInEdit && near(x, y, c[4], c[5], resizeBitmap)) {
                    mode = RESIZE;
                    lastDist = dist;
                    lastAngle = angle;
                    return true;
                }
                // A touch outside the bitmap is left to the views beneath.
                if (!inBitmap(x, y)) {
                    return false;
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                // onEdit fires only when a sticker not in edit mode is grabbed, while onTop fires
                // on every grab of the bitmap.
                if (!isInEdit) {
                    operationListener.onEdit(this);
                }
                operationListener.onTop(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE && lastDist > 0) {
                    // Example: a distance of 100 moving to 200 and an angle of 45 moving to 135
                    // scale by 2 and turn by 90. Both happen about the centre, so the centre stays
                    // fixed.
                    matrix.postScale(dist / lastDist, dist / lastDist, cx, cy);
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDist = dist;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            default:
                // UP, CANCEL and a second finger's ACTION_POINTER_DOWN all land here. Moves after
                // that change nothing until the next DOWN.
                mode = NONE;
                return true;
        }
    }
}
