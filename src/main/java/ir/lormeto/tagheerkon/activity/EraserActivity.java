/*
 * Runs a full-screen screen for erasing parts of a picture. onCreate takes the bitmap from
 * Utility.effect_bitmap, places an EraserView over a checkerboard background, and wires the
 * toolbar buttons and three seek bars to that view. The static flags flag_zoom, flag_erase and
 * Auto_Erase record the chosen tool, and activeToolLayout tracks the highlighted toolbar cell, so
 * each tool switch clears the old highlight before setting a new one. saveImage reads the edited
 * bitmap back from the view, trims its transparent margins, stores it in Utility.effect_bitmap,
 * sets result code 2 and finishes.
 */
package ir.lormeto.tagheerkon.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.InterstitialAd;

import ir.lormeto.tagheerkon.R;
import ir.lormeto.tagheerkon.Utils.ConstantValues;
import ir.lormeto.tagheerkon.Utils.Utility;
import ir.lormeto.tagheerkon.widget.EraserView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The zoom and erase buttons use this activity as their click listener, so both go through
 * onClick; the other buttons get their own listeners in onCreate.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView zoomButton, eraseButton, undo, redo, back, auto_erase;
    /**
     * These flags are static, so they outlive any one instance until onCreate resets them. After
     * each tool switch shown here, exactly one of the three is true.
     */
    public static boolean flag_zoom = true;
    public static boolean flag_erase = true;
    public static boolean Auto_Erase = false;
    /**
     * Both are taken from the source bitmap in onCreate, before any scaling.
     */
    private int mImageWidth, mImageHeight;
    ImageView brushImage;
    ImageView lightTransImage;


    /**
     * The ranges are set in onCreate: brush 0..100 starting at 30, distance 0..200 starting at
     * 100, threshold 0..50 starting at 20.
     */
    SeekBar seekBar, seekBar_distance, seekBar_threshold;
    int brushSize;
    /**
     * Holds the distance bar's progress plus 50, so it stays within 50..250.
     */
    int offsetDistance;
    int thresholdSize;


    /**
     * Null until onCreate first assigns it, which is why every switch checks for null before
     * clearing the old highlight.
     */
    LinearLayout activeToolLayout;
    String tempPath;

    InterstitialAd interstitialAd;
    boolean adLoaded = false;
    /**
     * Listens for the local broadcast "AdLoadedNotification_share" from onCreate until onDestroy;
     * a missing "adLoaded" extra reads as false.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean adLoadedBoolean = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");


            if (adLoadedBoolean) {
                if (adLoaded) {

                }
            }

        }
    };

    /**
     * Created late in onCreate. The listeners set up before it only reach it when they fire, and
     * that happens after creation.
     */
    private EraserView imageview;
    Uri imageUri = null;
    final Context activityContext = this;



    RelativeLayout backLayout;
    RelativeLayout backgroundLayout;
    RelativeLayout undoLayout;
    RelativeLayout redoLayout;
    RelativeLayout doneLayout;
    RelativeLayout thresholdLayout;
    RelativeLayout seekBarLayout;
    RelativeLayout paintLayout;



    static int screenWidth;
    /**
     * Holds the screen width at first, then is reused as the frame height: screen height minus 120
     * dp.
     */
    int displaySize;
    Bitmap sourceBitmap;
    Bitmap resultBitmap;


    /**
     * Shown by saveImage and dismissed inside that method's delayed runnable.
     */
    ProgressDialog progressDialog;
Uri savedImageUri;


    /**
     * Scans inward from each edge for the first column or row with any non-transparent pixel.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

//TRIM WIDTH - LEFT
        int startWidth = -1;
        for (int x = 0; x < imgWidth; x++) {
            if (startWidth == -1) {
                for (int y = 0; y < imgHeight; y++) {
                    // The test is against the exact value 0, so a pixel with zero alpha but
                    // non-zero colour bits still counts as content.
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        startWidth = x;
                        break;
                    }
                }
            } else break;
        }

        // No column holds a non-transparent pixel: nothing to crop to, so the bitmap is returned
        // as it is.
        if (startWidth == -1) {
            return bmp;
        }

        //TRIM WIDTH - RIGHT
        int endWidth = -1;
        // Some column holds content by now, so this scan stops at that column or further right;
        // endWidth is never below startWidth, and the crop width is at least 1.
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (endWidth == -1) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - TOP
        int startHeight = -1;
        // The top and bottom scans likewise find at least the row of the pixel found above, so the
        // crop height is also at least 1.
        for (int y = 0; y < imgHeight; y++) {
            if (startHeight == -1) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        startHeight = y;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = -1;
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (endHeight == -1) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endHeight = y;
                        break;
                    }
                }
            } else break;
        }

        // Crops to the box of columns and rows holding any non-transparent pixel, both ends
        // included, so only transparent margins go. An all-transparent bitmap has nothing to crop
        // to and was returned as it is above.
        bmp = Bitmap.createBitmap(bmp, startWidth, startHeight, endWidth - startWidth + 1, endHeight - startHeight + 1);

        return bmp;
    }


    /**
     * Any exception is swallowed, so a failed cleanup never stops onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, since a directory can only be removed once it is empty. The first
     * failure returns false and leaves the remaining entries in place. A null or missing path
     * returns false, and the directory passed in is deleted too, not just its contents.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Keeps the aspect ratio and fixes only one side. A taller-than-wide bitmap takes Sheight as
     * its height; any other bitmap takes Swidth as its width. Example: 1000x2000 with Sheight 1680
     * gives 1680 / 2000 * 1000 = 840, so 840x1680. The cast truncates fractions.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int Swidth, int Sheight) {
        int width;
        int height;
        if (b.getHeight() > b.getWidth())
        {
            height=Sheight;
            width = (int) ((float) height / b.getHeight() * b.getWidth());

        }
        else {
            width=Swidth;
            height = (int) ((float) width / b.getWidth() * b.getHeight());

        }
        return Bitmap.createScaledBitmap(b, width, height, true);
    }



    public void saveBitmap(Bitmap bitmap) {

    }


    /**
     * Its View parameter lets it serve as a click handler. It highlights the l_brush cell and
     * toggles the brush panel. The threshold panel is always hidden, and a full-screen ad is
     * requested only when a network is available.
     */
    public void SLider_Show(View view){

        if (activeToolLayout!=null) {
            activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        }



        if (Utility.isNetworkAvailable(getApplicationContext())) {

            Utility.fullScreenAd(getApplicationContext());

        }

        activeToolLayout = (LinearLayout) findViewById(R.id.l_brush);
        activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

       thresholdLayout.setVisibility(View.INVISIBLE);
        ImageView seekBarImage=(ImageView) findViewById(R.id.brush);


        if (seekBarLayout.getVisibility()==View.VISIBLE){
            seekBarLayout.setVisibility(View.INVISIBLE);
        }

        else {
            seekBarLayout.setVisibility(View.VISIBLE);
            thresholdLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the brush panel first, then toggles the threshold panel, so the two panels never end
     * up visible together.
     */
    public void ThresholdVisible(View view){

        seekBarLayout.setVisibility(View.INVISIBLE);


        if (thresholdLayout.getVisibility()==View.INVISIBLE) {
            System.out.println("@@@@@@@@@@");
            thresholdLayout.setVisibility(View.VISIBLE);
        }

        else{
            System.out.println("@@@@@@@@@@  ********");
            thresholdLayout.setVisibility(View.INVISIBLE);
        }



    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the highlight that the back button's listener set before calling this method.
        backLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        finish();
    }

    /**
     * Only the erase branch pushes the mode into EraserView, through setFlagErase. The zoom branch
     * changes the static flags and hides the brush panel.
     */
    @Override
    public void onClick(View v) {
        // The zoom button (id draw) selects zoom mode and highlights l_zoom.
        if (zoomButton.equals(v)) {

            flag_zoom = true;
            flag_erase = false;
            Auto_Erase = false;

            if (activeToolLayout!=null) {
                activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            activeToolLayout = (LinearLayout) findViewById(R.id.l_zoom);
            activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
            seekBarLayout.setVisibility(View.INVISIBLE);


        } else if (eraseButton.equals(v)) {



            if (Utility.isNetworkAvailable(getApplicationContext())) {

                Utility.fullScreenAd(getApplicationContext());

            }



            if (activeToolLayout!=null) {
                activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            activeToolLayout = (LinearLayout) findViewById(R.id.l_erase);
            activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

            // The flags are set before setFlagErase so the view gets the new value. After that,
            // centerCircles and updateOffsetCircle reposition the view's circles.
            flag_zoom = false;
            flag_erase = true;
            Auto_Erase = false;
            imageview.setFlagErase(flag_erase);
            thresholdLayout.setVisibility(View.INVISIBLE);

            imageview.centerCircles();
            imageview.updateOffsetCircle();

        }


    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, and every findViewById
        // below needs the content view in place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_erase);

        // Paired with the unregister call in onDestroy, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessageReceiver_share, new IntentFilter("AdLoadedNotification_share"));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        displaySize = dm.widthPixels;


        brushImage = (ImageView) findViewById(R.id.brush);



        screenWidth = displaySize;
        seekBar = (SeekBar) findViewById(R.id.seek);
        seekBar_distance = (SeekBar) findViewById(R.id.seek_distance);
        seekBar_threshold = (SeekBar) findViewById(R.id.seek_thresold);


        thresholdLayout=(RelativeLayout)findViewById(R.id.Threshold_layout);
        thresholdLayout.setVisibility(View.INVISIBLE);






        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



        zoomButton = (ImageView) findViewById(R.id.draw);
        eraseButton = (ImageView) findViewById(R.id.zoom);
        undo = (ImageView) findViewById(R.id.undo);
        back = (ImageView) findViewById(R.id.back);



        redo = (ImageView) findViewById(R.id.redo);
        auto_erase = (ImageView) findViewById(R.id.auto_erase);


        seekBarLayout=(RelativeLayout)findViewById(R.id.seekbar_layout);
        seekBarLayout.setVisibility(View.INVISIBLE);


        lightTransImage=(ImageView)findViewById(R.id.light_trans);

        paintLayout=(RelativeLayout)findViewById(R.id.paintlayout) ;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        zoomButton = (ImageView) findViewById(R.id.draw);
        eraseButton = (ImageView) findViewById(R.id.zoom);
        undo = (ImageView) findViewById(R.id.undo);
        back = (ImageView) findViewById(R.id.back);
        redo = (ImageView) findViewById(R.id.redo);





        backLayout=(RelativeLayout)findViewById(R.id.backlayout);
        backgroundLayout=(RelativeLayout)findViewById(R.id.backgroundlayout);
        undoLayout=(RelativeLayout)findViewById(R.id.undolayout);
        redoLayout=(RelativeLayout)findViewById(R.id.redolayout);
        doneLayout=(RelativeLayout)findViewById(R.id.donelayout);


        // ConstantValues.eraser_bg is shared static state. It is reset to 1 each time to match
        // transparent_1 and trans_icon2 set just below.
        ConstantValues.eraser_bg=1;
        paintLayout.setBackgroundResource(R.drawable.transparent_1);

        lightTransImage.setImageResource(R.drawable.trans_icon2);
        // Toggles the checkerboard background behind the image
        lightTransImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Flips between states 1 and 2. Any other value in the shared field leaves the
                // background as it is.
                if (ConstantValues.eraser_bg==1){
                    paintLayout.setBackgroundResource(R.drawable.transparent_2);
                    ConstantValues.eraser_bg=2;
                    lightTransImage.setImageResource(R.drawable.trans_icon1);
                }
                else if (ConstantValues.eraser_bg==2){
                    paintLayout.setBackgroundResource(R.drawable.transparent_1);
                    ConstantValues.eraser_bg=1;
                    lightTransImage.setImageResource(R.drawable.trans_icon2);
                }


            }
        });



        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flashes the undo cell. It highlights the cell, asks the view to redraw without
                // its last step, and clears the cell after 100 ms through a Handler on the UI
                // thread.
                undoLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                imageview.reDrawUndo();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        undoLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

                    }
                }, 100);

            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 100 ms flash as undo, with reDrawRedo replaying the next step.
                redoLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                imageview.reDrawRedo();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        redoLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

                    }
                }, 100);

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is cleared again inside onBackPressed.
                backLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                onBackPressed();
            }
        });
        zoomButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);





        if (activeToolLayout!=null) {
            activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        activeToolLayout = (LinearLayout) findViewById(R.id.l_zoom);
        activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

        // Utility.effect_bitmap must already hold a bitmap when this activity starts; a null value
        // would throw on getWidth.
        sourceBitmap=Utility.effect_bitmap;
        mImageWidth = sourceBitmap.getWidth();
        mImageHeight = sourceBitmap.getHeight();

        // The screen opens in zoom mode, matching the l_zoom highlight set just above.
        flag_zoom = true;
        flag_erase = false;
        Auto_Erase = false;
        final RelativeLayout frame = (RelativeLayout) findViewById(R.id.paintlayout);

        auto_erase.setOnClickListener(new AutoEraseClickListener(this));

        dm = getResources().getDisplayMetrics();

        final int viewWidth =dm.widthPixels;
        // Example: a 1920-pixel-high screen at density 2 gives 1920 - 240 = 1680 for the frame
        // height.
        displaySize = dm.heightPixels- (int) (120 * getResources().getDisplayMetrics().density);


        int I_width= sourceBitmap.getWidth();

        System.out.print("I_width"+I_width+"I_height"+sourceBitmap.getHeight());
        Bitmap temp_bitmap=scaleToFitWidth(sourceBitmap, viewWidth, displaySize);
        System.out.println("^^^^^^^^^^^^^^^^^" + temp_bitmap);




        //******************* Set the object size according to device height**************
        frame.getViewTreeObserver().
                addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            int measuredHeight;
                            int measuredWidth;

                            // Removes itself first so it runs only once. It then sizes the frame
                            // to the screen width by displaySize, asks for a new layout, and
                            // returns true so the current draw still goes ahead.
                            public boolean onPreDraw() {
                                frame.getViewTreeObserver().removeOnPreDrawListener(this);
                                measuredHeight = frame.getMeasuredHeight();
                                measuredWidth = frame.getMeasuredWidth();




                                frame.getLayoutParams().width =viewWidth;
                                frame.getLayoutParams().height=displaySize;
                                frame.requestLayout();

                                return true;
                            }
                        });


        // The view gets the unscaled source bitmap. It is inserted at child index 0, and
        // saveImage's fallback reads that same index.
        imageview = new EraserView(this, sourceBitmap);

        frame.addView(imageview, 0);
        imageview.setBackgroundColor(Color.TRANSPARENT);



        // setProgress runs before any listener is attached, so the start values never reach
        // EraserView. brushSize, offsetDistance and thresholdSize stay 0 until a bar moves.
        seekBar.setMax(100);
        seekBar.setProgress(30);
        seekBar.setVisibility(View.VISIBLE);

        seekBar.setOnSeekBarChangeListener(new BrushSeekListener(this));


        seekBar_distance.setMax(200);
        seekBar_distance.setProgress(100);
        seekBar_distance.setVisibility(View.VISIBLE);

        seekBar_distance.setOnSeekBarChangeListener(new DistanceSeekListener(this));



        seekBar_threshold.setMax(50);
        seekBar_threshold.setProgress(20);
        seekBar_threshold.setVisibility(View.VISIBLE);

        seekBar_threshold.setOnSeekBarChangeListener(new ThresholdSeekListener(this));





        // Codes 1, 2 and 3 map to l_zoom, l_erase and l_auto_erase. Any other code keeps the
        // l_zoom highlight set earlier.
        int active_tool;
        active_tool=imageview.getActiveTool();
        switch (active_tool){
            case 1:
                if (activeToolLayout!=null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                activeToolLayout = (LinearLayout) findViewById(R.id.l_zoom);
                activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                break;

            case 2:
                if (activeToolLayout!=null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                activeToolLayout = (LinearLayout) findViewById(R.id.l_erase);
                activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                break;

                case 3:
                if (activeToolLayout!=null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                activeToolLayout = (LinearLayout) findViewById(R.id.l_auto_erase);

                activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
                break;
        }

        System.gc();


    }




    @Override
    protected void onDestroy() {
        // Unregisters first, then deletes the whole cache directory through deleteDir.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);

        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Shows a progress dialog, then after 1000 ms does all the work in a runnable on the UI
     * thread. That work reads the bitmap, trims it, publishes it, sets the result, dismisses the
     * dialog and finishes.
     */
    public void saveImage(View view) {
        doneLayout.setBackgroundColor(Color.parseColor("#90ffffff"));
        // A zoomed or moved picture is put back as fitted first.
        if (imageview.isZoomed()) {
            imageview.resetZoom();
        }
        progressDialog = ProgressDialog.show(this, "لطفاً صبر کنید",
                "در حال پردازش");


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {



                resultBitmap = imageview.getBitmap();

                // If the view returns null, the drawing cache of the frame's child 0 is used
                // instead; onCreate put the EraserView at that index.
                if(resultBitmap==null) {
                    RelativeLayout frame = (RelativeLayout) findViewById(R.id.paintlayout);
                    View view = frame.getChildAt(0);
                    view.setDrawingCacheEnabled(true);
                    resultBitmap = view.getDrawingCache();
                }
                // The trimmed bitmap replaces Utility.effect_bitmap. The result intent has no
                // extras, so the caller has to read the picture from that field.
                resultBitmap=TrimBitmap(resultBitmap);
                Utility.effect_bitmap=resultBitmap;




                Utility.isNetworkAvailable(getApplicationContext());

                System.out.println("$$$$$$$$$$$$$$$$$ erase savedImageUri " + savedImageUri);

                Intent intent = new Intent();
                setResult(2, intent);

                progressDialog.dismiss();

                doneLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                finish();

            }
        }, 1000);



    }
    /**
     * mkdirs on the field's path also creates its parent folder, path, and the file is then
     * pointed at Temp.png inside path. PNG ignores the quality value of 100, and the stream is
     * closed in finally whether or not compress throws.
     */
    private void TempSaveBitmaps(Bitmap bitmap) {
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(path,"Temp.png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both fields sit under the external storage root and are set when the instance is created.
     */
    final String path=Environment.getExternalStorageDirectory().toString()+"/Temp";
    File file = new File(path,"/Temp");


    /**
     * Toggles the brush bar itself. Hiding it returns at once. Showing it resets max and progress,
     * and then swaps the listener for an inline one that works like BrushSeekListener.
     */
    public void showSlider(View view){

        ImageView seekBarImage=(ImageView) findViewById(R.id.brush);


               if (seekBar.getVisibility()==View.VISIBLE){
                   seekBar.setVisibility(View.INVISIBLE);
                   return;
               }

                   else {
            seekBar.setVisibility(View.VISIBLE);
                   }




        seekBar.setMax(100);
        // If the progress actually changes here, the listener still attached from onCreate fires,
        // so the brush size becomes 30 before the new listener is set.
        seekBar.setProgress(30);
        seekBar.setVisibility(View.VISIBLE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seek_onprogress, boolean fromUser) {
             brushSize=seek_onprogress;

                imageview.setBrushSize(brushSize);
                System.out.println(".....333......."+seek_onprogress);

            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });




    }

    /**
     * Passes every progress value, whether from the user or from code, unchanged to EraserView as
     * the brush size, in the range 0..100.
     */
    class BrushSeekListener implements SeekBar.OnSeekBarChangeListener {
        final EraserActivity activity;

        BrushSeekListener(EraserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int seek_onprogress, boolean fromUser) {
            activity.brushSize=seek_onprogress;
            activity.imageview.setBrushSize(activity.brushSize);
            System.out.println(".....333......."+seek_onprogress);
        }
        @Override public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {
        final EraserActivity activity;

        DistanceSeekListener(EraserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int seek_onprogress, boolean fromUser) {
            // Shifts 0..200 up to 50..250. For example, the starting progress of 100 gives an
            // offset of 150.
            activity.offsetDistance=seek_onprogress+50;
            activity.imageview.setOffsetDistanceSize(activity.offsetDistance);
            System.out.println(".....333......."+seek_onprogress);
        }
        @Override public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        final EraserActivity activity;

        ThresholdSeekListener(EraserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int seek_onprogress, boolean fromUser) {
            // Passes the progress, 0..50, unchanged to EraserView as the threshold.
            activity.thresholdSize=seek_onprogress;
            activity.imageview.setThresholdSize(activity.thresholdSize);
            System.out.println(".....333......."+seek_onprogress);
        }
        @Override public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Switches to auto-erase mode. It moves the highlight to l_auto_erase, sets Auto_Erase as the
     * only true flag, and swaps the brush panel for the threshold panel.
     */
    class AutoEraseClickListener implements View.OnClickListener {
        final EraserActivity activity;

        AutoEraseClickListener(EraserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.activeToolLayout!=null) {
                activity.activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            activity.activeToolLayout = (LinearLayout) activity.findViewById(R.id.l_auto_erase);

            activity.activeToolLayout.setBackgroundColor(Color.parseColor("#90ffffff"));

            flag_zoom = false;
            flag_erase = false;
            Auto_Erase = true;
            // The circles are recentred and the offset circle updated before they are hidden.
            activity.imageview.centerCircles();
            activity.imageview.updateOffsetCircle();

            activity.imageview.hideCircles();

            activity.seekBarLayout.setVisibility(View.INVISIBLE);
            activity.thresholdLayout.setVisibility(View.VISIBLE);

        }
    }

}
