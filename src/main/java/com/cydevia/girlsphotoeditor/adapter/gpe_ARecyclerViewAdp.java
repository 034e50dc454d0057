/*
 * Feeds a RecyclerView of thumbnails: each position's integer in imageList is set as a drawable
 * resource on an ImageView inflated from item_sticker. The adapter keeps the list reference it was
 * given, so getItemCount follows that same list.
 */
package com.cydevia.girlsphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydevia.girlsphotoeditor.R;

import java.util.ArrayList;

/**
 * Shows one thumbnail a drawable id; taps are caught by the editor's item touch listeners.
 */
public class gpe_ARecyclerViewAdp extends RecyclerView.Adapter<gpe_ARecyclerViewAdp.ViewHolder> {

    private final Context context;
    private final ArrayList<Integer> imageList;

    public gpe_ARecyclerViewAdp(Context context, ArrayList<Integer> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must itself be an ImageView, because the inflated view is cast to one
        // and used directly as the holder's item view.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry must be a valid drawable resource id. Rows are recycled, so the image is set
        // again on every bind.
        holder.imageView.setImageResource(imageList.get(position));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
