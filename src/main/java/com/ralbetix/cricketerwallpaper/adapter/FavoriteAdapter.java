package com.ralbetix.cricketerwallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.fragment.FavoriteFragment;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;

import java.util.ArrayList;

/**
 * Favorites grid: cells as WallAdapter's, but a tap opens the viewer at the adapter position,
 * since a favorite's id is its database row id.
 */
public class FavoriteAdapter extends WallAdapter {

    private FavoriteFragment fragmentParent;

    public FavoriteAdapter(Context context, FavoriteFragment fragment, ArrayList<Wallpaper> data) {
        super(context, null, data);
        fragmentParent = fragment;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.imageView_Thumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentParent.openFullScreen(holder.getAdapterPosition());
            }
        });
    }
}
