/*
 * Keeps the sticker's placement in one Matrix from bitmap pixels to view pixels. onSizeChanged
 * centres the bitmap once per setBitmap, onDraw draws through the matrix, and touches change it. A
 * down event chooses the action by testing, in order, the delete handle, the rotate handle (both
 * only in edit) and the bitmap itself; moves then translate, or rotate and scale about the centre,
 * and up or cancel ends the gesture. The listener hears of delete taps, of a sticker asking to be
 * edited and of it coming to the front.
 */
package ir.lormeto.tagheerkon.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker laid over the whole picture. It draws its bitmap through a matrix; in edit mode a
 * frame, a delete handle at the top-left corner and a rotate-and-scale handle at the bottom-right
 * one. Touches outside the sticker and its handles pass on to the views beneath.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * mode holds what the current down started; it stays NONE after a delete tap, so the rest of
     * that gesture changes nothing.
     */
    private static final int NONE = 0, DRAG = 1, ROTATE = 2;
    private static final float HANDLE_RADIUS = 24;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private boolean isInEdit;
    /**
     * False until the matrix is centred for the current bitmap; setBitmap clears it, and once set,
     * later size changes leave a moved sticker where it is.
     */
    private boolean positioned;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        deletePaint.setColor(Color.RED);
        rotatePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        positioned = false;
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!positioned && mBitmap != null && w > 0) {
            // Example: a 96x64 bitmap in a 400x300 view is shifted by (152, 118).
            matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
            positioned = true;
        }
    }

    /** The four corners of the bitmap on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps from 3 to 0, so the fourth edge closes the frame at the top-left corner.
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], framePaint);
            }
            canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, deletePaint);
            canvas.drawCircle(c[4], c[5], HANDLE_RADIUS, rotatePaint);
        }
    }

    private boolean onSticker(float x, float y) {
        // Inverting maps the touch back into bitmap pixels, so one bounds test works at any
        // rotation or scale; the edges count as inside.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so where it overlaps the rotate handle or the
                // body on a small sticker, the tap deletes.
                if (isInEdit && Math.hypot(x - c[0], y - c[1]) <= HANDLE_RADIUS) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (isInEdit && Math.hypot(x - c[4], y - c[5]) <= HANDLE_RADIUS) {
                    mode = ROTATE;
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    // A tap on a sticker that is not in edit asks the listener to make it the
                    // edited one; onTop follows in every case, after bringToFront raises it among
                    // its siblings.
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on down lets the parent offer the gesture to the views
                    // beneath, and this view gets none of its later events.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ROTATE) {
                    // Turns and scales about the sticker's centre, so the handle follows the finger.
                    float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    // Rotation is the change of the finger's angle about the mapped centre, and
                    // scale is the ratio of its distances. Example: moving from (48,32) off the
                    // centre to (-40,60) turns by 123.7-33.7 = 90 degrees and scales by 72.1/57.7
                    // = 1.25.
                    double before = Math.atan2(lastY - center[1], lastX - center[0]);
                    double after = Math.atan2(y - center[1], x - center[0]);
                    float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                    matrix.postRotate((float) Math.toDegrees(after - before), center[0], center[1]);
                    matrix.postScale(scale, scale, center[0], center[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every handled event, so each move applies only the step since the previous
        // event.
        lastX = x;
        lastY = y;
        return true;
    }
}
