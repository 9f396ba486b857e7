/*
 * Binds an array of asset file names to the item views of a horizontal strip, each showing the
 * named image from the app's assets. The same array is given to ArrayAdapter, so getItem returns
 * those names, while getView recycles cells through a tag-stored Holder and loads each image with
 * Picasso.
 */
package com.eltalor.autumnphotocollage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.eltalor.autumnphotocollage.R;
import com.squareup.picasso.Picasso;

public class AdapterHorizontalItem extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    Context m_context;
    String[] imageList;

    public AdapterHorizontalItem(Context context, String[] imageList) {
        super(context, R.layout.horizontal_data_view, imageList);

        this.imageList = imageList;
        this.mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_context = context;
    }

    @Override
    public int getCount() {
        // The count comes straight from the array that was also handed to the superclass.
        return imageList.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.horizontal_data_view, parent, false);
            holder = new Holder();
            holder.imageView = convertView.findViewById(R.id.ivHorizontalItem);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Picasso.with(m_context)
                .load("file:///android_asset/" + imageList[position])
                .fit()
                .noFade()
                .skipMemoryCache()
                .placeholder(R.drawable.loading)
                .into(holder.imageView);

        return convertView;
    }

    private static class Holder {
        public ImageView imageView;
    }
}
