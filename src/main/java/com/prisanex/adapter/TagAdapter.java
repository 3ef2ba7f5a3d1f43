/*
 * Shows each string of the given tag list as one text row.
 */
package com.prisanex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so the caller's changes appear only after the adapter is notified.
     */
    private ArrayList<String> tags;

    public TagAdapter(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tags, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagHolder)holder).tagText.setText(tags.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the index and not the tag text.
        return position;
    }

    private class TagHolder extends RecyclerView.ViewHolder {

        private TextView tagText;

        private TagHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tv_tags);
        }
    }

}
