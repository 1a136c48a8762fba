/*
 * Lists Person images in a RecyclerView with one selected entry, the flag stored on the Person
 * objects. Binding highlights flagged items. A tap flags only the tapped person across the list,
 * refreshes every row, then hands that person to the listener.
 */
package com.telvifen.apps.muslimstrips.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.apps.muslimstrips.R;
import com.telvifen.apps.muslimstrips.model.Person;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A list of persons. The selected one is marked; a tap selects it alone and calls the listener.
 */
public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Person item);
    }

    private final Context context;
    private final ArrayList<Person> persons;
    private final OnItemClickListener listener;

    public PersonAdapter(Context context, ArrayList<Person> persons, OnItemClickListener listener) {
        this.context = context;
        this.persons = persons;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_person, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Person item = persons.get(position);
        Picasso.with(context).load(item.getImage()).into(holder.image);
        // Applied on every bind, whether selected or not, so a reused row never carries a stale
        // highlight.
        holder.itemView.setBackgroundResource(item.isSelected() ? R.color.selectedItem : android.R.color.transparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < persons.size(); i++) {
                    // Identity comparison: exactly the tapped instance ends up selected, and any
                    // earlier selection is cleared.
                    persons.get(i).setSelected(persons.get(i) == item);
                }
                // Every row is rebound, because the row that loses its highlight is not tracked.
                notifyDataSetChanged();
                // Runs after the flags are updated, so the listener can read the new selection
                // from the shared list.
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return persons.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // Looks up person_image inside item_person; the row's root view is only the container.
            image = itemView.findViewById(R.id.person_image);
        }
    }
}
