/*
 * Opens the system image picker, decodes the chosen image into a Bitmap and hands it to the
 * editing screen through the static Utility.gallery_bitmap before starting ImageEditingActvity. A
 * failed open or decode is printed and the screen stays as it is.
 */
package ir.lormeto.tagheerkon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import ir.lormeto.tagheerkon.R;
import ir.lormeto.tagheerkon.Utils.Utility;

import java.io.InputStream;

/**
 * Start screen: the user picks a picture from the gallery, which the editing screen then shows.
 */
public class MainActivity extends AppCompatActivity {

    LinearLayout ll_gallery;
    /**
     * Request code that ties a result to the pick request; results with any other code are ignored
     * here.
     */
    int gallery_code = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_gallery = (LinearLayout) findViewById(R.id.ll_gallery);
        ll_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery_code);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a file that is no picture, leaves this screen as it is.
        if (requestCode == gallery_code && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for data it cannot decode, which the check below
                // catches.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (bitmap != null) {
                    // The picture travels in a static field and not in the Intent, so it has to be
                    // stored before the editing screen starts.
                    Utility.gallery_bitmap = bitmap;
                    startActivity(new Intent(getApplicationContext(), ImageEditingActvity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
