/*
 * Binds each position of a list of drawable resource ids to the ImageView of an inflated grid
 * item. The list is kept by reference, not copied, so changes to it show once the adapter is
 * notified.
 */
package ir.lormeto.tagheerkon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.lormeto.tagheerkon.R;

import java.util.ArrayList;

/**
 * Grid items of a picker dialog: each shows the picture of one drawable resource id.
 */
public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyViewHolder> {

    Context context;
    ArrayList<Integer> images;

    public DialogAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent supplies the item's layout params, while attachToRoot is false
        // because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.img_item.setImageResource(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, so each bind only sets the resource.
            img_item = (ImageView) itemView.findViewById(R.id.img_item);
        }
    }
}
