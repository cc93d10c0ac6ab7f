/*
 * Lets the user dress up a photo with stickers and a suit, then send the result to an eraser
 * screen or save and share it. The category buttons open a grid dialog fed from one of the
 * drawable arrays. Picking an item either adds a new StickerView over the photo in rl_sticker or,
 * for suits, replaces the single suit image. Stickers are tracked in mViews alongside rl_sticker,
 * and mCurrentView marks the one in edit mode. Editing and saving both snapshot rl_sticker, crop
 * its transparent border with TrimBitmap and pass the result through static Utility fields to the
 * next activity.
 */
package ir.lormeto.tagheerkon.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.lormeto.tagheerkon.ItemClickSupport.ItemClickSupport;
import ir.lormeto.tagheerkon.MultiTouchListener.MultiTouchListener;
import ir.lormeto.tagheerkon.R;
import ir.lormeto.tagheerkon.StickerView.StickerView;
import ir.lormeto.tagheerkon.Utils.Utility;
import ir.lormeto.tagheerkon.adapter.DialogAdapter;
import ir.lormeto.tagheerkon.adapter.SuitAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Handles every toolbar click itself as the View.OnClickListener, and onClick dispatches on the
 * clicked view's id.
 */
public class ImageEditingActvity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Appended to the external storage root to form imageSavePath, the folder that saved JPEGs go
     * into.
     */
    public static final String DIRECTORY_PATH = "/گیرمور";
    /**
     * The sticker in edit mode. setCurrentEdit and onEdit take edit mode off the old value before
     * switching to a new one.
     */
    public StickerView mCurrentView;
    /**
     * Belongs to this activity instance, like rl_sticker. It must stay in step with the sticker
     * children of rl_sticker. Adding, deleting and reset-all all update both together.
     */
    public ArrayList<View> mViews=new ArrayList<>();
    ImageView img_editing_image,img_suit_image;
    /**
     * Reassigned by each dialog that is opened, so it always points at the grid of the latest
     * dialog.
     */
    RecyclerView recyel_view;
    LinearLayout ll_hair,ll_beard,ll_mustache,ll_tattoos,ll_cap,ll_suits,ll_glasses,ll_reset_all,ll_save,ll_edit;
    RelativeLayout rl_sticker;
    /**
     * Holds the most recently created sticker. The rest of the class tracks stickers through
     * mViews and mCurrentView.
     */
    StickerView stickerView;
    /**
     * One list is reused by every category dialog. Each opener clears it and copies its own array
     * in, and the same object goes to the adapter and the item listener, so its contents always
     * match the last dialog opened.
     */
    ArrayList<Integer > arraylist_images=new ArrayList<>();
    /**
     * Drawable ids in the order they appear in the dialog grid. A tapped position indexes straight
     * into the list copied from this array, so reordering entries changes which image each cell
     * adds.
     */
    int hair_style_image[] = {R.drawable.hairstyles1 , R.drawable.hairstyles2 , R.drawable.hairstyles3 , R.drawable.hairstyles4 , R.drawable.hairstyles5 , R.drawable.hairstyles6
                             , R.drawable.hairstyles7 , R.drawable.hairstyles8,R.drawable.hairstyles9 , R.drawable.hairstyles10, R.drawable.hairstyles11, R.drawable.hairstyles12, R.drawable.hairstyles13 ,R.drawable.hairstyles14};

    int beard_image[] = { R.drawable.beard1 ,R.drawable.beard2 ,R.drawable.beard4,R.drawable.beard3,R.drawable.beard5,R.drawable.beard6,
            R.drawable.beard7 ,R.drawable.beard8 ,R.drawable.beard9 ,R.drawable.beard10,R.drawable.beard11 ,R.drawable.beard12,R.drawable.beard13 ,
            R.drawable.beard14 ,R.drawable.beard15 ,R.drawable.beard16,R.drawable.beard17,R.drawable.beard18};
    int mustache_image[] = { R.drawable.mustache1,R.drawable.mustache2,R.drawable.mustache3,R.drawable.mustache4,R.drawable.mustache5,
                                 R.drawable.mustache7,R.drawable.mustache6,R.drawable.mustache8,R.drawable.mustache9,R.drawable.mustache10,R.drawable.mustache11,R.drawable.mustache12};

    int tattoo_image[] = {R.drawable.ttoo1_result, R.drawable.ttoo2_result, R.drawable.ttoo3_result, R.drawable.ttoo4_result, R.drawable.ttoo5_result, R.drawable.ttoo6_result, R.drawable.ttoo7_result,
                          R.drawable.ttoo8_result, R.drawable.ttoo9_result, R.drawable.ttoo10_result, R.drawable.ttoo11_result,  R.drawable.ttoo13_result,
                          R.drawable.ttoo14_result, R.drawable.ttoo15_result, R.drawable.ttoo16_result,  R.drawable.ttoo17_result,  R.drawable.ttoo18_result,
                          R.drawable.ttoo19_result,  R.drawable.ttoo20_result, R.drawable.ttoo21_result,  R.drawable.ttoo22_result,  R.drawable.ttoo23_result,
                          R.drawable.ttoo24_result,  R.drawable.ttoo25_result, R.drawable.ttoo26_result,  R.drawable.ttoo27_result,  R.drawable.ttoo28_result,
                          R.drawable.ttoo29_result,  R.drawable.ttoo30_result, R.drawable.ttoo31_result,  R.drawable.ttoo32_result,  R.drawable.ttoo33_result,
                          R.drawable.ttoo34_result,  R.drawable.ttoo35_result, R.drawable.ttoo36_result,  R.drawable.ttoo37_result,  R.drawable.ttoo38_result,
                          R.drawable.ttoo39_result,  R.drawable.ttoo40_result };

    int cap_image[] = {R.drawable.cap1,R.drawable.cap2,R.drawable.cap3,R.drawable.cap4,R.drawable.cap5,R.drawable.cap6,R.drawable.cap7,
                       R.drawable.cap8,R.drawable.cap9,R.drawable.cap10,R.drawable.cap11,R.drawable.cap12,R.drawable.cap13,
                       R.drawable.cap14,R.drawable.cap15,R.drawable.cap16,R.drawable.cap17,R.drawable.cap18,R.drawable.cap19,
                       R.drawable.cap20,R.drawable.cap21,R.drawable.cap22,R.drawable.cap23,R.drawable.cap24};

    int sunglass_image[] = { R.drawable.sunglass1,R.drawable.sunglass2,R.drawable.sunglass3,R.drawable.sunglass4,R.drawable.sunglass6,
    R.drawable.sunglass5,R.drawable.sunglass7,R.drawable.sunglass8,R.drawable.sunglass9,R.drawable.sunglass10,R.drawable.sunglass11,
    R.drawable.sunglass12,R.drawable.sunglass13,R.drawable.sunglass14,R.drawable.sunglass15,R.drawable.sunglass16,R.drawable.sunglass17,R.drawable.sunglass18};

    /**
     * Used only by the suit dialog, where a pick replaces img_suit_image instead of adding a
     * sticker.
     */
    int suit_image[] = {R.drawable.suit1,R.drawable.suit2,R.drawable.suit3,R.drawable.suit4,R.drawable.suit5,R.drawable.suit6,R.drawable.suit7,
    R.drawable.suit8,R.drawable.suit9,R.drawable.suit10,R.drawable.suit11,R.drawable.suit12,R.drawable.suit13,R.drawable.suit14,R.drawable.suit15,
    R.drawable.suit16,R.drawable.suit17,R.drawable.suit18,R.drawable.suit19,R.drawable.suit20,R.drawable.suit21,R.drawable.suit22,R.drawable.suit23,R.drawable.suit24};

    /**
     * Built once, when the activity object is constructed, from the external storage root plus
     * DIRECTORY_PATH.
     */
    String imageSavePath = Environment.getExternalStorageDirectory().getPath() + DIRECTORY_PATH;
    /**
     * Request code for EraserActivity. onActivityResult compares against it, and it also happens
     * to equal the result code that onActivityResult accepts.
     */
    int eraser_code=2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_editing_layout);
        // initView must run after setContentView, because it looks up every view from that layout.
        initView();

    }
    private void initView(){

        Utility.isNetworkAvailable(getApplicationContext());
        ll_hair=(LinearLayout)findViewById(R.id.ll_hair);
        ll_beard=(LinearLayout)findViewById(R.id.ll_beard);
        ll_mustache=(LinearLayout)findViewById(R.id.ll_mustache);
        ll_tattoos=(LinearLayout)findViewById(R.id.ll_tattoos);
        ll_cap=(LinearLayout)findViewById(R.id.ll_cap);
        ll_suits=(LinearLayout)findViewById(R.id.ll_suits);
        ll_glasses=(LinearLayout)findViewById(R.id.ll_glasses);
        ll_reset_all=(LinearLayout)findViewById(R.id.ll_reset_all);
        ll_save = (LinearLayout)findViewById(R.id.ll_save);
        ll_edit=(LinearLayout)findViewById(R.id.ll_edit);
        rl_sticker=(RelativeLayout)findViewById(R.id.rl_sticker);
        img_editing_image = (ImageView)findViewById(R.id.img_editing_image);
        img_suit_image=(ImageView)findViewById(R.id.img_suit_image);
        // The suit image gets its own touch listener, separate from the stickers held in
        // rl_sticker.
        img_suit_image.setOnTouchListener(new MultiTouchListener());
        // The photo comes from the shared Utility.gallery_bitmap field, which must already hold
        // the image when this activity is created.
        img_editing_image.setImageBitmap(Utility.gallery_bitmap);

        ll_hair.setOnClickListener(this);
        ll_beard.setOnClickListener(this);
        ll_mustache.setOnClickListener(this);
        ll_tattoos.setOnClickListener(this);
        ll_cap.setOnClickListener(this);
        ll_suits.setOnClickListener(this);
        ll_glasses.setOnClickListener(this);
        ll_reset_all.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_edit.setOnClickListener(this);

        // Any touch on the photo takes the current sticker out of edit mode. Returning false
        // leaves the event unconsumed.
        img_editing_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetSticker();
                return false;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_hair:
                hairStyleDialog();
                break;
            case R.id.ll_beard:
                beardDialog();
                break;
            case R.id.ll_mustache:
                mustacheDialog();
                break;
            case R.id.ll_tattoos:
                tattooDialog();
                break;
            case R.id.ll_cap:
                capDialog();
                break;
            case R.id.ll_suits:
                // Suits need a network connection. Without one, only a toast appears and no dialog
                // opens. With one, the full-screen ad is requested before the dialog.
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    if (Utility.isNetworkAvailable(getApplicationContext())) {
                        Utility.fullScreenAd(getApplicationContext());
                    }
                    suitDialog();
                }
                else {
                    Toast.makeText(this, "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_glasses:
                sunglassDialog();
                break;

            // Removes every tracked sticker from rl_sticker and then empties mViews. The suit
            // image is not in mViews, so it stays on screen.
            case R.id.ll_reset_all:
                // The reset, save and edit buttons request an ad only when online, then carry out
                // their action either way.
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    Utility.fullScreenAd(getApplicationContext());
                }
                if (rl_sticker != null) {
                    if (mViews.size() > 0) {
                        for (int i = 0; i < mViews.size(); i++) {
                            rl_sticker.removeView(mViews.get(i));
                        }
                    }
                    mViews.clear();
                }
                break;
            case R.id.ll_save:
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    Utility.fullScreenAd(getApplicationContext());
                }
                loadSave();
                break;

            case R.id.ll_edit:
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    Utility.fullScreenAd(getApplicationContext());
                }
                editEffect();
                break;
        }
    }

    /**
     * Snapshots rl_sticker with its stickers, crops the transparent border and stores the result
     * in Utility.effect_bitmap. It then starts EraserActivity with eraser_code, and
     * onActivityResult reads the same field back on result code 2.
     */
    private void editEffect(){
        rl_sticker.setDrawingCacheEnabled(true);
        // The copy is made while the drawing cache is enabled. The cache is turned off right
        // after, and the copy is what gets trimmed.
        Bitmap bitmap = Bitmap.createBitmap(rl_sticker.getDrawingCache());
        rl_sticker.setDrawingCacheEnabled(false);
        Utility.effect_bitmap=TrimBitmap(bitmap);
        startActivityForResult(new Intent(getApplicationContext(),EraserActivity.class),eraser_code);
    }


    /**
     * Each category opener refills arraylist_images from its own array and passes action 1, so a
     * tap adds a sticker.
     */
    private void hairStyleDialog(){
        arraylist_images.clear();
        for (int i=0;i<hair_style_image.length;i++){
            arraylist_images.add(hair_style_image[i]);
        }
        loadDialog(arraylist_images,"مدل مو",1);
    }

    private void beardDialog(){
        arraylist_images.clear();
        for (int i=0;i<beard_image.length;i++){
            arraylist_images.add(beard_image[i]);
        }
        loadDialog(arraylist_images,"ریش",1);
    }

    private void mustacheDialog(){
        arraylist_images.clear();
        for (int i=0;i<mustache_image.length;i++){
            arraylist_images.add(mustache_image[i]);
        }
        loadDialog(arraylist_images,"سبیل",1);
    }

    private void tattooDialog(){
        arraylist_images.clear();
        for (int i=0;i<tattoo_image.length;i++){
            arraylist_images.add(tattoo_image[i]);
        }
        loadDialog(arraylist_images,"خالکوبی",1);
    }
    private void capDialog(){
        arraylist_images.clear();
        for (int i=0;i<cap_image.length;i++){
            arraylist_images.add(cap_image[i]);
        }
        loadDialog(arraylist_images,"کلاه",1);
    }

    private void sunglassDialog(){
        arraylist_images.clear();
        for (int i=0;i<sunglass_image.length;i++){
            arraylist_images.add(sunglass_image[i]);
        }
        loadDialog(arraylist_images,"عینک",1);
    }
    /**
     * Suits go through loadSuitDialog instead, which swaps the single suit image rather than
     * adding a sticker.
     */
    private void suitDialog(){
        arraylist_images.clear();
        for (int i=0;i<suit_image.length;i++){
            arraylist_images.add(suit_image[i]);
        }
        loadSuitDialog(arraylist_images);
    }

    /**
     * Builds a three-column grid dialog from items with SuitAdapter. A tap decodes the drawable at
     * that position into img_suit_image, makes it visible and closes the dialog, so each pick
     * replaces the previous suit.
     */
    private void loadSuitDialog(final ArrayList<Integer> items) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(40);
        dialog.setContentView(R.layout.dialog_layout);
        TextView tv_title = (TextView) dialog.findViewById(R.id.txt_title);
        tv_title.setText("انتخاب لباس");
        recyel_view = (RecyclerView) dialog.findViewById(R.id.recyel_view);

        SuitAdapter adapter = new SuitAdapter(getApplicationContext(),items);
        GridLayoutManager lLayout = new GridLayoutManager(getApplicationContext(), 3, LinearLayoutManager.VERTICAL, false);
        recyel_view.setLayoutManager(lLayout);
        recyel_view.setItemAnimator(new DefaultItemAnimator());
        recyel_view.setAdapter(adapter);

        // Positions map directly onto items. For example, tapping the fourth cell (position 3)
        // decodes items.get(3), which is suit4 when opened from suitDialog.
        ItemClickSupport.addTo(recyel_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                img_suit_image.setImageBitmap(BitmapFactory.decodeResource(getResources() , items.get(position)));
                img_suit_image.setVisibility(View.VISIBLE);
                dialog.dismiss();


            }
        });

        // The cancel icon only dismisses the dialog and leaves everything on screen unchanged.
        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.immg_cancel);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }
    /**
     * Uses the same dialog layout as loadSuitDialog, but with DialogAdapter and a title from the
     * caller. The action argument chooses what a tap does: 1 adds the decoded drawable as a new
     * sticker, and any other value only closes the dialog. Every caller here passes 1.
     */
    private void loadDialog(final ArrayList<Integer> images, String title, final int action) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(40);
        dialog.setContentView(R.layout.dialog_layout);
        TextView tv_title = (TextView) dialog.findViewById(R.id.txt_title);
        tv_title.setText(title);
        recyel_view = (RecyclerView) dialog.findViewById(R.id.recyel_view);

        DialogAdapter adapter = new DialogAdapter(getApplicationContext(),images);
        GridLayoutManager lLayout = new GridLayoutManager(getApplicationContext(), 3, LinearLayoutManager.VERTICAL, false);
        recyel_view.setLayoutManager(lLayout);
        recyel_view.setItemAnimator(new DefaultItemAnimator());
        recyel_view.setAdapter(adapter);

        ItemClickSupport.addTo(recyel_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                if (action == 1) {
                    initStickerBitmap(BitmapFactory.decodeResource(getResources(), images.get(position)));

                }
                dialog.dismiss();


            }
        });

        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.immg_cancel);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Creates a StickerView for the bitmap and adds it to rl_sticker, filling the layout. It
     * records the sticker at the end of mViews and makes it the current sticker. Its listener
     * keeps mViews and rl_sticker in step when a sticker is deleted.
     */
    private void initStickerBitmap(Bitmap bitmap) {
        stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deletion acts on mCurrentView rather than on an argument, and removes it from
                // both the list and the layout.
                mViews.remove(mCurrentView);
                rl_sticker.removeView(mCurrentView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is already set here, because initStickerBitmap sets it before this
                // method returns and so before any sticker can report an edit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews, so [A, B, C] with onTop(A) becomes [B,
                // C, A], and a sticker already last is left alone. Only the list order changes
                // here; this code does not touch the child order in rl_sticker.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        // MATCH_PARENT lets each sticker view cover all of rl_sticker.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_sticker.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on the old current sticker, if there is one, before marking the new one.
     * The first sticker added finds mCurrentView null and skips that step.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Only clears edit mode; mCurrentView keeps its reference.
     */
    private void resetSticker(){
        if (mCurrentView != null){
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Snapshots and trims rl_sticker the same way editEffect does and stores the result in
     * Utility.share_bitmap. It writes that bitmap as a JPEG at quality 90 to Utility.shareFile and
     * then opens ShareImageActivity.
     */
    private void loadSave() {
        rl_sticker.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rl_sticker.getDrawingCache());
        rl_sticker.setDrawingCacheEnabled(false);

        Utility.share_bitmap=TrimBitmap(bitmap);

        File saveDirectory = new File(imageSavePath);
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // below throws and the catch handles it.
        saveDirectory.mkdirs();

        // The name is the current time in milliseconds plus .jpg, so each save gets a new file
        // unless two saves fall in the same millisecond.
        Utility.shareFile = new File(imageSavePath, System.currentTimeMillis() + ".jpg");

        try {

            FileOutputStream outputStream = new FileOutputStream(Utility.shareFile);

            Utility.share_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception e) {
            // On any failure the user sees a toast, and the method returns before the ad and the
            // share screen.
            e.printStackTrace();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ad and the share screen are reached only after the file was written without an
        // exception.
        if (Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.fullScreenAd(getApplicationContext());
        }
        startActivity(new Intent(getApplicationContext(),ShareImageActivity.class));



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only when the request code matches eraser_code and the result code is 2. The new
        // image is read from the shared Utility.effect_bitmap field, not from the returned Intent.
        if(requestCode==eraser_code && resultCode==2){
            img_editing_image.setImageBitmap(Utility.effect_bitmap);
        }

    }


    /**
     * Crops away fully transparent borders. Each side scans inward and stops at the first column
     * or row holding any non-transparent pixel. Every scan calls getPixel per pixel, so a mostly
     * transparent bitmap costs up to width × height reads per side. Example: a 100×80 bitmap whose
     * first opaque column is 10, last is 59, first opaque row is 5 and last is 44 gives
     * createBitmap(bmp, 10, 5, 50, 40).
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //TRIM WIDTH - LEFT
        int startWidth = -1;
        // The outer loop breaks once a column is found, and until then each column is scanned top
        // to bottom. A pixel counts as content when its ARGB value is anything other than exactly
        // Color.TRANSPARENT.
        for(int x = 0; x < imgWidth; x++) {
            if (startWidth == -1) {
                for (int y = 0; y < imgHeight; y++) {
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
        // Column startWidth holds a non-transparent pixel, so this scan from the right stops at
        // that column or earlier and endWidth never stays -1.
        for(int x = imgWidth - 1; x >= 0; x--) {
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
        // A non-transparent pixel is known to exist, so both row scans find a row and startHeight
        // is at most endHeight.
        for(int y = 0; y < imgHeight; y++) {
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
        for(int y = imgHeight-1; y >= 0; y--) {
            if (endHeight == -1) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endHeight = y;
                        break;
                    }
                }
            } else break;
        }

        // The bounds are inclusive, hence the + 1. A single opaque pixel at (7, 3) yields a 1×1
        // bitmap cropped at x 7, y 3.
        return Bitmap.createBitmap(
                bmp,
                startWidth,
                startHeight,
                endWidth - startWidth + 1,
                endHeight - startHeight + 1
        );

    }

}
