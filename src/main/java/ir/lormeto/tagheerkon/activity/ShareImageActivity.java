/*
 * Shows Utility.share_bitmap and, when the share row is tapped, sends Utility.shareFile as a JPEG
 * stream through a system chooser; both statics have to be set before this screen opens.
 */
package ir.lormeto.tagheerkon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.lormeto.tagheerkon.R;
import ir.lormeto.tagheerkon.Utils.Utility;

/**
 * Shows the saved picture and shares its file.
 */
public class ShareImageActivity extends AppCompatActivity {

    ImageView img_share_image;
    LinearLayout ll_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_image_layout);
        img_share_image = (ImageView) findViewById(R.id.img_share_image);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        img_share_image.setImageBitmap(Utility.share_bitmap);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Uri.fromFile gives a file: URI of the saved JPEG for the receiving app to read.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Utility.shareFile));
                // The string is the title the chooser shows.
                startActivity(Intent.createChooser(share, "اشتراک گذاری"));
            }
        });
    }
}
