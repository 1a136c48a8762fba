/*
 * Binds Emoticon models to image cells in a RecyclerView and adds endless scrolling. The
 * constructor attaches a scroll listener to the given grid; when the last item comes into view,
 * that listener asks the load-more listener for more. The caller appends the new page to the same
 * list it passed in, then calls setLoaded, which clears the busy flag and redraws. A tap hands the
 * bound Emoticon to the click listener.
 */
package com.telvifen.apps.muslimstrips.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.apps.muslimstrips.R;
import com.telvifen.apps.muslimstrips.model.Emoticon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The emoticon grid. Scrolled to its last item while it is the grid's adapter, it asks its
 * OnLoadMoreListener once for more, and not again until setLoaded().
 */
public class EmoticonsAdapter extends RecyclerView.Adapter<EmoticonsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Emoticon emoticon);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Context context;
    /**
     * Held by reference, not copied: counting and binding read this list directly, so items the
     * caller adds to it appear after setLoaded.
     */
    private final ArrayList<Emoticon> emoticons;
    private final OnItemClickListener listener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is requested until setLoaded runs; while it is true, scroll
     * events request nothing.
     */
    private boolean isLoading;

    public EmoticonsAdapter(Context context, ArrayList<Emoticon> emoticons, OnItemClickListener listener,
                            RecyclerView recyclerView) {
        this.context = context;
        this.emoticons = emoticons;
        this.listener = listener;
        // Read only once, here, so the grid must already have its layout manager, and it must be a
        // LinearLayoutManager or a subclass such as GridLayoutManager, or this cast fails.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new search sets a new adapter on the same grid: only the one shown asks.
                if (!isLoading && onLoadMoreListener != null
                        && recyclerView.getAdapter() == EmoticonsAdapter.this
                        && layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    // Set before calling out, so scroll events that arrive while the request runs
                    // don't ask a second time. Example: with 20 items, the request fires once the
                    // last visible position reaches 19.
                    isLoading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The next page has been added to the list: show it and allow the next request.
     */
    public void setLoaded() {
        isLoading = false;
        // Redraws every cell, because the adapter is never told which positions the new page
        // added.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_emoticon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click handler delivers the model bound here; the handler is
        // replaced on every bind, so a recycled holder never reports an old item.
        final Emoticon item = emoticons.get(position);
        Picasso.with(context).load(item.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return emoticons.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The root view of item_emoticon must itself be an ImageView, or this cast throws when
            // a cell is created.
            image = (ImageView) itemView;
        }
    }
}
