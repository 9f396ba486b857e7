/*
 * Feeds a grid or list with thumbnails of image files, one cell per absolute path in pathArray.
 * getView inflates a cell only when no recycled view is offered, keeps its ImageView in a Holder
 * stored as the view's tag, and has Picasso load the file into that ImageView on every call, so a
 * recycled cell simply starts a new load.
 */
package com.eltalor.autumnphotocollage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltalor.autumnphotocollage.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterGallery extends BaseAdapter{
    private Context m_context;
    ArrayList<String> pathArray = new ArrayList<>();
    LayoutInflater inflater = null;
    Holder holder;

    /**
     * The adapter reads the caller's list directly rather than a copy; the Context is kept for
     * Picasso and used once here to get the LayoutInflater.
     */
    public AdapterGallery(ArrayList<String> pathArray, Context context) {
        this.m_context = context;
        this.pathArray = pathArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pathArray.size();
    }

    @Override
    public Object getItem(int position) {
        return pathArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated and its ImageView cached in the tag; a recycled cell reuses
        // that Holder, so findViewById runs once per cell view.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_grid_element_gallery, parent, false);

            holder.back_image = convertView.findViewById(R.id.gallery_adapter_back_image);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Picasso.with(m_context)
                .load("file://" + pathArray.get(position))
                .fit()
                .noFade()
                .skipMemoryCache()
                .placeholder(R.drawable.loading)
                .into(holder.back_image);

        return convertView;
    }

    public class Holder {
        ImageView back_image;
    }

}
