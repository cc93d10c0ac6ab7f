package ir.lormeto.tagheerkon.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Pictures handed from one screen to the next, and the network and ad helpers the screens share.
 */
public class Utility {

    public static Bitmap gallery_bitmap;
    public static Bitmap effect_bitmap;
    public static Bitmap share_bitmap;
    public static File shareFile;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Asks the ads SDK for a full-screen ad and shows it once it is loaded.
     */
    public static void fullScreenAd(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
