/*
 * Robolectric tests that drive the eraser screen, both alone and through a round trip from the
 * editing screen, with clicks and hand-built touch events. Pictures go in and out through the
 * static fields Utility.gallery_bitmap and Utility.effect_bitmap. So each test sets the field it
 * needs before building an activity, and it reads the result only after the eraser has finished.
 * Results are checked by reading pixel alpha: 0 where a stroke or auto erase cleared the picture,
 * 255 where it was left.
 */
package ir.lormeto.tagheerkon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.lormeto.tagheerkon.Utils.Utility;
import ir.lormeto.tagheerkon.activity.EraserActivity;
import ir.lormeto.tagheerkon.activity.ImageEditingActvity;
import ir.lormeto.tagheerkon.activity.ShareImageActivity;
import ir.lormeto.tagheerkon.widget.EraserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /**
     * Takes the first child of the paint layout. It fails with a ClassCastException if that child
     * is not an EraserView.
     */
    private static EraserView eraserView(EraserActivity eraser) {
        return (EraserView) ((RelativeLayout) eraser.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    /** An erase stroke whose spot, 150 above the finger, runs across the middle of the view. */
    private static void eraseStroke(EraserActivity eraser) {
        // The pan test shows that, before this click, one finger moves the picture, and after it
        // the same touches erase.
        eraser.findViewById(R.id.zoom).performClick();
        EraserView view = eraserView(eraser);
        // The finger runs 150 below the centre line so the spot lands on it, e.g. height 800 puts
        // the finger at 550 and the spot at 400. It sweeps from a quarter to three quarters of the
        // width, passing over the centre column.
        float w = view.getWidth(), y = view.getHeight() / 2f + 150;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w * 3 / 4, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 3 / 4, y, 0));
    }

    /**
     * Negative dy reads above the centre, so dy -40 looks 40 rows up.
     */
    private static int middle(Bitmap bitmap, int dy) {
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2 + dy));
    }

    @Test
    public void editRoundTripBringsBackTheErasedPicture() {
        Utility.gallery_bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Utility.gallery_bitmap.eraseColor(Color.GRAY);
        ImageEditingActvity editing = Robolectric.buildActivity(ImageEditingActvity.class).setup().get();
        ImageView image = (ImageView) editing.findViewById(R.id.img_editing_image);

        editing.findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(editing).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), edit.getComponent().getClassName());
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, edit).setup().get();
        eraseStroke(eraser);
        eraser.findViewById(R.id.back).performClick();
        // Hands the eraser's result code and intent back to the editing screen as its activity
        // result.
        shadowOf(editing).receiveResult(edit, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());
        // Leaving by back leaves the shown picture as the same gallery bitmap object, not an
        // erased copy.
        assertSame(Utility.gallery_bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        editing.findViewById(R.id.ll_edit).performClick();
        edit = shadowOf(editing).getNextStartedActivity();
        eraser = Robolectric.buildActivity(EraserActivity.class, edit).setup().get();
        eraseStroke(eraser);
        eraser.findViewById(R.id.donelayout).performClick();
        // Runs main-looper work queued up to one second ahead, so the result is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, shadowOf(eraser).getResultCode());
        shadowOf(editing).receiveResult(edit, 2, shadowOf(eraser).getResultIntent());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // After done with code 2, the editing screen shows Utility.effect_bitmap itself, cleared
        // at the centre yet opaque 40 rows above it, which is outside the stroke's band.
        assertSame(Utility.effect_bitmap, shown);
        assertEquals(0, middle(shown, 0));
        assertEquals(255, middle(shown, -40));
    }

    @Test
    public void everythingErasedComesBackEmptyAndSaves() {
        Utility.gallery_bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Utility.gallery_bitmap.eraseColor(Color.GRAY);
        ImageEditingActvity editing = Robolectric.buildActivity(ImageEditingActvity.class).setup().get();
        editing.findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(editing).getNextStartedActivity();
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, edit).setup().get();
        // On a uniform grey picture, one auto-erase touch at the centre is expected to clear it
        // everywhere.
        eraser.findViewById(R.id.auto_erase).performClick();
        EraserView view = eraserView(eraser);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        eraser.findViewById(R.id.donelayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, shadowOf(eraser).getResultCode());
        assertEquals(0, middle(Utility.effect_bitmap, 0));
        shadowOf(editing).receiveResult(edit, 2, shadowOf(eraser).getResultIntent());
        // Saving still opens the share screen when the picture is fully transparent.
        editing.findViewById(R.id.ll_save).performClick();
        assertEquals(ShareImageActivity.class.getName(), shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void undoAndRedoGoOverTheStrokes() {
        Utility.effect_bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Utility.effect_bitmap.eraseColor(Color.GRAY);
        // Built without an intent, the eraser works on Utility.effect_bitmap directly.
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class).setup().get();
        eraseStroke(eraser);
        assertEquals(0, middle(eraserView(eraser).getBitmap(), 0));
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(255, middle(eraserView(eraser).getBitmap(), 0));
        // A second undo with no stroke left changes nothing, and the following redo restores the
        // one stroke.
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(255, middle(eraserView(eraser).getBitmap(), 0));
        eraser.findViewById(R.id.redo).performClick();
        assertEquals(0, middle(eraserView(eraser).getBitmap(), 0));
    }

    @Test
    public void strokeAfterAPanErasesWhereThePictureWasMoved() {
        Utility.effect_bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Utility.effect_bitmap.eraseColor(Color.GRAY);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class).setup().get();
        EraserView view = eraserView(eraser);
        float w = view.getWidth(), y = view.getHeight() / 2f;
        // Zoom mode is the starting tool: one finger pans the picture a quarter of the view right.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w * 3 / 4, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 3 / 4, y, 0));
        eraseStroke(eraser);
        Bitmap erased = view.getBitmap();
        // After the pan, the centre stroke is expected to clear column 10 and keep column 80.
        assertEquals(0, Color.alpha(erased.getPixel(10, 50)));
        assertEquals(255, Color.alpha(erased.getPixel(80, 50)));
    }

    @Test
    public void autoEraseClearsTheNearColourAndKeepsTheFarOne() {
        // Columns 0-29 lie past the threshold of 20 from the touched grey, 70-99 within it.
        Utility.effect_bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Utility.effect_bitmap.eraseColor(Color.rgb(100, 100, 100));
        // Overwrites the left and right 30-column bands and leaves columns 30-69 at the touched
        // grey.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                if (x < 30) {
                    // Differs from the grey by 30 in green only.
                    Utility.effect_bitmap.setPixel(x, y, Color.rgb(100, 130, 100));
                } else if (x >= 70) {
                    // Differs by 15 in red and 10 in blue. The test expects this band to count as
                    // within the threshold.
                    Utility.effect_bitmap.setPixel(x, y, Color.rgb(115, 100, 90));
                }
            }
        }
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class).setup().get();
        eraser.findViewById(R.id.auto_erase).performClick();
        EraserView view = eraserView(eraser);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        Bitmap erased = view.getBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(50, 50)));
        // Column 90, at the top edge, is cleared though it lies far from the touch, while column
        // 10 stays opaque.
        assertEquals(0, Color.alpha(erased.getPixel(90, 10)));
        assertEquals(255, Color.alpha(erased.getPixel(10, 90)));
    }
}
