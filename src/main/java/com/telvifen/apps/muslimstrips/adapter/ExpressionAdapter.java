/*
 * Shows Expression images in a RecyclerView with a single selection stored on the models
 * themselves. Each bind paints the cell's background from the item's selected flag. A tap rewrites
 * the flags across the whole list, redraws, then reports the tapped item. Because the flags live
 * in the list passed in, whoever owns that list sees the selection too.
 */
package com.telvifen.apps.muslimstrips.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.apps.muslimstrips.R;
import com.telvifen.apps.muslimstrips.model.Expression;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A grid of expressions. The selected one is marked; a tap selects it alone and calls the listener.
 */
public class ExpressionAdapter extends RecyclerView.Adapter<ExpressionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Expression item);
    }

    private final Context context;
    private final ArrayList<Expression> expressions;
    private final OnItemClickListener listener;

    public ExpressionAdapter(Context context, ArrayList<Expression> expressions, OnItemClickListener listener) {
        this.context = context;
        this.expressions = expressions;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expression, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Expression item = expressions.get(position);
        Picasso.with(context).load(item.getExpression()).into(holder.image);
        // Set on every bind, in both directions, because a recycled holder would otherwise keep
        // the highlight of an item it showed earlier.
        holder.itemView.setBackgroundResource(item.isSelected() ? R.color.selectedItem : android.R.color.transparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < expressions.size(); i++) {
                    // Compared by identity, so only the tapped object is flagged even if another
                    // has equal fields; every other item is cleared.
                    expressions.get(i).setSelected(expressions.get(i) == item);
                }
                // Refreshes the whole list, since the cell that was selected before may sit
                // anywhere and needs its highlight removed.
                notifyDataSetChanged();
                // Called after the flags change, so the listener already sees the new selection in
                // the list.
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return expressions.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return expressions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The image is the child with id expression_image inside item_expression, not the root
            // view.
            image = itemView.findViewById(R.id.expression_image);
        }
    }
}
