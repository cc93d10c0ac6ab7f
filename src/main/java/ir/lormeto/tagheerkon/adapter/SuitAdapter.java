package ir.lormeto.tagheerkon.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The suit grid shows its pictures as every other picker does.
 */
public class SuitAdapter extends DialogAdapter {

    public SuitAdapter(Context context, ArrayList<Integer> images) {
        super(context, images);
    }
}
