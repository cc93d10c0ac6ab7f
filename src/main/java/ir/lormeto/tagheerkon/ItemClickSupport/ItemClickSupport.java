/*
 * Wires one shared click listener onto each item view of a RecyclerView as the view is attached,
 * and turns a click into a callback carrying the view holder's adapter position. addTo builds the
 * helper. setOnItemClickListener sets or replaces the callback and returns the helper for
 * chaining; until a callback is set, clicks do nothing.
 */
package ir.lormeto.tagheerkon.ItemClickSupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds item clicks to a RecyclerView: every item view it lays out gets a click listener that
 * reports the item's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // One listener object serves every item view and reads mOnItemClickListener at click time,
        // so a callback set after the items were attached still receives their clicks.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                    mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
                }
            }
        };
        // A recycled view gets the same listener again each time it is attached, which is why the
        // detach callback has nothing to undo.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
