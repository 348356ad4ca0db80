/*
 * Shows each named sticker asset as a circular image in a RecyclerView, with one item per array
 * entry. The item count is the array length, and each bind loads its asset through Glide.
 */
package com.syviza.tools.faceunlockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.ItemViewHolder> {

    String[] sticker_list;
    Context context;

    public StickerListAdapter(Context ctx,String[] sticker_names) {

        context = ctx;
        sticker_list = sticker_names;

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView sticker_img;

        public ItemViewHolder(View itemView) {
            super(itemView);

            sticker_img = itemView.findViewById(R.id.item_background);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every item its own view type, so a holder is only reused
        // for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return sticker_list.length;
    }

    @Override
    public StickerListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item_layout, parent, false);
        return new ItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        Glide.with(context)
                .load("file:///android_asset/"+sticker_list[position])
                .into(holder.sticker_img);

        holder.sticker_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
