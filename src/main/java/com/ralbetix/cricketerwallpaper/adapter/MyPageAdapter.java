/*
 * Supplies ViewPager pages from a wallpaper list: each page is a fresh ImageView, centre-cropped,
 * that Glide fills from the wallpaper's file URL with temp_image until it loads. The view itself
 * is the page's key, so isViewFromObject compares by identity and destroyItem removes that same
 * view from the container.
 */
package com.ralbetix.cricketerwallpaper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;

import java.util.ArrayList;

/**
 * The viewer's pages: one full-screen image per wallpaper.
 */
public class MyPageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Wallpaper> data;

    public MyPageAdapter(Context context, ArrayList<Wallpaper> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Read from the list on every call, so the count follows the list as it grows once the
        // pager is notified.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view per page; pages are not reused, and destroyItem drops them.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(data.get(position).getFileUrl())
                .placeholder(R.drawable.temp_image)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
