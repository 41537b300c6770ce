/*
 * Shows wallpaper thumbnails in a list and sends taps back to the owning list fragment. The
 * constructor turns a fixed 100 by 180 dp size into pixels once. Each bind then asks Glide to load
 * the wallpaper's file URL at that size, with a placeholder drawable shown until the image
 * arrives. The adapter keeps the caller's list object itself, so add grows that same list and
 * announces only the new range. A tap passes the tapped wallpaper's id to the fragment's
 * openFullScreen.
 */
package com.ralbetix.cricketerwallpaper.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.fragment.WallListFragment;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;

import java.util.ArrayList;

public class WallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Wallpaper> data;
    private WallListFragment fragmentParent;
    private Context mContext;
    /**
     * Thumbnail size in pixels, set once in the constructor and passed to Glide's override on
     * every bind.
     */
    int width, height;

    public WallAdapter(Context context, WallListFragment fragment, ArrayList<Wallpaper> data) {
        this.data = data;
        fragmentParent = fragment;
        mContext = context;

        Resources r = mContext.getResources();
        // applyDimension multiplies dp by the display density. At density 2.0, 100 dp gives 200 px
        // and 180 dp gives 360 px, and the int cast drops any fraction.
        width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100,
                r.getDisplayMetrics()
        );

        // Calculate Row Height
        height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                180,
                r.getDisplayMetrics());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wall_cardview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Wallpaper current = data.get(position);
        // The cast holds because onCreateViewHolder returns a MyViewHolder for every view type.
        MyViewHolder myVH = (MyViewHolder) holder;
        Glide.with(mContext)
                .load(current.getFileUrl())
                .placeholder(R.drawable.temp_image)
                .override(width, height)
                .into(myVH.imageView_thumb);

        //set click listener
        myVH.imageView_thumb.setOnClickListener(new MyClickListener(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends to the backing list and reports only the inserted range, so existing rows are not
     * rebound. With 20 items and 10 new ones, positions 20 to 29 are announced.
     */
    public void add(ArrayList<Wallpaper> wallpapers) {
        int previousDataSize = data.size();
        this.data.addAll(wallpapers);
        notifyItemRangeInserted(previousDataSize, wallpapers.size());
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_thumb;

        private MyViewHolder(View itemView) {
            super(itemView);
            imageView_thumb = (ImageView) itemView.findViewById(R.id.imageView_Thumb);
        }
    }

    /**
     * Keeps the position given at bind time. On tap it looks up the item at that position in the
     * adapter's list and hands its id to the parent fragment.
     */
    class MyClickListener implements View.OnClickListener {

        int pos;

        public MyClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            fragmentParent.openFullScreen(data.get(pos).getId());
        }
    }
}
