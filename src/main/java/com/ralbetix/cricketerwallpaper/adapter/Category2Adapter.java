package com.ralbetix.cricketerwallpaper.adapter;

import android.content.Context;

import com.ralbetix.cricketerwallpaper.model.Category;

import java.util.ArrayList;

/**
 * The second category tab's grid, shown the same way as the first.
 */
public class Category2Adapter extends Category1Adapter {

    public Category2Adapter(Context context, ArrayList<Category> data) {
        super(context, data);
    }
}
