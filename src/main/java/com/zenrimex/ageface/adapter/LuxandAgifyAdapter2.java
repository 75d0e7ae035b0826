/*
 * RecyclerView adapter that inflates luxand_item for each row and binds the drawable id at that
 * position into the row's luxand_image through show. Subclasses change only show: LuxandGifAdapter
 * loads the id through Glide as an animated GIF, while LuxandMaskAdapter keeps this static
 * setImageResource.
 */
package com.zenrimex.ageface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.ageface.R;

import java.util.ArrayList;

/**
 * One image a row, from a list of drawable ids. The GIF and mask adapters share this code.
 */
public class LuxandAgifyAdapter2 extends RecyclerView.Adapter<LuxandAgifyAdapter2.ViewHolder> {

    /**
     * Protected so that subclasses can use it in show, as the Glide load does.
     */
    protected final Context context;
    private final ArrayList<Integer> images;

    public LuxandAgifyAdapter2(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent applies the item layout's size parameters, and false leaves adding
        // the row to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.luxand_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        show(holder.image, images.get(position));
    }

    protected void show(ImageView image, int drawable) {
        image.setImageResource(drawable);
    }

    @Override
    public int getItemCount() {
        // There is one row per drawable id, so an empty list shows nothing.
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.luxand_image);
        }
    }
}
