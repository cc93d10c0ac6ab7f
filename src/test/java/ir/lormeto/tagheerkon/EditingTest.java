/*
 * Robolectric tests of the editing screen. Each run builds ImageEditingActvity over a 200x200 grey
 * picture and drives it through its buttons, picker dialogs and raw touch events on rl_sticker.
 * The tests check the sticker list, child order, drawn pixels, suit transforms, the no-network
 * toast, reset, save-and-share and bitmap trimming. The helpers open a dialog by clicking a button
 * and idling the main looper, pick a grid item, replay a one-finger path and read one drawn pixel
 * of a view.
 */
package ir.lormeto.tagheerkon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lormeto.tagheerkon.Utils.Utility;
import ir.lormeto.tagheerkon.activity.EraserActivity;
import ir.lormeto.tagheerkon.activity.ImageEditingActvity;
import ir.lormeto.tagheerkon.activity.ShareImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {

    ImageEditingActvity activity;
    RelativeLayout rl_sticker;

    @Before
    public void start() {
        // Set before the activity is built, so the screen opens over this picture.
        Utility.gallery_bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Utility.gallery_bitmap.eraseColor(Color.GRAY);
        activity = Robolectric.buildActivity(ImageEditingActvity.class).setup().get();
        rl_sticker = (RelativeLayout) activity.findViewById(R.id.rl_sticker);
    }

    private Dialog open(int button) {
        activity.findViewById(button).performClick();
        // Idling runs the posted work, so the dialog is showing before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void pick(int button, int position) {
        RecyclerView grid = (RecyclerView) open(button).findViewById(R.id.recyel_view);
        // Only items that are laid out have a holder, so the position has to be among the grid's
        // visible items.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    private void touch(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // Example: (cx,cy, cx,cy+100, cx,cy+100) sends DOWN, then MOVE and UP at cy+100; four
            // values give a tap of DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    private static int pixel(View view, float x, float y) {
        // Renders the view alone at its own size, so the photo beneath does not show; alpha 0
        // means the sticker does not cover that point.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void categoryOpensItsTitledGridAndAPickAddsOneSticker() {
        Dialog dialog = open(R.id.ll_beard);
        assertEquals("ریش", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.recyel_view);
        assertEquals(18, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        dialog.findViewById(R.id.immg_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling the dialog adds no sticker.
        assertTrue(activity.mViews.isEmpty());

        pick(R.id.ll_glasses, 4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, activity.mViews.size());
        // The first sticker is child 2 because rl_sticker already holds two children before any
        // pick, the same count the reset test expects.
        assertEquals(activity.mCurrentView, rl_sticker.getChildAt(2));
        assertEquals(activity.mCurrentView, activity.mViews.get(0));

        // A fresh screen starts with an empty sticker list and no current sticker, even after the
        // picks above.
        ImageEditingActvity again = Robolectric.buildActivity(ImageEditingActvity.class).setup().get();
        assertTrue(again.mViews.isEmpty());
        assertNull(again.mCurrentView);
    }

    @Test
    public void stickersMoveTurnScaleSwitchEditAndDelete() {
        // Centre of rl_sticker, where each sticker's picture starts.
        float cx = rl_sticker.getWidth() / 2f, cy = rl_sticker.getHeight() / 2f;
        pick(R.id.ll_hair, 0);
        View hair = activity.mCurrentView;
        pick(R.id.ll_beard, 0);
        View beard = activity.mCurrentView;
        // Both 96x64 pictures start centred; the beard, picked last, is in edit, its delete
        // handle red at its top-left corner.
        assertEquals(Color.RED, pixel(beard, cx - 48, cy - 32));
        // The hair is not in edit, so no handle is drawn at its corner.
        assertNotEquals(Color.RED, pixel(hair, cx - 48, cy - 32));

        // Drags the beard 100 down, so it then spans cy+68 to cy+132: its old centre is uncovered
        // and cy+90 lies inside it.
        touch(rl_sticker, cx, cy, cx, cy + 100, cx, cy + 100);
        assertEquals(0, Color.alpha(pixel(beard, cx, cy)));
        assertEquals(255, Color.alpha(pixel(beard, cx, cy + 90)));

        // The rotate handle, from the bottom-right corner (48, 32) off the centre to (-40, 60):
        // a quarter turn clockwise and a quarter larger, so the picture is 80 wide and 120 high.
        touch(rl_sticker, cx + 48, cy + 132, cx - 40, cy + 160, cx - 40, cy + 160);
        // Centred at (cx, cy+100), the turned beard spans cx-40 to cx+40 and cy+40 to cy+160, so
        // cx+44 is just outside it and cy+150 inside.
        assertEquals(0, Color.alpha(pixel(beard, cx + 44, cy + 100)));
        assertEquals(255, Color.alpha(pixel(beard, cx, cy + 150)));

        // A tap at the old centre misses the moved beard and lands on the hair, which enters edit,
        // becomes the top child and moves to the end of mViews.
        touch(rl_sticker, cx, cy, cx, cy);
        assertEquals(hair, activity.mCurrentView);
        assertEquals(hair, rl_sticker.getChildAt(3));
        assertEquals(hair, activity.mViews.get(1));
        assertEquals(Color.RED, pixel(hair, cx - 48, cy - 32));
        // The beard's top-left corner, (-48,-32) off its centre, scaled by 1.25 and turned a
        // quarter lands at (40,-60) off (cx, cy+100), which is where its delete handle would be
        // drawn; out of edit, no handle is drawn there.
        assertNotEquals(Color.RED, pixel(beard, cx + 40, cy + 40));

        // Tapping the hair's delete handle removes it from the layout and from mViews.
        touch(rl_sticker, cx - 48, cy - 32, cx - 48, cy - 32);
        assertEquals(-1, rl_sticker.indexOfChild(hair));
        assertFalse(activity.mViews.contains(hair));

        // A tap on the beard's body puts it back in edit with its handle; a tap near the corner,
        // on no sticker, takes it out again.
        touch(rl_sticker, cx, cy + 100, cx, cy + 100);
        assertEquals(Color.RED, pixel(beard, cx + 40, cy + 40));
        touch(rl_sticker, 5, 5, 5, 5);
        assertNotEquals(Color.RED, pixel(beard, cx + 40, cy + 40));
    }

    @Test
    public void suitPickShowsTheSuitThatDragsScalesAndTurns() {
        Dialog dialog = open(R.id.ll_suits);
        assertEquals("انتخاب لباس", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // pick opens the suits dialog again and takes item 2.
        pick(R.id.ll_suits, 2);
        ImageView suit = (ImageView) activity.findViewById(R.id.img_suit_image);
        assertEquals(View.VISIBLE, suit.getVisibility());
        assertTrue(suit.getDrawable() != null);

        // The suit's centre in rl_sticker's coordinates, where the events are dispatched.
        float x = suit.getLeft() + suit.getWidth() / 2f, y = suit.getTop() + suit.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x - 20;
        at[0].y = y;
        at[1].x = x + 20;
        at[1].y = y;
        rl_sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        rl_sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[0].x = x;
        at[0].y = y - 40;
        at[1].x = x;
        at[1].y = y + 40;
        rl_sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger lifts before the first, so only the earlier move changes the suit.
        rl_sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        rl_sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2, suit.getScaleX(), 0.01);
        assertEquals(90, suit.getRotation(), 0.01);

        // A one-finger drag of (50, 30) adds exactly that to the translation, because the points
        // are taken in parent coordinates, where the scale and the turn have no effect.
        touch(rl_sticker, x, y, x + 50, y + 30, x + 50, y + 30);
        assertEquals(50, suit.getTranslationX(), 0.01);
        assertEquals(30, suit.getTranslationY(), 0.01);
    }

    @Test
    public void withoutNetworkSuitsGiveOnlyTheToast() {
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ll_suits).performClick();
        assertEquals("Required Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Only the toast appears; no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetAllRemovesTheStickersAndKeepsTheSuit() {
        pick(R.id.ll_hair, 0);
        pick(R.id.ll_cap, 1);
        pick(R.id.ll_suits, 2);
        activity.findViewById(R.id.ll_reset_all).performClick();
        assertTrue(activity.mViews.isEmpty());
        // Only the two children present before any pick remain, and the suit image stays shown.
        assertEquals(2, rl_sticker.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_suit_image).getVisibility());
    }

    @Test
    public void saveWritesTheTrimmedJpegAndShareSendsIt() {
        pick(R.id.ll_mustache, 0);
        // Save records the file and the trimmed picture in Utility's statics, then starts the
        // share screen.
        activity.findViewById(R.id.ll_save).performClick();
        File saved = Utility.shareFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "گیرمور"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The 200x200 photo fills the width of rl_sticker, the margins above and below go.
        assertEquals(rl_sticker.getWidth(), Utility.share_bitmap.getWidth());
        assertEquals(rl_sticker.getWidth(), Utility.share_bitmap.getHeight());
        assertEquals(Utility.share_bitmap.getWidth(), jpeg.getWidth());
        assertEquals(Utility.share_bitmap.getHeight(), jpeg.getHeight());

        // The started Intent is replayed into a real ShareImageActivity to check what its share
        // button sends.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, next).setup().get();
        share.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void trimKeepsEveryOpaqueColumnAndRow() {
        // A red outline from (10,5) to (59,44) on a transparent 100x80 bitmap: a trim keeps
        // columns 10 to 59 and rows 5 to 44, which is 50x40, with the outline's bottom-right
        // corner at (49,39).
        Bitmap margin = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        margin.eraseColor(Color.TRANSPARENT);
        for (int x = 10; x < 60; x++) {
            margin.setPixel(x, 5, Color.RED);
            margin.setPixel(x, 44, Color.RED);
        }
        for (int y = 5; y < 45; y++) {
            margin.setPixel(10, y, Color.RED);
            margin.setPixel(59, y, Color.RED);
        }
        // A fully opaque bitmap has no margin, so both trims keep its 30x20 size.
        Bitmap none = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        none.eraseColor(Color.BLUE);
        Bitmap[] trimmed = {ImageEditingActvity.TrimBitmap(margin), EraserActivity.TrimBitmap(margin),
                ImageEditingActvity.TrimBitmap(none), EraserActivity.TrimBitmap(none)};
        // Index i is the outline case and i+2 the opaque case, for each of the two trim methods,
        // so both methods must agree.
        for (int i = 0; i < 2; i++) {
            assertEquals(50, trimmed[i].getWidth());
            assertEquals(40, trimmed[i].getHeight());
            assertEquals(Color.RED, trimmed[i].getPixel(49, 39));
            assertEquals(30, trimmed[i + 2].getWidth());
            assertEquals(20, trimmed[i + 2].getHeight());
        }
    }
}
