/*
 * Binds each Category to a category_cardview cell: the name as text, and a thumbnail Glide loads
 * from the server's wall folder plus the category's thumb path, showing temp_image until it
 * arrives. A tap replaces MainActivity's container with a WallListFragment for the category's
 * folder and name, then sets the title to that name. The click handler casts the context to
 * MainActivity, so this adapter works only when built with one.
 */
package com.ralbetix.cricketerwallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.fragment.WallListFragment;
import com.ralbetix.cricketerwallpaper.model.Category;

import java.util.ArrayList;

/**
 * Grid adapter for categories: thumbnail and name. A tap shows the category's wallpapers in
 * MainActivity's container.
 */
public class Category1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so items added to it show once the adapter is
     * notified.
     */
    private ArrayList<Category> data;
    private Context mContext;

    public Category1Adapter(Context context, ArrayList<Category> data) {
        this.data = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_cardview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener keeps the category bound at this position.
        final Category current = data.get(position);
        MyViewHolder myVH = (MyViewHolder) holder;
        myVH.textView_name.setText(current.getName());
        Glide.with(mContext)
                .load("http://www.wallsource.example/apps/cricketwall/assets/wall/" + current.getThumb())
                .placeholder(R.drawable.temp_image)
                .into(myVH.imageView_thumb);
        // Set on every bind, because a recycled holder would otherwise keep the listener of the
        // item it showed before.
        myVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) mContext;
                // No addToBackStack call, so this replacement is not recorded on the back stack.
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, WallListFragment.newInstance(current.getFolder(), current.getName()))
                        .commit();
                mainActivity.setNewTitle(current.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the two views once per holder so each bind reuses them.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_thumb;
        TextView textView_name;

        private MyViewHolder(View itemView) {
            super(itemView);
            imageView_thumb = (ImageView) itemView.findViewById(R.id.imageView_Thumb);
            textView_name = (TextView) itemView.findViewById(R.id.textView_Name);
        }
    }
}
