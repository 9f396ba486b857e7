/*
 * Shows a grid of layout choices, one cell per GridViewItem, where each cell's picture is chosen
 * by its position rather than by the item's contents. Cells are recycled through a ViewHolder kept
 * as the view's tag, and Picasso loads the numbered overlay image from assets into the cell's
 * ImageView.
 */
package com.eltalor.autumnphotocollage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltalor.autumnphotocollage.R;
import com.eltalor.autumnphotocollage.custom_elements.GridViewItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterLayoutGrid extends BaseAdapter {
    private Context m_context;
    private List<GridViewItem> mItems;

    /**
     * Keeps the caller's list as given; its size sets how many cells the grid shows.
     */
    public AdapterLayoutGrid(Context context, List<GridViewItem> items) {
        this.m_context = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the ImageView lookup happen only for a new cell; a recycled cell hands
        // back its stored ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.adapter_grid_element_layout_grid, parent, false);
            holder = new ViewHolder();

            holder.ivIcon = convertView.findViewById(R.id.layout_grid_adapter_back_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GridViewItem item = mItems.get(position);

        // Asset names start at 1: position 0 loads grid_overlays/1.png and position 4 loads
        // grid_overlays/5.png, so each position needs a matching numbered file.
        Picasso.with(m_context)
                .load("file:///android_asset/grid_overlays" + File.separator + (position + 1) + ".png")
                .fit()
                .noFade()
                .skipMemoryCache()
                .placeholder(R.drawable.loading)
                .into(holder.ivIcon);

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
    }
}
