/*
 * Shows one chip per ColorItem, coloured from its hex and marked when its id is in selectedIds.
 * selectColor toggles an id and rebinds only that chip. getSelectedColor joins the ids in the
 * order they were picked.
 */
package com.prisanex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.model.ColorItem;

import java.util.ArrayList;

/**
 * Colour chips; a tap toggles a colour in or out of the selection.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ColorItem> colors;
    /**
     * Ids in selection order; an id is never held twice, because selectColor removes it before it
     * could be added again.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public ColorAdapter(Context context, ArrayList<ColorItem> colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_color, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView chip = holder.itemView.findViewById(R.id.tv_color);
        // getHex must be a format Color.parseColor accepts, such as #RRGGBB, or binding throws
        // IllegalArgumentException.
        chip.setBackgroundColor(Color.parseColor(colors.get(position).getHex()));
        chip.setText(selectedIds.contains(colors.get(position).getId()) ? "\u2713" : "");
    }

    public void selectColor(int position) {
        String id = colors.get(position).getId();
        // remove returns false when the id was absent, so one call both clears a selected colour
        // and adds an unselected one. Picking ids 3, 7, then 3 leaves "7".
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyItemChanged(position);
    }

    /**
     * The selected colour ids as a comma list, "" when none is selected.
     */
    public String getSelectedColor() {
        return String.join(",", selectedIds);
    }
}
