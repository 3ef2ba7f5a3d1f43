/*
 * Binds Category objects to rows that show the name, the wallpaper total and a thumbnail loaded by
 * Picasso. The filter builds a case-insensitive name match from the full list and swaps it in as
 * the shown list. Once a filter has run, the positions used by onBindViewHolder and getCategoryId
 * refer to the filtered list. Holders look up their three views once, so binding only sets
 * content.
 */
package com.prisanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.model.Category;

import java.util.ArrayList;

/**
 * Category rows with a name filter. items is the list shown and allItems the unfiltered source.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Category> items;
    private ArrayList<Category> allItems;
    private CategoryFilter filter;

    public CategoryAdapter(Context context, ArrayList<Category> items) {
        // Both fields point to the caller's own list at first, so changes the caller makes to it
        // are seen by both until the first filter result replaces items.
        this.items = items;
        this.allItems = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        return new CategoryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only CategoryHolder, even when a
        // subclass calls it.
        CategoryHolder catHolder = (CategoryHolder) holder;
        Category category = items.get(position);
        catHolder.nameText.setText(category.getName());
        // totalWallpapers is a String, so setText shows it as text; an int here would be read as a
        // string resource id.
        catHolder.totalText.setText(category.getTotalWallpapers());
        // An empty thumb is replaced by a non-empty string, because Picasso rejects an empty path.
        Picasso.get()
                .load(category.getThumb().isEmpty() ? "null" : category.getThumb())
                .placeholder(R.drawable.placeholder_wall)
                .into(catHolder.image);
    }

    /**
     * The id of the category shown at index, which differs from its index in the full list
     * while a filter is applied.
     */
    public String getCategoryId(int index) {
        return items.get(index).getId();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on the name: "tu" keeps "Nature", and an empty
            // constraint keeps every category because contains("") is true. The constraint must
            // not be null.
            String query = constraint.toString().toLowerCase();
            ArrayList<Category> filteredItems = new ArrayList<>();
            // Always scans allItems, so both narrowing and widening a query start from the full
            // list rather than from the last result.
            for (Category category : allItems) {
                if (category.getName().toLowerCase().contains(query)) {
                    filteredItems.add(category);
                }
            }
            FilterResults result = new FilterResults();
            result.values = filteredItems;
            result.count = filteredItems.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the new list must be in place before notifyDataSetChanged so
            // the rebinds read it.
            items = (ArrayList<Category>) results.values;
            notifyDataSetChanged();
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView nameText;
        private TextView totalText;

        private CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_cat);
            nameText = itemView.findViewById(R.id.tv_cat_name);
            totalText = itemView.findViewById(R.id.tv_cat_total);
        }
    }
}
