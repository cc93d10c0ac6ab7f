/*
 * Turns a touch stream into changes of a view's translation, scale and rotation. Each event's
 * finger centroid, and the span and angle between the first two fingers, are compared with the
 * same values from the previous event, which are kept in four fields. Only ACTION_MOVE applies the
 * differences; every event, including down and up, just stores the new values, so adding or
 * lifting a finger resets the baseline instead of making the view jump.
 */
package ir.lormeto.tagheerkon.MultiTouchListener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a view with one finger, and pinch-scale and rotate it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float mPrevX, mPrevY, mPrevSpan, mPrevAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The fingers are taken in the parent's coordinates, which do not move with the view.
        int count = event.getPointerCount();
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // The lifted finger no longer counts.
            int up = event.getActionIndex();
            // Shifts the later x,y pairs down over the lifted finger's pair; with three fingers
            // and index 1 lifting, the first four slots become x0,y0,x2,y2.
            System.arraycopy(points, up * 2 + 2, points, up * 2, points.length - up * 2 - 2);
            count--;
        }
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += points[i * 2] / count;
            y += points[i * 2 + 1] / count;
        }
        float span = 0, angle = 0;
        if (count > 1) {
            float dx = points[2] - points[0];
            float dy = points[3] - points[1];
            span = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - mPrevX);
            view.setTranslationY(view.getTranslationY() + y - mPrevY);
            // mPrevSpan is 0 after any one-finger event, so the first two-finger move only records
            // the span instead of dividing by zero; a span going from 40 to 80 doubles both
            // scales.
            if (count > 1 && mPrevSpan > 0) {
                float scale = view.getScaleX() * span / mPrevSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - mPrevAngle);
            }
        }
        mPrevX = x;
        mPrevY = y;
        mPrevSpan = span;
        mPrevAngle = angle;
        return true;
    }
}
