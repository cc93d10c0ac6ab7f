package ir.lormeto.tagheerkon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import ir.lormeto.tagheerkon.activity.EraserActivity;

import java.util.ArrayList;

/**
 * The eraser's canvas. It edits a copy of the picture, drawn fitted into the view, with the tool
 * EraserActivity's static flags name: zoom (pinch zooms, one finger pans), erase (the finger clears
 * a stroke at the offset distance above it) or auto erase (a touch clears the connected area of
 * similar colour). Every stroke or auto-erase touch is one step of undo and redo.
 */
public class EraserView extends View {

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final ArrayList<Bitmap> steps = new ArrayList<>();
    private int currentStep;

    /** Zoom and pan on top of the fitted picture. */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();

    private int brushSize = 30;
    private int offsetDistance = 150;
    private int thresholdSize = 20;
    private boolean flag_erase;
    private boolean touching;
    private float fingerX, fingerY, pointX, pointY;
    private float prevX, prevY, prevSpan;

    private final Paint erasePaint = new Paint();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context, Bitmap source) {
        super(context);
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        steps.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    private Matrix drawMatrix() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        drawMatrix.postConcat(zoomMatrix);
        return drawMatrix;
    }

    /** Maps the view onto the picture. */
    private Matrix inverse() {
        Matrix inverse = new Matrix();
        drawMatrix().invert(inverse);
        return inverse;
    }

    private float[] toBitmap(float x, float y) {
        float[] point = {x, y};
        inverse().mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, drawMatrix(), null);
        if (flag_erase && EraserActivity.flag_erase) {
            circlePaint.setColor(Color.RED);
            canvas.drawCircle(pointX, pointY, brushSize / 2f, circlePaint);
            circlePaint.setColor(Color.BLUE);
            canvas.drawCircle(fingerX, fingerY, 20, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (EraserActivity.flag_zoom) {
            zoom(event, action);
        } else if (EraserActivity.flag_erase) {
            fingerX = event.getX();
            fingerY = event.getY();
            updateOffsetCircle();
            if (action == MotionEvent.ACTION_DOWN) {
                touching = true;
            } else if (action == MotionEvent.ACTION_MOVE && touching) {
                // The stroke from the last erase spot to this one, mapped onto the picture.
                Matrix inverse = inverse();
                float[] line = {prevX, prevY - offsetDistance, pointX, pointY};
                inverse.mapPoints(line);
                erasePaint.setStrokeWidth(inverse.mapRadius(brushSize));
                bitmapCanvas.drawLine(line[0], line[1], line[2], line[3], erasePaint);
            } else if (action == MotionEvent.ACTION_UP && touching) {
                touching = false;
                addStep();
            }
            prevX = fingerX;
            prevY = fingerY;
        } else if (EraserActivity.Auto_Erase && action == MotionEvent.ACTION_DOWN) {
            float[] point = toBitmap(event.getX(), event.getY());
            if (autoErase((int) point[0], (int) point[1])) {
                addStep();
            }
        }
        invalidate();
        return true;
    }

    private void zoom(MotionEvent event, int action) {
        int count = action == MotionEvent.ACTION_POINTER_UP ? 1 : Math.min(event.getPointerCount(), 2);
        int first = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float x = event.getX(first), y = event.getY(first), span = 0;
        if (count == 2) {
            x = (event.getX(0) + event.getX(1)) / 2;
            y = (event.getY(0) + event.getY(1)) / 2;
            span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        if (action == MotionEvent.ACTION_MOVE) {
            zoomMatrix.postTranslate(x - prevX, y - prevY);
            if (count == 2 && prevSpan > 0) {
                zoomMatrix.postScale(span / prevSpan, span / prevSpan, x, y);
            }
        }
        prevX = x;
        prevY = y;
        prevSpan = span;
    }

    /**
     * Clears the area connected to (x, y) whose colour lies within the threshold of the colour
     * there, in each of alpha, red, green and blue. Returns whether anything was cleared.
     */
    private boolean autoErase(int x, int y) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int seed = pixels[y * width + x];
        if (seed == Color.TRANSPARENT) {
            return false;
        }
        boolean[] seen = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0, tail = 0;
        queue[tail++] = y * width + x;
        seen[y * width + x] = true;
        while (head < tail) {
            int index = queue[head++];
            pixels[index] = Color.TRANSPARENT;
            int px = index % width, py = index / width;
            int[] next = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1,
                    py > 0 ? index - width : -1, py < height - 1 ? index + width : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && similar(pixels[n], seed)) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    private boolean similar(int color, int seed) {
        return Math.abs(Color.alpha(color) - Color.alpha(seed)) <= thresholdSize
                && Math.abs(Color.red(color) - Color.red(seed)) <= thresholdSize
                && Math.abs(Color.green(color) - Color.green(seed)) <= thresholdSize
                && Math.abs(Color.blue(color) - Color.blue(seed)) <= thresholdSize;
    }

    private void addStep() {
        while (steps.size() > currentStep + 1) {
            steps.remove(steps.size() - 1);
        }
        steps.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        currentStep++;
    }

    private void showStep(int step) {
        currentStep = step;
        bitmap = steps.get(step).copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        invalidate();
    }

    public void reDrawUndo() {
        if (currentStep > 0) {
            showStep(currentStep - 1);
        }
    }

    public void reDrawRedo() {
        if (currentStep < steps.size() - 1) {
            showStep(currentStep + 1);
        }
    }

    /** Whether the picture is zoomed or moved from its fitted place. */
    public boolean isZoomed() {
        return !zoomMatrix.isIdentity();
    }

    /** Puts the picture back as fitted. */
    public void resetZoom() {
        zoomMatrix.reset();
        invalidate();
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        invalidate();
    }

    public void setOffsetDistanceSize(int offsetDistance) {
        this.offsetDistance = offsetDistance;
        updateOffsetCircle();
    }

    public void setThresholdSize(int thresholdSize) {
        this.thresholdSize = thresholdSize;
    }

    public void setFlagErase(boolean flag_erase) {
        this.flag_erase = flag_erase;
        invalidate();
    }

    /** Puts the finger circle in the middle of the view, with the erase spot above it. */
    public void centerCircles() {
        fingerX = getWidth() / 2f;
        fingerY = getHeight() / 2f;
        updateOffsetCircle();
    }

    /** Keeps the erase spot at the offset distance above the finger. */
    public void updateOffsetCircle() {
        pointX = fingerX;
        pointY = fingerY - offsetDistance;
        invalidate();
    }

    /** Hides the erase circles. */
    public void hideCircles() {
        flag_erase = false;
        invalidate();
    }

    /** The tool in force: 1 zoom, 2 erase, 3 auto erase. */
    public int getActiveTool() {
        if (EraserActivity.Auto_Erase) {
            return 3;
        }
        return EraserActivity.flag_erase ? 2 : 1;
    }

    /** The edited picture at its own size. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
