/*
 * Robolectric tests of the launch path: the start screen's gallery button, the pick result, then
 * the editing screen. A successful pick is expected to start the editing activity, and the test
 * then builds that activity from the very intent it was started with. A cancelled pick is expected
 * to start nothing.
 */
package ir.lormeto.tagheerkon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import ir.lormeto.tagheerkon.Utils.Utility;
import ir.lormeto.tagheerkon.activity.ImageEditingActvity;
import ir.lormeto.tagheerkon.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android starts its launcher and answers the gallery pick with a picture file:
 * the one given as -Dpicture, else one it writes. The screen reached is saved as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void pickedPictureOpensTheEditingScreen() throws Exception {
        // When the property is missing or names no existing file, a generated picture is written
        // instead.
        File picture = new File(System.getProperty("picture", ""));
        if (!picture.isFile()) {
            picture = new File("target/launch-picture.png");
            Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(230, 180, 140));
            // The target directory must already exist, or this write throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.ll_gallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Answers the pick as Android would, with RESULT_OK and the file's Uri as the intent data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ImageEditingActvity.class.getName(), next.getComponent().getClassName());

        ImageEditingActvity editing = Robolectric.buildActivity(ImageEditingActvity.class, next).setup().get();
        ImageView image = (ImageView) editing.findViewById(R.id.img_editing_image);
        // The editing screen shows the same bitmap object held in Utility.gallery_bitmap.
        assertSame(Utility.gallery_bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        View screen = editing.getWindow().getDecorView();
        // The decor view has its size by now because setup ran layout.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/launch.png"));
    }

    @Test
    public void cancelledPickStaysOnTheStartScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.ll_gallery).performClick();
        // A cancelled result comes with no data intent.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }
}
